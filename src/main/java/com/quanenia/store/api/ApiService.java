/*
 * Implements ApiClient by turning each call into a request object built from its arguments and the
 * context, then running it through dispatchWithRelogin. That method stores the caller's listener
 * in mResponseListener and compares the stored last-access time with now. It then either runs the
 * request directly or first runs a UserAuthRequest with the stored user name and password,
 * starting the original request from that login's callback. Directly run requests report back to
 * this service, whose onRequestEnd forwards results except that a 600 code triggers a login and
 * one repeat of the same handler.
 */
package com.quanenia.store.api;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.api.ApiClient;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.ResultHandler;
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
import com.quanenia.data.request.ArchiveByKeyRequest;
import com.quanenia.data.request.ArchiveByTwoKeysRequest;
import com.quanenia.data.request.CancelByKeyRequest;
import com.quanenia.data.request.CancelByTwoKeysRequest;
import com.quanenia.data.request.CheckByKeyRequest;
import com.quanenia.data.request.CheckByTwoKeysRequest;
import com.quanenia.data.request.DeleteByKeyRequest;
import com.quanenia.data.request.DeleteByThreeKeysRequest;
import com.quanenia.data.request.DeleteByTwoKeysRequest;
import com.quanenia.data.request.DeleteWithOptionRequest;
import com.quanenia.data.request.FetchAlbumItemRequest;
import com.quanenia.data.request.FetchAllRequest;
import com.quanenia.data.request.FetchAllWithListRequest;
import com.quanenia.data.request.FetchAllowedItemRequest;
import com.quanenia.data.request.FetchByFiveKeysRequest;
import com.quanenia.data.request.FetchByFourKeysRequest;
import com.quanenia.data.request.FetchByKeyAndOptionRequest;
import com.quanenia.data.request.FetchByKeyRequest;
import com.quanenia.data.request.FetchByQuestionRequest;
import com.quanenia.data.request.FetchByThreeKeysRequest;
import com.quanenia.data.request.FetchEntryRequest;
import com.quanenia.data.request.FetchItemRequest;
import com.quanenia.data.request.FetchItemTotalRequest;
import com.quanenia.data.request.FetchItemWithProgressRequest;
import com.quanenia.data.request.FetchLessonRequest;
import com.quanenia.data.request.FetchPageRequest;
import com.quanenia.data.request.FetchPendingRequest;
import com.quanenia.data.request.FetchQueuedRequest;
import com.quanenia.data.request.FetchTestAttemptRequest;
import com.quanenia.data.request.FetchTestResultRequest;
import com.quanenia.data.request.FetchTopicsListRequest;
import com.quanenia.data.request.FetchWithFlagRequest;
import com.quanenia.data.request.FetchWithFlagsRequest;
import com.quanenia.data.request.FetchWithParamsRequest;
import com.quanenia.data.request.FetchWithTypeOptionRequest;
import com.quanenia.data.request.LoadByKeyRequest;
import com.quanenia.data.request.LoadByThreeKeysRequest;
import com.quanenia.data.request.LoadByTwoKeysRequest;
import com.quanenia.data.request.LoginRequest;
import com.quanenia.data.request.RefreshByKeyRequest;
import com.quanenia.data.request.RefreshByTwoKeysRequest;
import com.quanenia.data.request.RemoveByKeyRequest;
import com.quanenia.data.request.RemoveByTwoKeysRequest;
import com.quanenia.data.request.ResetByTwoKeysRequest;
import com.quanenia.data.request.RestoreByKeyRequest;
import com.quanenia.data.request.RestoreByTwoKeysRequest;
import com.quanenia.data.request.SessionLoginRequest;
import com.quanenia.data.request.SubmitByKeyRequest;
import com.quanenia.data.request.SubmitByThreeKeysRequest;
import com.quanenia.data.request.SubmitByTwoKeysRequest;
import com.quanenia.data.request.SubmitResponsesRequest;
import com.quanenia.data.request.SyncAllRequest;
import com.quanenia.data.request.SyncByFiveKeysRequest;
import com.quanenia.data.request.SyncByFourKeysRequest;
import com.quanenia.data.request.SyncByKeyAndOptionRequest;
import com.quanenia.data.request.SyncByThreeKeysRequest;
import com.quanenia.data.request.SyncItemRequest;
import com.quanenia.data.request.SyncKeyRequest;
import com.quanenia.data.request.SyncTestAttemptRequest;
import com.quanenia.data.request.SyncWithOptionRequest;
import com.quanenia.data.request.UpdateByKeyRequest;
import com.quanenia.data.request.UpdateByTwoKeysRequest;
import com.quanenia.data.request.UploadByFourKeysRequest;
import com.quanenia.data.request.UploadByKeyRequest;
import com.quanenia.data.request.UploadByThreeKeysRequest;
import com.quanenia.data.request.UploadWithOptionRequest;
import com.quanenia.data.request.UserAuthRequest;
import com.quanenia.data.request.VerifyByKeyRequest;
import com.quanenia.data.request.VerifyByTwoKeysRequest;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

