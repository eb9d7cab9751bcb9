/*
 * Declares the main local persistence layer for chapters, topics, subjects, lectures and
 * attendance, tests and scores, answer sheets, corrections, revisions, notes, ratings and
 * downloaded videos. Lookups return their data directly, and most rows are addressed by String
 * codes for user, subject, chapter, test or content. Local sync state is written through
 * markAsSynced, markTestResultSynced and markVNoteSynced. It is read back through the getPending
 * and getUnsynced methods.
 */
package com.quanenia.api;

import com.quanenia.model.AnswerSheet;
import com.quanenia.model.AnswerSheetEntry;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentGroup;
import com.quanenia.model.ContentItem;
import com.quanenia.model.ContentSync;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.DownloadedVideo;
import com.quanenia.model.Lesson;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.LectureSchedule;
import com.quanenia.model.LessonPlan;
import com.quanenia.model.Module;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionImage;
import com.quanenia.model.Subject;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;
import com.quanenia.model.Topic;
import com.quanenia.model.UserActivity;
import lorritra.note.Note;
import lorritra.lorritra.AppConstants.ViewMode;

import java.util.ArrayList;

/**
 * Local persistence contract. Many methods take several String codes in a row, and callers must
 * pass these in the declared order.
 */
public interface DataStore {

    void saveChapterActivations(ArrayList<Chapter> subjects, String chapterCode, String courseCode);

    void saveTests(ArrayList<TestDetail> records);

    void insertTestDetail(TestDetail record);

    /**
     * The table name and column names are plain Strings, as in updateColumnValue, so a misspelt
     * name surfaces only when the implementation runs, never at compile time.
     */
    void markAsSynced(String tableName, String keyColumn, String keyValue, String flagColumn);

    void saveTestScore(TestResult record);

    void saveTest(TestDetail test);

    /**
     * Eleven Strings followed by an int isSync. Because all eleven share a type, the argument
     * order must match the declaration exactly.
     */
    void insertAttendance(String lectureAttendanceId, String userCode, String lectureDetailsCode, String status, String inTime, String outTime, String reasonCode, String reason, String createdOn, String centerCode, String batchCode, int isSync);

    void markTestResultSynced(TestResult testResult, String detailId);

    ArrayList<Chapter> getChapters(String userCode, String subjectCode);

    ArrayList<ContentGroup> getAttendanceList(String subjectCode, String startDate, String endDate, int lectureScheduleType);

    /**
     * Returns a long rather than void, unlike most writers here; what that number means is set by
     * the implementation.
     */
    long updateAnswerSheet(AnswerSheet answerSheet);

    String getFieldValue(String summaryId, String testCode, String testTypeCode, String userCode);

    /**
     * getFlag and isAnswerSheetUploaded return the boxed Boolean, which can be null. Unboxing a
     * null into a boolean throws NullPointerException, so test for null first.
     */
    Boolean getFlag(String summaryId, String testTypeCode);

    Boolean isAnswerSheetUploaded(String testCode, String userCode);

    void markTestReviewed(String userCode, String userScheduleSessionCode, String testCategoryName);

    /**
     * The schedule type is an int, not a String like the other keys here.
     */
    String getLectureForDate(String startDate, int lectureScheduleType);

    ArrayList<Chapter> getPerformanceList(String subjectCode, String studentCode, String fromDate, String toDate);

    float getScore(String subject, String chapterCode, String userCode);

    LectureSchedule getLectureSchedule(String lectureDetailsCode);

    ArrayList<LectureAttendance> getPendingLectureAttendance(String userCode, String lectureDetailsCode);

    ArrayList<ContentItem> getQuestionPapers(String subjectCode);

    ArrayList<CorrectionRecord> getItemsFor(String userCode, String productContentCode);

    ContentItem getContentItem(String testCode, String userCode);

    CorrectionRecord getCorrectionRecord(String testCode, String studentUserCode);

    ArrayList<AnswerSheet> getTotalsFor(String testTypeCode, String summaryId);

    ArrayList<ModuleTestSummary> getModuleTestSummaries(String subjectCode, String chapterCode, String studentCode, String fromDate, String toDate);

    ArrayList<Topic> getRecordsByThree(String chapterCode, String subjectCode, String userCode);

    void saveSubjectiveCorrection(CorrectionRecord item, boolean isSubmitted);

    void saveContentRating(String productCode, String productContentCode, String rating, String studentUserCode);

    /**
     * getTestDetail is overloaded. This form takes only a testCode, and the other takes a content
     * code, test code, last sync time and test type. The number of String arguments decides which
     * one runs.
     */
    TestDetail getTestDetail(String testCode);

    void deleteLectureSchedule(String timeTableId);

    ArrayList<Note> getUnsyncedVNotes(String productContentCode, String userCode);

    String getDatabaseVersion();

