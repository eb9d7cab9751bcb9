package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.quanenia.api.DataStore;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;
import com.quanenia.model.UserActivity;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;
import lorritra.note.Note;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * SQLite-backed store for content, tests, questions, question images,
 * user activity, lecture attendance, test results and notes.
 */
public class ContentDatabase implements DataStore {

    final boolean readOnly;
    Context context;

    @Override
    public void importRows(ArrayList<String[]> rows) {

        SQLiteDatabase outdb = openDatabase(1);
        try {

            for (int i = 0; i < rows.size(); i++) {
                String testCodearr[] = rows.get(i);
                ContentValues testConvalues = new ContentValues();
                testConvalues.put("ProductContentTotalRating",
                        testCodearr[1]);
                outdb.updateWithOnConflict("ContentStructure",
                        testConvalues,
                        "ProductContentCode = ?", new String[]{testCodearr[0]},
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void importRowsFor(ArrayList<String[]> arrayList, String s, String productCode) {
        SQLiteDatabase outdb = openDatabase(1);
        Cursor cursor = null;
        try {

            // Each entry needs at least seven elements: 0 content code, 1 test status, 2 solution
            // status, 5 batch code, 6 center code. A shorter array throws, the catch swallows it,
            // and the remaining entries are skipped.
            for (String[] found : arrayList) {
                // An existing summary must match all four keys. The same content for a different
                // center or batch gets its own summary row.
                String strWhereTS = "ProductContentCode = " + sqlLiteral(found[0]);
                strWhereTS += " and StudentUserCode = " + sqlLiteral(s);
                strWhereTS += " and CenterCode = " + sqlLiteral(found[6]);
                strWhereTS += " and BatchCode = " + sqlLiteral(found[5]);

                // check whether the summary record already exists
                if (recordExists("TestScoreSummaryDetails", "ProductContentCode", strWhereTS)) {

                    ContentValues testConvalues = new ContentValues();
                    testConvalues.put("TestStatus", found[1]);
                    testConvalues.put("SolutionStatus", found[2]);

                    // Only the two status columns change on an existing row. Ids and codes stay as
                    // first inserted.
                    outdb.updateWithOnConflict(
                            "TestScoreSummaryDetails",
                            testConvalues,
                            "ProductContentCode = ?"
                                    + " and StudentUserCode = ?"
                                    + " and CenterCode = ?"
                                    + " and BatchCode = ?",
                            new String[]{found[0], s, found[6], found[5]},
                            SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    ContentValues testConvalues1 = new ContentValues();
                    String testQueryForTest = " SELECT ContentTypeCode,TestCode,ProductCode"
                            + "  FROM ContentStructure"
                            + " WHERE ProductContentCode = ? ";

                    // One cursor variable is reused across iterations, so the previous cursor is
                    // closed before the next query. The finally block closes the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    SQLiteDatabase readableIsFreeDatabase = openDatabase(2);
                    cursor = readableIsFreeDatabase.rawQuery(testQueryForTest, new String[]{found[0]});
                    // When ContentStructure has no row for the content code, nothing is inserted
                    // and the entry is skipped without notice.
                    if (cursor.moveToFirst()) {

                        testConvalues1.put("TestScoreSummaryDetailsId",
                                AppUtils.generateUniqueId(s, "ACT-TEST-S-ID"));

                        testConvalues1.put("ProductContentCode", found[0]);
                        testConvalues1.put("StudentUserCode", s);
                        testConvalues1.put("TestTypeCode",
                                cursor.getString(cursor.getColumnIndex("ContentTypeCode")));

                        testConvalues1.put("CenterCode", found[6]);
                        testConvalues1.put("BatchCode", found[5]);

                        // ProductCode comes from the method argument, not from ContentStructure.
                        testConvalues1.put("ProductCode", productCode);

                        testConvalues1.put("TestCode",
                                cursor.getString(cursor.getColumnIndex("TestCode")));
                        testConvalues1.put("TestStatus", found[1]);
                        testConvalues1.put("SolutionStatus", found[2]);

                        outdb.insertWithOnConflict(
                                "TestScoreSummaryDetails",
                                null, testConvalues1,
                                SQLiteDatabase.CONFLICT_IGNORE);
                    }

                }

            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
    }

    /**
     * Inserts or updates each TestDetail in Test. An exception on one entry stops the rest, and
     * earlier entries stay written.
     */
    @Override
    public void deleteRecords(ArrayList<TestDetail> arrayList) {
        SQLiteDatabase outdb = openDatabase(1);
        try {

            for (TestDetail testCodearr : arrayList) {
                saveTestDetail(outdb, testCodearr);
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so ab'c
     * becomes 'ab''c'. A null value is first turned into the text "null", so it matches that
     * four-letter string and never SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Writes one TestDetail into Test on the caller's open handle and leaves closing to the
     * caller.
     */
    private void saveTestDetail(SQLiteDatabase outdb, TestDetail testCodearr) {
        ContentValues testConvalues = new ContentValues();
        testConvalues.put("TestCode", testCodearr.getTestCode());
        testConvalues.put("TestName", testCodearr.getTestName());
        testConvalues.put("TestTypeCode", testCodearr.getTestTypeCode());
        testConvalues.put("TestTypeName", testCodearr.getTestTypeName());
        testConvalues.put("TestCategoryCode", testCodearr.getTestCategoryCode());
        testConvalues.put("DifficultyLevel", testCodearr.getDifficultyLevel());

        testConvalues.put("TestDirections", testCodearr.getTestDirections());
        testConvalues.put("PaperCode", testCodearr.getPaperCode());
        testConvalues.put("PaperName", testCodearr.getPaperName());
        testConvalues.put("PaperTotalDuration", testCodearr.getPaperTotalDuration());
        testConvalues.put("PaperTotalQuestion", testCodearr.getPaperTotalQuestion());
        testConvalues.put("PaperTotalMarks", testCodearr.getPaperTotalMarks());
        testConvalues.put("Instructions", testCodearr.getInstructions());
        testConvalues.put("PaperQuestionCode", testCodearr.getPaperQuestionCode());
        testConvalues.put("PQMarks", testCodearr.getPQMarks());
        testConvalues.put("SubjectiveTestHtml", testCodearr.getSubjectiveTestHtml());
        // These flags are stored as the text "true" or "false", not 1 or 0, while TestUpdateStatus
        // below is an integer.
        testConvalues.put("IsTextSolution", String.valueOf(testCodearr.isTextSolution()));
        testConvalues.put("IsAVSolution", String.valueOf(testCodearr.isAVSolution()));
        // Every save resets IsDeleted to "0", which is the exact text getStoredValue filters on.
        testConvalues.put("IsDeleted", "0");
        testConvalues.put("TestUpdateStatus", testCodearr.isTestUpdated() ? 1 : 0);

        // This is an upsert keyed on TestCode: insert when absent, otherwise overwrite every
        // column set above. With CONFLICT_IGNORE, an insert that breaks a constraint is skipped
        // without an exception.
        if (!recordExists("Test", "TestCode",
                "TestCode = " + sqlLiteral(testCodearr.getTestCode()))) {

            outdb.insertWithOnConflict("Test",
                    null, testConvalues,
                    SQLiteDatabase.CONFLICT_IGNORE);

        } else {
            outdb.updateWithOnConflict("Test", testConvalues,
                    "TestCode = ?", new String[]{testCodearr.getTestCode()},
                    SQLiteDatabase.CONFLICT_IGNORE);

        }
    }

    /**
     * Upserts each Question keyed on QuestionCode. An existing row has every listed column
     * overwritten.
     */
    @Override
    public void saveList(ArrayList<Question> arrayList) {

        SQLiteDatabase outdb = openDatabase(1);
        try {

            for (Question question : arrayList) {
                ContentValues testConvalues = new ContentValues();
                testConvalues.put("QuestionCode", question.getQuestionCode());

                testConvalues.put("QuestionType", question.getQuestionType());
                testConvalues.put("QuestionText", question.getQuestionText());

                testConvalues.put("Option1", question.getOption1());

                testConvalues.put("Option2", question.getOption2());

                testConvalues.put("Option3", question.getOption3());

                testConvalues.put("Option4", question.getOption4());

                testConvalues.put("Option5", question.getOption5());

                testConvalues.put("Option6", question.getOption6());

                testConvalues.put("RightAns", question.getRightAns());

                testConvalues.put("WrongAns", question.getWrongAns());

                testConvalues.put("SkipMarks", question.getSkipMarks());

                testConvalues.put("IsTextualExpl", question.isTextualExplanation());

                testConvalues.put("IsAVExpl", question.isAVExplanation());

                testConvalues.put("AnswerText", question.getAnswerText());

                testConvalues.put("Explanation", question.getExplanation());

                testConvalues.put("ProductContentCodeAV", question.getProductContentCodeAV());

                testConvalues.put("ProductContentCodeTAT", question.getProductContentCodeTAT());

                testConvalues.put("StartTime", question.getStartTime());

                testConvalues.put("EndTime", question.getEndTime());
                testConvalues.put("ParagraphText", question.getParagraphText());

                testConvalues.put("Instructions", question.getInstructions());

                testConvalues.put("MatchA", question.getMatchA());

                testConvalues.put("MatchB", question.getMatchB());

                testConvalues.put("MatchC", question.getMatchC());


                if (!recordExists("Question", "QuestionCode",
                        "QuestionCode = " + sqlLiteral(question.getQuestionCode()))) {

                    outdb.insertWithOnConflict(
                            "Question", null, testConvalues,
                            SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    outdb.updateWithOnConflict("Question",
                            testConvalues,
                            "QuestionCode = ?", new String[]{question.getQuestionCode()},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Upserts question images keyed on the pair QuestionCode and ImageName, so one question can
     * hold several images. An exception stops the rest of the list.
     */
    @Override
    public void removeItems(ArrayList<QuestionImage> arrayList) {

        SQLiteDatabase outdb = openDatabase(1);
        try {

            for (QuestionImage testCodearr : arrayList) {
                ContentValues testConvalues = new ContentValues();

                testConvalues.put("QuestionCode", testCodearr.getQuestionCode());
                testConvalues.put("ImageName", testCodearr.getImageName());
                testConvalues.put("DataUri", testCodearr.getDataUri());

                if (!recordExists("QuestionImageTable", "QuestionCode",
                        "QuestionCode = " + sqlLiteral(testCodearr.getQuestionCode()) + " AND "
                                + "ImageName = " + sqlLiteral(testCodearr.getImageName()))) {

                    outdb.insertWithOnConflict(
                            "QuestionImageTable", null, testConvalues,
                            SQLiteDatabase.CONFLICT_IGNORE);

                } else {
                    outdb.updateWithOnConflict("QuestionImageTable",
                            testConvalues,
                            "QuestionCode = ? AND ImageName = ?",
                            new String[]{testCodearr.getQuestionCode(), testCodearr.getImageName()},
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeDatabase();
        }

    }

    /**
     * Returns unsynced activity rows for student s. When s1 is non-empty, the result is narrowed
     * to that ProductContentCode.
     */
    @Override
    public ArrayList<UserActivity> getAllowedItems(String s, String s1) {
        ArrayList<UserActivity> userActivities = new ArrayList<UserActivity>();
        String strQueryES = "";
        String[] queryArgs;
        if (!TextUtils.isEmpty(s1)) {
            // The left join gives one row per matching summary, so duplicates appear when several
            // summaries share a ProductContentCode. Rows whose AccessDuration casts to 10000 or
            // more are excluded.
            strQueryES = "select i.*, s.StudentContentActivitySummaryId from "
                    + "StudentContentActivityIndividualDetails i left outer join StudentContentActivitySummaryDetails s "
                    + " on i.ProductContentCode = s.ProductContentCode where i.IsSync = 0 and i."
                    + "StudentUserCode = ? and i.ProductContentCode = ?"
                    + " and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{s, s1};
        } else {
            // Unlike the joined form above, the scalar subquery yields exactly one row per
            // individual record. It takes a single summary id even when several summaries share
            // the ProductContentCode.
            strQueryES = "select i.*,"
                    + "(select StudentContentActivitySummaryId FROM StudentContentActivitySummaryDetails where "
                    + "StudentContentActivitySummaryDetails.productContentCode = i.productContentCode"
                    + ")"
                    + " from StudentContentActivityIndividualDetails i"
                    + " where i.IsSync = 0 and i."
                    + "StudentUserCode = ? and cast(i.Accessduration  as number)<10000;";
            queryArgs = new String[]{s};
        }

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(strQueryES, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    UserActivity userActivity = new UserActivity();
                    userActivity.setActivityIndividualId(cursor.getString(cursor.getColumnIndex("StudentContentActivityIndividualId")));
                    userActivity.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    userActivity.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    userActivity.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    userActivity.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    userActivity.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    userActivity.setAccessDateTime(cursor.getString(cursor.getColumnIndex("AccessDateTime")));
                    String strAccessDuration = cursor.getString(cursor.getColumnIndex("AccessDuration"));
                    userActivity.setAccessDuration(cursor.getString(cursor.getColumnIndex("AccessDuration")));
                    // column 9 holds the summary id selected after i.*
                    userActivity.setActivitySummaryId(cursor.getString(9));
                    // Records with an empty duration or exactly "0" are dropped after being read.
                    // Because the check compares text, "0.0" or "00" still pass.
                    if (!TextUtils.isEmpty(strAccessDuration) && !strAccessDuration.equals("0")) {
                        userActivities.add(userActivity);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }
        return userActivities;
    }

    /**
     * Collects notes from the VNotesData JSON of every summary row for the student. Each note is
     * tagged with its row's ProductContentCode and marked as an unedited "add".
     */
    @Override
    public ArrayList<Note> getDistinctItems(String s) {
        String strESNoteRecord = "select * FROM StudentContentActivitySummaryDetails where "
                + "StudentUserCode = ? ;";
        Cursor cursorGVNote = null;
        SQLiteDatabase db = null;
        ArrayList<Note> notes = new ArrayList<Note>();
        try {
            db = openDatabase(2);
            cursorGVNote = db.rawQuery(strESNoteRecord, new String[]{s});
            if (cursorGVNote.moveToFirst()) {
                do {

                    String strNotes = cursorGVNote
                            .getString(cursorGVNote
                                    .getColumnIndex("VNotesData"));
                    if (!TextUtils.isEmpty(strNotes)) {


                        // The JSONArray is built outside the inner try. Malformed VNotesData in
                        // one row therefore ends the whole scan through the outer catch, and only
                        // notes from earlier rows are returned.
                        JSONArray readingNotesJsonArray = new JSONArray(
                                strNotes);
                        // A missing or mistyped key in one note stops the rest of that row's
                        // array. The outer loop still goes on with the next row.
                        try {
                            for (int i = 0; i < readingNotesJsonArray.length(); i++) {

                                JSONObject jsonObject = (JSONObject) readingNotesJsonArray
                                        .get(i);
                                Note note = new Note();
                                note.setNoteText(jsonObject.getString("vNoteText"));
                                note.setNoteDate(jsonObject.getString("vNoteDate"));
                                note.setImportant(jsonObject.getBoolean("vNoteImp"));
                                note.setPosition(jsonObject.getDouble("vNotePosition"));
                                note.setId(jsonObject.getString("id"));
                                note.setSeekBarProgress(jsonObject.getInt("seekBarProgress"));
                                note.setAction("add");
                                note.setSeekPosition(note.getPosition() * note.getDuration());
                                note.setEdited(false);
                                note.setProductContentCode(cursorGVNote.getString(cursorGVNote.getColumnIndex("ProductContentCode")));
                                notes.add(note);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursorGVNote.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursorGVNote != null) {
                if (!cursorGVNote.isClosed()) {
                    cursorGVNote.close();
                }
            }
            closeDatabase();
        }

        return notes;
    }

    /**
     * Returns unsynced test scores for student s, each with its per-question details. When s1 is
     * non-empty, the result is narrowed to that TestCode.
     */
    @Override
    public ArrayList<TestResult> getEntryList(String s, String s1) {

        ArrayList<TestResult> testResults = new ArrayList<TestResult>();
        // The left outer join on TestCode yields one row per matching summary. A test with two
        // summaries returns its individual row twice, and one with none gets a null summary id.
        String strQuery = "select i.*, s.TestScoreSummaryDetailsId from "
                + "TestScoreIndividualDetails i left outer join TestScoreSummaryDetails s "
                + " on i.TestCode = s.TestCode where i.IsSync = 0 and i."
                + "StudentUserCode = ?";
        ArrayList<String> queryArgs = new ArrayList<String>();
        queryArgs.add(s);


        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (!TextUtils.isEmpty(s1)) {
            strQuery = strQuery + " and i.TestCode = ?;";
            queryArgs.add(s1);
        }

        try {
            db = openDatabase(2);
            cursor = db.rawQuery(strQuery, queryArgs.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                do {
                    TestResult testResult = new TestResult();
                    String testTypeCode = cursor.getString(cursor.getColumnIndex("TestTypeCode"));
                    testResult.setTestTypeCode(testTypeCode);
                    testResult.setIndividualDetailsId(cursor.getString(cursor.getColumnIndex("TestScoreIndividualDetailsId")));
                    testResult.setStudentUserCode(cursor.getString(cursor.getColumnIndex("StudentUserCode")));
                    testResult.setCenterCode(cursor.getString(cursor.getColumnIndex("CenterCode")));
                    testResult.setBatchCode(cursor.getString(cursor.getColumnIndex("BatchCode")));
                    testResult.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                    testResult.setProductContentCode(cursor.getString(cursor.getColumnIndex("ProductContentCode")));
                    testResult.setTestCode(cursor.getString(cursor.getColumnIndex("TestCode")));
                    testResult.setTestActualDuration(cursor.getString(cursor.getColumnIndex("TestActualDuration")));
                    testResult.setTestAttemptedDuration(cursor.getString(cursor.getColumnIndex("TestAttemptedDuration")));
                    testResult.setTestTotalMarks(cursor.getString(cursor.getColumnIndex("TestTotalMarks")));
                    testResult.setMarksObtained(cursor.getString(cursor.getColumnIndex("MarksObtained")));
                    testResult.setTotalQuestion(cursor.getString(cursor.getColumnIndex("TotalQuestion")));
                    testResult.setSkipQuestionCount(cursor.getString(cursor.getColumnIndex("SkipQuestionCount")));
                    testResult.setRightAnswerCount(cursor.getString(cursor.getColumnIndex("RightAnswerCount")));
                    testResult.setWrongAnswerCount(cursor.getString(cursor.getColumnIndex("WrongAnswerCount")));
                    testResult.setPercentage(cursor.getString(cursor.getColumnIndex("Percentage")));
                    testResult.setAttemptedTestDate(cursor.getString(cursor.getColumnIndex("AttemptedTestDate")));
                    testResult.setTestScoreSummaryDetailsId(cursor.getString(cursor.getColumnIndex("TestScoreSummaryDetailsId")));
                    // test type codes: 02 = EOM, 04 = EOL objective, 05/06 = EOC objective
                    String strQuery1 = "";
                    // A null TestTypeCode throws on equalsIgnoreCase and ends the scan the same
                    // way.
                    if (testTypeCode.equalsIgnoreCase("02")) {
                        strQuery1 = "select * from EOMTestResultDetails  where EOMTestScoreIndividualDetailsId = ?";
                    } else if (testTypeCode.equalsIgnoreCase("04")) {
                        strQuery1 = "select * from EOLObjTestResultDetails  where EOLObjTestScoreIndividualDetailsId = ?";
                    } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                        strQuery1 = "select * from EOCObjTestResultDetails   where EOCObjTestScoreIndividualDetailsId = ?";
                    }
                    // Per-question rows come from the table matching the type code and are linked
                    // by the individual details id.
                    String[] queArgs = strQuery1.isEmpty() ? null
                            : new String[]{testResult.getIndividualDetailsId()};
                    Cursor cursorQue = openDatabase(2).rawQuery(strQuery1, queArgs);
                    ArrayList<Question> questions = new ArrayList<Question>();
                    if (cursorQue.moveToFirst()) {
                        do {
                            Question question = new Question();
                            if (testTypeCode.equalsIgnoreCase("02")) {
                                question.setResultDetailsId(cursorQue.getString(cursorQue.getColumnIndex("EOMTestResultDetailsId")));
                            } else if (testTypeCode.equalsIgnoreCase("04")) {
                                question.setResultDetailsId(cursorQue.getString(cursorQue.getColumnIndex("EOLObjTestResultDetailsId")));
                            } else if (testTypeCode.equalsIgnoreCase("06") || testTypeCode.equalsIgnoreCase("05")) {
                                question.setResultDetailsId(cursorQue.getString(cursorQue.getColumnIndex("EOCObjTestResultDetailsId")));
                            }
                            question.setQuestionCode(cursorQue.getString(cursorQue.getColumnIndex("QuestionCode")));
                            // Boolean.parseBoolean gives true only for "true", in any case. Stored
                            // values such as "1" or null read as false.
                            question.setQuestionSkipped(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsQuestionSkipped"))));
                            question.setAnsweredCorrect(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsAnsweredCorrect"))));
                            question.setAttemptedAnswer(cursorQue.getString(cursorQue.getColumnIndex("AttemptedAnswer")));
                            question.setQuestionMarks(cursorQue.getString(cursorQue.getColumnIndex("QuestionMarks")));
                            question.setQuestionMarksObtained(cursorQue.getString(cursorQue.getColumnIndex("QuestionMarksObtained")));
                            question.setAVSolutionViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsAVSolnViewed"))));
                            question.setTextualSolutionViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsTextualSolnViewed"))));
                            question.setTATSolutionViewed(Boolean.parseBoolean(cursorQue.getString(cursorQue.getColumnIndex("IsTATSolnViewed"))));
                            // A null or non-numeric QuestionDuration throws here. The outer catch
                            // then ends the scan, and the method returns only the results already
                            // added.
                            question.setQuestionDuration(Integer.parseInt(cursorQue.getString(cursorQue.getColumnIndex("QuestionDuration"))));
                            question.setAnswerOrderSequence(cursorQue.getString(cursorQue.getColumnIndex("AnswerOrderSeq")));
                            questions.add(question);

                        } while (cursorQue.moveToNext());
                    }
                    // This cursor is closed per test, so only the outer cursor stays open across
                    // iterations.
                    cursorQue.close();
                    testResult.setQuestions(questions);
                    testResults.add(testResult);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }

        return testResults;
    }

    /**
     * Returns unsynced attendance rows for the student. When s1 is non-empty, the result is
     * narrowed to that LectureDetailsCode.
     */
    @Override
    public ArrayList<LectureAttendance> getAlbumItems(String s, String s1) {
        ArrayList<LectureAttendance> attendanceArrayList = new ArrayList<LectureAttendance>();
        StringBuilder attendanceQuery = new StringBuilder();
        ArrayList<String> queryArgs = new ArrayList<String>();
        attendanceQuery.append("select * from StudentLectureAttendanceDetails where StudentUserCode = ?")
                .append(" and IsSync = ").append(0);
        queryArgs.add(s);
        if (!TextUtils.isEmpty(s1)) {
            attendanceQuery.append(" and LectureDetailsCode = ?;");
            queryArgs.add(s1);
        }
        Cursor attendanceCursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase(2);
            attendanceCursor = db.rawQuery(attendanceQuery.toString(), queryArgs.toArray(new String[0]));
            if (attendanceCursor.moveToFirst()) {
                do {
                    LectureAttendance lectureAttendance = new LectureAttendance();
                    lectureAttendance.setAttendanceDetailsId(attendanceCursor.getString(attendanceCursor.getColumnIndex("StudentLectureAttendanceDetailsId")));
                    lectureAttendance.setStudentUserCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("StudentUserCode")));
                    lectureAttendance.setCenterCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("CenterCode")));
                    lectureAttendance.setBatchCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("BatchCode")));
                    lectureAttendance.setLectureDetailsCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("LectureDetailsCode")));
                    lectureAttendance.setStatus(attendanceCursor.getString(attendanceCursor.getColumnIndex("Status")));
                    lectureAttendance.setInTime(attendanceCursor.getString(attendanceCursor.getColumnIndex("InTime")));
                    lectureAttendance.setOutTime(attendanceCursor.getString(attendanceCursor.getColumnIndex("OutTime")));
                    lectureAttendance.setReason(attendanceCursor.getString(attendanceCursor.getColumnIndex("Reason")));
                    lectureAttendance.setReasonCode(attendanceCursor.getString(attendanceCursor.getColumnIndex("ReasonCode")));
                    attendanceArrayList.add(lectureAttendance);
                } while (attendanceCursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (attendanceCursor != null) {
                if (!attendanceCursor.isClosed()) {
                    attendanceCursor.close();
                }
            }
            closeDatabase();
        }
        return attendanceArrayList;
    }

    /**
     * Returns SubjectiveTestHtml for a test that is not deleted, or "" when there is none.
     */
    @Override
    public String getStoredValue(String s) {
        String selectionString = "SubjectiveTestHtml";
        StringBuilder reader = new StringBuilder();
        reader.append("select ");
        reader.append(selectionString);

        String testCode = s;

        // Only rows whose IsDeleted is the text '0' match. saveTestDetail always writes "0", so
        // saving a test makes it visible here again.
        reader.append(" from Test where TestCode = ?")
                .append(" and IsDeleted = '0'");
        Cursor cursor = null;
        String strResult = "";
        SQLiteDatabase db = null;
        try {
            db = openDatabase(2);
            cursor = db.rawQuery(reader.toString(), new String[]{testCode});
            if (cursor.moveToFirst()) {
                do {
                    // Each row overwrites the previous one, so with several matches the last row
                    // wins. No match or a NULL column leaves "".
                    strResult = (cursor.getString(0) == null) ? "" : cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            closeDatabase();
        }

        return strResult;
    }
}