/**
 * Service dispatching API requests, re-logging in the user when needed
 */
public class ApiService implements ApiClient, RequestListener {

    //context used for requests and preferences
    Context context;

    /**
     * Read once from R.bool.is_debug_enabled in the constructor and passed unchanged as the first
     * argument of every onComplete call this service makes, both for direct runs and for the login
     * and retry paths.
     */
    boolean debugEnabled;

    //listener of the request currently dispatched
    private RequestListener mResponseListener;

    /**
     * The context needs resources because the debug flag is read here; the same context is later
     * handed to each request object and used for every SharedPrefs read in the dispatch and retry
     * logic.
     */
    public ApiService(Context context) {
        this.context = context;

        debugEnabled = context.getResources().getBoolean(R.bool.is_debug_enabled);
    }

    @Override
    public void getConfiguration(String arg1, String arg2, AppConstants.RequestType requestType,
                               RequestListener listener) {
        // Builds a LoginRequest from both strings in the order given; like every ApiClient method
        // here, the caller's requestType and listener are passed straight to dispatchWithRelogin
        // without being changed.
        dispatchWithRelogin(listener, requestType, new LoginRequest(arg1, arg2, context));
    }

    @Override
    public void registerDevice(String arg1, String arg2, DeviceInfo info,
                                 AppConstants.RequestType requestType,
                                 RequestListener listener) {
        // The DeviceInfo goes in third, after the two strings and before the context.
        dispatchWithRelogin(listener, requestType, new SessionLoginRequest(arg1, arg2, info, context));
    }

    @Override
    public void registerUser(StudentProfile profile, AppConstants.RequestType requestType,
                             RequestListener listener) {
        // The whole StudentProfile is wrapped in a SubmitResponsesRequest; the request class name
        // does not match the method name, so trace server calls by request class.
        dispatchWithRelogin(listener, requestType, new SubmitResponsesRequest(profile, context));
    }

    @Override
    public void authenticateUser(String arg1, String arg2, AppConstants.RequestType requestType,
                              RequestListener listener) {
        // Passes false first and an empty string fourth, the same argument shape that
        // dispatchWithRelogin and onRequestEnd use when they log in again with the stored user
        // name and password.
        dispatchWithRelogin(listener, requestType, new UserAuthRequest(false, arg1, arg2, "", context));
    }

    @Override
    public void authenticateDeviceKey(String arg1, String arg2, AppConstants.RequestType requestType,
                                RequestListener listener) {
        // Mirror of authenticateUser: true goes first, arg2 moves to the fourth position and the
        // third position becomes an empty string.
        dispatchWithRelogin(listener, requestType, new UserAuthRequest(true, arg1, "", arg2, context));
    }

    @Override
    public void getUserInfo(String arg1, Notification2 option,
                                    AppConstants.RequestType requestType, RequestListener listener) {
        // getUserInfo and getProductDetails take identical arguments but build different request
        // classes, FetchByKeyAndOptionRequest here and SyncByKeyAndOptionRequest below.
        dispatchWithRelogin(listener, requestType, new FetchByKeyAndOptionRequest(arg1, option, context));
    }

