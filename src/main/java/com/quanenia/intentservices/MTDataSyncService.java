/*
 * Queues background sync jobs on an IntentService. Static starters pack an action and up to three
 * string extras into an Intent, and onHandleIntent picks one upload or fetch routine by that
 * action. Most routines read pending records from a local database in an AsyncTask, then in
 * onPostExecute hand them to the ServiceController service with a RequestType and a
 * RequestListener. Each listener's onRequestStart launches a SyncTask with the same RequestType.
 * SyncTask parses the JSON reply and writes the outcome back, by marking rows synced, saving or
 * deleting tests, or storing a last-update date in SharedPrefs. The profile picture routine
 * differs: it encodes and stores the image itself and sends it with a listener that does nothing.
 */
package com.quanenia.intentservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DynamicTestResponse;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.api.response.ProductResponse;
import com.quanenia.api.response.UserActivityResponse;
import com.quanenia.data.AppResources;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestReport;
import com.quanenia.model.TestResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.Note;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. The routines here
 * return after starting an AsyncTask or a request, so the loading, sending and reply handling run
 * on past the call that started them.
 */
public class MTDataSyncService extends IntentService {

    /**
     * onHandleIntent matches each action string with equals, so a sender using a slightly
     * different string falls through every branch and its intent is ignored.
     */
    private static final String ACTION_TEST_DETAIL = "com.quanenia.mtrobomateplus.intentservices.action.TESTDETAILS";
    private static final String ACTION_UPLOAD_USER_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERTEST";
    private static final String ACTION_UPLOAD_USER_DYNAMIC_TEST = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERDYNAMICTEST";
    private static final String ACTION_UPLOAD_USER_VNOTE = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERVNOTE";
    private static final String ACTION_UPLOAD_USER_PROFILEPIC = "com.quanenia.mtrobomateplus.intentservices.action.UPLOADUSERPROFILEPIC";

    /**
     * Extras are positional: the meaning of PARAM1 to PARAM3 depends on the action, so each
     * starter and its branch in onHandleIntent must agree on the order.
     */
    private static final String EXTRA_PARAM1 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM2";
    private static final String EXTRA_PARAM3 = "com.quanenia.mtrobomateplus.intentservices.extra.PARAM3";

    /**
     * IntentService takes a name for its worker thread, and the system needs this no-argument
     * constructor to create the service.
     */
    public MTDataSyncService() {
        super("MTDataSyncService");
    }

    /**
     * The three codes go into PARAM1 to PARAM3 in this order, and onHandleIntent passes them on
     * unchanged as uploadVNoteList's parentNoteID, itemCode and productCode.
     */
    public static void startUploadVNote(Context context, String productCode, String instituteCode, String userCode){
        Intent intent = new Intent(context, MTDataSyncService.class);
        intent.setAction(ACTION_UPLOAD_USER_VNOTE);
        intent.putExtra(EXTRA_PARAM1, productCode);
        intent.putExtra(EXTRA_PARAM2, instituteCode);
        intent.putExtra(EXTRA_PARAM3, userCode);
        // startService queues the intent, so if the service is still handling an earlier one, this
        // one waits its turn on the same worker thread.
        context.startService(intent);
    }