    TestDetail getTestDetail(String contentCode, String testCode, String lastSyncTime, String testType);

    void updateColumnValue(String tableName, String keyColumn, String keyValue, String valueColumn, String value);

    /**
     * Table, column and data type all travel as plain Strings, with no compile-time check of any
     * of them.
     */
    void addColumnIfMissing(String table, String columnName, String dataType);

    ArrayList<AnswerSheetEntry> getEntryItems(String userCode);

    String getLastAttemptInfo(String productContentCode, String userCode);

    /**
     * Returns a bare String array; its length and element order are fixed by the implementation,
     * not by the type. The same holds for getContentDisplayNames.
     */
    String[] getChapterDisplayNames(String chapterCode);

    void updateRevisionSequence(int sequence, String revisionCode);

    ArrayList<Lesson> getRevisionList(String userCode, String subject);

    boolean updateViewCount(UserActivity record, String contentAccessCount, String vNotesData);

    String getDisplayName(String summaryId, String answerSheetId, String serverId, String testTypeCode);

    String[] getContentDisplayNames(String productContentCode);

    String getContentFileName(String contentCode);

    CorrectionRecord getItemByCode(String summaryId);

    boolean hasProduct(String screenKey);

    boolean updateOfflineStatus(String productContentCode, int downloadState);

    boolean saveLectureSchedules(ArrayList<LectureSchedule> scheduleList, ArrayList<LessonPlan> lessonList);

    ArrayList<DownloadedVideo> getDownloadedVideos(String userCode, String subjectCode);

    void saveQuestionImages(ArrayList<QuestionImage> images);

    boolean addRevision(Lesson lesson, String userCode);

    ArrayList<LectureSchedule> getLectureSchedulesForDate(String date, int lectureScheduleType);

    String getItemKey(CorrectionRecord item);

    /**
     * Rows arrive as String arrays, as they also do in saveOverallRatings, so each array's column
     * order is a contract between caller and implementation that the type does not express.
     */
    void saveTestActivations(ArrayList<String[]> records, String currentArtistItemCode, String currentArtistArtistCode);

    ArrayList<ContentItem> getContentItems(String moduleCode, String contentTypeCode, String userCode);

    void saveOverallRatings(ArrayList<String[]> records);

    void saveQuestions(ArrayList<Question> questions);

    int getViewCount(String productContentCode, String studentUserCode, String batchCode, String centerCode);

    void deleteLectureAttendance(String timeTableId);

    String getDelimiter();

    ArrayList<ContentItem> getStudyNotes(String subjectCode);

    /**
     * The time-elapse sync flag is an int, like insertAttendance's isSync, rather than a boolean.
     */
    boolean insertUserActivity(UserActivity record, int isTimeElapseSync);

    boolean saveContentStructure(ContentSync contentSync);

    void deleteTestDetail(String testCode);

    void close();

    ArrayList<Note> getDistinctItems(String userCode);

    ArrayList<AnswerSheet> getAnswerSheets(String testType, String testCode, String studentUserCode);

    ArrayList<UserActivity> getPendingUserActivities(String userCode, String productContentCode);

    String getStoredValue(String testCode);

    void removeRevision(String productContentCode, String userCode);

    String getTimeTableCode(String contentCode);

    boolean deleteInvalidActivities(String key);

    /**
     * Returns a list of boxed Booleans, as getActivityFlags does. Meaning rides on list position,
     * and elements may be null.
     */
    ArrayList<Boolean> getTestAvailability(String chapterCode);

    ArrayList<Boolean> getActivityFlags(String userCode, String data);

    boolean deleteTest(AnswerSheetEntry entry);

    void updateOutTime(String lectureDetailsCode, String outTime, String studentCode);

    void markVNoteSynced(String vNoteIds);

    ArrayList<Module> getFilteredRecords(String chapterCode, String subjectCode, String topicCode, String module, String studentUserCode);

    void saveDatabaseVersion(String version);

    boolean savePlaybackPosition(String productContentCode, long playResumePosition, int playResumeWindow);

    /**
     * Mixes a ViewMode with four Strings and an input list of ContentItem, and returns another
     * ContentItem list.
     */
    ArrayList<ContentItem> getScheduleContent(String lessonPlanId, ViewMode viewMode, String productCode, String contentType, String moduleType, ArrayList<ContentItem> lessonPlanMasterCodes);

    ArrayList<Subject> getSubjects(String subjectCodes, String userCode, boolean isFiltered);

    ArrayList<TestResult> getPendingTestResults(String userCode, String testCode);

    ArrayList<ContentItem> getChapterTests(String chapterCode, String contentType, String lastSyncTime, String studentUserCode);

    ArrayList<Question> getQuestionsByCode(String questionCodes);

    boolean saveNote(Note note, String userCode, String code);
}