    @Override
    public void getProductDetails(String arg1, Notification2 option,
                                   AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncByKeyAndOptionRequest(arg1, option, context));
    }

    @Override
    public void getUserBatchDetails(String testResultId, String overViewId,
                                Notification2 testResultContext,
                                AppConstants.RequestType requestType, RequestListener listener) {
        // The two ids and the Notification2 keep the caller's order ahead of the context.
        dispatchWithRelogin(listener, requestType, new FetchTestResultRequest(testResultId, overViewId, testResultContext, context));
    }

    @Override
    public void fetchWithTypeOption(String arg1, String arg2, String arg3, Notification2 option,
                                    AppConstants.RequestType requestType, RequestListener listener) {
        // fetchWithTypeOption, syncWithOption and deleteWithOption share one signature and differ
        // only in the request class they build.
        dispatchWithRelogin(listener, requestType, new FetchWithTypeOptionRequest(arg1, arg2, arg3, option, context));
    }

    @Override
    public void syncWithOption(String arg1, String arg2, String arg3, Notification2 option,
                               AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncWithOptionRequest(arg1, arg2, arg3, option, context));
    }

    @Override
    public void sendNotificationAck(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // A single key with nothing else; the request class is FetchByKeyRequest even though the
        // method name speaks of an acknowledgement.
        dispatchWithRelogin(listener, requestType, new FetchByKeyRequest(arg1, context));
    }

    @Override
    public void getContentUrl(String arg1, String arg2, AppConstants.RequestType requestType,
                                RequestListener listener) {
        // Both strings keep the caller's order in a DeleteByTwoKeysRequest.
        dispatchWithRelogin(listener, requestType, new DeleteByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void getContentRating(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Same two-string shape as getContentUrl but built as a SubmitByTwoKeysRequest.
        dispatchWithRelogin(listener, requestType, new SubmitByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void getStoreBoardCourses(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new LoadByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void fetchTestDetails(String lectureId, String courseId, Notification2 pageContext,
                                String arg1, String arg2,
                                AppConstants.RequestType requestType, RequestListener listener) {
        // Note the swap: courseId is passed before lectureId although the method takes lectureId
        // first; pageContext, arg1 and arg2 follow in the caller's order.
        dispatchWithRelogin(listener, requestType, new FetchWithParamsRequest(courseId, lectureId, pageContext, arg1, arg2, context));
    }

    @Override
    public void getTestQuestionDetails(String arg1, String arg2, AppConstants.RequestType requestType,
                                 RequestListener listener) {
        // The strings are handed over reversed, arg2 then arg1, so a caller's first argument
        // becomes the request's second.
        dispatchWithRelogin(listener, requestType, new RefreshByTwoKeysRequest(arg2, arg1, context));

    }

    @Override
    public void assignFreeCourse(String courseId, String arg1, String arg2,
                                 AppConstants.RequestType requestType,
                                 RequestListener listener) {
        // courseId, the first parameter here, is passed last among the three strings.
        dispatchWithRelogin(listener, requestType, new FetchByThreeKeysRequest(arg1, arg2, courseId, context));

    }

    @Override
    public void uploadWithOption(String arg1, String arg2, String courseId, Notification2 option,
                                 AppConstants.RequestType requestType, RequestListener listener) {
        // Reordered on the way in: arg2, then courseId, then arg1, then the option.
        dispatchWithRelogin(listener, requestType, new UploadWithOptionRequest(arg2, courseId, arg1, option, context));

    }

    @Override
    public void fetchAllowedItem(UserActivity activity, AppConstants.RequestType requestType,
                                 RequestListener listener) {
        // The UserActivity object is passed whole; no fields are read here.
        dispatchWithRelogin(listener, requestType, new FetchAllowedItemRequest(activity, context));

    }

    @Override
    public void fetchEntry(TestResult result, AppConstants.RequestType requestType,
                           RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new FetchEntryRequest(result, context));

    }

    @Override
    public void fetchAlbumItem(LectureAttendance lecture, String arg, AppConstants.RequestType requestType,
                               RequestListener listener) {
        // The lecture object comes first, then the extra string.
        dispatchWithRelogin(listener, requestType, new FetchAlbumItemRequest(lecture, arg, context));

    }

    @Override
    public void generateOtp(String userId, String lastUserId, AppConstants.RequestType requestType,
                               RequestListener listener) {
        // userId then lastUserId, in the caller's order.
        dispatchWithRelogin(listener, requestType, new CheckByTwoKeysRequest(userId, lastUserId, context));

    }

    @Override
    public void sendContentRating(String arg1, String arg2, String courseId, AppConstants.RequestType requestType,
                                RequestListener listener) {
        // Three strings in the caller's order, courseId last.
        dispatchWithRelogin(listener, requestType, new SyncByThreeKeysRequest(arg1, arg2, courseId, context));

    }

    @Override
    public void fetchItem(CorrectionRecord record, AppConstants.RequestType requestType,
                          RequestListener listener) {
        // fetchItem and syncItem take the same CorrectionRecord and differ only in request class;
        // fetchCorrectionData below adds a Notification2 and uses a third class.
        dispatchWithRelogin(listener, requestType, new FetchItemRequest(record, context));

    }

    @Override
    public void syncItem(CorrectionRecord record, AppConstants.RequestType requestType,
                         RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncItemRequest(record, context));

    }

    @Override
    public void fetchItemTotal(AnswerSheet sheet, AppConstants.RequestType requestType,
                               RequestListener listener) {
        // The AnswerSheet is passed whole to FetchItemTotalRequest.
        dispatchWithRelogin(listener, requestType, new FetchItemTotalRequest(sheet, context));
    }

    @Override
    public void fetchCorrectionData(CorrectionRecord record, Notification2 option, AppConstants.RequestType requestType, RequestListener listener) {
        // Record first, then the option, then the context.
        dispatchWithRelogin(listener, requestType, new FetchItemWithProgressRequest(record, option, context));
    }

    @Override
    public void sendFeatureAck(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncKeyRequest(arg1, context));
    }

    @Override
    public void getUserCourses(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // The single key becomes an UploadByKeyRequest; the method name does not follow the
        // request class name.
        dispatchWithRelogin(listener, requestType, new UploadByKeyRequest(arg1, context));
    }

    @Override
    public void downloadCourseDatabase(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new DeleteByKeyRequest(arg1, context));
    }

    @Override
    public void verifyOtp(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // verifyOtp and requestPasswordReset both take two strings in order, building
        // VerifyByTwoKeysRequest and RemoveByTwoKeysRequest respectively.
        dispatchWithRelogin(listener, requestType, new VerifyByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void requestPasswordReset(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new RemoveByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void sendCrashLog(String arg1, String arg2, String courseId, AppConstants.RequestType requestType, RequestListener listener) {
        // UploadByThreeKeysRequest takes the context first, unlike most request classes here; the
        // three strings keep their order after it.
        dispatchWithRelogin(listener, requestType, new UploadByThreeKeysRequest(context, arg1, arg2, courseId));
    }

    @Override
    public void fetchProductCourseList(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // fetchProductCourseList and fetchSeriesDetails each pass one key, to SubmitByKeyRequest
        // and LoadByKeyRequest.
        dispatchWithRelogin(listener, requestType, new SubmitByKeyRequest(arg1, context));
    }

    @Override
    public void fetchSeriesDetails(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new LoadByKeyRequest(arg1, context));
    }

    @Override
    public void sendRequest(AppConstants.RequestType requestType, RequestListener listener) {
        // sendRequest and postRequest carry no data; they differ only in request class,
        // FetchAllRequest here and SyncAllRequest below.
        dispatchWithRelogin(listener, requestType, new FetchAllRequest(context));
    }

    @Override
    public void downloadDynamicTest(String arg1, String arg2, String courseId, AppConstants.RequestType requestType, RequestListener listener) {
        // Three strings in the caller's order, courseId last.
        dispatchWithRelogin(listener, requestType, new DeleteByThreeKeysRequest(arg1, arg2, courseId, context));
    }

    @Override
    public void getMessageTypeList(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new RefreshByKeyRequest(arg1, context));
    }

    @Override
    public void getRequest(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // One key, wrapped in a CheckByKeyRequest.
        dispatchWithRelogin(listener, requestType, new CheckByKeyRequest(arg1, context));
    }

    @Override
    public void fetchAllWithList(AppConstants.RequestType requestType, ArrayList<ActivityLog> logs, RequestListener listener) {
        // Unlike the other methods, requestType comes before the data argument here; the
        // ActivityLog list is passed as given.
        dispatchWithRelogin(listener, requestType, new FetchAllWithListRequest(logs, context));
    }

    @Override
    public void fetchDynamicTestReportInfo(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new UpdateByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void postRequest(AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncAllRequest(context));
    }

    @Override
    public void fetchPremiumAccessCount(String courseId, String arg1, boolean flag, AppConstants.RequestType requestType, RequestListener listener) {
        // courseId, arg1 and the boolean flag pass through in order.
        dispatchWithRelogin(listener, requestType, new FetchWithFlagRequest(courseId, arg1, flag, context));

    }

    @Override
    public void requestDynamicTestTiles(String arg1, String arg2, String arg3, String courseId, AppConstants.RequestType requestType, RequestListener listener) {
        // Four strings in order, courseId last.
        dispatchWithRelogin(listener, requestType, new FetchByFourKeysRequest(arg1, arg2, arg3, courseId, context));
    }

    @Override
    public void getBookDetails(String userId, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new VerifyByKeyRequest(userId, context));
    }

    @Override
    public void fetchExistingTestData(String dId, String oId, boolean isMaterial, boolean isDysName, int userId, AppConstants.RequestType requestType, RequestListener listener) {
        // Both flags and the int userId pass through in order; userId is an int here while other
        // methods take user ids as strings.
        dispatchWithRelogin(listener, requestType, new FetchWithFlagsRequest(dId, oId, isMaterial, isDysName, userId, context));
    }

    @Override
    public void getBookToc(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new RemoveByKeyRequest(arg1, context));
    }

    @Override
    public void getRecipientList(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Two strings in order, wrapped in a CancelByTwoKeysRequest.
        dispatchWithRelogin(listener, requestType, new CancelByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void sendTestDetails(TestAttempt attempt, ArrayList<QuestionAttempt> attempts, AppConstants.RequestType requestType, RequestListener listener) {
        // sendTestDetails and sendOmrTestDetails take the same attempt and per-question list and
        // differ only in request class, FetchTestAttemptRequest versus SyncTestAttemptRequest.
        dispatchWithRelogin(listener, requestType, new FetchTestAttemptRequest(attempt, attempts, context));
    }

    @Override
    public void sendOmrTestDetails(TestAttempt attempt, ArrayList<QuestionAttempt> attempts, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new SyncTestAttemptRequest(attempt, attempts, context));
    }

    @Override
    public void sendEventStatus(String arg1, String arg2, String arg3, String arg4, String arg5, AppConstants.RequestType requestType, RequestListener listener) {
        // Five strings in the caller's order; syncByFiveKeys below has the same shape but puts the
        // context first.
        dispatchWithRelogin(listener, requestType, new FetchByFiveKeysRequest(arg1, arg2, arg3, arg4, arg5, context));
    }

    @Override
    public void updateByKey(String userId, AppConstants.RequestType requestType, RequestListener listener) {
        // updateByKey and cancelByKey both pass the context before the user id.
        dispatchWithRelogin(listener, requestType, new UpdateByKeyRequest(context, userId));
    }

    @Override
    public void cancelByKey(String userId, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new CancelByKeyRequest(context, userId));
    }

    @Override
    public void syncByFiveKeys(String arg1, String arg2, String arg3, String arg4, String arg5, AppConstants.RequestType requestType, RequestListener listener) {
        // Context first, then the five strings in order.
        dispatchWithRelogin(listener, requestType, new SyncByFiveKeysRequest(context, arg1, arg2, arg3, arg4, arg5));
    }

    @Override
    public void updateMessageStatus(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Context first, then both strings in order.
        dispatchWithRelogin(listener, requestType, new ArchiveByTwoKeysRequest(context, arg1, arg2));
    }

    @Override
    public void deleteWithOption(String arg1, String arg2, String arg3, Notification2 option, AppConstants.RequestType requestType, RequestListener listener) {
        dispatchWithRelogin(listener, requestType, new DeleteWithOptionRequest(arg1, arg2, arg3, option, context));

    }

    @Override
    public void restoreByTwoKeys(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Two-key restore; restoreByKey at the end of the class is the one-key form.
        dispatchWithRelogin(listener, requestType, new RestoreByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void downloadManifest(String arg1, String arg2, String arg3, AppConstants.RequestType requestType, RequestListener listener) {
        // downloadManifest and downloadChunk build the same SubmitByThreeKeysRequest class;
        // downloadChunk uses the constructor that also takes the page number.
        dispatchWithRelogin(listener, requestType, new SubmitByThreeKeysRequest(arg1, arg2, arg3, context));
    }

    @Override
    public void downloadDynamicTestOmr(String userId, String courseId, String studentId, AppConstants.RequestType requestType, RequestListener listener) {
        // Reordered: courseId, then studentId, then userId, even though userId is the first
        // parameter.
        dispatchWithRelogin(listener, requestType, new LoadByThreeKeysRequest(courseId, studentId, userId, context));
    }

    @Override
    public void downloadChunk(String arg1, String arg2, String arg3, AppConstants.RequestType requestType, int page, RequestListener listener) {
        // Here requestType comes before the page parameter, while updateVideoDownloadStatus below
        // takes page before requestType.
        dispatchWithRelogin(listener, requestType, new SubmitByThreeKeysRequest(arg1, arg2, arg3, page, context));
    }

    @Override
    public void updateVideoDownloadStatus(String arg1, String lastVersion, int page, AppConstants.RequestType requestType, RequestListener listener) {
        // The page number goes third, after the two strings.
        dispatchWithRelogin(listener, requestType, new FetchPageRequest(arg1, lastVersion, page, context));
    }

    @Override
    public void sendMessage(Message2 message, AppConstants.RequestType requestType, RequestListener listener) {
        // The Message2 is wrapped in a FetchLessonRequest; the class name does not follow the
        // method name.
        dispatchWithRelogin(listener, requestType, new FetchLessonRequest(message, context));
    }

    @Override
    public void getMessageList(String arg1, String arg2, String arg3, String arg4, AppConstants.RequestType requestType, RequestListener listener) {
        // Four strings in the caller's order.
        dispatchWithRelogin(listener, requestType, new SyncByFourKeysRequest(arg1, arg2, arg3, arg4, context));
    }

    @Override
    public void assignDynamicSampleTest(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Two strings in order, wrapped in a ResetByTwoKeysRequest.
        dispatchWithRelogin(listener, requestType, new ResetByTwoKeysRequest(arg1, arg2, context));
    }

    @Override
    public void uploadMessageAttachment(String arg1, String arg2, String arg3, String arg4, AppConstants.RequestType requestType, RequestListener listener) {
        // Context first, then the four strings in order.
        dispatchWithRelogin(listener, requestType, new UploadByFourKeysRequest(context, arg1, arg2, arg3, arg4));
    }

    @Override
    public void sendProfilePicData(String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // Context first, then both strings in order.
        dispatchWithRelogin(listener, requestType, new FetchPendingRequest(context, arg1, arg2));
    }

    @Override
    public void archiveByKey(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // Context first, then the single key.
        dispatchWithRelogin(listener, requestType, new ArchiveByKeyRequest(context, arg1));
    }

    @Override
    public void fetchTopicsList(ArrayList<Note> notes, String arg1, String arg2, AppConstants.RequestType requestType, RequestListener listener) {
        // The Note list comes first, then the two strings.
        dispatchWithRelogin(listener, requestType, new FetchTopicsListRequest(notes, arg1, arg2, context));
    }

    @Override
    public void submitTestomaniaAnswer(Question question, AppConstants.RequestType requestType, RequestListener listener) {
        // The Question is passed whole to FetchByQuestionRequest.
        dispatchWithRelogin(listener, requestType, new FetchByQuestionRequest(question, context));
    }

    @Override
    public void fetchQueued(String courseId, String userId, AppConstants.RequestType requestType, RequestListener listener) {
        // userId goes in before courseId, the reverse of the parameter order.
        dispatchWithRelogin(listener, requestType, new FetchQueuedRequest(userId, courseId, context));
    }

    @Override
    public void restoreByKey(String arg1, AppConstants.RequestType requestType, RequestListener listener) {
        // One key, wrapped in a RestoreByKeyRequest.
        dispatchWithRelogin(listener, requestType, new RestoreByKeyRequest(arg1, context));
    }

    /**
     * dispatch request by request type
     *
     * @param type    request type set on the handler
     * @param handler request to execute
     */
    private void dispatchRequest(final AppConstants.RequestType type, final ResultHandler handler) {
        // The type is set before the handler runs; onComplete then gets this service as listener,
        // so start and end reports come back through onRequestStart and onRequestEnd below, which
        // is where a 600 code gets its one retry.
        handler.onResult(type);
        handler.onComplete(debugEnabled, this);
    }

    /**
     * re-login if the last service access was more than 15 * 60 ago
     * <p>
     * and dispatch request as per request type
     *
     * @param listener listener receiving the response
     * @param type     request type set on the handler
     * @param handler  request to execute
     */
    private void dispatchWithRelogin(final RequestListener listener,
                                     final AppConstants.RequestType type,
                                     final ResultHandler handler) {
        // Overwritten on every dispatch; callbacks from any request, including one still running
        // from an earlier call, go to whichever listener was stored last.
        mResponseListener = listener;

        //check time period since last communication with server
        String lastServiceAccessed = SharedPrefs.getString2("key_last_time_service_accessed"
                , AppUtils.getCurrentTime(), context);
        // The stored time defaults to the current time, so when no last-access value has been
        // saved the difference is about zero and the request runs directly; this method only reads
        // the stored value and never writes it.
        String currentTime = AppUtils.getCurrentTime();


        // Last access goes first and the current time second; the result is cast to int and
        // compared with 15 * 60 = 900 in the units getTimeDifference returns, so 900 still runs
        // directly and 901 takes the login path.
        int elapsedSinceLastAccess = (int) AppUtils.getTimeDifference(lastServiceAccessed, currentTime);

        //last request to server was recent enough
        if (elapsedSinceLastAccess <= 15 * 60) {
            // Direct path: the request reports to this service, so a 600 reply is retried by
            // onRequestEnd.
            dispatchRequest(type, handler);
        }
        //last server communication was too long ago so re-login
        else {
            // Both stored credentials default to empty strings when nothing has been saved.
            String userName = SharedPrefs.getString2("pref_key_user_name", "", context);
            String password = SharedPrefs.getString2("pref_key_user_password", "", context);

            // With either value empty there is nothing to log in with, so the request runs
            // directly and its reply, including a 600 code, comes through onRequestEnd.
            if (userName.isEmpty() || password.isEmpty()) {
                dispatchRequest(type, handler);
            } else {
                UserAuthRequest userAuthRequest =
                        new UserAuthRequest(false, userName, password, "", context);

                // The login gets the caller's request type, not the
                // USER_AUTHENTICATION_TOKEN_GENERATION type that onRequestEnd uses for its own
                // login.
                userAuthRequest.onResult(type);

                //re-login, then dispatch the original request
                userAuthRequest.onComplete(debugEnabled, new RequestListener() {
                    @Override
                    public void onRequestStart(RequestInfo info) {
                        // The original handler is started only from the login's onRequestStart
                        // callback, so it never runs before the login reports start; its callbacks
                        // go to an inner listener rather than this service, so a 600 reply on this
                        // path is forwarded as is and not retried.
                        handler.onResult(type);
                        handler.onComplete(debugEnabled, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo info) {
                                mResponseListener.onRequestStart(info);
                            }

                            @Override
                            public void onRequestEnd(RequestInfo info) {
                                mResponseListener.onRequestEnd(info);
                            }
                        });
                    }

                    @Override
                    public void onRequestEnd(RequestInfo info) {
                        // The login's end report is forwarded to the caller's listener unchanged.
                        mResponseListener.onRequestEnd(info);
                    }
                });
            }

        }

    }

    //Implementation of RequestListener for communication state from async requests

    @Override
    public void onRequestStart(RequestInfo info) {
        // Needs a prior dispatch: mResponseListener is null until some ApiClient method has run,
        // so a callback before that would throw a NullPointerException.
        mResponseListener.onRequestStart(info);
    }

    @Override
    public void onRequestEnd(RequestInfo info) {
        //on code 600 try to re login and repeat the request
        if (info.getCode() == 600) {
            // Credentials are read without the empty check that dispatchWithRelogin makes, so an
            // empty user name or password is still sent in this login.
            String userName = SharedPrefs.getString2("pref_key_user_name", "", context);
            String password = SharedPrefs.getString2("pref_key_user_password", "", context);

            //if re login fails then pass failed result
            UserAuthRequest userAuthRequest = new UserAuthRequest(false, userName, password, "", context);
            // This login always uses USER_AUTHENTICATION_TOKEN_GENERATION, whatever type the
            // failed request had.
            userAuthRequest.onResult(AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION);

            //re-login, then repeat the failed request
            userAuthRequest.onComplete(debugEnabled, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo authInfo) {
                    // Repeats the failed request by calling onComplete on the handler carried in
                    // info, without calling onResult again, so the handler must keep the type set
                    // on its first run; the repeat reports to an inner listener, so a second 600
                    // is passed on and retries stop after one.
                    info.getHandler().onComplete(debugEnabled, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo info) {
                            // This info belongs to the repeated request and shadows the outer
                            // failed one.
                            mResponseListener.onRequestStart(info);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo info) {

                            mResponseListener.onRequestEnd(info);
                        }
                    });
                }

                @Override
                public void onRequestEnd(RequestInfo authInfo) {

                    // The caller receives the login's own end report here, not the original 600
                    // result.
                    mResponseListener.onRequestEnd(authInfo);
                    //pass authentication failed response

                }
            });

        } else {
            // Any code other than 600 is forwarded unchanged.
            mResponseListener.onRequestEnd(info);
        }
    }

}
