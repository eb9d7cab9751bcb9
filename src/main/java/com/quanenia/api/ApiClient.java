/*
 * Declares the asynchronous network contract the app uses to fetch, send, sync and authenticate
 * records with the server, covering tests, corrections, lectures, messages, courses and devices.
 * Every method returns void, takes a RequestType, and takes a RequestListener as its last
 * parameter. Any result or failure therefore comes back only through the listener. The listener's
 * onRequestStart and onRequestEnd receive a RequestInfo that carries the URL, body, RequestType,
 * an int code and a ResultHandler. RequestInfo hands the RequestType back, so a listener shared by
 * several calls can tell them apart by it.
 */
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
import lorritra.lorritra.AppConstants.RequestType;

import java.util.ArrayList;

public interface ApiClient {

    void fetchItemTotal(AnswerSheet item, RequestType type, RequestListener listener);

    /**
     * Pairs a CorrectionRecord with a Notification2, while fetchItem and syncItem below take a
     * CorrectionRecord on its own.
     */
    void fetchCorrectionData(CorrectionRecord item, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * Sends a TestAttempt along with its list of QuestionAttempt entries. sendOmrTestDetails has
     * exactly the same parameter shape, so a call aimed at the wrong one still compiles.
     */
    void sendTestDetails(TestAttempt activity, ArrayList<QuestionAttempt> test, RequestType type, RequestListener listener);

    void fetchItem(CorrectionRecord activity, RequestType type, RequestListener listener);

    void fetchAllowedItem(UserActivity activity, RequestType type, RequestListener listener);

    void fetchAlbumItem(LectureAttendance question, String question1, RequestType type, RequestListener listener);

    void fetchEntry(TestResult question, RequestType type, RequestListener listener);

    void sendMessage(Message2 question, RequestType type, RequestListener listener);

    void registerUser(StudentProfile question, RequestType type, RequestListener listener);

    /**
     * The int value is the only numeric argument among the Strings, and nothing in the signature
     * bounds its range.
     */
    void updateVideoDownloadStatus(String question, String lastPage, int value, RequestType type, RequestListener listener);

    /**
     * Carries the user code and password as plain String parameters next to a Notification2.
     * getConfiguration, authenticateUser and getStoreBoardCourses take the same credential pair
     * without it, in the same order.
     */
    void getUserBatchDetails(String userCode, String userPassword, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * Both dates travel as Strings, so the type fixes no date format and the compiler cannot catch
     * a swapped start and end.
     */
    void fetchTestDetails(String key, String subjectCode, Notification2 activity, String startDate, String endDate, RequestType type, RequestListener listener);

    void registerDevice(String key, String code, DeviceInfo deviceInfo, RequestType type, RequestListener listener);

    void getUserInfo(String key, Notification2 activity, RequestType type, RequestListener listener);

    void getConfiguration(String userCode, String userPassword, RequestType type, RequestListener listener);

    void fetchWithTypeOption(String subjectCode, String chapterCode, String topicCode, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * Five String parameters in a row, including the depth value. Swapping any two still compiles,
     * so callers must keep the declared order.
     */
    void sendEventStatus(String subjectCode, String sectionName, String chapterCode, String userId, String hierarchyDepth, RequestType type, RequestListener listener);

    void sendNotificationAck(String key, RequestType type, RequestListener listener);

    void fetchTopicsList(ArrayList<Note> topicItemsWanted, String activity, String result, RequestType type, RequestListener listener);

    /**
     * Takes nothing but the RequestType and listener, as postRequest also does, so everything
     * about the request must follow from the RequestType.
     */
    void sendRequest(RequestType type, RequestListener listener);

    /**
     * Unlike most methods here, the RequestType comes first and the ActivityLog list second.
     */
    void fetchAllWithList(RequestType type, ArrayList<ActivityLog> activityLogItems, RequestListener listener);

    void syncItem(CorrectionRecord item, RequestType type, RequestListener listener);

    void sendOmrTestDetails(TestAttempt syncActivity, ArrayList<QuestionAttempt> testAttemptModels, RequestType type, RequestListener listener);

    void assignFreeCourse(String key, String subjectCode, String startDate, RequestType type, RequestListener listener);

    /**
     * syncWithOption, uploadWithOption and deleteWithOption share an identical parameter list.
     * Picking the wrong one compiles without complaint, so check the method name at each call
     * site.
     */
    void syncWithOption(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    /**
     * Five String keys of the same type in a row, where order matters and the compiler cannot
     * check it.
     */
    void syncByFiveKeys(String examCode, String lastSyncItemCode, String noteCode, String led, String currentAttempt, RequestType type, RequestListener listener);

    void requestDynamicTestTiles(String subjectCode, String sectionName, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    void authenticateUser(String userCode, String userPassword, RequestType type, RequestListener listener);

    void sendFeatureAck(String key, RequestType type, RequestListener listener);

    void postRequest(RequestType type, RequestListener listener);

    void getMessageList(String currentUserId, String subject_code, String lastSyncItemCode, String chapterCode, RequestType type, RequestListener listener);

    void authenticateDeviceKey(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void uploadWithOption(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    void sendContentRating(String currentUserId, String subjectCode, String currentTopicItemCode, RequestType type, RequestListener listener);

    void getUserCourses(String userCode, RequestType type, RequestListener listener);

    void sendCrashLog(String subject_code, String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void deleteWithOption(String subjectCode, String sectionName, String chapterCode, Notification2 activity, RequestType type, RequestListener listener);

    void getContentUrl(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void downloadCourseDatabase(String subjectCode, RequestType type, RequestListener listener);

    void downloadDynamicTest(String subjectCode, String sectionName, String chapterCode, RequestType type, RequestListener listener);

    void getContentRating(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void fetchProductCourseList(String subjectCode, RequestType type, RequestListener listener);

    void downloadManifest(String currentUserId, String currentTopicItemCode, String keyOne, RequestType type, RequestListener listener);

    void getStoreBoardCourses(String userCode, String userPassword, RequestType type, RequestListener listener);

    void fetchSeriesDetails(String subjectCode, RequestType type, RequestListener listener);

    void getTestQuestionDetails(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void getMessageTypeList(String subjectCode, RequestType type, RequestListener listener);

    void generateOtp(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void getRequest(String subjectCode, RequestType type, RequestListener listener);

    void verifyOtp(String userCode, String currentItemCode, RequestType type, RequestListener listener);

    void getBookDetails(String entry, RequestType type, RequestListener listener);

    void requestPasswordReset(String mockLimit, String key, RequestType type, RequestListener listener);

    void getBookToc(String subjectCode, RequestType type, RequestListener listener);

    void fetchDynamicTestReportInfo(String currentUserId, String currentTopicItemCode, RequestType type, RequestListener listener);

    void updateByKey(String subjectCode, RequestType type, RequestListener listener);

    void getRecipientList(String userCode, String key, RequestType type, RequestListener listener);

    void cancelByKey(String toString, RequestType type, RequestListener listener);

    void updateMessageStatus(String subjectCode, String sectionName, RequestType type, RequestListener listener);

    void archiveByKey(String subjectCode, RequestType type, RequestListener listener);

    void restoreByTwoKeys(String userCode, String currentTopicItemCode, RequestType type, RequestListener listener);

    void restoreByKey(String subjectCode, RequestType type, RequestListener listener);

    void assignDynamicSampleTest(String subjectCode, String activity, RequestType type, RequestListener listener);

    /**
     * Two String keys followed by one boolean flag. fetchExistingTestData extends this shape with
     * a second boolean and an int count.
     */
    void fetchPremiumAccessCount(String key, String key2, boolean includeData, RequestType type, RequestListener requestListener);

    void getProductDetails(String mockLimit, Notification2 activity, RequestType type, RequestListener listener);

    void sendProfilePicData(String sectionWantedEntityCode, String sectionWantedEntityCode1, RequestType test, RequestListener getRequestListener);

    void fetchQueued(String subjectCode, String chapterCode, RequestType activity, RequestListener requestListener);

    void submitTestomaniaAnswer(Question question, RequestType type, RequestListener listener);

    void uploadMessageAttachment(String key, String subjectCode, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    /**
     * The int position comes after the RequestType, which breaks the common pattern here where the
     * listener directly follows the RequestType.
     */
    void downloadChunk(String subjectCode, String chapterCode, String topicCode, RequestType type, int position, RequestListener listener);

    void downloadDynamicTestOmr(String subjectCode, String chapterCode, String topicCode, RequestType type, RequestListener listener);

    /**
     * Two positional booleans and an int count come before the RequestType, so passing the
     * booleans swapped still compiles.
     */
    void fetchExistingTestData(String key, String key2, boolean includeData, boolean includeDetails, int count, RequestType type, RequestListener listener);

}
