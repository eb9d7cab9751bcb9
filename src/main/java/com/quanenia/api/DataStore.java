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
 * Local persistence contract. Many rows are keyed by test name, attempt and category strings, and
 * callers must pass these in the declared order.
 */
public interface DataStore {

    void saveChapterActivations(ArrayList<Chapter> subjects, String chapterCode, String courseCode);

    void saveTests(ArrayList<TestDetail> records);

    void insertTestDetail(TestDetail record);

    void markAsSynced(String testName, String attempt, String type, String startDate);

    void saveTestScore(TestResult record);

    void saveTest(TestDetail r);

    /**
     * Eleven String parameters by position, then an int. The compiler cannot catch two swapped
     * strings, so calls must follow this exact order.
     */
    void insertAttendance(String qId, String selectedAns, String path, String right, String correct, String Wrong, String skipped, String attemptNumber, String testName, String subjectCode, String chapterCode, int isChecked);

    void markTestResultSynced(TestResult entry, String screen);

    ArrayList<Chapter> getChapters(String chapterCode, String courseCode);

    ArrayList<ContentGroup> getAttendanceList(String testName, String attempt, String transactionItemCode, int subjectCode);

    /**
     * Returns a long row id rather than the record itself.
     */
    long updateAnswerSheet(AnswerSheet result);

    String getFieldValue(String qId, String attempt, String field1, String field2);

    /**
     * The return type is a boxed Boolean, so a null from an implementation throws on
     * auto-unboxing.
     */
    Boolean getFlag(String attempt, String field3);

    Boolean isAnswerSheetUploaded(String questionId, String currentAttempt);

    void markTestReviewed(String chapterCode, String testName, String attempt);

    /**
     * Here chapterCode is an int, though elsewhere it is a String, so callers must convert it.
     */
    String getLectureForDate(String distinctChaptersQuery, int chapterCode);

    ArrayList<Chapter> getPerformanceList(String query, String testName, String attempt, String category);

    float getScore(String testName, String attempt, String category);

    LectureSchedule getLectureSchedule(String categoryId);

    ArrayList<LectureAttendance> getPendingLectureAttendance(String questionId, String currentAttempt);

    ArrayList<ContentItem> getQuestionPapers(String lectureWantedMode);

    ArrayList<CorrectionRecord> getItemsFor(String currentArtistGroupId, String attempt);

    ContentItem getContentItem(String id, String currentAttempt);

    CorrectionRecord getCorrectionRecord(String categoryId, String currentAttempt);

    ArrayList<AnswerSheet> getTotalsFor(String examId, String currentAttempt);

    ArrayList<ModuleTestSummary> getModuleTestSummaries(String s, String testCode, String testName, String attempt, String category);

    ArrayList<Topic> getRecordsByThree(String chapterCode, String subjectCode, String chapterTitle);

    void saveSubjectiveCorrection(CorrectionRecord item, boolean b);

    void saveContentRating(String value, String currentEntityCode, String categoryWanted, String albumWanted);

    TestDetail getTestDetail(String testname);

    void deleteLectureSchedule(String field);

    ArrayList<Note> getUnsyncedVNotes(String chapterCode, String subjectCode);

    String getDatabaseVersion();

    TestDetail getTestDetail(String currentTransactionItemCode, String currentItemCode, String currentItemIndex, String s);

    void updateColumnValue(String currentTransactionItemCode, String currentItemCode, String currentItemIndex, String currentNoteCreatedOn, String currentLessonTitle);

    void addColumnIfMissing(String currentTransactionItemCode, String currentItemCode, String currentItemIndex);

    ArrayList<AnswerSheetEntry> getEntryItems(String s);

    String getLastAttemptInfo(String key, String entityCode);

    String[] getChapterDisplayNames(String key);

    void updateRevisionSequence(int chapterCode, String subjectCode);

    ArrayList<Lesson> getRevisionList(String key, String type);

    boolean updateViewCount(UserActivity userActivity, String currentTransactionItemCode, String currentItemCode);

    String getDisplayName(String categoryId, String currentAttempt, String startDate, String attemptNumber);

    String[] getContentDisplayNames(String key);

    String getContentFileName(String categoryId);

    CorrectionRecord getItemByCode(String categoryId);

    boolean hasProduct(String screenKey);

    /**
     * The second argument is an int, not a String like most keys here.
     */
    boolean updateOfflineStatus(String noteCode, int fromDB);

    /**
     * The boolean result tells the caller whether the sync of both lists succeeded, so the caller
     * must check it.
     */
    boolean saveLectureSchedules(ArrayList<LectureSchedule> scheduleList, ArrayList<LessonPlan> lessonList);

    ArrayList<DownloadedVideo> getDownloadedVideos(String testCode, String questionCode);

    void saveQuestionImages(ArrayList<QuestionImage> toBeRemoved);

    boolean addRevision(Lesson lesson, String currentArtistItemCode);

    ArrayList<LectureSchedule> getLectureSchedulesForDate(String currentAlbumCode, int lessonWantedMode);

    String getItemKey(CorrectionRecord item);

    void saveTestActivations(ArrayList<String[]> records, String currentArtistItemCode, String currentArtistArtistCode);

    ArrayList<ContentItem> getContentItems(String testCode, String categoryId, String startDate);

    void saveOverallRatings(ArrayList<String[]> records);

    void saveQuestions(ArrayList<Question> finalList);

    int getViewCount(String testCode, String currentTransactionItemCode, String currentItemIndex, String currentNoteCreatedOn);

    void deleteLectureAttendance(String localFileName);

    String getDelimiter();

    ArrayList<ContentItem> getStudyNotes(String currentAttempt);

    boolean insertUserActivity(UserActivity userActivity, int currentItemIndex);

    boolean saveContentStructure(ContentSync contentSync);

    void deleteTestDetail(String tempPassword);

    void close();

    ArrayList<Note> getDistinctItems(String key);

    ArrayList<AnswerSheet> getAnswerSheets(String categoryId, String currentItemCode, String attempt);

    ArrayList<UserActivity> getPendingUserActivities(String currentUserId, String currentTransactionItemCode);

    String getStoredValue(String key);

    void removeRevision(String key, String s);

    String getTimeTableCode(String key);

    boolean deleteInvalidActivities(String key);

    ArrayList<Boolean> getTestAvailability(String wantedType);

    ArrayList<Boolean> getActivityFlags(String key, String type);

    boolean deleteTest(AnswerSheetEntry entry);

    void updateOutTime(String subjectCode, String testName, String attempt);

    void markVNoteSynced(String localFilePath);

    ArrayList<Module> getFilteredRecords(String st_id, String productCode, String courseCode, String s, String question);

    void saveDatabaseVersion(String contentCode);

    boolean savePlaybackPosition(String transactionItemCode, long timeLong, int categoryId);

    /**
     * Besides its lookup keys, it takes a list of ContentItem as input and returns another
     * ContentItem list.
     */
    ArrayList<ContentItem> getScheduleContent(String studyMode, ViewMode contentMode, String tempPassword, String itemCode, String currentArtistArtistCode, ArrayList<ContentItem> list);

    ArrayList<Subject> getSubjects(String subjectCode, String currentHierarchyItem, boolean flag);

    ArrayList<TestResult> getPendingTestResults(String subjectCode, String testCode);

    ArrayList<ContentItem> getChapterTests(String subjectCode, String testName, String attempt, String category);

    ArrayList<Question> getQuestionsByCode(String testcode);

    boolean saveNote(Note note, String key, String code);
}
