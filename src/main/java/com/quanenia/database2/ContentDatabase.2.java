package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.api.DataStore;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.TestDetail;
import com.quanenia.model.UserActivity;

import lorritra.lorritra.AppUtils;

public class ContentDatabase implements DataStore {
    Context context;
	
	final boolean readOnly;



    @Override
    public String getItemKey(CorrectionRecord record) {
        // The empty string is returned if anything throws before the id is set.
        String submissionTestSummaryId = "";

        SQLiteDatabase db = openDatabase(1);
        ContentValues cv = new ContentValues();
        try {
            cv.put("TestCode", record.getTestCode());
            cv.put("TestTypeCode", record.getTestTypeCode());
            cv.put("StudentUserCode", record.getStudentUserCode());
            cv.put("CenterCode", record.getCenterCode());
            cv.put("BatchCode", record.getBatchCode());
            cv.put("ProductCode", record.getProductCode());
            cv.put("ProductContentCode", record.getProductContentCode());
            cv.put("SubmissionDate", record.getSubmissionDate());
            cv.put("CorrectionStartup", record.getCorrectionStatus());
            cv.put("TotalPaperMark", record.getTotalPaperMark());
            cv.put("TotalMarksScored", record.getTotalMarksScored());
            cv.put("CorrectBy", record.getCorrectBy());
            cv.put("CorrectionDate", record.getCorrectionDate());
            cv.put("CreatedOn", record.getCreatedOn());
            cv.put("CreatedBy", record.getCreatedBy());
            cv.put("ModifiedOn", record.getModifiedOn());
            cv.put("ModifiedBy", record.getModifiedBy());
            cv.put("IsDeleted", record.getIsDeleted());

            // The summary row is keyed by product content and student.
            String[] summaryKeys = new String[]{String.valueOf(record.getProductContentCode()),
                    String.valueOf(record.getStudentUserCode())};
            if (!recordExists("SubjectiveTestScoreSummaryDetails",
                    "ProductContentCode", "ProductContentCode = ? AND StudentUserCode = ?", summaryKeys)) {
                submissionTestSummaryId = AppUtils
                        .generateUniqueId(record.getStudentUserCode(),
                                "ACT-SUBJ-SUMMERY-ID");
                // The generated id is put only on the insert path.
                cv.put("SubjPaperCorrectionSummaryId",
                        submissionTestSummaryId);
                db.insertWithOnConflict("SubjectiveTestScoreSummaryDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("SubjectiveTestScoreSummaryDetails",
                        cv,
                        "ProductContentCode = ? AND StudentUserCode = ?",
                        summaryKeys, SQLiteDatabase.CONFLICT_IGNORE);
                // An existing row keeps its SubjPaperCorrectionSummaryId, because that id is only
                // added to the values for an insert. So the id is read back instead of generated.
                submissionTestSummaryId = getItemByKeys(record.getTestCode(), record.getStudentUserCode()).getSubjPaperCorrectionSummaryId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return submissionTestSummaryId;
    }

    @Override
    public boolean checkLimit(UserActivity record, int isTimeElapseSync) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(record.getUserCode()) && !TextUtils.isEmpty(record.getProductContentCode())) {
            // The flag is set before the lookup, so an exception during the check or the insert
            // still returns true. False means that either code was empty or a new row was
            // inserted.
            isExists = true;
            SQLiteDatabase db = openDatabase(1);
            try {
                if (!recordExists("StudentContentActivityIndividualDetails",
                        "StudentContentActivityIndividualId",
                        "StudentContentActivityIndividualId = ?",
                        new String[]{String.valueOf(record.getUserActivityIndividualId())})) {
                    ContentValues cv = new ContentValues();
                    // The activity id is the only key, so a repeat id leaves the existing row
                    // untouched.
                    cv.put("StudentContentActivityIndividualId", record.getUserActivityIndividualId());
                    cv.put("BatchCode", record.getBatchCode());
                    cv.put("CenterCode", record.getCenterCode());
                    cv.put("StudentUserCode", record.getUserCode());
                    cv.put("ProductContentCode", record.getProductContentCode());
                    cv.put("AccessDateTime", record.getAccessDate());
                    cv.put("AccessDuration", record.getAccessDuration());
                    cv.put("ProductCode", record.getProductCode());
                    // The sync flag is stored as the caller passed it.
                    cv.put("IsSync", isTimeElapseSync);
                    db.insertWithOnConflict("StudentContentActivityIndividualDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    isExists = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return isExists;
    }

    @Override
    public boolean matchesRecord(UserActivity record, String contentAccessCount, String vNotesData) {
        boolean isSaved = false;
        if (!TextUtils.isEmpty(record.getUserCode()) && !TextUtils.isEmpty(record.getProductContentCode())) {
            SQLiteDatabase db = openDatabase(1);
            try {
                ContentValues cv = new ContentValues();
                cv.put("StudentUserCode", record.getUserCode());
                cv.put("CenterCode", record.getCenterCode());
                cv.put("BatchCode", record.getBatchCode());
                cv.put("ProductCode", record.getProductCode());
                cv.put("ProductContentCode", record.getProductContentCode());
                // Optional fields are only added when non-empty, so an update keeps their stored
                // values.
                if (!TextUtils.isEmpty(record.getAccessDuration()))
                    cv.put("LastAccessDuration", record.getAccessDuration());
                // contentAccessCount and vNotesData must not be null. A null one throws inside the
                // try, and the method returns false without writing.
                if (!contentAccessCount.isEmpty())
                    cv.put("ContentAccessCount", contentAccessCount);
                // Every save marks the summary row unsynced.
                cv.put("ContentStatus", "R");
                cv.put("IsSync", 0);
                if (!vNotesData.isEmpty())
                    cv.put("VNotesData", vNotesData);
                // The summary row is keyed by content, student, batch and center together.
                String[] summaryKeys = new String[]{String.valueOf(record.getProductContentCode()),
                        String.valueOf(record.getUserCode()), String.valueOf(record.getBatchCode()),
                        String.valueOf(record.getCenterCode())};
                if (!recordExists("StudentContentActivitySummaryDetails",
                        "ProductContentCode",
                        "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ? ",
                        summaryKeys)) {
                    // New rows get a generated id. Updates never change an existing id.
                    cv.put("StudentContentActivitySummaryId",
                            AppUtils.generateUniqueId(record.getUserCode(), "ACT-CONTENT-S-ID"));
                    // FirstAccessDuration is set on insert only, so later updates keep the first
                    // duration.
                    cv.put("FirstAccessDuration", record.getAccessDuration());
                    db.insertWithOnConflict("StudentContentActivitySummaryDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                            cv,
                            "ProductContentCode = ? and StudentUserCode = ? and BatchCode = ? and CenterCode = ? ",
                            summaryKeys, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // This reports true whenever no exception occurred, even if the ignored-conflict
                // insert wrote nothing.
                isSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return isSaved;
    }

    @Override
    public void saveRecordFields(String productCode, String productContentCode, String rating, String studentUserCode) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues cv = new ContentValues();
        cv.put("Rating", rating);
        // Each rating change marks the rating unsynced.
        cv.put("isRatingSync", 0);

        try {
            // Here the row is matched on content and student only, so it updates rows in any batch
            // or center.
            if (recordExists("StudentContentActivitySummaryDetails",
                    "ProductContentCode",
                    "ProductContentCode = ? and StudentUserCode = ?",
                    new String[]{String.valueOf(productContentCode), String.valueOf(studentUserCode)})) {
                db.updateWithOnConflict("StudentContentActivitySummaryDetails",
                        cv, "ProductContentCode = ? and StudentUserCode = ?",
                        new String[]{String.valueOf(productContentCode), String.valueOf(studentUserCode)},
                        SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                cv.put("StudentUserCode", studentUserCode);
                // A rating without an existing summary row creates one with center and batch "0".
                cv.put("CenterCode", "0");
                cv.put("BatchCode", "0");
                cv.put("ProductCode", productCode);
                cv.put("ProductContentCode", productContentCode);
                cv.put("StudentContentActivitySummaryId",
                        AppUtils.generateUniqueId(studentUserCode, "ACT-CONTENT-S-ID"));

                db.insertWithOnConflict("StudentContentActivitySummaryDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * This uses the caller's database and transaction and never closes it. Errors are only
     * printed, so later questions are skipped after a failure.
     */
    public void saveTestQuestionResults(TestDetail test, String individualCode, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        try {
            // One row is written per question. A type code other than 02, 04, 05 or 06 builds the
            // values but inserts nothing.
            for (int i = 0; i < test.getQuestionList().size(); ++i) {
                cv = new ContentValues();

                // Type code 02 goes to the EOM tables, 04 to the EOL objective tables, 05 and 06 to the EOC objective tables
                String testTypeCode = test.getTestTypeCode();
                if (testTypeCode.equalsIgnoreCase("02")) {
                    cv.put("EOMTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOMTestScoreIndividualDetailsId",
                            individualCode);
                } else if (testTypeCode.equalsIgnoreCase("04")) {
                    cv.put("EOLObjTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOLObjTestScoreIndividualDetailsId",
                            individualCode);
                } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                    cv.put("EOCObjTestResultDetailsId",
                            AppUtils.generateUniqueIdForItem(test.getStudentUserCode(),
                                    "ACT-TEST_QUESTION-I-ID",
                                    test.getQuestionList().get(i).getQuestionCode()));
                    cv.put("EOCObjTestScoreIndividualDetailsId",
                            individualCode);
                }

                cv.put("StudentUserCode", test.getStudentUserCode());
                cv.put("CenterCode", test.getCenterCode());
                cv.put("BatchCode", test.getBatchCode());
                cv.put("ProductCode", test.getProductCode());
                cv.put("ProductContentCode", test.getProductContentCode());
                cv.put("TestCode", test.getTestCode());
                cv.put("QuestionCode",
                        test.getQuestionList().get(i).getQuestionCode());
                cv.put("IsQuestionSkipped",
                        String.valueOf(test.getQuestionList().get(i).getIsSkip()));

                // A null selected option becomes the text "null" before the comparison. Matching
                // ignores case.
                int isAnsweredCorrect = String.valueOf(test.getQuestionList().get(i).getUserSelectedOption()).
                        equalsIgnoreCase(test.getQuestionList().get(i).getAnswerText()) ? 1 : 0;

                cv.put("IsAnsweredCorrect",
                        String.valueOf(isAnsweredCorrect));
                // An empty selection or the text "null" leaves AttemptedAnswer unset, so no
                // placeholder is stored.
                if (!TextUtils.isEmpty(String.valueOf(test.getQuestionList().get(i)
                        .getUserSelectedOption())) && !String.valueOf(test.getQuestionList().get(i)
                        .getUserSelectedOption()).equalsIgnoreCase("null")) {
                    cv.put("AttemptedAnswer",
                            String.valueOf(test.getQuestionList().get(i).getUserSelectedOption()));
                }
                cv.put("QuestionMarks",
                        test.getQuestionList().get(i).getRightAns());
                // Marks are all or nothing: the full question marks for a correct answer,
                // otherwise "0".
                cv.put("QuestionMarksObtained",
                        isAnsweredCorrect == 1 ? test.getQuestionList().get(i).getRightAns() : "0");
                cv.put("QuestionDuration",
                        test.getQuestionList().get(i).getQuestionDuration());
                cv.put("AnswerOrderSeq",
                        test.getQuestionList().get(i).getUserAnswerOptionOrder());
                cv.put("AttemptedTestDate", test.getTestAttemptDate());
                if (testTypeCode.equalsIgnoreCase("02")) {
                    db.insertWithOnConflict("EOMTestResultDetails", null, cv,
                            SQLiteDatabase.CONFLICT_IGNORE);
                } else if (testTypeCode.equalsIgnoreCase("04")) {
                    db.insertWithOnConflict("EOLObjTestResultDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                    db.insertWithOnConflict("EOCObjTestResultDetails",
                            null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the caller's transaction and leaves the handle open.
     */
    public void saveTestScoreIndividual(TestDetail test, String individual, SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            // This id is the same one that links the question rows and the summary's first and
            // last pointers.
            cv.put("TestScoreIndividualDetailsId", individual);
            cv.put("ProductContentCode", test.getProductContentCode());
            cv.put("TestTypeCode", test.getTestTypeCode());
            cv.put("StudentUserCode", test.getStudentUserCode());
            cv.put("CenterCode", test.getCenterCode());
            cv.put("BatchCode", test.getBatchCode());
            cv.put("ProductCode", test.getProductCode());
            cv.put("TestCode", test.getTestCode());
            cv.put("TestActualDuration", test.getPaperTotalDuration());
            cv.put("TestAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TestTotalMarks", test.getPaperTotalMarks());
            cv.put("MarksObtained", test.getObtainedMarks());
            cv.put("TotalQuestion", test.getPaperTotalQuestion());
            cv.put("SkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("RightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            cv.put("WrongAnswerCount", String.valueOf(test.getWrongAnswerCount()));
            cv.put("Percentage", String.valueOf(test.getPercentage()));
            cv.put("AttemptedTestDate", test.getTestAttemptDate());
            db.insertWithOnConflict("TestScoreIndividualDetails", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The result holds attempt count, best score and total marks obtained, at indexes 0 to 2.
     */
    public String[] getTestScoreSummary(String contentCode, String userCode, String batchCode, String centerCode) {

        String sql = "select TestAttemptedCount,TestBestScoreObtained," +
                "TotalMarksObtained" +
                " from TestScoreSummaryDetails " +
                " where ProductContentCode = ? "
                + " and StudentUserCode = ? "
                + " and CenterCode = ? "
                + " and BatchCode = ?"
                + ";";
        // Arguments go in SQL order, with center before batch, which is the reverse of the
        // parameter list. Swapping them makes the lookup miss and start a new summary.
        String[] args = new String[]{String.valueOf(contentCode), String.valueOf(userCode),
                String.valueOf(centerCode), String.valueOf(batchCode)};

        Cursor cursor = null;
        String[] paramSKColumnDetails = null;
        try {
            SQLiteDatabase database = openDatabase(2);
            cursor = database.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                paramSKColumnDetails = new String[3];

                // Null columns become empty strings, so callers can compare to "" without a null
                // check. Only the first row is read.
                paramSKColumnDetails[0] = cursor.getString(0) == null ? "" : cursor.getString(0);
                paramSKColumnDetails[1] = cursor.getString(1) == null ? "" : cursor.getString(1);
                paramSKColumnDetails[2] = cursor.getString(2) == null ? "" : cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // The result is null when no summary row exists, and insertRecord relies on this to choose
        // insert over update.
        return paramSKColumnDetails;
    }


    public void saveTestScoreSummary(TestDetail test, String count, String individual, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        try {
            cv = new ContentValues();

            // The summary id is generated once per new summary row and is never changed by
            // updateTestScoreSummary.
            cv.put("TestScoreSummaryDetailsId",
                    AppUtils.generateUniqueId(test.getStudentUserCode(),
                            "ACT-TEST-S-ID"));
            cv.put("TestTypeCode", test.getTestTypeCode());
            cv.put("StudentUserCode", test.getStudentUserCode());
            cv.put("CenterCode", test.getCenterCode());
            cv.put("BatchCode", test.getBatchCode());
            cv.put("ProductCode", test.getProductCode());
            cv.put("ProductContentCode", test.getProductContentCode());
            cv.put("TestCode", test.getTestCode());
            cv.put("TestActualDuration", test.getPaperTotalDuration());
            cv.put("TestTotalAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TestTotalMarks", test.getPaperTotalMarks());
            cv.put("TotalMarksObtained", test.getObtainedMarks());
            cv.put("TestAttemptedCount", count);
            cv.put("TestTotalQuestion", test.getPaperTotalQuestion());
            cv.put("TotalSkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("TotalRightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            cv.put("TotalWrongAnswerCount", String.valueOf(test.getWrongAnswerCount()));
            cv.put("FirstAttemptMarksObtained", test.getObtainedMarks());
            cv.put("LastTestScoreIndividualDetailsId", individual);
            cv.put("FirstTestScoreIndividualDetailsId", individual);
            cv.put("TestBestScoreObtained", test.getObtainedMarks());
            cv.put("TimeTableId", test.getTimeTableId());
            db.insertWithOnConflict("TestScoreSummaryDetails", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateTestScoreSummary(TestDetail test, String count, String individual, String bestScore, SQLiteDatabase db) {
        try {

            ContentValues cv = new ContentValues();

            cv.put("TestTotalAttemptedDuration", test.getTestAttemptDuration());
            cv.put("TotalMarksObtained", test.getObtainedMarks());
            cv.put("TestAttemptedCount", count);
            cv.put("TotalSkipQuestionCount", String.valueOf(test.getSkipQuestionCount()));
            cv.put("TotalRightAnswerCount", String.valueOf(test.getRightAnswerCount()));
            // Wrong answers are counted as paper total marks minus right minus skipped answers,
            // and the result is stored as a float string. For example, "20" minus 12 minus 3
            // stores "5.0". Non-numeric total marks throw here, the exception is caught, and no
            // update is made.
            cv.put("TotalWrongAnswerCount", String.valueOf(Float.parseFloat(test.getPaperTotalMarks()) - test.getRightAnswerCount() - test.getSkipQuestionCount()));
            cv.put("LastTestScoreIndividualDetailsId", individual);
            cv.put("TestBestScoreObtained", String.valueOf(bestScore));
            cv.put("TimeTableId", test.getTimeTableId());
            cv.put("BatchCode", test.getBatchCode());

            // When the count is "1", the first-attempt pointer moves to this attempt as well as
            // the last-attempt pointer.
            if (count.equalsIgnoreCase("1")) {
                cv.put("FirstTestScoreIndividualDetailsId", individual);
            }

            // The row is matched on content, student, batch and center. BatchCode is also written,
            // with the same value it was matched on.
            db.updateWithOnConflict("TestScoreSummaryDetails", cv,
                    "ProductContentCode = ?"
                            + " and StudentUserCode = ?"
                            + " and BatchCode = ?"
                            + " and CenterCode = ?",
                    new String[]{String.valueOf(test.getProductContentCode()),
                            String.valueOf(test.getStudentUserCode()),
                            String.valueOf(test.getBatchCode()),
                            String.valueOf(test.getCenterCode())},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void insertRecord(TestDetail test) {
        SQLiteDatabase db = openDatabase(1);
        try {
            // Every helper below writes through this one handle, so the individual, question and
            // summary rows share a single transaction.
            db.beginTransaction();
            db.setLockingEnabled(false);

            String individualCode = AppUtils
                    .generateUniqueId(test.getStudentUserCode(),
                            "ACT-TEST-I-ID");
            // The individual id is generated once and shared by the individual row, every question
            // row and the summary. The summary read runs inside the same open transaction.
            saveTestScoreIndividual(test, individualCode, db);
            saveTestQuestionResults(test, individualCode, db);
            String[] summary = getTestScoreSummary(test.getProductContentCode(),
                    test.getStudentUserCode(), test.getBatchCode(), test.getCenterCode());
            if (summary != null) {
                // The attempt count is the stored count plus one, so "2" becomes 3. An unreadable
                // count is left to AppUtils.toInt.
                int attemptedCount = AppUtils.toInt(summary[0]) + 1;
                // The best score is the larger of the stored best and this attempt's marks. An
                // empty stored best counts as 0.0.
                float bestScore = Float.parseFloat(summary[1].equals("") ? "0.0" : summary[1].equals("") ? "0.0" : summary[1]);

                if (test.getObtainedMarks() > bestScore) {
                    bestScore = test.getObtainedMarks();
                } else {
                    bestScore = Float.parseFloat(summary[1].equals("") ? "0.0" : summary[1].equals("") ? "0.0" : summary[1]);
                }

                // This runs after saveTestScoreIndividual, so the stored individual row keeps its
                // own percentage. Only the caller's TestDetail takes the previous
                // TotalMarksObtained.
                if (!TextUtils.isEmpty(summary[2])) {
                    test.setPercentage(Float.parseFloat(summary[2].equals("") ? "0.0" : summary[2].equals
                            ("") ? "0.0" : summary[2]));
                }

                updateTestScoreSummary(test, String.valueOf(attemptedCount), individualCode,
                        String.valueOf(bestScore), db);
            } else {
                // No summary row exists yet, so this attempt becomes the first, last and best
                // attempt, with a count of "1".
                saveTestScoreSummary(test, "1", individualCode, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is committed even when saving failed part way
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    @Override
    public void saveFullRecord(String studentLectureAttendanceDetailsId, String studentUserCode, String lectureDetailsCode, String status, String inTime, String outTime, String reasonCode, String reason, String createdOn, String centercode, String batchCode, int issync) {
        SQLiteDatabase db = openDatabase(1);
        try {
            ContentValues cv = new ContentValues();
            cv.put("StudentLectureAttendanceDetailsId", studentLectureAttendanceDetailsId);
            cv.put("StudentUserCode",
                    studentUserCode);
            cv.put("LectureDetailsCode",
                    lectureDetailsCode);
            cv.put("Status",
                    status);
            cv.put("InTime",
                    inTime);
            cv.put("OutTime",
                    outTime);
            cv.put("Reason",
                    reason);
            cv.put("ReasonCode",
                    reasonCode);
            cv.put("CreatedOn",
                    createdOn);
            cv.put("CenterCode",
                    centercode);
            cv.put("BatchCode",
                    batchCode);
            cv.put("IsSync",
                    issync);
            // This inserts or updates by attendance id, and on update every column is overwritten
            // from the arguments.
            if (!recordExists("StudentLectureAttendanceDetails",
                    "StudentLectureAttendanceDetailsId",
                    "StudentLectureAttendanceDetailsId = ?",
                    new String[]{String.valueOf(studentLectureAttendanceDetailsId)})) {
                db.insertWithOnConflict("StudentLectureAttendanceDetails",
                        null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.updateWithOnConflict("StudentLectureAttendanceDetails", cv,
                        "StudentLectureAttendanceDetailsId = ?",
                        new String[]{String.valueOf(studentLectureAttendanceDetailsId)},
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void saveKeyValue(String lectureDetailsCode, String outTime, String studentCode) {
        SQLiteDatabase db = openDatabase(1);
        ContentValues cv = new ContentValues();
        try {
            cv.put("OutTime", outTime);
            // OutTime is set on every attendance row for this lecture and student. No row is
            // inserted when none match.
            db.updateWithOnConflict("StudentLectureAttendanceDetails", cv,
                    "LectureDetailsCode = ? and StudentUserCode = ?",
                    new String[]{String.valueOf(lectureDetailsCode), String.valueOf(studentCode)},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * With no arguments, the condition must have no ? placeholders.
     */
    public boolean recordExists(String table, String field, String condition) {
        return recordExists(table, field, condition, null);
    }

    /**
     * The table, field and condition are concatenated into the SQL text. Only the ? placeholders
     * in the condition are bound from args. Any failure, including an unparsable count, returns
     * false.
     */
    private boolean recordExists(String table, String field, String condition, String[] args) {
        String sql = "SELECT COUNT(" + field + ") FROM " + table + " WHERE "
                + condition + ";";

        Cursor myCursor = null;
        boolean isExists = false;
        try {
            SQLiteDatabase helper = openDatabase(2);
            myCursor = helper.rawQuery(sql, args);
            // COUNT yields a single row, so the loop body runs once.
            if (myCursor.moveToFirst()) {
                do {
                    int count;
                    try {
                        count = Integer.parseInt(myCursor.getString(0));
                    } catch (Exception e) {
                        // An unreadable count is treated as no match
                        return false;
                    }

                    if (count > 0) {
                        isExists = true;
                        break;
                    }

                } while (myCursor.moveToNext());

            }

        } catch (Exception e) {
        } finally {
            if (myCursor != null && !myCursor.isClosed())
                myCursor.close();
        }

        return isExists;
    }

}
