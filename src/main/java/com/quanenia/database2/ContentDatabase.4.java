package com.quanenia.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.quanenia.api.DataStore;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Question;
import com.quanenia.model.TestDetail;

import java.util.ArrayList;

public class ContentDatabase implements DataStore {

	final boolean readOnly;
	Context context;


	@Override
	public ArrayList<ContentItem> getChapterContents(String chcode, String contenttype, String lastsynctime, String studentusercode) {
		String query;
		String[] queryArgs;
		ArrayList<ContentItem> marrDataList = new ArrayList<>();

		// The subquery sums TestAttemptedCount per content code for one student. The left joins
		// keep content that has no score or no Test row, with those columns null.
		query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount "
				+ " FROM ContentStructure c "
				+ " left outer join (select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' from TestScoreSummaryDetails  where  StudentuserCode = ? group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode "
				+ " left outer join Test te on te.TestCode = c.TestCode "
				+ " WHERE c.ChapterCode=? and c.ContentTypeCode in (" + toSqlInList(contenttype) + ") and c.IsDeleted ='0'";
		// The order matches the placeholders: the student code is used in the subquery, which
		// comes before the chapter code in WHERE. String.valueOf turns a null code into the text
		// "null".
		queryArgs = new String[]{String.valueOf(studentusercode), String.valueOf(chcode)};
		// Content type "02" also fetches the display name of its module
		if (!TextUtils.isEmpty(contenttype) && contenttype.equals("02")){
			// Uses the inner join on Module, so content whose ModuleCode has no Module row is left
			// out of this result. Here contenttype is bound as a single value rather than expanded
			// as a list.
			query = " SELECT distinct c.*,t.TestStatus,t.SolutionStatus, te.PaperTotalMarks,t.TestAttemptedCount, m.ModuleDisplayName  "
					+ " FROM ContentStructure c "
					+ " inner join Module m on c.ModuleCode = m.ModuleCode "
					+ " left outer join (select  ProductContentCode,TestStatus, SolutionStatus, sum(TestAttemptedCount)  'TestAttemptedCount' from TestScoreSummaryDetails  where  StudentuserCode = ? group by ProductContentCode  ) t on c.ProductContentCode =  t.ProductContentCode "
					+ " left outer join Test te on te.TestCode = c.TestCode "
					+ " WHERE c.ChapterCode=? and c.ContentTypeCode=? and c.IsDeleted ='0'";
			queryArgs = new String[]{String.valueOf(studentusercode), String.valueOf(chcode), contenttype};
		}

		Cursor myCursor = null;
		try {
			myCursor = openDatabase(2).rawQuery(query, queryArgs);

			// An empty result returns an empty list.
			if (myCursor.moveToFirst()) {

				do {
					ContentItem mpContentItem = new ContentItem();

					mpContentItem.setModuleCode(myCursor.getString(myCursor.getColumnIndex("ModuleCode")));
					mpContentItem.setIsAssessment(myCursor.getString((myCursor.getColumnIndex("IsAssessment"))));
					// In the default query there is no ModuleDisplayName column, so getColumnIndex
					// returns -1 and the read throws. The catch then falls back to
					// ProductContentDisplayName. Only the "02" query reaches the first setter.
					try {
						mpContentItem.setDisplayName(myCursor.getString(myCursor.getColumnIndex("ModuleDisplayName")));
					} catch (Exception ex) {
						mpContentItem.setDisplayName(myCursor.getString(myCursor.getColumnIndex("ProductContentDisplayName")));
					}
					mpContentItem.setTestCode(myCursor.getString(myCursor.getColumnIndex("TestCode")));
					mpContentItem.setContentTypeCode(myCursor.getString(myCursor.getColumnIndex("ContentTypeCode")));
					mpContentItem.setChapterCode(myCursor.getString(myCursor.getColumnIndex("ChapterCode")));
					mpContentItem.setFileUrl(myCursor.getString(myCursor.getColumnIndex("ProductContentFileUrl")));
					mpContentItem.setProductContentCode(myCursor.getString(myCursor.getColumnIndex("ProductContentCode")));
					mpContentItem.setDimension2Name(myCursor.getString(myCursor.getColumnIndex("Dimension2")));
					mpContentItem.setDimension2Value(myCursor.getString(myCursor.getColumnIndex("Dimension2Value")));

					mpContentItem.setDimension2Unit(myCursor.getString(myCursor.getColumnIndex("Dimension2Unit")));

					mpContentItem.setDimension3Name(myCursor.getString(myCursor.getColumnIndex("Dimension3")));
					mpContentItem.setDimension3Value(myCursor.getString(myCursor.getColumnIndex("Dimension3Value")));
					mpContentItem.setDimension3Unit(myCursor.getString(myCursor.getColumnIndex("Dimension3Unit")));
					mpContentItem.setTestStatus(myCursor.getString(myCursor.getColumnIndex("TestStatus")));
					mpContentItem.setSolutionStatus(myCursor.getString(myCursor.getColumnIndex("SolutionStatus")));
					mpContentItem.setTestCategoryName(myCursor.getString(myCursor.getColumnIndex("TestCategoryName")));
					mpContentItem.setPaperTotalMarks(myCursor.getString(myCursor.getColumnIndex("PaperTotalMarks")));
					mpContentItem.setTestAttemptedCount(myCursor.getString(myCursor.getColumnIndex("TestAttemptedCount")));

					mpContentItem.setTotalRating(myCursor.getString(myCursor.getColumnIndex("ProductContentTotalRating")));

					marrDataList.add(mpContentItem);

				} while (myCursor.moveToNext());
			}

		} catch (Exception ex) {
		} finally {
			// The cursor is closed before closeDatabase, whether or not the read failed.
			if (myCursor != null && !myCursor.isClosed()) {
				myCursor.close();
			}
			closeDatabase();
		}

		return marrDataList;
	}


