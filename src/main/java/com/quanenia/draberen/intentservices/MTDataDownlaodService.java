/*
 * Runs queued background sync jobs, each of which either sends locally pending database rows to
 * the server or requests server data whose reply an OfflineSyncParser saves. Static starter
 * methods pack an action and three string extras into an Intent, and onHandleIntent dispatches on
 * that action to one private method. That method issues a request through ServiceController's
 * service with a RequestListener whose onRequestStart hands the RequestInfo to a SyncTask. The
 * SyncTask parses the reply or marks rows synced in doInBackground, then resets per-user,
 * per-product SharedPrefs counters in onPostExecute. Unless test download is disabled, a parsed
 * test list starts one question-sheet request per test, tracked through the shared mTestListSize
 * count.
 */
package com.quanenia.draberen.intentservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.api.response.UserActivityResponse;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.LectureAttendance;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestResult;
import com.quanenia.model.UserActivity;

import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MTDataDownlaodService extends IntentService {

    /**
     * Action strings select the branch taken in onHandleIntent, and each starter method below sets
     * one of them. ACTION_TEST_DETAIL is matched there too and routes to fetchTestDetailsByIds.
     */
    private static final String ACTION_UPLOAD_USER_ACTIVITY = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERACTIVITY";
    private static final String ACTION_UPLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST";
    private static final String ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADUSERCONTENTSTRUCTURE";
    private static final String ACTION_DOWNLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADTEST";
    private static final String ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADLECTURESCHEDULE";
    private static final String ACTION_DOWNLOAD_USER_TEST_ACTIVATION = "com.quanenia.mtrobomateplus.intentservices.action.DOWNLOADTESTACTIVATION";
    private static final String ACTION_UPLOAD_USER_LECTURE = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERLECTURE";
    private static final String ACTION_TEST_DETAIL = "com.quanenia.mtrobomateplus.intentservices.action.TESTDETAILS";

    /**
     * Every action carries the same three extras. Their meaning is positional and differs per
     * handler, so each handler reads PARAM1..PARAM3 in the order its private method expects.
     * getStringExtra yields null for an extra that was not put.
     */
    private static final String EXTRA_PARAM1 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM3";

    // Number of test question downloads still pending
    private int mTestListSize;

    public MTDataDownlaodService() {
        // The name given to IntentService names its worker thread; onHandleIntent runs there, one
        // intent at a time in arrival order.
        super("MTDataSyncService");
    }

    /**
     * Starts this service to perform action Sync Student Activity. If
     * the service is already performing a task this action will be queued.
     */
    public static void uploadUserActivity(Context context, String param1, String param2, String param3) {
        // The intent is explicit to this class, so it reaches onHandleIntent here. The three
        // strings travel as PARAM1..PARAM3.
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_ACTIVITY);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    /**
     * Same packing as uploadUserActivity; only the action differs, which routes the intent to
     * sendUserTests.
     */
    public static void uploadUserTest(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_TEST);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    /**
     * Routes to fetchContentStructure, which builds its SharedPrefs key from param1 and param3
     * rather than param1 and param2, so callers must pass values that match how that key was
     * written.
     */
    public static void downloadContentStructure(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    /**
     * Routes to fetchTestDetails, which reads the param1_param2_test key.
     */
    public static void downloadTest(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_TEST);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }


    /**
     * Routes to fetchLectureSchedule, keyed by param1 and param2.
     */
    public static void downloadLectureSchedule(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    /**
     * Routes to fetchTestActivation, keyed by param1 and param2.
     */
    public static void downloadTestActivation(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_DOWNLOAD_USER_TEST_ACTIVATION);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    /**
     * Routes to sendLectureAttendance, which also forwards param2 with every uploaded row.
     */
    public static void uploadUserLecture(Context context, String param1, String param2, String param3) {
        Intent intent = new Intent(context, MTDataDownlaodService.class);
        intent.setAction(ACTION_UPLOAD_USER_LECTURE);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        intent.putExtra(EXTRA_PARAM3, param3);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an action matching none of the constants, does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            // Each branch copies the three extras and calls one private method. The send methods
            // only start an AsyncTask and return, so onHandleIntent finishes before their database
            // read completes.
            if (ACTION_TEST_DETAIL.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                fetchTestDetailsByIds(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_ACTIVITY.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                sendContentAccess(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_LECTURE.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                sendLectureAttendance(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_TEST.equals(action)) {
                String param1 = intent.getStringExtra(EXTRA_PARAM1);
                String param2 = intent.getStringExtra(EXTRA_PARAM2);
                String param3 = intent.getStringExtra(EXTRA_PARAM3);
                sendUserTests(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_CONTENTSTRUCTURE.equals(action)) {
                String param1 = intent.getStringExtra(EXTRA_PARAM1);
                String param2 = intent.getStringExtra(EXTRA_PARAM2);
                String param3 = intent.getStringExtra(EXTRA_PARAM3);
                fetchContentStructure(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_LECTURE_SCHEDULE.equals(action)) {
                String param1 = intent.getStringExtra(EXTRA_PARAM1);
                String param2 = intent.getStringExtra(EXTRA_PARAM2);
                String param3 = intent.getStringExtra(EXTRA_PARAM3);
                fetchLectureSchedule(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_TEST.equals(action)) {
                String param1 = intent.getStringExtra(EXTRA_PARAM1);
                String param2 = intent.getStringExtra(EXTRA_PARAM2);
                String param3 = intent.getStringExtra(EXTRA_PARAM3);
                fetchTestDetails(param1, param2, param3);
            } else if (ACTION_DOWNLOAD_USER_TEST_ACTIVATION.equals(action)) {
                String param1 = intent.getStringExtra(EXTRA_PARAM1);
                String param2 = intent.getStringExtra(EXTRA_PARAM2);
                String param3 = intent.getStringExtra(EXTRA_PARAM3);
                fetchTestActivation(param1, param2, param3);
            }
        }
    }

    private void fetchTestActivation(String param1, String param2, String param3) {
        // Reads the value stored under param1_param2_test_activation with an empty default, e.g.
        // "u1_p9_test_activation" for param1 "u1" and param2 "p9", and sends it with param1 and
        // param3. The reply is handled from onRequestStart, not onRequestEnd, which is left empty.
        ServiceController.getInstance(this).getService().uploadWithOption(SharedPrefs.getString2(String.format("%1$s_%2$s_test_activation", param1, param2), "", this), param1, param3, null, AppConstants.RequestType.USER_TEST_ACTIVATION_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {
                // This SyncTask saves the reply through saveTestActivation, then its onPostExecute
                // zeroes the test-activation diff counter.
                new SyncTask(AppConstants.RequestType.USER_TEST_ACTIVATION_DETAILS).execute(requestInfo);
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {
            }
        });
    }

    private void fetchTestDetails(String param1, String param2, String param3) {
        // The value stored under param1_param2_test fills the first argument and param3 the
        // second. The two empty strings fill the slots that fetchTestDetailsByIds fills with
        // param2 and param3.
        ServiceController.getInstance(this).getService().fetchTestDetails(SharedPrefs.getString2(String.format("%1$s_%2$s_test", param1, param2), "", this), param3, null, "", "", AppConstants.RequestType.USER_TEST_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {
                // The USER_TEST_DETAILS SyncTask saves the tests through saveTemporaryTests and,
                // in onPostExecute, starts one question download per test.
                new SyncTask(AppConstants.RequestType.USER_TEST_DETAILS).execute(requestInfo);
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {
            }
        });
    }

    private void fetchLectureSchedule(String param1, String param2, String param3) {
        // Key is param1_param2_lecture_schedule. The reply is saved by saveCustomSchedule and
        // followed by a reset of the lecture-schedule diff counter.
        ServiceController.getInstance(this).getService().fetchWithTypeOption(SharedPrefs.getString2(String.format("%1$s_%2$s_lecture_schedule", param1, param2), "", this), param1, param3, null, AppConstants.RequestType.USER_LECTURE_SCHEDULE_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {
                new SyncTask(AppConstants.RequestType.USER_LECTURE_SCHEDULE_DETAILS).execute(requestInfo);
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {
            }
        });
    }

    private void fetchContentStructure(String param1, String param2, String param3) {
        // Unlike the other fetch methods, this key pairs param1 with param3, e.g.
        // "u1_c3_content_structure" for param1 "u1" and param3 "c3".
        String lastContentChangeTime = SharedPrefs.getString2(String.format("%1$s_%2$s_content_structure", param1, param3), "", this);
        // With no stored value, nothing is sent and no counter is reset; the request runs only
        // once a non-empty value has been saved under that key.
        if (!lastContentChangeTime.isEmpty())
            ServiceController.getInstance(this).getService().syncWithOption(lastContentChangeTime, param2, param3, null, AppConstants.RequestType.USER_CONTENT_STRUCTURE, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo requestInfo) {
                    new SyncTask(AppConstants.RequestType.USER_CONTENT_STRUCTURE).execute(requestInfo);
                }

                @Override
                public void onRequestEnd(RequestInfo requestInfo) {
                }
            });
    }

    private void sendUserTests(String param1, final String param2, final String param3) {
        // Pending test results are read in doInBackground, then onPostExecute sends one request
        // per row, each with its own listener and SyncTask. An empty list sends nothing.
        new AsyncTask<Void, Void, ArrayList<TestResult>>() {
            @Override
            protected ArrayList<TestResult> doInBackground(Void... params) {

                String dbName = AppUtils.getDatabaseName(getApplicationContext());

                // The query gets param3 first and param1 second, the reverse of the order they
                // arrived in; keep that order when changing callers.
                ArrayList<TestResult> testList = DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).getPendingTestResults(param3, param1);

                return testList;
            }

            @Override
            protected void onPostExecute(ArrayList<TestResult> testResults) {
                super.onPostExecute(testResults);
                // Each TestResult is sent via fetchEntry. The reply's SyncTask marks that row
                // synced only when the reply carries a non-null Success, so otherwise the row is
                // left unmarked.
                for (TestResult test : testResults) {
                    ServiceController.getInstance(getBaseContext()).getService().fetchEntry(test, AppConstants.RequestType.USER_SEND_TEST_DETAILS, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo requestInfo) {
                            new SyncTask(AppConstants.RequestType.USER_SEND_TEST_DETAILS).execute(requestInfo);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {
                        }
                    });
                }


            }
        }.execute();
    }

    private void sendLectureAttendance(String param1, final String param2, final String param3) {
        new AsyncTask<Void, Void, ArrayList<LectureAttendance>>() {
            @Override
            protected ArrayList<LectureAttendance> doInBackground(Void... params) {

                String dbName = AppUtils.getDatabaseName(getApplicationContext());

                // Same argument order as the test query: param3, then param1.
                ArrayList<LectureAttendance> attendanceList = DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).getPendingLectureAttendance(param3, param1);

                return attendanceList;
            }

            @Override
            protected void onPostExecute(ArrayList<LectureAttendance> attendanceList) {
                super.onPostExecute(attendanceList);
                // Each attendance row is sent with param2 via fetchAlbumItem. Its reply handler
                // marks the StudentLectureAttendanceDetails row named by the request body when
                // Success is non-null.
                for (LectureAttendance attendance : attendanceList) {
                    ServiceController.getInstance(getBaseContext()).getService().fetchAlbumItem(attendance, param2, AppConstants.RequestType.USER_SEND_LECTURE_ATTENDANCE_DETAILS, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo requestInfo) {
                            new SyncTask(AppConstants.RequestType.USER_SEND_LECTURE_ATTENDANCE_DETAILS).execute(requestInfo);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {
                        }
                    });
                }
            }
        }.execute();
    }

    private void fetchTestDetailsByIds(String param1, String param2, String param3) {
        // Here the key is built from param2 and param3, e.g. "u1_p9_test", and param1 takes the
        // slot that fetchTestDetails fills with param3. param2 and param3 are also passed in the
        // two trailing string slots. The reply follows the same USER_TEST_DETAILS path as
        // fetchTestDetails.
        ServiceController.getInstance(this).getService().fetchTestDetails(SharedPrefs.getString2(String.format("%1$s_%2$s_test", param2, param3), "", this), param1, null, param2, param3, AppConstants.RequestType.USER_TEST_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {
                new SyncTask(AppConstants.RequestType.USER_TEST_DETAILS).execute(requestInfo);
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {
            }
        });
    }

    private void sendContentAccess(String param1, final String param2, final String param3) {
        new AsyncTask<Void, Void, ArrayList<UserActivity>>() {
            @Override
            protected ArrayList<UserActivity> doInBackground(Void... params) {

                String dbName = AppUtils.getDatabaseName(getApplicationContext());

                // Rows come from getPendingUserActivities, again with param3 before param1.
                ArrayList<UserActivity> allowedItems = DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).getPendingUserActivities(param3, param1);

                return allowedItems;
            }

            @Override
            protected void onPostExecute(ArrayList<UserActivity> userActivities) {
                super.onPostExecute(userActivities);

                // The size check skips the loop for an empty list. Each item's reply is handled
                // separately, so N items give N SyncTasks and N counter resets.
                if (userActivities.size() > 0) {
                    for (UserActivity item : userActivities) {
                        ServiceController.getInstance(getBaseContext()).getService().fetchAllowedItem(item, AppConstants.RequestType.USER_SEND_CONTENT_ACCESS_DETAILS, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo requestInfo) {
                                new SyncTask(AppConstants.RequestType.USER_SEND_CONTENT_ACCESS_DETAILS).execute(requestInfo);
                            }

                            @Override
                            public void onRequestEnd(RequestInfo requestInfo) {
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    /**
     * Task to perform parsing
     */
    public class SyncTask extends AsyncTask<RequestInfo, Void, Object> {

        /**
         * Set at construction and fixed for the task, it selects the branch in both
         * syncInBackground and onPostExecute. A RequestType absent from those switches parses
         * nothing and changes no prefs.
         */
        AppConstants.RequestType operation;

        public SyncTask(AppConstants.RequestType operation) {
            this.operation = operation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {

            // Runs off the main thread. The returned object is what onPostExecute receives: null
            // for the send and question-sheet operations.
            return syncInBackground(params);
        }

        @Override
        protected void onPostExecute(Object notifications) {

            // onPostExecute runs on the main thread after parsing. Every branch except the two
            // test-download ones just zeroes a per-user, per-product "_diff" counter, whether or
            // not the background step changed any row.
            switch (operation) {
                case USER_TEST_DETAILS:
                    // When test download is disabled, the parsed temporary tests are kept, but no
                    // question sheets are requested and mTestListSize is left as it was.
                    if (!AppUtils.isTestDownloadDisabled(getBaseContext())) {
                        // The unchecked cast relies on saveTemporaryTests having returned a list
                        // of TestDetail.
                        ArrayList<TestDetail> tests = (ArrayList<TestDetail>) notifications;
                        if (tests.size() > 0) {
                            // The count is set before any request starts, e.g. 3 for three tests.
                            // Question replies and onRequestEnd callbacks both decrement it, and
                            // the key copy below runs once it is at or under zero.
                            mTestListSize = tests.size();
                            for (int testIndex = 0; testIndex < tests.size(); testIndex++) {
                                TestDetail test = tests.get(testIndex);
                                // The first argument is a progress label; for index 1 of 5 tests
                                // it reads "Downloading Test  2 of 5", with two spaces after Test.
                                ServiceController.getInstance(getBaseContext()).getService()
                                        .getTestQuestionDetails("Downloading Test  " + (testIndex + 1) + " of " + tests.size(), test.getTestCode(), AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, new RequestListener() {
                                            @Override
                                            public void onRequestStart(RequestInfo requestInfo) {
                                                // Each sheet reply is saved by saveOmrSheet in a
                                                // USER_TEST_QUESTION_DETAILS SyncTask.
                                                new SyncTask(AppConstants.RequestType.USER_TEST_QUESTION_DETAILS).execute(requestInfo);
                                            }

                                            @Override
                                            public void onRequestEnd(RequestInfo requestInfo) {
                                                // Decrements the count kept on the outer service,
                                                // which every SyncTask can reach because SyncTask is
                                                // an inner class.
                                                mTestListSize--;
                                            }
                                        });
                            }
                        }
                    }
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    // Each finished sheet lowers the shared count; the steps below run on the
                    // reply that brings it to zero or below.
                    mTestListSize--;
                    if (mTestListSize <= 0) {
                        // The value under the _temp_test key for the current user and product code
                        // is copied to the matching _test key. That is the key fetchTestDetails
                        // reads when its param1 and param2 equal those codes.
                        String tempKey = String.format("%1$s_%2$s_temp_test", AppUtils.getUserCode(getBaseContext())
                                , AppUtils.getProductCode(getBaseContext()));
                        String lastTestChangeTime = SharedPrefs.getString2(tempKey, "", getBaseContext());
                        // An empty temp value leaves both the _test key and the test download diff
                        // counter untouched.
                        if (!lastTestChangeTime.isEmpty()) {
                            String key = String.format("%1$s_%2$s_test", AppUtils.getUserCode(getBaseContext())
                                    , AppUtils.getProductCode(getBaseContext()));
                            SharedPrefs.putString2(key, lastTestChangeTime, getBaseContext());
                            key = String.format("%1$s_%2$s_pref_key_test_download_diff", AppUtils.getUserCode(getBaseContext())
                                    , AppUtils.getProductCode(getBaseContext()));
                            // The test download diff counter is zeroed only together with the copy
                            // above.
                            SharedPrefs.putInt2(key, 0, getBaseContext());
                        }
                    }
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    // Counters are keyed per user and product, e.g.
                    // "u1_p9_pref_key_activity_upload_diff". The key variable declared here is
                    // reused by the later cases, which is legal because all cases share the switch
                    // block's scope.
                    String key = String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                case USER_SEND_TEST_DETAILS:
                    key = String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                case USER_CONTENT_STRUCTURE:
                    key = String.format("%1$s_%2$s_pref_key_content_structure_download_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    key = String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    key = String.format("%1$s_%2$s_pref_key_lecture_schedule_download_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    key = String.format("%1$s_%2$s_pref_key_test_activation_download_diff", AppUtils.getUserCode(getBaseContext())
                            , AppUtils.getProductCode(getBaseContext()));
                    SharedPrefs.putInt2(key, 0, getBaseContext());
                    break;
                default:
                    break;
            }
        }

        /**
         * Performs the operation's background step. Send operations parse the JSON reply and
         * update database rows; download operations pass the reply text to an OfflineSyncParser
         * method. Only requestinfo[0] is read.
         */
        protected Object syncInBackground(RequestInfo... requestinfo) {
            Object retval = null;
            String dbName = AppUtils.getDatabaseName(getApplicationContext());
            switch (operation) {
                case USER_SEND_TEST_DETAILS: {
                    // The cast requires the service to deliver a UserActivityResponse for this
                    // request type. The TestResult to mark comes from that response, not from any
                    // field here.
                    UserActivityResponse response = (UserActivityResponse) requestinfo[0];
                    TestResult test = response.getUserActivityTestDetail();
                    try {
                        // The text returned by getUrl is parsed as JSON; a parse failure is
                        // printed and the row is left unmarked.
                        JSONObject jObject = new JSONObject(response.getUrl());

                        // isNull is false only when Success exists and is not JSON null, so
                        // {"Success":false} still marks the row while {} does not.
                        if (!jObject.isNull("Success")) {
                            String oldActivityId = "";
                            // oldActivityId stays empty unless the reply has a value for
                            // OldSummaryID; either way it is passed on to markTestResultSynced.
                            if (AppUtils.hasValue(jObject, "OldSummaryID"))
                                oldActivityId = jObject.getString("OldSummaryID");

                            DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).markTestResultSynced(test, oldActivityId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case USER_CONTENT_STRUCTURE:
                    // The parser's result becomes retval, though onPostExecute for this operation
                    // only resets a counter.
                    retval = new OfflineSyncParser().saveVersionUpdate(requestinfo[0].getUrl(), getBaseContext());
                    break;
                case USER_TEST_DETAILS:
                    // This retval is the list that onPostExecute casts to ArrayList<TestDetail>
                    // and walks.
                    retval = new OfflineSyncParser().saveTemporaryTests(requestinfo[0].getUrl(), getBaseContext());
                    break;
                case USER_LECTURE_SCHEDULE_DETAILS:
                    retval = new OfflineSyncParser().saveCustomSchedule(requestinfo[0].getUrl(), getBaseContext());
                    break;
                case USER_TEST_ACTIVATION_DETAILS:
                    retval = new OfflineSyncParser().saveTestActivation(requestinfo[0].getUrl(), getBaseContext());
                    break;
                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    try {
                        JSONObject jObject = new JSONObject(requestinfo[0].getUrl());
                        if (!jObject.isNull("Success")) {
                            // The cast to NotificationResponse happens only after Success passes,
                            // so a reply without Success never needs that type.
                            NotificationResponse response = (NotificationResponse) requestinfo[0];
                            String oldActivityId = "";
                            if (AppUtils.hasValue(jObject, "OldSummaryID"))
                                oldActivityId = jObject.getString("OldSummaryID");

                            // Passes the table name, id column, request body and flag column; the
                            // request body is the value that picks the individual-activity row to
                            // mark.
                            DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).markAsSynced("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", requestinfo[0].getBody(), "IsSync");
                            // When the reply names an old summary id, updateColumnValue is called
                            // with that old id and the value from getResponseMessageTypeOne, on
                            // the StudentContentActivitySummaryId column.
                            if (!oldActivityId.isEmpty())
                                DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).updateColumnValue("StudentContentActivitySummaryDetails", "StudentContentActivitySummaryId", response.getResponseMessageTypeOne(), "StudentContentActivitySummaryId", oldActivityId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_SEND_LECTURE_ATTENDANCE_DETAILS:
                    try {
                        JSONObject jObject = new JSONObject(requestinfo[0].getUrl());
                        if (!jObject.isNull("Success")) {
                            // Attendance replies mark the row named by the request body; there is
                            // no OldSummaryID handling here.
                            DatabaseController.getInstance(getBaseContext()).getSecureDatabase(dbName, false).markAsSynced("StudentLectureAttendanceDetails", "StudentLectureAttendanceDetailsId", requestinfo[0].getBody(), "IsSync");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case USER_TEST_QUESTION_DETAILS:
                    // The sheet is saved with an empty string and 0 as its second and third
                    // arguments. The parser's return is not kept, so retval stays null and
                    // onPostExecute works only from mTestListSize.
                    new OfflineSyncParser().saveOmrSheet(requestinfo[0].getUrl(), "", 0, AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, getBaseContext());
                    break;
            }

            // Null for every send case and for question sheets; the parsed object for the four
            // parser cases that assign retval.
            return retval;
        }
    }
}
