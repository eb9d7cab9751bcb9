package com.quanenia.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quanenia.api.ContentStore;
import com.quanenia.database.DatabaseHelper2;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.Subject;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestAttemptSummary;
import com.quanenia.model.TestInfo;
import com.quanenia.model.TestReport;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;

import static com.quanenia.database2.StudentDatabase.text;

/**
 * The assessment database over DatabaseHelper2: dynamic test tiles and their report flags
 * (DynamicTestDetails), questions and their images (DynamicQuestionTable, QuestionImageTable),
 * attempts (DynamicTestIndividualDetails), answers per attempt (DynamicTestQuestionDetails) and
 * the attempt summary (DynamicTestSummeryDetails). An attempt is identified by its device unique
 * id, a test tile by its online student assignment id.
 */
public class AssessmentDatabase implements ContentStore {

    private final DatabaseHelper2 helper;

    AssessmentDatabase(Context context, String name) {
        helper = new DatabaseHelper2(context, name);
    }

    /**
     * The progress of an attempt as "timeSpent_answered_unanswered": the seconds spent over all
     * its questions, the questions with an answer and the rest.
     */
    @Override
    public synchronized String getTestProgress(String deviceUniqueId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT IFNULL(SUM(TimeSpent), 0), "
                        + "IFNULL(SUM(CASE WHEN IFNULL(StudentAnswer, '') NOT IN ('', '-1') AND IFNULL(IsQuestionSkipped, 0) = 0 THEN 1 ELSE 0 END), 0), "
                        + "COUNT(*) FROM DynamicTestQuestionDetails WHERE DeviceUniqueID = ?",
                new String[]{deviceUniqueId});
        try {
            cursor.moveToFirst();
            int answered = cursor.getInt(1);
            return cursor.getInt(0) + "_" + answered + "_" + (cursor.getInt(2) - answered);
        } finally {
            cursor.close();
        }
    }

    /**
     * The attempts of the assignment the server has not accepted yet, each with its answers.
     */
    @Override
    public synchronized ArrayList<TestReport> getTestReports(int onlineAssignmentId) {
        ArrayList<TestReport> reports = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM DynamicTestIndividualDetails WHERE OnlineStudentAssignmentId = ? AND IsSync = 0",
                new String[]{String.valueOf(onlineAssignmentId)});
        try {
            while (cursor.moveToNext()) {
                TestAttempt attempt = new TestAttempt();
                attempt.setDeviceUniqueID(text(cursor, "DeviceUniqueID"));
                attempt.setOnlineStudentAssignmentID(integer(cursor, "OnlineStudentAssignmentId"));
                attempt.setTestPaperId(integer(cursor, "TestPaperId"));
                attempt.setAttemptNumber(integer(cursor, "AttemptNumber"));
                attempt.setTotalMarks(cursor.getFloat(cursor.getColumnIndexOrThrow("TotalMarks")));
                attempt.setMarksObtained(cursor.getFloat(cursor.getColumnIndexOrThrow("MarksObtained")));
                attempt.setTotalQuestion(integer(cursor, "TotalQuestion"));
                attempt.setSkipQuestionCount(integer(cursor, "SkipQuestionCount"));
                attempt.setRightAnswerCount(integer(cursor, "RightAnswerCount"));
                attempt.setWrongAnswerCount(integer(cursor, "WrongAnswerCount"));
                attempt.setAttemptedDate(text(cursor, "AttemptedDate"));
                attempt.setCompletedDate(text(cursor, "CompletedDate"));
                attempt.setSolutionViewed(integer(cursor, "IsSolutionViewed") == 1);
                attempt.setTestSubmitted(integer(cursor, "IsTestSubmitted") == 1);
                attempt.setTestTime(integer(cursor, "TestTime"));
                attempt.setTotalTimeConsume(integer(cursor, "TotalTimeConsume"));
                attempt.setStartedByUser(integer(cursor, "IsStarted") == 1);
                attempt.setSynced(false);
                attempt.setOnlineStudentAssignmentPaperID(text(cursor, "OnlineStudentAssignmentPaperId"));
                attempt.setShowQuestionInSinglePage(integer(cursor, "IsShowQuestionInSinglePage") == 1);
                attempt.setAutoSubmitted(integer(cursor, "IsAutoSubmitted") == 1);
                TestReport report = new TestReport();
                report.setIndividualVO(attempt);
                report.setQuestionList(readQuestionAttempts(db, attempt.getDeviceUniqueID()));
                reports.add(report);
            }
        } finally {
            cursor.close();
        }
        return reports;
    }

    private ArrayList<QuestionAttempt> readQuestionAttempts(SQLiteDatabase db, String deviceUniqueId) {
        ArrayList<QuestionAttempt> attempts = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM DynamicTestQuestionDetails WHERE DeviceUniqueID = ?", new String[]{deviceUniqueId});
        try {
            while (cursor.moveToNext()) {
                QuestionAttempt attempt = new QuestionAttempt();
                attempt.setDeviceUniqueId(text(cursor, "DeviceUniqueID"));
                attempt.setPaperQuestionId(integer(cursor, "PaperQuestionId"));
                attempt.setPaperId(integer(cursor, "PaperId"));
                attempt.setPaperSectionId(integer(cursor, "PaperSectionId"));
                attempt.setQuestionId(integer(cursor, "QuestionId"));
                attempt.setStudentAnswer(text(cursor, "StudentAnswer"));
                attempt.setAnswerSelected(text(cursor, "AnswerSelected"));
                attempt.setTimeSpent(integer(cursor, "TimeSpent"));
                attempt.setQuestionSkipped(integer(cursor, "IsQuestionSkipped") == 1);
                attempt.setAttemptedAnswer(integer(cursor, "AttemptedAnswer") == 1);
                attempt.setAnsweredCorrect(integer(cursor, "IsAnsweredCorrect") == 1);
                attempt.setQuestionMarks(cursor.getFloat(cursor.getColumnIndexOrThrow("QuestionMarks")));
                attempt.setQuestionMarksObtained(cursor.getFloat(cursor.getColumnIndexOrThrow("QuestionMarksObtained")));
                attempt.setTextualSolnViewed(integer(cursor, "IsTextualSolnViewed") == 1);
                attempt.setAVSolnViewed(integer(cursor, "IsAVSolnViewed") == 1);
                attempt.setTATSolnViewed(integer(cursor, "IsTATSolnViewed") == 1);
                attempt.setQuestionSubmitted(integer(cursor, "IsQuestonSubmitted") == 1);
                attempt.setCorrectToIncorrect(integer(cursor, "CorrectToIncorrect"));
                attempt.setIncorrectToCorrect(integer(cursor, "IncorrectToCorrect"));
                attempt.setIncorrectToIncorrect(integer(cursor, "IncorrectToIncorrect"));
                attempt.setCorrectToUnanswered(integer(cursor, "CorrectToUnanswered"));
                attempt.setInCorrectToUnanswered(integer(cursor, "InCorrectToUnanswered"));
                attempt.setMarkforReview(integer(cursor, "MarkforReview") == 1);
                attempt.setAnsweredMarkedforReview(integer(cursor, "AnsweredMarkedforReview") == 1);
                attempt.setBonusMark(cursor.getFloat(cursor.getColumnIndexOrThrow("BonusMark")));
                attempt.setOnlineStudentAssignmentPaperId(text(cursor, "OnlineStudentAssignmentPaperId"));
                attempts.add(attempt);
            }
        } finally {
            cursor.close();
        }
        return attempts;
    }

    @Override
    public synchronized void markPdfDownloaded(int onlineAssignmentId) {
        setTestFlag("IsDownloadPdf", onlineAssignmentId);
    }

    @Override
    public synchronized boolean isPdfDownloaded(int onlineAssignmentId) {
        return getTestFlag("IsDownloadPdf", onlineAssignmentId);
    }

    /**
     * Marks the questions of the assignment as downloaded.
     */
    @Override
    public synchronized void markTestDownloaded(int onlineAssignmentId) {
        setTestFlag("IsDownloadQuestions", onlineAssignmentId);
    }

    @Override
    public synchronized boolean isTestDownloaded(int onlineAssignmentId) {
        return getTestFlag("IsDownloadQuestions", onlineAssignmentId);
    }

    /**
     * Whether the report info stored for the assignment allows the action; "viewsolution" is the
     * action asked for.
     */
    @Override
    public synchronized boolean isActionAllowed(int onlineAssignmentId, String action) {
        return "viewsolution".equals(action) && getTestFlag("IsViewSolution", onlineAssignmentId);
    }

    // column is always one of the flag names written in this class.
    private void setTestFlag(String column, int onlineAssignmentId) {
        ContentValues values = new ContentValues();
        values.put(column, 1);
        helper.getWritableDatabase().update("DynamicTestDetails", values, "OnlineStudentAssignmentId = ?",
                new String[]{String.valueOf(onlineAssignmentId)});
    }

    private boolean getTestFlag(String column, int onlineAssignmentId) {
        return DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                "SELECT COUNT(*) FROM DynamicTestDetails WHERE OnlineStudentAssignmentId = ? AND " + column + " = 1",
                new String[]{String.valueOf(onlineAssignmentId)}) > 0;
    }

    @Override
    public synchronized ArrayList<ProductInfo> getProducts(String userCode) {
        return StudentDatabase.readProducts(helper.getReadableDatabase(), userCode);
    }

    /**
     * Stores the questions of the test under the assignment, in place of rows with the same
     * question code and test. An update keeps the stored ids, option count and column counts,
     * which updated questions do not carry. The paper url is only downloaded by the caller.
     */
    @Override
    public synchronized void saveQuestions(ArrayList<Question> questions, String testCode, int onlineAssignmentId, String paperUrl, Context context) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Question question : questions) {
                ContentValues values = new ContentValues();
                values.put("QuestionCode", question.getQuestionCode());
                values.put("QuestionText", question.getQuestionText());
                values.put("QuestionType", question.getQuestionType());
                values.put("Option1", question.getOption1());
                values.put("Option2", question.getOption2());
                values.put("Option3", question.getOption3());
                values.put("Option4", question.getOption4());
                values.put("Option5", question.getOption5());
                values.put("Option6", question.getOption6());
                values.put("RightAns", question.getRightAns());
                values.put("WrongAns", question.getWrongAns());
                values.put("SkipMarks", question.getSkipMarks());
                values.put("ParagraphText", question.getParagraphText());
                values.put("IsTextualExpl", question.getIsTextualExpl() ? 1 : 0);
                values.put("IsAVExpl", question.getIsAVExpl() ? 1 : 0);
                values.put("AnswerText", question.getAnswerText());
                values.put("Explanation", question.getExplanation());
                values.put("ProductContentCodeAV", question.getProductContentCodeAV());
                values.put("StartTime", question.getStartTime());
                values.put("EndTime", question.getEndTime());
                values.put("Instructions", question.getInstructions());
                values.put("MatchA", question.getMatchA());
                values.put("MatchB", question.getMatchB());
                values.put("MatchC", question.getMatchC());
                values.put("DynamicQueSectionID", question.getSectionId());
                values.put("DynamicQueSectionName", question.getSectionName());
                values.put("DynamicQueSectionSeq", question.getSectionSequence());
                values.put("DynamicQuestionNum", question.getQuestionNo());
                values.put("DynamicQuestionFIBType", question.getIsFIBInteger() ? 1 : 0);
                values.put("DynamicQuestionOnlineassgnID", onlineAssignmentId);
                values.put("TestCode", testCode);
                values.put("PaperID", question.getPaperId());
                String[] key = new String[]{question.getQuestionCode(), testCode};
                if (DatabaseUtils.queryNumEntries(db, "DynamicQuestionTable", "QuestionCode = ? AND TestCode = ?", key) > 0) {
                    db.update("DynamicQuestionTable", values, "QuestionCode = ? AND TestCode = ?", key);
                } else {
                    values.put("QuestionID", question.getQuestionId());
                    values.put("PaperQuestionID", question.getPaperQuestionId());
                    values.put("OmrOptionCount", question.getOptionCount());
                    values.put("OmrColumnACount", question.getColumnACount());
                    values.put("OmrColumnBCount", question.getColumnBCount());
                    values.put("OmrColumnCCount", question.getColumnCCount());
                    db.insert("DynamicQuestionTable", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void deleteQuestion(String questionCode) {
        helper.getWritableDatabase().delete("DynamicQuestionTable", "QuestionCode = ?", new String[]{questionCode});
    }

    /**
     * Stores each image in place of one with the same question code and image name.
     */
    @Override
    public synchronized void saveQuestionImages(ArrayList<QuestionImage> images) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (QuestionImage image : images) {
                db.delete("QuestionImageTable", "QuestionCode = ? AND ImageName = ?", new String[]{image.getQuestionCode(), image.getImageName()});
                ContentValues values = new ContentValues();
                values.put("QuestionCode", image.getQuestionCode());
                values.put("ImageName", image.getImageName());
                values.put("DataUri", image.getImageDataUri());
                db.insert("QuestionImageTable", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The device unique id of the attempt with this number for the assignment, or "".
     */
    @Override
    public synchronized String getAttemptDeviceId(int attemptNumber, int onlineAssignmentId) {
        return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT IFNULL(MAX(DeviceUniqueID), '') FROM DynamicTestIndividualDetails WHERE AttemptNumber = ? AND OnlineStudentAssignmentId = ?",
                new String[]{String.valueOf(attemptNumber), String.valueOf(onlineAssignmentId)});
    }

    /**
     * The paper id the server gave the attempt with this number for the assignment, or "".
     */
    @Override
    public synchronized String getPaperCodeForAttempt(int attemptNumber, int onlineAssignmentId) {
        return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT IFNULL(MAX(OnlineStudentAssignmentPaperId), '') FROM DynamicTestIndividualDetails WHERE AttemptNumber = ? AND OnlineStudentAssignmentId = ?",
                new String[]{String.valueOf(attemptNumber), String.valueOf(onlineAssignmentId)});
    }

    /**
     * The device unique id of the attempt of the assignment that is started and not yet finished
     * or submitted, or "".
     */
    @Override
    public synchronized String getStartedTestInfo(int onlineAssignmentId) {
        return DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT IFNULL(MAX(DeviceUniqueID), '') FROM DynamicTestIndividualDetails WHERE OnlineStudentAssignmentId = ? AND IsStarted = 1 AND IFNULL(IsTestSubmitted, 0) = 0",
                new String[]{String.valueOf(onlineAssignmentId)});
    }

    /**
     * Stores the result of a finished attempt: right, skipped, marks, wrong, the test code, the
     * assignment, the attempt's device unique id, the solution-viewed flag, the attempt number, the
     * seconds taken, the completion date and whether it was submitted by the timer. The attempt is
     * submitted, no longer started, and waits to be sent.
     */
    @Override
    public synchronized void saveTestResult(int rightCount, int skipCount, float marksObtained, int wrongCount, String testCode, int onlineAssignmentId, String deviceUniqueId, String solutionViewed, int attemptNumber, String timeTaken, String completedDate, boolean autoSubmitted) {
        ContentValues values = new ContentValues();
        values.put("RightAnswerCount", rightCount);
        values.put("SkipQuestionCount", skipCount);
        values.put("MarksObtained", marksObtained);
        values.put("WrongAnswerCount", wrongCount);
        values.put("IsSolutionViewed", solutionViewed);
        values.put("AttemptNumber", attemptNumber);
        values.put("TotalTimeConsume", timeTaken);
        values.put("CompletedDate", completedDate);
        values.put("IsAutoSubmitted", autoSubmitted ? 1 : 0);
        values.put("IsTestSubmitted", 1);
        values.put("IsStarted", 0);
        values.put("IsSync", 0);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("DynamicTestIndividualDetails", values, "DeviceUniqueID = ? AND OnlineStudentAssignmentId = ?",
                new String[]{deviceUniqueId, String.valueOf(onlineAssignmentId)}) == 0) {
            values.put("DeviceUniqueID", deviceUniqueId);
            values.put("OnlineStudentAssignmentId", onlineAssignmentId);
            db.insert("DynamicTestIndividualDetails", null, values);
        }
    }

    @Override
    public synchronized void deleteQuestionAttempts(String deviceUniqueId) {
        helper.getWritableDatabase().delete("DynamicTestQuestionDetails", "DeviceUniqueID = ?", new String[]{deviceUniqueId});
    }

    /**
     * Stores an attempt the server has accepted, in place of the row with its device unique id; it
     * is then no longer sent. A stored attempt keeps its started flag.
     */
    @Override
    public synchronized void saveAttempt(TestAttempt attempt) {
        ContentValues values = attemptValues(attempt);
        values.put("IsSync", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update("DynamicTestIndividualDetails", values, "DeviceUniqueID = ?", new String[]{attempt.getDeviceUniqueID()}) == 0) {
            db.insert("DynamicTestIndividualDetails", null, values);
        }
    }

    private ContentValues attemptValues(TestAttempt attempt) {
        ContentValues values = new ContentValues();
        values.put("DeviceUniqueID", attempt.getDeviceUniqueID());
        values.put("OnlineStudentAssignmentId", attempt.getOnlineStudentAssignmentID());
        values.put("TestPaperId", attempt.getTestPaperId());
        values.put("AttemptNumber", attempt.getAttemptNumber());
        values.put("TotalMarks", attempt.getTotalMarks());
        values.put("MarksObtained", attempt.getMarksObtained());
        values.put("TotalQuestion", attempt.getTotalQuestion());
        values.put("SkipQuestionCount", attempt.getSkipQuestionCount());
        values.put("RightAnswerCount", attempt.getRightAnswerCount());
        values.put("WrongAnswerCount", attempt.getWrongAnswerCount());
        values.put("AttemptedDate", attempt.getAttemptedDate());
        values.put("CompletedDate", attempt.getCompletedDate());
        values.put("IsSolutionViewed", attempt.isSolutionViewed() ? "1" : "0");
        values.put("IsTestSubmitted", attempt.isTestSubmitted() ? 1 : 0);
        values.put("TestTime", attempt.getTestTime());
        values.put("TotalTimeConsume", attempt.getTotalTimeConsume());
        values.put("OnlineStudentAssignmentPaperId", attempt.getOnlineStudentAssignmentPaperID());
        values.put("IsShowQuestionInSinglePage", Boolean.TRUE.equals(attempt.getShowQuestionInSinglePage()) ? 1 : 0);
        values.put("IsAutoSubmitted", Boolean.TRUE.equals(attempt.getAutoSubmitted()) ? 1 : 0);
        return values;
    }

    /**
     * Stores one answer in place of the stored answer to the same question in the same attempt,
     * under the paper id given. Every caller passes the flag as true; it is not read.
     */
    @Override
    public synchronized void saveQuestionAttempt(QuestionAttempt attempt, String paperId, boolean flag) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("DeviceUniqueID", attempt.getDeviceUniqueId());
            values.put("PaperQuestionId", attempt.getPaperQuestionId());
            values.put("PaperId", attempt.getPaperId());
            values.put("PaperSectionId", attempt.getPaperSectionId());
            values.put("QuestionId", attempt.getQuestionId());
            values.put("StudentAnswer", attempt.getStudentAnswer());
            values.put("AnswerSelected", attempt.getAnswerSelected());
            values.put("TimeSpent", attempt.getTimeSpent());
            values.put("IsQuestionSkipped", attempt.isQuestionSkipped() ? 1 : 0);
            values.put("AttemptedAnswer", attempt.isAttemptedAnswer() ? 1 : 0);
            values.put("IsAnsweredCorrect", attempt.isAnsweredCorrect() ? 1 : 0);
            values.put("QuestionMarks", attempt.getQuestionMarks());
            values.put("QuestionMarksObtained", attempt.getQuestionMarksObtained());
            values.put("IsTextualSolnViewed", attempt.isTextualSolnViewed() ? 1 : 0);
            values.put("IsAVSolnViewed", attempt.isAVSolnViewed() ? 1 : 0);
            values.put("IsTATSolnViewed", attempt.isTATSolnViewed() ? 1 : 0);
            values.put("IsQuestonSubmitted", attempt.isQuestionSubmitted() ? 1 : 0);
            values.put("CorrectToIncorrect", attempt.getCorrectToIncorrect());
            values.put("IncorrectToCorrect", attempt.getIncorrectToCorrect());
            values.put("IncorrectToIncorrect", attempt.getIncorrectToIncorrect());
            values.put("CorrectToUnanswered", attempt.getCorrectToUnanswered());
            values.put("InCorrectToUnanswered", attempt.getInCorrectToUnanswered());
            values.put("MarkforReview", attempt.isMarkforReview() ? 1 : 0);
            values.put("AnsweredMarkedforReview", attempt.isAnsweredMarkedforReview() ? 1 : 0);
            values.put("BonusMark", attempt.getBonusMark());
            values.put("OnlineStudentAssignmentPaperId", paperId);
            replaceQuestionAttempt(db, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void replaceQuestionAttempt(SQLiteDatabase db, ContentValues values) {
        db.delete("DynamicTestQuestionDetails", "DeviceUniqueID = ? AND PaperQuestionId = ?",
                new String[]{values.getAsString("DeviceUniqueID"), values.getAsString("PaperQuestionId")});
        db.insert("DynamicTestQuestionDetails", null, values);
    }

    /**
     * Stores the answer state of every question of the list for the attempt, in place of the
     * stored answers to the same questions. Every caller passes the flag as false; it is not read.
     */
    @Override
    public synchronized void saveQuestionAttempts(ArrayList<Question> questions, String deviceUniqueId, String paperId, boolean flag) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Question question : questions) {
                ContentValues values = new ContentValues();
                values.put("DeviceUniqueID", deviceUniqueId);
                values.put("PaperQuestionId", question.getPaperQuestionId());
                values.put("PaperId", question.getPaperId());
                values.put("PaperSectionId", question.getSectionId());
                values.put("QuestionId", question.getQuestionId());
                values.put("StudentAnswer", question.getUserSelectedOption());
                values.put("AnswerSelected", question.getUserAnswerOptionOrder());
                values.put("TimeSpent", question.getQuestionDuration());
                values.put("IsQuestionSkipped", question.getIsSkip() ? 1 : 0);
                values.put("IsQuestonSubmitted", question.getIsSubmit() ? 1 : 0);
                values.put("MarkforReview", question.getIsMarkForReview() ? 1 : 0);
                values.put("QuestionMarks", question.getRightAns());
                values.put("OnlineStudentAssignmentPaperId", paperId);
                replaceQuestionAttempt(db, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The questions of the test under the assignment in paper order, each with the answer stored
     * for the attempt with the paper id given. The flag and the context are not read.
     */
    @Override
    public synchronized ArrayList<Question> getQuestions(String testCode, String paperId, int onlineAssignmentId, boolean flag, Context context) {
        return readQuestions("OnlineStudentAssignmentPaperId", paperId, testCode, onlineAssignmentId);
    }

    /**
     * The questions of the test under the assignment in paper order, each with the answer stored
     * for the attempt with the device unique id given.
     */
    @Override
    public synchronized ArrayList<Question> getAttemptQuestions(String deviceUniqueId, String testCode, int onlineAssignmentId) {
        return readQuestions("DeviceUniqueID", deviceUniqueId, testCode, onlineAssignmentId);
    }

    // attemptColumn is one of the two attempt keys named by the callers above.
    private ArrayList<Question> readQuestions(String attemptColumn, String attemptKey, String testCode, int onlineAssignmentId) {
        ArrayList<Question> questions = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT q.*, IFNULL(a.StudentAnswer, '') AS StudentAnswer, IFNULL(a.AnswerSelected, '') AS AnswerSelected, a.TimeSpent, a.IsQuestionSkipped, a.IsQuestonSubmitted, a.MarkforReview"
                        + " FROM DynamicQuestionTable q LEFT JOIN DynamicTestQuestionDetails a ON a.PaperQuestionId = q.PaperQuestionID AND a." + attemptColumn + " = ?"
                        + " WHERE q.TestCode = ? AND q.DynamicQuestionOnlineassgnID = ? ORDER BY q.DynamicQueSectionSeq, q.DynamicQuestionNum",
                new String[]{attemptKey, testCode, String.valueOf(onlineAssignmentId)});
        try {
            while (cursor.moveToNext()) {
                Question question = new Question();
                question.setQuestionCode(text(cursor, "QuestionCode"));
                question.setQuestionText(text(cursor, "QuestionText"));
                question.setQuestionType(text(cursor, "QuestionType"));
                question.setOption1(text(cursor, "Option1"));
                question.setOption2(text(cursor, "Option2"));
                question.setOption3(text(cursor, "Option3"));
                question.setOption4(text(cursor, "Option4"));
                question.setOption5(text(cursor, "Option5"));
                question.setOption6(text(cursor, "Option6"));
                question.setRightAns(text(cursor, "RightAns"));
                question.setWrongAns(text(cursor, "WrongAns"));
                question.setSkipMarks(text(cursor, "SkipMarks"));
                question.setParagraphText(text(cursor, "ParagraphText"));
                question.setIsTextualExpl(integer(cursor, "IsTextualExpl") == 1);
                question.setIsAVExpl(integer(cursor, "IsAVExpl") == 1);
                question.setAnswerText(text(cursor, "AnswerText"));
                question.setExplanation(text(cursor, "Explanation"));
                question.setProductContentCodeAV(text(cursor, "ProductContentCodeAV"));
                question.setStartTime(text(cursor, "StartTime"));
                question.setEndTime(text(cursor, "EndTime"));
                question.setInstructions(text(cursor, "Instructions"));
                question.setMatchA(text(cursor, "MatchA"));
                question.setMatchB(text(cursor, "MatchB"));
                question.setMatchC(text(cursor, "MatchC"));
                question.setSectionId(integer(cursor, "DynamicQueSectionID"));
                question.setSectionName(text(cursor, "DynamicQueSectionName"));
                question.setSectionSequence(integer(cursor, "DynamicQueSectionSeq"));
                question.setQuestionNo(integer(cursor, "DynamicQuestionNum"));
                question.setIsFIBInteger(integer(cursor, "DynamicQuestionFIBType") == 1);
                question.setQuestionId(integer(cursor, "QuestionID"));
                question.setPaperQuestionId(integer(cursor, "PaperQuestionID"));
                question.setPaperId(integer(cursor, "PaperID"));
                question.setOptionCount(integer(cursor, "OmrOptionCount"));
                question.setColumnACount(integer(cursor, "OmrColumnACount"));
                question.setColumnBCount(integer(cursor, "OmrColumnBCount"));
                question.setColumnCCount(integer(cursor, "OmrColumnCCount"));
                question.setIsEncrypted(integer(cursor, "isEncrypted") == 1);
                question.setUserSelectedOption(text(cursor, "StudentAnswer"));
                question.setUserAnswerOptionOrder(text(cursor, "AnswerSelected"));
                question.setQuestionDuration(integer(cursor, "TimeSpent"));
                question.setIsSkip(integer(cursor, "IsQuestionSkipped") == 1);
                question.setIsSubmit(integer(cursor, "IsQuestonSubmitted") == 1);
                question.setIsMarkForReview(integer(cursor, "MarkforReview") == 1);
                insertImages(db, question);
                questions.add(question);
            }
        } finally {
            cursor.close();
        }
        return questions;
    }

    /**
     * Puts each stored image of the question in place of its name in the texts, as the image
     * source quoted in its data uri (or the whole data uri when it holds no quote).
     */
    private void insertImages(SQLiteDatabase db, Question question) {
        Cursor cursor = db.rawQuery("SELECT ImageName, DataUri FROM QuestionImageTable WHERE QuestionCode = ?", new String[]{question.getQuestionCode()});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String dataUri = cursor.getString(1);
                if (TextUtils.isEmpty(name) || dataUri == null) {
                    continue;
                }
                String[] parts = dataUri.split("\"");
                String source = parts.length > 1 ? parts[1] : dataUri;
                question.setQuestionText(replace(question.getQuestionText(), name, source));
                question.setParagraphText(replace(question.getParagraphText(), name, source));
                question.setOption1(replace(question.getOption1(), name, source));
                question.setOption2(replace(question.getOption2(), name, source));
                question.setOption3(replace(question.getOption3(), name, source));
                question.setOption4(replace(question.getOption4(), name, source));
                question.setOption5(replace(question.getOption5(), name, source));
                question.setOption6(replace(question.getOption6(), name, source));
                question.setExplanation(replace(question.getExplanation(), name, source));
            }
        } finally {
            cursor.close();
        }
    }

    private static String replace(String text, String name, String source) {
        return text == null ? null : text.replace(name, source);
    }

    /**
     * The tests of the user in the subject and product, narrowed by the filter tokens (a join of
     * AppConstants.TestFilter values): attempted or not, objective or subjective, and with a
     * duration token the assignment start date from fromDate (inclusive) to toDate (exclusive),
     * both yyyy-MM-dd. A dimension with none or both of its tokens is not narrowed.
     */
    @Override
    public synchronized ArrayList<TestInfo> getDetailItems(String userCode, String subjectCode, String productCode, String fromDate, String toDate, String filter) {
        StringBuilder where = new StringBuilder("StudentUserCode = ? AND SubjectCode = ? AND ProductCode = ? AND IFNULL(Isdelete, 0) = 0");
        ArrayList<String> args = new ArrayList<>();
        args.add(userCode);
        args.add(subjectCode);
        args.add(productCode);
        String keys = filter == null ? "" : filter;
        if (!keys.contains(AppConstants.TestFilter.ALL.toString())) {
            boolean attempted = keys.contains(AppConstants.TestFilter.ATTEMPTED.toString());
            boolean unattempted = keys.contains(AppConstants.TestFilter.UNATTEMPTED.toString());
            if (attempted != unattempted) {
                where.append(attempted ? " AND IFNULL(LastAttemptNumber, 0) > 0" : " AND IFNULL(LastAttemptNumber, 0) = 0");
            }
            boolean objective = keys.contains(AppConstants.TestFilter.OBJECTIVE.toString());
            boolean subjective = keys.contains(AppConstants.TestFilter.SUBJECTIVE.toString());
            if (objective != subjective) {
                where.append(subjective ? " AND LOWER(IFNULL(TestCategoryName, '')) = 'subjective'" : " AND LOWER(IFNULL(TestCategoryName, '')) <> 'subjective'");
            }
        }
        if (keys.contains(AppConstants.TestFilter.LASTWEEK.toString()) || keys.contains(AppConstants.TestFilter.LASTMONTH.toString())
                || keys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
            if (!TextUtils.isEmpty(fromDate)) {
                where.append(" AND TestAssignStartDate >= ?");
                args.add(fromDate);
            }
            if (!TextUtils.isEmpty(toDate)) {
                where.append(" AND TestAssignStartDate < ?");
                args.add(toDate);
            }
        }
        ArrayList<TestInfo> tests = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM DynamicTestDetails WHERE " + where, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                tests.add(readTestInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return tests;
    }

    private TestInfo readTestInfo(Cursor cursor) {
        TestInfo test = new TestInfo();
        test.setOnlineStudentAssignmentID(integer(cursor, "OnlineStudentAssignmentId"));
        test.setTestID(text(cursor, "TestId"));
        test.setOnlineAssignedTestId(text(cursor, "OnlineAssignTestId"));
        test.setStudentUserCode(text(cursor, "StudentUserCode"));
        test.setPaperTotalDuration(integer(cursor, "TestActualDuration"));
        test.setTestAttemptDuration(text(cursor, "TestAttemptedDuration"));
        test.setPaperTotalMarks(text(cursor, "TestTotalMarks"));
        test.setObtainedMarks(cursor.getFloat(cursor.getColumnIndexOrThrow("MarksObtained")));
        test.setPaperTotalQuestion(text(cursor, "TotalQuestion"));
        test.setSkipQuestionCount(integer(cursor, "SkipQuestionCount"));
        test.setRightAnswerCount(integer(cursor, "RightAnswerCount"));
        test.setWrongAnswerCount(integer(cursor, "IncorrectAnswerCount"));
        test.setTestAttemptDate(text(cursor, "TestAttemptedDate"));
        test.setTestCompletedDate(text(cursor, "TestCompletedDate"));
        test.setTestCode(text(cursor, "TestCode"));
        test.setTestName(text(cursor, "TestName"));
        test.setTestDirections(text(cursor, "AssignTestDescription"));
        test.setSubjectCode(text(cursor, "SubjectCode"));
        test.setSubjectName(text(cursor, "SubjectName"));
        test.setChapterCode(text(cursor, "ChapterCode"));
        test.setTestAssignStartDate(text(cursor, "TestAssignStartDate"));
        test.setStartDate(text(cursor, "StartDate"));
        test.setStartTime(text(cursor, "Starttime"));
        test.setTestAssignSEndDate(text(cursor, "TestAssignEndDate"));
        test.setEndDate(text(cursor, "EndDate"));
        test.setEndTime(text(cursor, "Endtime"));
        test.setNoofAttempts(integer(cursor, "NoOfAttempt"));
        test.setTestPaperID(integer(cursor, "TestPaperId"));
        test.setTestCategoryCode(text(cursor, "TestCategoryId"));
        test.setCategoryName(text(cursor, "TestCategoryName"));
        test.setPaperCode(text(cursor, "PaperId"));
        test.setProductCode(text(cursor, "ProductCode"));
        test.setDemo(integer(cursor, "IsDemo") == 1);
        test.setShowFeedback(integer(cursor, "IsShowFeedback") == 1);
        test.setShowSolutionImmediate(integer(cursor, "IsShowSolutionImmediate") == 1);
        test.setAppliedTemplate(integer(cursor, "AppliedTemplate"));
        test.setShowSolutionAfterTest(integer(cursor, "IsShowSolutionAfterTest") == 1);
        test.setTestResume(integer(cursor, "IsTestResume") == 1);
        test.setOnlineStudentAssignmentPaperId(text(cursor, "OnlineStudentAssignmentPaperId"));
        test.setActive(integer(cursor, "Active") == 1);
        test.setLastAttemptNumber(integer(cursor, "LastAttemptNumber"));
        test.setSolutionActive(integer(cursor, "SolutionActive") == 1);
        test.setFirstAttempt(text(cursor, "Firstattempt"));
        test.setLastAttempt(text(cursor, "Lastattempt"));
        test.setBestAttempt(text(cursor, "Bestattempt"));
        test.setIsViewSolution(integer(cursor, "IsViewSolution") == 1);
        test.setViewSolution(text(cursor, "ViewSolution"));
        test.setIsViewReport(integer(cursor, "IsViewReport") == 1);
        test.setViewReport(text(cursor, "ViewReport"));
        test.setIsViewDiagnostic(integer(cursor, "IsViewDiagnostic") == 1);
        test.setViewDiagnostic(text(cursor, "ViewDiagnostic"));
        test.setIsViewEmail(integer(cursor, "IsEmailDiagnostic") == 1);
        test.setViewEmail(text(cursor, "EmailDiagnostic"));
        test.setIsViewDownload(integer(cursor, "IsDownloadDiagnostic") == 1);
        test.setViewDownload(text(cursor, "DownloadDiagnostic"));
        test.setDeleted(integer(cursor, "Isdelete") == 1);
        test.setTestStatus(text(cursor, "TestStatus"));
        test.setShowEOMR(integer(cursor, "IsShowEOMR") == 1);
        test.setShowQuestionInSinglePage(integer(cursor, "IsShowQuestionInSinglePage") == 1);
        test.setDownloadQuestions(integer(cursor, "IsDownloadQuestions") == 1);
        test.setDownloadOmrPdf(integer(cursor, "IsDownloadPdf") == 1);
        return test;
    }

    /**
     * Stores the summary of the assignment in place of the stored one, each attempt in place of
     * the row with its device unique id (as started and not yet sent), and each answer in place of
     * the stored answer to the same question in the same attempt.
     */
    @Override
    public synchronized void saveAttemptSummary(TestAttemptSummary summary, ArrayList<TestAttempt> attempts, ArrayList<QuestionAttempt> questionAttempts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("OnlineStudentAssignmentId", summary.getOnlineStudentAssignmentId());
            values.put("TestId", summary.getTestId());
            values.put("TestCode", summary.getTestCode());
            values.put("TestName", summary.getTestName());
            values.put("OnlineAssignTestId", summary.getOnlineAssignTestId());
            values.put("StudentUserCode", summary.getStudentUserCode());
            values.put("ProductCode", summary.getProductCode());
            values.put("TestActualDuration", summary.getTestActualDuration());
            values.put("TestTotalMarks", summary.getTestTotalMarks());
            values.put("TotalQuestion", summary.getTotalQuestion());
            values.put("FirstAttemptMarks", summary.getFirstAttemptMarks());
            values.put("LastAttemptMarks", summary.getLastAttemptMarks());
            values.put("BestAttemptMarks", summary.getBestAttemptMarks());
            values.put("BestAttemptNumber", summary.getBestAttemptNumber());
            values.put("AttemptCount", summary.getNoOfAttempt());
            db.delete("DynamicTestSummeryDetails", "OnlineStudentAssignmentId = ?", new String[]{String.valueOf(summary.getOnlineStudentAssignmentId())});
            db.insert("DynamicTestSummeryDetails", null, values);
            for (TestAttempt attempt : attempts) {
                ContentValues attemptValues = attemptValues(attempt);
                attemptValues.put("IsStarted", 1);
                attemptValues.put("IsSync", attempt.isSynced() ? 1 : 0);
                db.delete("DynamicTestIndividualDetails", "DeviceUniqueID = ?", new String[]{attempt.getDeviceUniqueID()});
                db.insert("DynamicTestIndividualDetails", null, attemptValues);
            }
            for (QuestionAttempt questionAttempt : questionAttempts) {
                saveQuestionAttempt(questionAttempt, questionAttempt.getOnlineStudentAssignmentPaperId(), false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One blank answer for each question of the test, for the attempt with the device unique id
     * and paper id given (an answer already stored for the attempt is kept).
     */
    @Override
    public synchronized ArrayList<QuestionAttempt> getQuestionAttempts(String testCode, String deviceUniqueId, String paperId) {
        ArrayList<QuestionAttempt> attempts = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT q.PaperQuestionID, q.PaperID, q.DynamicQueSectionID, q.QuestionID, q.RightAns, a.StudentAnswer, a.AnswerSelected, a.TimeSpent, a.IsQuestionSkipped, a.IsQuestonSubmitted, a.MarkforReview"
                        + " FROM DynamicQuestionTable q LEFT JOIN DynamicTestQuestionDetails a ON a.PaperQuestionId = q.PaperQuestionID AND a.DeviceUniqueID = ?"
                        + " WHERE q.TestCode = ? ORDER BY q.DynamicQueSectionSeq, q.DynamicQuestionNum",
                new String[]{deviceUniqueId, testCode});
        try {
            while (cursor.moveToNext()) {
                QuestionAttempt attempt = new QuestionAttempt();
                attempt.setDeviceUniqueId(deviceUniqueId);
                attempt.setOnlineStudentAssignmentPaperId(paperId);
                attempt.setPaperQuestionId(integer(cursor, "PaperQuestionID"));
                attempt.setPaperId(integer(cursor, "PaperID"));
                attempt.setPaperSectionId(integer(cursor, "DynamicQueSectionID"));
                attempt.setQuestionId(integer(cursor, "QuestionID"));
                attempt.setQuestionMarks(cursor.getFloat(cursor.getColumnIndexOrThrow("RightAns")));
                attempt.setStudentAnswer(text(cursor, "StudentAnswer"));
                attempt.setAnswerSelected(text(cursor, "AnswerSelected"));
                attempt.setTimeSpent(integer(cursor, "TimeSpent"));
                attempt.setQuestionSkipped(integer(cursor, "IsQuestionSkipped") == 1);
                attempt.setQuestionSubmitted(integer(cursor, "IsQuestonSubmitted") == 1);
                attempt.setMarkforReview(integer(cursor, "MarkforReview") == 1);
                attempts.add(attempt);
            }
        } finally {
            cursor.close();
        }
        return attempts;
    }

    /**
     * Stores the report flags and messages fetched for the assignment on its test row, or on a
     * new row when the assignment has none.
     */
    @Override
    public synchronized void insertTestInfo(TestInfo testInfo) {
        ContentValues values = new ContentValues();
        values.put("IsViewSolution", testInfo.isViewSolution() ? 1 : 0);
        values.put("ViewSolution", testInfo.getViewSolution());
        values.put("IsViewReport", testInfo.isViewReport() ? 1 : 0);
        values.put("ViewReport", testInfo.getViewReport());
        values.put("IsViewDiagnostic", testInfo.isViewDiagnostic() ? 1 : 0);
        values.put("ViewDiagnostic", testInfo.getViewDiagnostic());
        values.put("IsEmailDiagnostic", testInfo.isViewEmail() ? 1 : 0);
        values.put("EmailDiagnostic", testInfo.getViewEmail());
        values.put("IsDownloadDiagnostic", testInfo.isViewDownload() ? 1 : 0);
        values.put("DownloadDiagnostic", testInfo.getViewDownload());
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] key = new String[]{String.valueOf(testInfo.getOnlineStudentAssignmentID())};
        if (db.update("DynamicTestDetails", values, "OnlineStudentAssignmentId = ?", key) == 0) {
            values.put("OnlineStudentAssignmentId", testInfo.getOnlineStudentAssignmentID());
            db.insert("DynamicTestDetails", null, values);
        }
    }

    /**
     * The subjects the user has tests in for the product, each once.
     */
    @Override
    public synchronized ArrayList<Subject> getRecordsByPair(String productCode, String userCode) {
        ArrayList<Subject> subjects = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT SubjectCode, MAX(SubjectName) AS SubjectName FROM DynamicTestDetails"
                        + " WHERE ProductCode = ? AND StudentUserCode = ? AND IFNULL(Isdelete, 0) = 0 GROUP BY SubjectCode ORDER BY MIN(rowid)",
                new String[]{productCode, userCode});
        try {
            while (cursor.moveToNext()) {
                Subject subject = new Subject();
                subject.setSubjectCode(text(cursor, "SubjectCode"));
                subject.setSubjectName(text(cursor, "SubjectName"));
                subjects.add(subject);
            }
        } finally {
            cursor.close();
        }
        return subjects;
    }

    /**
     * One question per section of the test, in section order, carrying the section's id, name,
     * sequence and the number of its first question.
     */
    @Override
    public synchronized ArrayList<Question> getSectionList(String testCode) {
        ArrayList<Question> sections = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT DynamicQueSectionID, MAX(DynamicQueSectionName) AS DynamicQueSectionName,"
                        + " MIN(DynamicQueSectionSeq) AS DynamicQueSectionSeq, MIN(DynamicQuestionNum) AS DynamicQuestionNum"
                        + " FROM DynamicQuestionTable WHERE TestCode = ? GROUP BY DynamicQueSectionID ORDER BY DynamicQueSectionSeq",
                new String[]{testCode});
        try {
            while (cursor.moveToNext()) {
                Question section = new Question();
                section.setSectionId(integer(cursor, "DynamicQueSectionID"));
                section.setSectionName(text(cursor, "DynamicQueSectionName"));
                section.setSectionSequence(integer(cursor, "DynamicQueSectionSeq"));
                section.setQuestionNo(integer(cursor, "DynamicQuestionNum"));
                sections.add(section);
            }
        } finally {
            cursor.close();
        }
        return sections;
    }

    /**
     * Sets the status ("started", "finished", "submitted") of the assignment's test.
     */
    @Override
    public synchronized boolean updateTestStatus(String status, int onlineAssignmentId) {
        ContentValues values = new ContentValues();
        values.put("TestStatus", status);
        return helper.getWritableDatabase().update("DynamicTestDetails", values, "OnlineStudentAssignmentId = ?",
                new String[]{String.valueOf(onlineAssignmentId)}) > 0;
    }

    private static int integer(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