	@Override
	public ArrayList<Question> getQuestions(String lastSyncTime2) {
		ArrayList<Question> marrDataList = new ArrayList<>();
		String imgTable;
		String query;
		query = "select distinct QuestionCode,QuestionText,QuestionType,Option1,Option2,Option3,Option4,Option5,Option6,RightAns,WrongAns,SkipMarks,ParagraphText,IsTextualExpl,IsAVExpl,AnswerText,Explanation,ProductContentCodeAV,ProductContentCodeTAT,StartTime,EndTime,Instructions,MatchA,MatchB,MatchC from "
				+ "Question" + " where " + "QuestionCode" + " in (  " + toSqlInList(lastSyncTime2) + " )";
		Cursor myCursor = null;
		try {
			myCursor = openDatabase(2).rawQuery(query, null);

			// No matching question codes gives an empty list.
			if (myCursor.moveToFirst()) {

				do {

					Question question = new Question();

					question.setQuestionCode(myCursor.getString(myCursor.getColumnIndex("QuestionCode")));
					question.setQuestionText(myCursor.getString(myCursor.getColumnIndex("QuestionText")));
					question.setQuestionType(myCursor.getString(myCursor.getColumnIndex("QuestionType")));
					// Null option and answer texts become empty strings, so the placeholder checks
					// below see text rather than null.
					question.setOption1(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option1"))));
					question.setOption2(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option2"))));

					question.setOption3(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option3"))));
					question.setOption4(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option4"))));

					question.setOption5(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option5"))));
					question.setOption6(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Option6"))));

					question.setAnswerText(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("AnswerText"))));
					question.setRightMarks(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("RightAns"))));
					question.setWrongMarks(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("WrongAns"))));
					question.setSkipMarks(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("SkipMarks"))));
					question.setAvContentCode(myCursor.getString(myCursor.getColumnIndex("ProductContentCodeAV")));
					question.setStartTime(myCursor.getString(myCursor.getColumnIndex("StartTime")));
					question.setEndTime(myCursor.getString(myCursor.getColumnIndex("EndTime")));
					question.setExplanation(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Explanation"))));
					question.setParagraphText(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("ParagraphText"))));
					question.setInstructions(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("Instructions"))));
					question.setMatchA(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchA"))));
					question.setMatchB(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchB"))));
					question.setMatchC(emptyIfNull(myCursor.getString(myCursor.getColumnIndex("MatchC"))));

					// Only a stored 0 means no textual explanation; any other value counts as one.
					if (myCursor.getInt(myCursor.getColumnIndex("IsTextualExpl")) == 0) {
						question.setTextualExplanation(false);
					} else {
						question.setTextualExplanation(true);
					}

					// Replace image placeholders in the texts with the stored image data
					imgTable = "select ImageName,DataUri from QuestionImageTable where QuestionCode = ? ";
					// Runs once per question and gets every image name stored for that question
					// code.
					Cursor cursor1 = openDatabase(2).rawQuery(imgTable, new String[]{String.valueOf(question.getQuestionCode())});

					if (cursor1.moveToFirst()) {

						do {
							String key = cursor1.getString(cursor1.getColumnIndex("ImageName"));
							String value = cursor1.getString(cursor1.getColumnIndex("DataUri"));
							// Each image key is replaced in every text field of the question that
							// contains it, in the order the image rows are returned.
							if (question.getParagraphText() != null) {
								if (question.getParagraphText().contains(key)) {
									// An image row's DataUri is split on double quotes, and the
									// text between the first two quotes replaces the placeholder.
									// For example, a value of x"abc"y splits into x, abc and y, so
									// the key becomes abc.
									String[] valuesArray1 = value.split("\"");
									String questionText = question.getParagraphText().replace(key, value);

									// Only paragraph text keeps the whole DataUri when it has no
									// double quote. The fields below index the split result
									// directly.
									try {
										questionText = question.getParagraphText().replace(key, valuesArray1[1]);
									} catch (Exception e) {

									}

									question.setParagraphText(questionText);
								}

							}

							if (question.getQuestionText() != null) {
								if (question.getQuestionText().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getQuestionText().replace(key, valuesArray1[1]);
									question.setQuestionText(A);
								}
							}

							if (question.getOption1() != null) {
								if (question.getOption1().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption1().replace(key, valuesArray1[1]);
									question.setOption1(A);
								}
							}

							if (question.getOption2() != null) {
								if (question.getOption2().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption2().replace(key, valuesArray1[1]);
									question.setOption2(A);
								}
							}

							if (question.getOption3() != null) {
								if (question.getOption3().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption3().replace(key, valuesArray1[1]);
									question.setOption3(A);
								}
							}

							if (question.getOption4() != null) {
								if (question.getOption4().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getOption4().replace(key, valuesArray1[1]);
									question.setOption4(A);
								}
							}

							if (question.getOption5() != null) {
								if (question.getOption5().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String b = question.getOption5().replace(key, valuesArray1[1]);
									question.setOption5(b);
								}
							}

							if (question.getOption6() != null) {
								if (question.getOption6().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String b = question.getOption6().replace(key, valuesArray1[1]);
									question.setOption6(b);
								}
							}

							if (question.getExplanation() != null) {
								if (question.getExplanation().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String E = question.getExplanation().replace(key, valuesArray1[1]);
									question.setExplanation(E);
								}
							}
							if (question.getMatchA() != null) {
								if (question.getMatchA().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchA().replace(key, valuesArray1[1]);
									question.setMatchA(A);
								}
							}
							if (question.getMatchB() != null) {
								if (question.getMatchB().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchB().replace(key, valuesArray1[1]);
									question.setMatchB(A);
								}
							}
							if (question.getMatchC() != null) {
								if (question.getMatchC().contains(key)) {
									String[] valuesArray1 = value.split("\"");
									String A = question.getMatchC().replace(key, valuesArray1[1]);
									question.setMatchC(A);
								}
							}


						} while (cursor1.moveToNext());

					}
					marrDataList.add(question);

				} while (myCursor.moveToNext());
			}
		} catch (Exception ex) {
		} finally {
			if (myCursor != null && !myCursor.isClosed()) {
				myCursor.close();
			}
			closeDatabase();
		}

		return marrDataList;
	}

	@Override
	public TestDetail findRecord(String contentCode, String TestCode, String lastsynctime, String testType) {
		TestDetail testDetails = new TestDetail();
		String query = "", query1 = "";
		String questionCodes = toSqlInList(lastsynctime);
		String firstId = DatabaseUtils.sqlEscapeString(String.valueOf(contentCode));
		String lastId = DatabaseUtils.sqlEscapeString(String.valueOf(TestCode));
		// testType must not be null. "02", "04", and "05"/"06" each join a different result table.
		// Any other type leaves both queries empty.
		if (testType.equalsIgnoreCase("02")) {
			// The id test sits in the ON clause, so every listed question is returned even without
			// a result row, with the T columns null.
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode and T.EOMTestScoreIndividualDetailsId = " + firstId + "  where Q.QuestionCode in (" + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOMTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOMTestScoreIndividualDetailsId =" + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";

		} else if (testType.equalsIgnoreCase("04")) {
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOLObjTestScoreIndividualDetailsId = " + firstId + "  where Q.QuestionCode in (  " + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOLObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOLObjTestScoreIndividualDetailsId = " + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";
		} else if (testType.equalsIgnoreCase("06")|| testType.equalsIgnoreCase("05")) {
			query = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId =" + firstId + "  where Q.QuestionCode in (  " + questionCodes + ")";
			query1 = "select distinct Q.QuestionCode,Q.QuestionText,Q.QuestionType,Q.Option1,Q.Option2,Q.Option3,Q.Option4,Q.Option5,Q.Option6,Q.RightAns,Q.WrongAns,Q.SkipMarks,Q.ParagraphText,Q.IsTextualExpl,Q.IsAVExpl,Q.AnswerText,Q.Explanation,Q.ProductContentCodeAV,Q.ProductContentCodeTAT,Q.StartTime,Q.EndTime,Q.Instructions,Q.MatchA,Q.MatchB,Q.MatchC, T.* from  Question Q Left Outer join EOCObjTestResultDetails T on Q.QuestionCode = T.QuestionCode AND  T.EOCObjTestScoreIndividualDetailsId =" + lastId + "  where Q.QuestionCode in (  " + questionCodes + ")";

		}
		// The first-attempt and last-attempt lists come from separate queries over the same
		// questions.
		testDetails.setQuestionFirstAttemptList(queryQuestions(query));
		testDetails.setQuestionLastAttemptList(queryQuestions(query1));
		return testDetails;
	}

	/**
	 * Turns a comma-separated code list into quoted SQL literals for an IN clause. Each item is
	 * trimmed, one pair of surrounding single quotes is removed and doubled quotes are undone,
	 * then the item is escaped again. For example, "'A1', B2,'O''K'" gives 'A1','B2','O''K', so
	 * input that is already quoted is not quoted twice.
	 */
	private static String toSqlInList(String list) {
		// A null or empty list gives an empty string, so the caller's IN list has no values.
		if (TextUtils.isEmpty(list)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(",")) {
			// An empty item, as in "A,,B", is not skipped. It becomes the literal ''.
			String code = item.trim();
			if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
				code = code.substring(1, code.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(DatabaseUtils.sqlEscapeString(code));
		}
		return sb.toString();
	}

}