    /**
     * Sends ACTION_UPLOAD_USER_TEST, which onHandleIntent routes to uploadTestDetails with
     * testCode, productCode and userCode in that order.
     */
    public static void startNormalTestSync(Context context, String testCode, String productCode, String userCode) {
        Intent intent = new Intent(context, MTDataSyncService.class);
        intent.setAction(ACTION_UPLOAD_USER_TEST);
        intent.putExtra(EXTRA_PARAM1, testCode);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, userCode);
        context.startService(intent);
    }

    /**
     * onHandleIntent passes PARAM1 to uploadDynamicTestDetails, which parses it with
     * Integer.parseInt, so paramTestID must be a decimal integer string such as "42".
     */
    public static void startUploadDynamicTest(Context context, String paramTestID, String productCode, String studentAssignmentID) {
        Intent intent = new Intent(context, MTDataSyncService.class);
        intent.setAction(ACTION_UPLOAD_USER_DYNAMIC_TEST);
        intent.putExtra(EXTRA_PARAM1, paramTestID);
        intent.putExtra(EXTRA_PARAM2, productCode);
        intent.putExtra(EXTRA_PARAM3, studentAssignmentID);
        context.startService(intent);
    }

    /**
     * Puts only two extras in the intent. imagePath must name a file BitmapFactory can decode, or
     * encodeImage returns an empty string and nothing is uploaded.
     */
    public static void startUploadProfilePic(Context context, String imagePath, String studentCode){
        Intent intent = new Intent(context, MTDataSyncService.class);
        intent.setAction(ACTION_UPLOAD_USER_PROFILEPIC);
        intent.putExtra(EXTRA_PARAM1, imagePath);
        intent.putExtra(EXTRA_PARAM2, studentCode);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an action that matches no branch, does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            // ACTION_TEST_DETAIL runs uploadUserTest, which fetches test details.
            // ACTION_UPLOAD_USER_TEST, the action sent by startNormalTestSync, runs
            // uploadTestDetails, which uploads results. Keep this routing in mind when adding
            // starters.
            if (ACTION_TEST_DETAIL.equals(action)) {
                // getStringExtra returns null for any extra the sender did not put, and that null
                // is passed straight to the routine.
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadUserTest(param1, param2, param3);
            } else if (ACTION_UPLOAD_USER_TEST.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadTestDetails(param1, param2, param3);
            } else if(ACTION_UPLOAD_USER_DYNAMIC_TEST.equals(action)){
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                uploadDynamicTestDetails(param1);
            } else if(ACTION_UPLOAD_USER_PROFILEPIC.equals(action)){
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                uploadProfilePic(param1,param2);
            } else if(ACTION_UPLOAD_USER_VNOTE.equals(action)){
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                final String param3 = intent.getStringExtra(EXTRA_PARAM3);
                uploadVNoteList(param1,param2, param3);
            }
        }
    }

    /**
     * Encodes the image at imagePath as Base64 JPEG text in the background and stores it in the
     * student database. Back on the main thread, it caches the text in SharedPrefs and sends it to
     * the server. When encoding or storing fails, none of these steps happen.
     */
    private void uploadProfilePic(final String imagePath, final String userCode) {
        // This AsyncTask is raw, so execute receives the Void[] array itself and doInBackground's
        // cast of params to Void[] holds. Executing it with arguments of another type would throw
        // ClassCastException there. The other raw tasks below rely on the same thing.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return encodeImage((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                // onPostExecute runs on the main thread, so the SharedPrefs write and the upload
                // request both start there.
                onEncoded((String) o);
            }

            protected String encodeImage(Void... params) {
                try{
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeFile returns null for a missing or undecodable file. The compress call
                    // below then throws, the catch returns an empty string, and onEncoded skips
                    // the upload.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 keeps the most detail at the cost of size, and the image is
                    // re-encoded as JPEG whatever format the file had. Base64.DEFAULT inserts line
                    // breaks into the text, and those breaks become part of the stored and sent
                    // string.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    String imgStr = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    // The database save happens inside the try before returning. A failure here
                    // therefore also yields an empty string and stops the prefs write and the
                    // upload.
                    DatabaseController.getInstance(getApplicationContext()).getDatabase
                            (getResources().getString(AppResources.AppStrings.student_db_name)).saveProfileImage
                            (userCode, imgStr);
                    return imgStr;
                }catch (Exception e){
                    e.printStackTrace();
                    return "";
                }
            }



            protected void onEncoded(String result) {
                // Calls AsyncTask's own onPostExecute, which does nothing; the work follows.
                super.onPostExecute(result);
                // An empty result means encodeImage failed, so neither the cached preference nor
                // the server copy is replaced.
                if(!TextUtils.isEmpty(result)) {
                    SharedPrefs.putString2("pref_key_profile_image", result, getApplicationContext());
                    // Both listener callbacks are empty, so the reply to the picture upload is
                    // never read and nothing here depends on it.
                    ServiceController.getInstance(getBaseContext()).getService().sendProfilePicData
                            (userCode, result, AppConstants.RequestType.USER_SEND_PROFILEPICDATA, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo requestInfo) {

                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {

                        }
                    });
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Loads the current user's unsynced VNotes for productCode and itemCode and sends them in one
     * request. SyncTask then marks each note id that the server's reply lists as synced.
     */
    private void uploadVNoteList(final String parentNoteID, final String itemCode, final String productCode) {
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                return loadVNotes((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onVNotesLoaded((ArrayList<Note>)o);
            }

            protected ArrayList<Note> loadVNotes(Void... params){
                // The secure database is chosen by the logged-in user's code from AppUtils, not by
                // any intent extra.
                String userCode = AppUtils.getUserCode(getApplicationContext());
                return DatabaseController.getInstance(getBaseContext()).getSecureDatabase(userCode, false).getUnsyncedVNotes
                        (productCode, itemCode);
            }

            protected void onVNotesLoaded(ArrayList<Note> result){
                super.onPostExecute(result);
                // fetchTopicsList is called even when the loaded list is empty. Any ids in the
                // reply are handled by the USER_SEND_VNOTE_LIST case of SyncTask.
                ServiceController.getInstance(getBaseContext()).getService().fetchTopicsList(result, itemCode,
                        parentNoteID,
                        AppConstants.RequestType.USER_SEND_VNOTE_LIST, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo requestInfo) {
                                // SyncTask reads the reply JSON from this RequestInfo's getUrl(),
                                // so the RequestInfo handed to onRequestStart is what gets parsed.
                                new SyncTask(AppConstants.RequestType.USER_SEND_VNOTE_LIST).execute(requestInfo);
                            }

                            @Override
                            public void onRequestEnd(RequestInfo requestInfo) {

                            }
                        });
            }
        }.execute(new Void[0]);
    }

    /**
     * Reads pending test results from the secure database and sends each one in its own request. A
     * result is marked synced only when its own reply reports success.
     */
    private void uploadTestDetails(final String testCode, final String productCode, final String userCode) {

        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                return loadTestDetails((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onTestDetailsLoaded((ArrayList<TestResult>)o);
            }

            protected ArrayList<TestResult> loadTestDetails(Void... params){
                String studentCode = AppUtils.getUserCode(getApplicationContext());
                // studentCode selects the secure database, while userCode and testCode filter
                // which results are read.
                return DatabaseController.getInstance(getBaseContext()).getSecureDatabase(studentCode, false).getPendingTestResults(userCode,
                        testCode);
            }

            protected void onTestDetailsLoaded(ArrayList<TestResult> result){
                super.onPostExecute(result);
                // The loop makes one request and one SyncTask per result. An empty list sends
                // nothing, and a failed reply for one result does not affect how the others are
                // marked.
                for (final TestResult testResult : result) {
                    ServiceController.getInstance(getBaseContext()).getService().fetchEntry
                            (testResult, AppConstants.RequestType.USER_SEND_TEST_DETAILS, new RequestListener() {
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
        }.execute(new Void[0]);
    }

    /**
     * Reads the TestReports of one assignment from the RoboAsses database and sends each one,
     * choosing the OMR sender or the regular sender per report.
     */
    private void uploadDynamicTestDetails(final String studAssignID){
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {
                return loadDynamicTests((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onDynamicTestsLoaded((ArrayList<TestReport>)o);
            }

            protected ArrayList<TestReport> loadDynamicTests(Void... params){
                // parseInt throws NumberFormatException for null or non-numeric text such as "" or
                // "12a". It is not caught here, so in that case no report is loaded or sent.
                return RoboAssesDatabaseController.getInstance(getBaseContext()).getRoboAssesDatabase(getResources().getString(AppResources.AppStrings.roboasses_db_name)).getTestReports(Integer.parseInt(studAssignID));
            }

            protected void onDynamicTestsLoaded(ArrayList<TestReport> result){
                super.onPostExecute(result);
                for (final TestReport testResult : result) {
                    // Reports set to show all questions on one page go through sendOmrTestDetails,
                    // and the rest through sendTestDetails. SyncTask handles both reply types in
                    // the same case.
                    if(testResult.getIndividualVO().getShowQuestionInSinglePage()){
                        ServiceController.getInstance(getBaseContext()).getService().sendOmrTestDetails(testResult.getIndividualVO(),
                                testResult.getQuestionList(),
                                AppConstants.RequestType.USER_SEND_OMR_DYNAMIC_TEST_DETAILS, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {
                                        new SyncTask(AppConstants.RequestType.USER_SEND_OMR_DYNAMIC_TEST_DETAILS).execute(requestInfo);
                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {

                                    }
                                });
                    }else{
                        ServiceController.getInstance(getBaseContext()).getService().sendTestDetails
                                (testResult.getIndividualVO(), testResult.getQuestionList(), AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {
                                        new SyncTask(AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS).execute(requestInfo);
                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {

                                    }
                                });
                    }
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Asks the server for test changes since the last-update date stored under
     * "<instituteCode>_<productCode>_test", using "" when none is stored yet. For example,
     * institute I1 and product P2 read key "I1_P2_test". Unlike the other routines, the request
     * starts directly on the worker thread without an AsyncTask. SyncTask's USER_TEST_DETAILS case
     * applies the reply and writes the new date back.
     */
    private void uploadUserTest(final String userCode, final String instituteCode, final String productCode) {

        ServiceController.getInstance(this).getService().fetchTestDetails(SharedPrefs.getString2(String.format("%1$s_%2$s_test",
                instituteCode, productCode), "", MTDataSyncService.this),
                userCode, null, instituteCode, productCode, AppConstants.RequestType.USER_TEST_DETAILS, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo requestInfo) {
                new SyncTask(AppConstants.RequestType.USER_TEST_DETAILS).execute(requestInfo);
            }

            @Override
            public void onRequestEnd(RequestInfo requestInfo) {

            }
        });
    }

    /**
     * Returns true only for a JSONObject that has the key, and false for any other value including
     * null. has() is also true for a key whose value is JSON null.
     */
    private boolean hasJsonKey(Object jsonObj, String key){
        return (jsonObj instanceof JSONObject && ((JSONObject) jsonObj).has(key));
    }


    /**
     * Parses one server reply on a background thread and applies it to local storage. syncType,
     * fixed at construction, picks which switch case runs. It must match the RequestInfo subclass
     * passed to execute, or the cast in that case throws ClassCastException. As an inner class, it
     * uses the enclosing service for its context and resources.
     */
    public class SyncTask extends AsyncTask<RequestInfo, Void, Object>{
        /**
         * Set once in the constructor and read by both processResponse and onPostExecute.
         */
        AppConstants.RequestType syncType;

        @Override
        protected Object doInBackground(RequestInfo... params) {
            // Every case reads only params[0], so any further RequestInfo values passed to execute
            // are ignored.
            return processResponse(params);
        }

        public SyncTask(AppConstants.RequestType type){
            super();
            this.syncType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Object processResponse(RequestInfo... params){
            // Secure-database writes below use this user code, looked up once per task.
            final String userCode = AppUtils.getUserCode(getApplicationContext());
            // Set once any added or updated test arrives; only then is the last-update date stored
            boolean doTestCompleteAdds = false;
            switch (syncType){
                case USER_SEND_TEST_DETAILS:
                    // The reply carries the TestResult it answers, so that row can be marked
                    // without a separate lookup.
                    UserActivityResponse jsonResponse = (UserActivityResponse)params[0];
                    final TestResult testResult = jsonResponse.getUserActivityTestDetail();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponse.getUrl());
                        // Only a "Success" value of true counts as success. Anything else leaves
                        // the result unsynced.
                        if(jsonObject.optBoolean("Success")){
                            // OldSummaryID is passed along when AppUtils.hasValue accepts the key;
                            // otherwise an empty string is passed.
                            final String oldSummaryId = AppUtils.hasValue(jsonObject, "OldSummaryID")? jsonObject.getString("OldSummaryID"):"";
                            DatabaseController.getInstance(getBaseContext()).getSecureDatabase(userCode, false).markTestResultSynced(testResult, oldSummaryId);
                        }

                    } catch (JSONException e) {
                        // Unparseable JSON is only logged, so markTestResultSynced is not called
                        // and the result stays unmarked.
                        e.printStackTrace();
                    }
                    break;

                case USER_TEST_DETAILS:
                    // getResponseMessageTypeOne and getResponseMessageTypeTwo supply the two parts
                    // of the last-update key written further down.
                    NotificationResponse response = (NotificationResponse)params[0];
                    // Adds and updates are collected here and written together in a single
                    // saveTests call after parsing.
                    final ArrayList<TestDetail> testDetailList = new ArrayList<TestDetail>();
                    try {
                        final JSONObject jTests = new JSONObject(response.getUrl());
                        // isNull is true both when the key is absent and when it holds JSON null,
                        // so either case means no adds.
                        if(!jTests.isNull("add")){
                            final JSONArray jTestsAdd = jTests.getJSONArray("add");
                            for (int j = 0; j < jTestsAdd.length(); j++) {
                                final JSONObject jTest = jTestsAdd.getJSONObject(j);
                                TestDetail testDetail = new TestDetail();
                                // Each field is set only when its key is present, so an absent
                                // field keeps whatever value a new TestDetail starts with.
                                // getBoolean and getInt throw JSONException when a present value
                                // cannot be converted, and that ends all the parsing below.
                                if(hasJsonKey(jTest, "TestTypeCode"))
                                    testDetail.setTestTypeCode(jTest.getString("TestTypeCode"));
                                if(hasJsonKey(jTest, "SubjectiveTestHtml"))
                                    testDetail.setSubjectiveTestHtml(jTest.getString("SubjectiveTestHtml"));
                                if(hasJsonKey(jTest, "IsPPTSolution"))
                                    testDetail.setPPTSolution(jTest.getBoolean("IsPPTSolution"));
                                if(hasJsonKey(jTest, "PaperQuestionCode"))
                                    testDetail.setPaperQuestionCode(jTest.getString("PaperQuestionCode"));
                                if(hasJsonKey(jTest, "TestName"))
                                    testDetail.setTestName(jTest.getString("TestName"));
                                if(hasJsonKey(jTest, "PaperTotalMarks"))
                                    testDetail.setPaperTotalMarks(jTest.getString("PaperTotalMarks"));
                                if(hasJsonKey(jTest, "PaperName"))
                                    testDetail.setPaperName(jTest.getString("PaperName"));
                                if(hasJsonKey(jTest, "TestCode"))
                                    testDetail.setTestCode(jTest.getString("TestCode"));
                                if(hasJsonKey(jTest, "TestDirections"))
                                    testDetail.setTestDirections(jTest.getString("TestDirections"));
                                if(hasJsonKey(jTest, "PaperTotalQuestion"))
                                    testDetail.setPaperTotalQuestion(jTest.getString("PaperTotalQuestion"));
                                if(hasJsonKey(jTest, "TestTypeName"))
                                    testDetail.setTestTypeName(jTest.getString("TestTypeName"));
                                if(hasJsonKey(jTest, "IsAVSolution"))
                                    testDetail.setAVSolution(jTest.getBoolean("IsAVSolution"));
                                if(hasJsonKey(jTest, "IsTextSolution"))
                                    testDetail.setTextSolution(jTest.getBoolean("IsTextSolution"));
                                if(hasJsonKey(jTest, "PaperTotalDuration"))
                                    testDetail.setPaperTotalDuration(jTest.getInt("PaperTotalDuration"));
                                if(hasJsonKey(jTest, "Instructions"))
                                    testDetail.setInstructions(jTest.getString("Instructions"));
                                if(hasJsonKey(jTest, "DifficultyLevel"))
                                    testDetail.setDifficultyLevel(jTest.getString("DifficultyLevel"));
                                if(hasJsonKey(jTest, "TestCategoryCode"))
                                    testDetail.setTestCategoryCode(jTest.getString("TestCategoryCode"));
                                if(hasJsonKey(jTest, "PQMarks"))
                                    testDetail.setPQMarks(jTest.getString("PQMarks"));
                                if(hasJsonKey(jTest, "PaperCode"))
                                    testDetail.setPaperCode(jTest.getString("PaperCode"));

                                testDetailList.add(testDetail);
                                // Records that at least one test changed, which the ludt step
                                // requires before it stores a date.
                                doTestCompleteAdds = true;
                            }
                        }
                        // Updates are parsed exactly like adds and go into the same list after
                        // them, so saveTests receives no flag telling the two apart.
                        if(!jTests.isNull("upd")) {
                            final JSONArray jTestsUpd = jTests.getJSONArray("upd");
                            for (int j = 0; j < jTestsUpd.length(); j++) {
                                final JSONObject jTest = jTestsUpd.getJSONObject(j);
                                TestDetail testDetail = new TestDetail();
                                if(hasJsonKey(jTest, "TestTypeCode"))
                                    testDetail.setTestTypeCode(jTest.getString("TestTypeCode"));
                                if(hasJsonKey(jTest, "SubjectiveTestHtml"))
                                    testDetail.setSubjectiveTestHtml(jTest.getString("SubjectiveTestHtml"));
                                if(hasJsonKey(jTest, "IsPPTSolution"))
                                    testDetail.setPPTSolution(jTest.getBoolean("IsPPTSolution"));
                                if(hasJsonKey(jTest, "PaperQuestionCode"))
                                    testDetail.setPaperQuestionCode(jTest.getString("PaperQuestionCode"));
                                if(hasJsonKey(jTest, "TestName"))
                                    testDetail.setTestName(jTest.getString("TestName"));
                                if(hasJsonKey(jTest, "PaperTotalMarks"))
                                    testDetail.setPaperTotalMarks(jTest.getString("PaperTotalMarks"));
                                if(hasJsonKey(jTest, "PaperName"))
                                    testDetail.setPaperName(jTest.getString("PaperName"));
                                if(hasJsonKey(jTest, "TestCode"))
                                    testDetail.setTestCode(jTest.getString("TestCode"));
                                if(hasJsonKey(jTest, "TestDirections"))
                                    testDetail.setTestDirections(jTest.getString("TestDirections"));
                                if(hasJsonKey(jTest, "PaperTotalQuestion"))
                                    testDetail.setPaperTotalQuestion(jTest.getString("PaperTotalQuestion"));
                                if(hasJsonKey(jTest, "TestTypeName"))
                                    testDetail.setTestTypeName(jTest.getString("TestTypeName"));
                                if(hasJsonKey(jTest, "IsAVSolution"))
                                    testDetail.setAVSolution(jTest.getBoolean("IsAVSolution"));
                                if(hasJsonKey(jTest, "IsTextSolution"))
                                    testDetail.setTextSolution(jTest.getBoolean("IsTextSolution"));
                                if(hasJsonKey(jTest, "PaperTotalDuration"))
                                    testDetail.setPaperTotalDuration(jTest.getInt("PaperTotalDuration"));
                                if(hasJsonKey(jTest, "Instructions"))
                                    testDetail.setInstructions(jTest.getString("Instructions"));
                                if(hasJsonKey(jTest, "DifficultyLevel"))
                                    testDetail.setDifficultyLevel(jTest.getString("DifficultyLevel"));
                                if(hasJsonKey(jTest, "TestCategoryCode"))
                                    testDetail.setTestCategoryCode(jTest.getString("TestCategoryCode"));
                                if(hasJsonKey(jTest, "PQMarks"))
                                    testDetail.setPQMarks(jTest.getString("PQMarks"));
                                if(hasJsonKey(jTest, "PaperCode"))
                                    testDetail.setPaperCode(jTest.getString("PaperCode"));

                                testDetailList.add(testDetail);
                                doTestCompleteAdds = true;
                            }
                        }
                        // Deletions are applied one id at a time as they are read, unlike adds and
                        // updates. An exception partway through therefore keeps the deletions
                        // already made.
                        if(!jTests.isNull("del")) {
                            final JSONArray jTestsDel = jTests.getJSONArray("del");
                            for (int j = 0; j < jTestsDel.length(); j++) {
                                String mTestId = jTestsDel.getString(j);
                                DatabaseController.getInstance(getBaseContext()).getSecureDatabase(userCode, false).deleteTestDetail(mTestId);
                            }
                        }

                        // The date is stored only when the reply also had adds or updates. A reply
                        // with just deletions, or no changes, keeps the old date, so the next
                        // fetch in uploadUserTest asks from the same point again. For example, a
                        // reply with two adds and a ludt stores the date, while one with one
                        // delete and a ludt does not.
                        if(!jTests.isNull("ludt") && doTestCompleteAdds) {
                            String mLastUpdTestsDate = jTests.getString("ludt");
                            // Uses the same "%1$s_%2$s_test" pattern that uploadUserTest reads.
                            // The two response parts must therefore equal that call's
                            // instituteCode and productCode for the date to be found there.
                            SharedPrefs.putString2(String.format("%1$s_%2$s_test", response.getResponseMessageTypeOne(),
                                    response.getResponseMessageTypeTwo()),
                                    mLastUpdTestsDate,
                                    getBaseContext());
                        }

                    } catch (JSONException e) {
                        // Parsing stops at the first exception, but the saveTests call below still
                        // runs for the tests collected before it.
                        e.printStackTrace();
                    }

                    // An empty list skips the database call entirely.
                    if(testDetailList.size()>0) {
                        DatabaseController.getInstance(getBaseContext()).getSecureDatabase(userCode, false).saveTests
                                (testDetailList);
                    }
                    break;

                case USER_SEND_CONTENT_ACCESS_DETAILS:
                    NotificationResponse notificationResponse = (NotificationResponse)params[0];
                    try {
                        // Unlike the other cases, any non-null "Success" value marks the row, even
                        // false. The id of the row to mark comes from the request's getBody().
                        JSONObject jsonObjectResult = new JSONObject(params[0].getUrl());
                        if(!jsonObjectResult.isNull("Success")){
                            DatabaseController.getInstance(getBaseContext()).getSecureDatabase(userCode, false).markAsSynced("StudentContentActivityIndividualDetails", "StudentContentActivityIndividualId", params[0].getBody(), "IsSync");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Both dynamic reply types are handled the same way; the request type only decided
                // which sender built the request.
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    DynamicTestResponse dynamicTestResponse = (DynamicTestResponse)params[0];
                    final TestAttempt testAttempt = dynamicTestResponse.getDynamicTestIndividualVo();
                    try {
                        JSONObject dynamicSyncResponse = new JSONObject(dynamicTestResponse.getUrl());
                        // Only a "Success" value of true counts; anything else leaves the attempt unsynced.
                        if(dynamicSyncResponse.optBoolean("Success")){
                            // The attempt is saved locally only after the server confirms it.
                            RoboAssesDatabaseController.getInstance(getBaseContext()).getRoboAssesDatabase(getResources().getString(AppResources.AppStrings.roboasses_db_name)).saveAttempt(testAttempt);

                            // A submitted attempt sends a COMPLETED event and is marked
                            // "submitted" locally by its online assignment id. An unsubmitted one
                            // sends PARTIAL_COMPLETED and its local status is left as it was. Both
                            // event requests have empty listeners.
                            if(testAttempt.isTestSubmitted()){
                                ServiceController.getInstance(getBaseContext()).getService().sendEventStatus(AppUtils.getUserCode(getBaseContext()),
                                        String.valueOf(testAttempt.getOnlineStudentAssignmentID()),
                                        "TEST",
                                        getResources().getString(AppResources.AppStrings.custom_app_name),
                                        "COMPLETED",
                                        AppConstants.RequestType.DYNAMIC_TEST_EVENT_STATUS, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {

                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {

                                    }
                                });
                                // This status update does not depend on the event request's reply;
                                // it runs right after that request is started.
                                RoboAssesDatabaseController.getInstance(getBaseContext()).getRoboAssesDatabase(getResources().getString(AppResources.AppStrings.roboasses_db_name)).updateTestStatus("submitted", testAttempt.getOnlineStudentAssignmentID());
                            }else{
                                ServiceController.getInstance(getBaseContext()).getService().sendEventStatus(AppUtils.getUserCode(getBaseContext()),
                                        String.valueOf(testAttempt.getOnlineStudentAssignmentID()),
                                        "TEST",
                                        getResources().getString(AppResources.AppStrings.custom_app_name),
                                        "PARTIAL_COMPLETED",
                                        AppConstants.RequestType.DYNAMIC_TEST_EVENT_STATUS, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {

                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {

                                    }
                                });
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    break;

                case USER_SEND_VNOTE_LIST:
                    // The reply text from getUrl() must be a JSON object with a "VNoteIDs" array
                    // of note ids. For example, {"VNoteIDs":["n1","n2"]} marks notes n1 and n2 as
                    // synced.
                    String responseStr = params[0].getUrl();
                    try {
                        JSONObject jResultObj = new JSONObject(responseStr);
                        // A missing VNoteIDs key throws here. The catch below takes any Exception,
                        // so nothing is marked and the task simply ends.
                        JSONArray syncedNoteIds = jResultObj.getJSONArray("VNoteIDs");
                        if(syncedNoteIds.length()>0){
                            for(int i = 0; i<syncedNoteIds.length(); i++){
                                 String nId= syncedNoteIds.getString(i);
                                DatabaseController.getInstance(getBaseContext()).getSecureDatabase
                                        (userCode, false).markVNoteSynced(nId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Every case falls through to this return, so onPostExecute always receives null.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // No case does anything on the main thread; all effects of the task happen in
            // processResponse.
            switch (syncType){
                case USER_TEST_DETAILS:
                    break;
                case USER_SEND_TEST_DETAILS:
                    break;
            }
        }
    }
}
