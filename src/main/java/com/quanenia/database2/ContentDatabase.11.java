package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.api.DataStore;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

/**
 * Most methods here open the database and call closeDatabase in a finally block, so each call
 * stands on its own connection use.
 */
public class ContentDatabase implements DataStore {
	Context context;
	final boolean readOnly;

	@Override
	public CorrectionRecord getCorrectionRecord(String testCode, String studentUserCode) {
		// Each row overwrites the same record, so the last matching row wins. With no match, an
		// empty record is returned.
		CorrectionRecord record = new CorrectionRecord();
		String sql = "select * from SubjectiveTestScoreSummaryDetails where TestCode = ? and StudentUserCode = ?;";
		Cursor cursor = null;
		try {
			cursor = openDatabase(2).rawQuery(sql,
					new String[] { testCode, studentUserCode });
			if (cursor.moveToFirst()) {
				do {
					record.setSubjPaperCorrectionSummaryId(cursor.getString(cursor
							.getColumnIndex("SubjPaperCorrectionSummaryId")));
					record.setTotalMarksScored(cursor.getString(cursor
							.getColumnIndex("TotalMarksScored")));
					record.setCenterCode(cursor.getString(cursor
							.getColumnIndex("CenterCode")));
					record.setBatchCode(cursor.getString(cursor
							.getColumnIndex("BatchCode")));
					record.setProductCode(cursor.getString(cursor
							.getColumnIndex("ProductCode")));
					record.setProductContentCode(cursor.getString(cursor
							.getColumnIndex("ProductContentCode")));
					record.setTestCode(cursor.getString(cursor
							.getColumnIndex("TestCode")));
					record.setTestTypeCode(cursor.getString(cursor
							.getColumnIndex("TestTypeCode")));
					record.setStudentUserCode(cursor.getString(cursor
							.getColumnIndex("StudentUserCode")));
					record.setSubmissionDate(cursor.getString(cursor
							.getColumnIndex("SubmissionDate")));
					record.setCorrectionDate(cursor.getString(cursor
							.getColumnIndex("CorrectionStartup")));
					record.setTotalPaperMark(cursor.getString(cursor
							.getColumnIndex("TotalPaperMark")));
					record.setCorrectBy(cursor.getString(cursor
							.getColumnIndex("CorrectBy")));
					record.setCorrectionDate(cursor.getString(cursor
							.getColumnIndex("CorrectionDate")));
					record.setCreatedOn(cursor.getString(cursor
							.getColumnIndex("CreatedOn")));
					record.setCreatedBy(cursor.getString(cursor
							.getColumnIndex("CreatedBy")));
					record.setModifiedOn(cursor.getString(cursor
							.getColumnIndex("ModifiedOn")));
					record.setModifiedBy(cursor.getString(cursor
							.getColumnIndex("ModifiedBy")));
					record.setIsDeleted(cursor.getInt(cursor
							.getColumnIndex("IsDeleted")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return record;
	}

	/**
	 * Increments the solution view count of a test for the given user.
	 */
	@Override
	public void removeEntries(String userCode, String userScheduleSessionCode,
							  String testCategoryName) {
		if (!TextUtils.isEmpty(testCategoryName)) {
			String ContentStatus = null;
			String sql = "select IsSolutionViewed from TestScoreSummaryDetails  where ProductContentCode = ? and StudentUserCode =  ? ;";
			if (!testCategoryName.equalsIgnoreCase("Objective")) {
				sql = "select CorrectionDate from SubjectiveTestScoreSummaryDetails  where TestCode = ? and StudentUserCode =  ? ;";
			}

			try {

				Cursor cursor = openDatabase(2).rawQuery(sql,
						new String[] { userScheduleSessionCode, userCode });

				if (cursor.moveToFirst()) {

					// Objective tests read the current view count. Other tests read
					// CorrectionDate, where null becomes "" and any value becomes "0", so a
					// corrected paper is stored with a count of 1.
					if (testCategoryName.equalsIgnoreCase("Objective")) {
						ContentStatus = cursor.getString(0) == null ? "" : cursor
								.getString(0);
					} else {
						ContentStatus = cursor.getString(0) == null ? "" : "0";
					}
				}
				int i = AppUtils.toInt(ContentStatus);
				// The stored value is one more than what was read, e.g. "2" becomes 3.
				i++;

				SQLiteDatabase masterDatabase = openDatabase(1);

				ContentValues objContentValues = new ContentValues();
				ContentValues values = new ContentValues();
				values.put("IsSolutionViewed", i);

				if (testCategoryName.equalsIgnoreCase("Objective")) {
					masterDatabase.updateWithOnConflict(
							"TestScoreSummaryDetails", values,
							" ProductContentCode = ? and StudentUserCode = ? ",
							new String[] { userScheduleSessionCode, userCode },
							SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					masterDatabase.updateWithOnConflict(
							"TestScoreSummaryDetails", values,
							" TestCode = ? and StudentUserCode = ? ",
							new String[] { userScheduleSessionCode, userCode },
							SQLiteDatabase.CONFLICT_IGNORE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally

			{
				closeDatabase();
			}
		}

	}

	/**
	 * Stores a test result and updates the test score summary with the attempt
	 * count and the best marks so far.
	 */
	@Override
	public void insertEntry(TestResult result) {
		SQLiteDatabase masterDatabase = openDatabase(1);
		try {
			masterDatabase.beginTransaction();
			masterDatabase.setLockingEnabled(false);
			// The summary is only touched when a new individual score row was written, so the same
			// result saved twice does not raise the attempt count twice.
			if (insertTestScoreIfAbsent(result, masterDatabase)) {
				saveTestQuestionResults(result, masterDatabase);

				String[] strTestSummary = getTestScoreSummary(
						result.getProductContentCode(), result.getUserCode(),
						result.getBatchCode(), result.getCenterCode());

				if (strTestSummary != null) {
					// Index 0 holds the attempt count, 1 the best marks so far and 2 an override
					// for the stored marks. For example, with "2", "7.5" and a new score of "6",
					// the summary is saved with attempt 3 and marks 7.5.
					int attempt = AppUtils.toInt(strTestSummary[0]) + 1;
					float maxMarktillNow = Float.parseFloat(strTestSummary[1]
							.equals("") ? "0.0" : strTestSummary[1]);
					// A non-numeric or empty marks string throws NumberFormatException here, and
					// the catch below skips the summary update.
					float marks = Float.parseFloat(result.getMarksObtained());

					marks = marks > maxMarktillNow ? Float.parseFloat(result
							.getMarksObtained()) : Float
							.parseFloat(strTestSummary[1].equals("") ? "0.0"
									: strTestSummary[1]);

					// A non-empty third summary field replaces the result's own marks before the
					// summary is saved.
					if (!TextUtils.isEmpty(strTestSummary[2])) {
						result.setMarksObtained(strTestSummary[2].equals("") ? "0.0"
								: strTestSummary[2]);
					}

					saveTestScoreSummary(result, String.valueOf(attempt),
							String.valueOf(marks), masterDatabase);
				} else {
					saveTestScoreSummary(result, "1",
							result.getMarksObtained(), masterDatabase);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// The transaction is always marked successful, so any writes made before an exception
			// are still committed.
			if (masterDatabase.inTransaction()) {
				masterDatabase.setTransactionSuccessful();
				masterDatabase.endTransaction();
			}

			closeDatabase();
		}

	}

	/**
	 * Inserts or updates the activation status of each chapter for the given
	 * user and product.
	 */
	@Override
	public void replaceItems(ArrayList<Chapter> chapters, String userCode,
			String productCode) {
		SQLiteDatabase database = openDatabase(1);
		try {
			for (Chapter chapter : chapters) {
				ContentValues values = new ContentValues();
				values.put("UserCode", userCode);
				values.put("ProductCode", productCode);
				values.put("ChapterCode", chapter.getChapterCode());
				// Status is written from isLock through booleanToInt.
				values.put("Status", booleanToInt(chapter.isLock()));

				// An existing row for this chapter, user and product is updated instead, so each
				// combination keeps a single activation row.
				if (!recordExists(
						"ChapterActivation",
						"ChapterCode",
						"ChapterCode = " + sqlLiteral(chapter.getChapterCode())
								+ " And UserCode = " + sqlLiteral(userCode)
								+ " And ProductCode = " + sqlLiteral(productCode))) {
					database.insertWithOnConflict("ChapterActivation", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					database.updateWithOnConflict("ChapterActivation", values,
							"ChapterCode = ? And UserCode = ? And ProductCode = ?",
							new String[] {
									String.valueOf(chapter.getChapterCode()),
									String.valueOf(userCode),
									String.valueOf(productCode) },
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}

	@Override
	public ArrayList<Boolean> getBooleanList(String userCode, String data) {

		Cursor cursor = null;

		String sql = "select count(1) from StudentContentActivityIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

		String sql1 = "select count(1) from TestScoreIndividualDetails where IsSync = 0 and StudentUserCode = ?;";

		String sql2 = "select count(1) from StudentLectureAttendanceDetails where StudentUserCode = ? and IsSync = 0;";

		String sql3 = "select count(1) from VNote where VNoteUserCode = ? and VNoteIsSynced = 0;";

		String[] args = new String[] { userCode };

		// Entries follow the query order: content activity, test scores, lecture attendance, then
		// VNote. A query that fails partway leaves a shorter list.
		ArrayList<Boolean> isExists = new ArrayList<>();

		try {
			cursor = openDatabase(2).rawQuery(sql, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor = openDatabase(2).rawQuery(sql1, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor = openDatabase(2).rawQuery(sql2, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

			cursor = openDatabase(2).rawQuery(sql3, args);

			if (cursor.moveToFirst()) {
				isExists.add((cursor.getInt(0) > 0) ? true : false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}

		// Nothing could be read: report every table as having no unsynced rows.
		if (isExists.size() == 0) {
			isExists.add(false);
			isExists.add(false);
			isExists.add(false);
			isExists.add(false);
		}

		return isExists;
	}

	@Override
	public void removeByName(String data) {
		try

		{
			SQLiteDatabase masterDatabase = openDatabase(1);

			ContentValues objContentValues = new ContentValues();

			objContentValues.put("DBVersion", data);

			// DatabaseVersion is treated as a single row: it is inserted when no non-empty version
			// exists, otherwise every row is overwritten by the update with no WHERE clause.
			if (!recordExists("DatabaseVersion", "DBVersion",
					"DBVersion != '';")) {
				masterDatabase
						.insertWithOnConflict("DatabaseVersion", null,
								objContentValues,
								SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				masterDatabase.updateWithOnConflict("DatabaseVersion",
						objContentValues, null, null,
						SQLiteDatabase.CONFLICT_IGNORE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setItemFlag(CorrectionRecord item, boolean isSubmited) {
		SQLiteDatabase db = openDatabase(1);
		try

		{
			ContentValues objTestpaper = new ContentValues();
			objTestpaper.put("TotalMarksScored", item.getTotalMarksScored());

			int res = db.updateWithOnConflict(
					"SubjectiveTestScoreSummaryDetails",
					objTestpaper,
					"SubjPaperCorrectionSummaryId = ?",
					new String[] { String.valueOf(item
							.getSubjPaperCorrectionSummaryId()) },
					SQLiteDatabase.CONFLICT_IGNORE);

			// Answer sheets are only updated when the summary row with this id was actually
			// changed.
			if (res > 0) {

				// Before submission, the answer-sheet table is picked by whether the sheet already
				// exists in EOLSubjAnswersheetDetails, and EOCSubAnswersheetDetails otherwise.
				if (!isSubmited) {
					ArrayList<AnswerSheet> answerSheetsList = item
							.getAnswersheetList();
					for (AnswerSheet answerSheet : answerSheetsList) {

						String tableName = "";
						if (recordExists("EOLSubjAnswersheetDetails",
								"SubjAnswersheetServerId",
								"SubjAnswersheetServerId ="
										+ sqlLiteral(answerSheet.getSubjAnswerSheetServerId()))) {
							tableName = "EOLSubjAnswersheetDetails";
						} else {
							tableName = "EOCSubAnswersheetDetails";
						}
						ContentValues objAnswersheet = new ContentValues();
						objAnswersheet.put("CorrectionDetails",
								answerSheet.getCorrectionDetails());

						if (!tableName.isEmpty()) {
							db.updateWithOnConflict(
									tableName,
									objAnswersheet,
									"SubjAnswersheetServerId = ?",
									new String[] { String.valueOf(answerSheet
											.getSubjAnswerSheetServerId()) },
									SQLiteDatabase.CONFLICT_IGNORE);
						}
					}

				} else {
					ArrayList<AnswerSheet> answerSheetsList = item
							.getAnswersheetList();

					for (AnswerSheet answerSheet : answerSheetsList) {

						String tableName = "";
						ContentValues objAnswersheet = new ContentValues();
						objAnswersheet.put("CorrectionDetails",
								answerSheet.getCorrectionDetails());

						// After submission, the table is picked by test type code: "04" selects
						// EOLSubjAnswersheetDetails, "05" or "06" selects
						// EOCSubAnswersheetDetails, and any other code leaves the sheets
						// untouched.
						if (item.getTestTypeCode().equalsIgnoreCase("04")) {
							tableName = "EOLSubjAnswersheetDetails";
						} else if (item.getTestTypeCode().equalsIgnoreCase(
								"06")
								|| item.getTestTypeCode().equalsIgnoreCase("05")) {
							tableName = "EOCSubAnswersheetDetails";
						}

						if (!tableName.isEmpty()) {
							db.updateWithOnConflict(
									tableName,
									objAnswersheet,
									"SubjAnswersheetServerId = ?",
									new String[] { String.valueOf(answerSheet
											.getSubjAnswerSheetServerId()) },
									SQLiteDatabase.CONFLICT_IGNORE);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}

	@Override
	public void deleteRecord(TestDetail paperDetail) {
		SQLiteDatabase masterDatabase = openDatabase(1);
		try

		{
			// Writes the test detail through upsertTest; nothing is deleted here.
			upsertTest(masterDatabase, paperDetail);
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			closeDatabase();
		}

	}

	@Override
	public String getNameForKey(String contentCode) {
		String batchCode = "";
		Cursor cursor = null;
		String sql = "select distinct t.TimeTableId from TimeTable t inner join ContentStructure c on c.LessonPlanCode = t.LessonPlanCode inner join Test te on te.TestCode= c.TestCode  where c.ProductContentCode = ?;";
		try {
			cursor = openDatabase(2).rawQuery(sql, new String[] { contentCode });

			// With several distinct matches, the last TimeTableId read is returned, and "" is
			// returned when there is none.
			if (cursor.moveToFirst()) {
				do {
					batchCode = cursor.getString(0);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return batchCode;
	}

	/**
	 * Returns "" for both null and empty input.
	 */
	private String emptyIfNull(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Quotes the value and doubles inner quotes, e.g. it's becomes 'it''s'. A null value becomes
	 * the literal 'null'.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public ContentItem getEntry(String contentCode, String chapterCode) {
		ContentItem item = new ContentItem();

		String sql = " SELECT c.*, t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, te.IsTextSolution, te.IsAVSolution ,te.PaperQuestionCode,te.TestUpdateStatus "
				+ " FROM ContentStructure c "
				+ " left outer join TestScoreSummaryDetails t on c.ProductContentCode =  t.ProductContentCode and t.StudentUserCode = ? "
				+ " left outer join Test te on te.TestCode = c.TestCode "
				+ " WHERE c.TestCode= ? "
				+ " and c.IsDeleted ='0'";

		Cursor cursor = null;

		try {
			// The first argument is bound to t.StudentUserCode and the second to c.TestCode, so
			// chapterCode is matched as the user and contentCode as the test.
			cursor = openDatabase(2).rawQuery(sql,
					new String[] { chapterCode, contentCode });

			// Every matching row overwrites the same item, so the last row wins. With no row, a
			// blank item is returned, and exceptions are swallowed without a trace.
			if (cursor.moveToFirst()) {
				do {
					item.setModuleCode(cursor.getString(cursor
							.getColumnIndex("ModuleCode")));
					item.setIsAssessment(cursor.getString(cursor
							.getColumnIndex("IsAssessment")));
					item.setProductContentDisplayName(cursor.getString(cursor
							.getColumnIndex("ProductContentDisplayName")));
					item.setTestCode(cursor.getString(cursor
							.getColumnIndex("TestCode")));
					item.setContentTypeCode(cursor.getString(cursor
							.getColumnIndex("ContentTypeCode")));
					item.setChapterCode(cursor.getString(cursor
							.getColumnIndex("ChapterCode")));
					item.setProductContentFileUrl(cursor.getString(cursor
							.getColumnIndex("ProductContentFileUrl")));
					item.setProductContentCode(cursor.getString(cursor
							.getColumnIndex("ProductContentCode")));
					item.setDimension2(cursor.getString(cursor
							.getColumnIndex("Dimension2")));
					item.setDimension2Value(cursor.getString(cursor
							.getColumnIndex("Dimension2Value")));
					item.setDimension2Unit(cursor.getString(cursor
							.getColumnIndex("Dimension2Unit")));
					item.setDimension3(cursor.getString(cursor
							.getColumnIndex("Dimension3")));
					item.setDimension3Value(cursor.getString(cursor
							.getColumnIndex("Dimension3Value")));
					item.setDimension3Unit(cursor.getString(cursor
							.getColumnIndex("Dimension3Unit")));
					item.setContentStatus(cursor.getString(cursor
							.getColumnIndex("TestStatus")));
					item.setSolutionStatus(cursor.getString(cursor
							.getColumnIndex("SolutionStatus")));
					item.setTestCategoryName(cursor.getString(cursor
							.getColumnIndex("TestCategoryName")));
					item.setTotalMarks(cursor.getString(cursor
							.getColumnIndex("PaperTotalMarks")));
					item.setTestAttemptCount(cursor.getString(cursor
							.getColumnIndex("TestAttemptedCount")));
					item.setTotalRating(cursor.getString(cursor
							.getColumnIndex("ProductContentTotalRating")));

					// Boolean.parseBoolean is true only for "true" in any case, so a stored "1"
					// reads as false.
					item.setCompletedFlag(Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("IsTextSolution"))));
					item.setPendingFlag(Boolean.parseBoolean(cursor
							.getString(cursor.getColumnIndex("IsAVSolution"))));
					item.setIsQuestionUpdated(intToBoolean(cursor.getInt(cursor.getColumnIndex("TestUpdateStatus"))));

					item.setQuestionPaperCode(cursor.getString(cursor
							.getColumnIndex("PaperQuestionCode")));

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return item;
	}

	/**
	 * Deletes over-long individual activity records and unused activity
	 * summaries. Failures are ignored; the result is always true.
	 */
	@Override
	public boolean deleteInvalidActivities(String key) {
		try {
			// Individual activity rows whose duration, cast to a number, exceeds 10000 are
			// removed, along with summaries never accessed.
			openDatabase(1).execSQL(" Delete from StudentContentActivityIndividualDetails where cast(Accessduration  as number)>10000;");
			openDatabase(1).execSQL(" Delete from StudentContentActivitySummaryDetails  where ContentAccessCount ='0'");
		} catch (Throwable e) {
			// ignored
		} finally {
			closeDatabase();
		}
		// Errors are ignored, so callers cannot tell whether the deletes ran.
		return true;
	}

	public boolean insertTestScoreIfAbsent(TestResult ts,
			SQLiteDatabase masterDatabase) {
		boolean isInserted = false;

		try {
			// The id is quoted with sqlLiteral because recordExists takes a raw WHERE clause.
			boolean isExists = recordExists(
					"TestScoreIndividualDetails",
					"TestScoreIndividualDetailsId",
					"TestScoreIndividualDetailsId = "
							+ sqlLiteral(ts.getTestScoreIndividualId()) + ";");
			if (!isExists) {

				ContentValues objContentValues = new ContentValues();

				objContentValues.put("TestScoreIndividualDetailsId",
						ts.getTestScoreIndividualId());

				objContentValues.put("ProductContentCode",
						ts.getProductContentCode());

				objContentValues.put("StudentUserCode", ts.getUserCode());

				objContentValues.put("CenterCode", ts.getCenterCode());

				objContentValues.put("BatchCode", ts.getBatchCode());

				objContentValues.put("ProductCode", ts.getProductCode());
				objContentValues.put("TestCode", ts.getTestCode());

				objContentValues.put("TestActualDuration",
						ts.getTestActualDuration());

				objContentValues.put("TestAttemptedDuration",
						ts.getTestAttemptedDuration());

				objContentValues.put("TestTotalMarks", ts.getTestTotalMarks());

				objContentValues.put("MarksObtained", ts.getMarksObtained());

				objContentValues.put("TotalQuestion", ts.getTotalQuestion());

				objContentValues.put("SkipQuestionCount",
						String.valueOf(ts.getSkipQuestionCount()));

				objContentValues.put("RightAnswerCount",
						String.valueOf(ts.getRightAnswerCount()));

				objContentValues.put("WrongAnswerCount",
						String.valueOf(ts.getWrongAnswerCount()));

				objContentValues.put("Percentage",
						String.valueOf(ts.getPercentage()));

				objContentValues.put("AttemptedTestDate",
						ts.getAttemptedTestDate());
				// Rows written here start with IsSync set to 1.
				objContentValues.put("IsSync", Integer.valueOf(1));

				masterDatabase
						.insertWithOnConflict("TestScoreIndividualDetails",
								null, objContentValues,
								SQLiteDatabase.CONFLICT_IGNORE);

				// This is true once the insert is attempted. With CONFLICT_IGNORE, a conflicting
				// row is skipped without an error, and the method still reports true.
				isInserted = true;
			}
		} catch (Exception e) {

			 e.printStackTrace();
		}

		return isInserted;
	}

	/**
	 * Adds the column to the table when selecting it fails.
	 */
	@Override
	public void removeKey(String table, String columnName, String dataType) {

		SQLiteDatabase masterDatabase = openDatabase(1);

		boolean isExists = false;

		try {
			// A missing column makes the query fail to compile and throw, which is taken to mean
			// the column must be added.
			masterDatabase.rawQuery("SELECT " + columnName + " FROM " + table
					+ ";", null);

			isExists = true;

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The ALTER runs outside the try, so a failure to add the column reaches the caller.
		if (!isExists) {
			masterDatabase.execSQL("ALTER TABLE " + table + " ADD COLUMN "
					+ columnName + " " + dataType + ";");
		}
	}

}
