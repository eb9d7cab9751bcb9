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
import lorritra.lorritra.constants.ContentMode;

import java.util.ArrayList;

/**
 * Local persistence contract. Many rows are keyed by test name, attempt and category strings, and
 * callers must pass these in the declared order.
 */
public interface DataStore {

    void replaceItems(ArrayList<Chapter> subjects, String chapterCode, String courseCode);

    void deleteItems(ArrayList<TestDetail> records);

    void insertRecord(TestDetail record);

    void updateRecord(String testName, String attempt, String type, String startDate);

    void insertEntry(TestResult record);

    void deleteRecord(TestDetail r);

    /**
     * Eleven String parameters by position, then an int. The compiler cannot catch two swapped
     * strings, so calls must follow this exact order.
     */
    void saveFullRecord(String qId, String selectedAns, String path, String right, String correct, String Wrong, String skipped, String attemptNumber, String testName, String subjectCode, String chapterCode, int isChecked);

    void updateEntry(TestResult entry, String screen);

    ArrayList<Chapter> getSubjectItems(String chapterCode, String courseCode);

    ArrayList<ContentGroup> getTopicItems(String testName, String attempt, String transactionItemCode, int subjectCode);

    /**
     * Returns a long row id rather than the record itself.
     */
    long getRowIdForItem(AnswerSheet result);

    String getFieldValue(String qId, String attempt, String field1, String field2);

    /**
     * The return type is a boxed Boolean, so a null from an implementation throws on
     * auto-unboxing.
     */
    Boolean getFlag(String attempt, String field3);

    Boolean getStoredFlag(String questionId, String currentAttempt);

    void removeEntries(String chapterCode, String testName, String attempt);

    /**
     * Here chapterCode is an int, though elsewhere it is a String, so callers must convert it.
     */
    String getValueByIndex(String distinctChaptersQuery, int chapterCode);

    ArrayList<Chapter> getSubjectsList(String query, String testName, String attempt, String category);

    float getScore(String testName, String attempt, String category);

    LectureSchedule getItemById(String categoryId);

    ArrayList<LectureAttendance> getAlbumItems(String questionId, String currentAttempt);

    ArrayList<ContentItem> getEntriesByCode(String lectureWantedMode);

    ArrayList<CorrectionRecord> getItemsFor(String currentArtistGroupId, String attempt);

    ContentItem getEntry(String id, String currentAttempt);

    CorrectionRecord getItemByKeys(String categoryId, String currentAttempt);

    ArrayList<AnswerSheet> getTotalsFor(String examId, String currentAttempt);

    ArrayList<ModuleTestSummary> getCodeList(String s, String testCode, String testName, String attempt, String category);

    ArrayList<Topic> getRecordsByThree(String chapterCode, String subjectCode, String chapterTitle);

    void setItemFlag(CorrectionRecord item, boolean b);

    void saveRecordFields(String value, String currentEntityCode, String categoryWanted, String albumWanted);

    TestDetail getRecordById(String testname);

    /**
     * This is the one-argument deleteKey. The three-argument overload below takes subject code,
     * test name and attempt.
     */
    void deleteKey(String field);

    ArrayList<Note> getTopicsByCode(String chapterCode, String subjectCode);

    String getCurrentUser();

    TestDetail findRecord(String currentTransactionItemCode, String currentItemCode, String currentItemIndex, String s);

    void saveEntries(String currentTransactionItemCode, String currentItemCode, String currentItemIndex, String currentNoteCreatedOn, String currentLessonTitle);

    void removeKey(String currentTransactionItemCode, String currentItemCode, String currentItemIndex);

    ArrayList<AnswerSheetEntry> getEntryItems(String s);

    String getValueByKey(String key, String entityCode);

    String[] getStringArray(String key);

    void updateProgress(int chapterCode, String subjectCode);

    ArrayList<Lesson> getItemsByType(String key, String type);

    boolean matchesRecord(UserActivity userActivity, String currentTransactionItemCode, String currentItemCode);

    String getDisplayName(String categoryId, String currentAttempt, String startDate, String attemptNumber);

    String[] getStringArrayFor(String key);

    String getTitle(String categoryId);

    CorrectionRecord getItemByCode(String categoryId);

    boolean existsKey(String screenKey);

    /**
     * The second argument is an int, not a String like most keys here.
     */
    boolean hasValue(String noteCode, int fromDB);

    /**
     * The boolean result tells the caller whether the sync of both lists succeeded, so the caller
     * must check it.
     */
    boolean syncLists(ArrayList<LectureSchedule> scheduleList, ArrayList<LessonPlan> lessonList);

    ArrayList<DownloadedVideo> getLabelList(String testCode, String questionCode);

    void removeItems(ArrayList<QuestionImage> toBeRemoved);

    boolean hasItemForUser(Lesson lesson, String currentArtistItemCode);

    ArrayList<LectureSchedule> getItemList(String currentAlbumCode, int lessonWantedMode);

    String getItemKey(CorrectionRecord item);

    void importRowsFor(ArrayList<String[]> records, String currentArtistItemCode, String currentArtistArtistCode);

    ArrayList<ContentItem> getEntriesByThree(String testCode, String categoryId, String startDate);

    void importRows(ArrayList<String[]> records);

    void saveList(ArrayList<Question> finalList);

    int countRecords(String testCode, String currentTransactionItemCode, String currentItemIndex, String currentNoteCreatedOn);

    void resetKey(String localFileName);

    String getSessionToken();

    ArrayList<ContentItem> getEntries(String currentAttempt);

    boolean checkLimit(UserActivity userActivity, int currentItemIndex);

    boolean isItemValid(ContentSync contentSync);

    void clearKey(String tempPassword);

    void clearAll();

    ArrayList<Note> getDistinctItems(String key);

    ArrayList<AnswerSheet> getTotals(String categoryId, String currentItemCode, String attempt);

    ArrayList<UserActivity> getAllowedItems(String currentUserId, String currentTransactionItemCode);

    String getStoredValue(String key);

    void setStringValue(String key, String s);

    String getNameForKey(String key);

    boolean isKeyPresent(String key);

    ArrayList<Boolean> getBooleanListFor(String wantedType);

    ArrayList<Boolean> getBooleanList(String key, String type);

    boolean isEntryPresent(AnswerSheetEntry entry);

    /**
     * This overload is picked only when exactly three Strings are passed. The one-argument form is
     * a separate operation.
     */
    void deleteKey(String subjectCode, String testName, String attempt);

    void clearData(String localFilePath);

    ArrayList<Module> getFilteredRecords(String st_id, String productCode, String courseCode, String s, String question);

    void deleteContent(String contentCode);

    boolean updateIfNewer(String transactionItemCode, long timeLong, int categoryId);

    /**
     * Besides its lookup keys, it takes a list of ContentItem as input and returns another
     * ContentItem list.
     */
    ArrayList<ContentItem> getMergedEntries(String studyMode, ContentMode contentMode, String tempPassword, String itemCode, String currentArtistArtistCode, ArrayList<ContentItem> list);

    ArrayList<Subject> getRecordsByPair(String subjectCode, String currentHierarchyItem, boolean flag);

    ArrayList<TestResult> getRecords(String subjectCode, String testCode);

    ArrayList<ContentItem> getEntryList(String subjectCode, String testName, String attempt, String category);

    ArrayList<Question> getRecordsByName(String testcode);

    boolean containsNote(Note note, String key, String code);
}
