package com.quanenia.api;

import com.quanenia.model.ActivityLog;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.DeviceInfo;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.Message2;
import com.quanenia.model.Notification2;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.StudentProfile;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestResult;
import com.quanenia.model.UserActivity;
import lorritra.note.Note;
import lorritra.lorritra.RequestType;

import java.util.ArrayList;

/**
 * Every call returns void and ends with a RequestType and a RequestListener. Any outcome reaches
 * the caller only through that listener.
 */
public interface ApiClient {

    void fetchWithProgress(AnswerSheet item, RequestType type, RequestListener listener);

    void fetchWithFalg(CorrectionRecord item, Notification2 activity, RequestType type, RequestListener listener);

    void syncWithListeners(TestAttempt activity, ArrayList<QuestionAttempt> test, RequestType type, RequestListener listener);

    void fetchWithListeners(CorrectionRecord activity, RequestType type, RequestListener listener);

    void fetchWithListeners(UserActivity activity, RequestType type, RequestListener listener);

    void fetchList(LectureAttendance question, String question1, RequestType type, RequestListener listener);

    void fetchWithListeners(TestResult question, RequestType type, RequestListener listener);

    void fetchData(Message2 question, RequestType type, RequestListener listener);

    void fetchWithListeners(StudentProfile question, RequestType type, RequestListener listener);

    void fetchValuePage(String question, String lastPage, int value, RequestType type, RequestListener listener);

    /**
     * This and the two-String overload at 500 differ only by the Notification2 argument. Dropping
     * it changes which overload is picked.
     */
    void fetchWithListeners(String userCode, String userPassword, Notification2 activity, RequestType type, RequestListener listener);

    void fetchWithListeners(String key, String subjectCode, Notification2 activity, String startDate, String endDate, RequestType type, RequestListener listener);

    /**
     * Needs a DeviceInfo, which no other overload takes.
     */
    void fetchWithListeners(String key, String code, DeviceInfo deviceInfo, RequestType type, RequestListener listener);

    void fetchWithListeners(String key, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * The same (String, String, RequestType, RequestListener) shape appears as syncWithListeners
     * and loadPage. Only the method name decides which request is sent.
     */
    void fetchWithListeners(String userCode, String userPassword, RequestType type, RequestListener listener);

    void fetchWithListeners(String subjectCode, String chapterCode, String topicCode, Notification2 activity, RequestType type, RequestListener listener);

    void fetchList(String subjectCode, String sectionName, String chapterCode, String userId, String hierarchyDepth, RequestType type, RequestListener listener);

    void fetchWithListeners(String key, RequestType type, RequestListener listener);

    void fetchListForTopics(ArrayList<Note> topicItemsWanted, String activity, String result, RequestType type, RequestListener listener);

    void fetchWithListenersBegin(RequestType type, RequestListener listener);

    /**
     * Differs from the overload above only by the ActivityLog list placed between type and
     * listener.
     */
    void fetchWithListenersBegin(RequestType type, ArrayList<ActivityLog> activityLogItems, RequestListener listener);

    void syncWithListeners(CorrectionRecord item, RequestType type, RequestListener listener);

    void fetchWithListeners(TestAttempt syncActivity, ArrayList<QuestionAttempt> testAttemptModels, RequestType type, RequestListener listener);

    void syncWithListeners(String key, String subjectCode, String startDate, RequestType type, RequestListener listener);

    void syncList(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    void syncWithListeners(String examCode, String lastSyncItemCode, String noteCode, String led, String currentAttempt, RequestType type, RequestListener listener);

    void syncWithListeners(String subjectCode, String sectionName, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    void syncWithListeners(String userCode, String userPassword, RequestType type, RequestListener listener);

    void syncWithListeners(String key, RequestType type, RequestListener listener);

    void syncWithListeners(RequestType type, RequestListener listener);

    void uploadWithListenAndListeners(String currentUserId, String subject_code, String lastSyncItemCode, String chapterCode, RequestType type, RequestListener listener);

    void uploadSection(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void uploadList(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    void uploadWithListenAndListeners(String currentUserId, String subjectCode, String currentTopicItemCode, RequestType type, RequestListener listener);

    void uploadWithListeners(String userCode, RequestType type, RequestListener listener);

    void deleteWithListenAndListeners(String subject_code, String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void deletePage(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    void deleteSection(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void deleteWithListeners(String subjectCode, RequestType type, RequestListener listener);

    void submitPage(String subjectCode, String sectionName, String chapterCode, RequestType type, RequestListener listener);

    void submitList(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void submitWithListeners(String subjectCode, RequestType type, RequestListener listener);

    void loadWithListenAndListeners(String currentUserId, String currentTopicItemCode, String keyOne, RequestType type, RequestListener listener);

    void loadPage(String userCode, String userPassword, RequestType type, RequestListener listener);

    void loadSection(String subjectCode, RequestType type, RequestListener listener);

    void refreshWith(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void refreshList(String subjectCode, RequestType type, RequestListener listener);

    void checkWith(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void checkStatus(String subjectCode, RequestType type, RequestListener listener);

    void verifyWith(String userCode, String currentItemCode, RequestType type, RequestListener listener);

    void verifyEntry(String entry, RequestType type, RequestListener listener);

    void removeWith(String mockLimit, String key, RequestType type, RequestListener listener);

    void removePage(String subjectCode, RequestType type, RequestListener listener);

    void updateWith(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void updateRecords(String subjectCode, RequestType type, RequestListener listener);

    void cancelWith(String userCode, String key, RequestType type, RequestListener listener);

    void cancelStatus(String toString, RequestType type, RequestListener listener);

    void archiveWith(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void archiveList(String subjectCode, RequestType type, RequestListener listener);

    void restoreWith(String userCode, String currentTopicItemCode, RequestType type, RequestListener listener);

    void restoreRecords(String subjectCode, RequestType type, RequestListener listener);

    void resetWith(String subjectCode, String activity, RequestType type, RequestListener listener);

    /**
     * This call and the one at 612 share the two keys and includeData. The longer one adds
     * includeDetails and a count.
     */
    void fetchWithListeners(String key, String key2, boolean includeData, RequestType type, RequestListener requestListener);

    void syncList(String mockLimit, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * Despite their names, the third and fourth parameters are the RequestType and the listener.
     */
    void fetchPending(String sectionWantedEntityCode, String sectionWantedEntityCode1, RequestType test, RequestListener getRequestListener);

    /**
     * The third parameter is the RequestType despite being named activity.
     */
    void fetchItems(String subjectCode, String chapterCode, RequestType activity, RequestListener requestListener);

    void fetchWithListeners(Question question, RequestType type, RequestListener listener);

    /**
     * Takes four Strings before the type, one more than the overload at 610. Adding or dropping a
     * String silently picks the other overload.
     */
    void fetchWithListeners(String key, String subjectCode, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    /**
     * Has the same three Strings as 610, plus an int position between the type and the listener.
     */
    void fetchWithListeners(String subjectCode, String chapterCode, String topicCode, RequestType type, int position, RequestListener listener);

    void fetchWithListeners(String subjectCode, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    void fetchWithListeners(String key, String key2, boolean includeData, boolean includeDetails, int count, RequestType type, RequestListener listener);

}
