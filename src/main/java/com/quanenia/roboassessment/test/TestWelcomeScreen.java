/*
 * Shows the screen a student sees before starting a test and decides whether and how the test may
 * start. A stored preference picks one of two modes: a normal test, whose questions sit in a local
 * secure database, or a dynamic test, which is timed against the server clock. onCreate reads the
 * intent extras and fills the info panel. In dynamic mode it then logs in with the stored
 * credentials and syncs the server time, which decides whether the screen shows an end message, a
 * download offer, a countdown or an enabled start button. Server replies reach onRequestStart,
 * which hands each request type to ServerRequestTask to save data off the main thread and then
 * open the test, show a resume dialog or show an error. The fields hold the test state that these
 * callbacks share.
 */
package com.quanenia.roboassessment.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DynamicTestResponse;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.RunningAppInfo;
import com.quanenia.model.TestAttempt;
import com.quanenia.model.TestAttemptSummary;
import com.quanenia.model.TestDetail;
import com.quanenia.model.TestReport;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.repository.CourseRepository;
import com.quanenia.roboassessment.test.views.KillAppDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.listener.AddRemoveCallback;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/** A class is used to show start test screen with detail information of test
 *  and also show dialog box to confirm user to take test or not */

public class TestWelcomeScreen extends Activity implements View.OnClickListener, RequestListener, ItemCallback {
    /**
     * noOfQuestions is kept as text from the extras, but prepareDynamicTest and buildAttemptList
     * pass it to Integer.parseInt, so it must hold digits by the time a dynamic attempt is created
     * or scored.
     */
    String noOfQuestions, testCategory, timeTableId;
    String testCode, solutionStatus;
    /**
     * Test length in minutes, taken from the extras. Dynamic attempts multiply it by 60 to get
     * seconds, so a value of 30 becomes 1800 seconds of test time.
     */
    int duration;
    String totalMarks, testDisplayName;
    String questionCode, startDateTime, endDateTime, testType;
    String chapterCode, productContentCode, contentTypeCode;
    /**
     * Set from the "isquestionChanged" extra. When it is true and questions are already stored,
     * startTestFlow asks the user before opening the normal test instead of opening it straight
     * away.
     */
    boolean isQuestionChanged = false;
    String testTypeCode;
    /**
     * onlineAssignmentId keys every dynamic-test database lookup and the PDF folder path.
     * maxAttemptNum is compared with the attempt count plus one in showResumeDialog to hide the
     * start-over button.
     */
    int maxAttemptNum = 0, onlineAssignmentId, testId, testPaperId;
    /**
     * Used only to show the test end time. The English locale keeps the AM/PM marker the same
     * whatever the device language is.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.ENGLISH);
    /**
     * These are boxed Booleans, so isTest, isAvSolution, isTextSolution and appliedTemplate stay
     * null unless the extras or a TestDetail set them, and they are passed on that way in the
     * intents. killAppPopupShown starts false and becomes true in onItemChanged.
     */
    Boolean isTest, isAvSolution, isTextSolution, appliedTemplate, killAppPopupShown = false;
    /**
     * isDownloaded is read from the database once in onCreate, and only in dynamic mode. It
     * decides between offering a download and starting the countdown in syncServerTime, and
     * between downloading and preparing in downloadOrPrepareDynamicTest.
     */
    boolean isShowEomr, isShowQuestionInSinglePage, isDownloaded;
    TextView attemptLabelText, marksText, typeText, questionText, timeText, attemptText, contentText;
    TextView typeTitleText,  questionTitleText, timeTitleText, attemptTitleText;
    TextView titleText;
    TextView bestAttemptText, firstAttemptText, lastAttemptText;
    TextView messageText;
    TextView bestAttemptTitleText, firstAttemptTitleText, lastAttemptTitleText;
    Button cancelButton, startButton;
    ProgressBar progressBar;
    /**
     * Held so that onDestroy can cancel it; otherwise its ticks would keep writing to the views of
     * a destroyed screen.
     */
    private CountDownTimer cTimer;
    LinearLayout infoContainer;
    /**
     * Both are set only when syncServerTime parses the server config. The post-download countdown
     * in ServerRequestTask reads both, so that branch relies on the sync having run first.
     */
    Date todayDate, startDate;
    /**
     * Keeps a second scan from starting while one is pending: onClick creates a task only when
     * this is null. The branches of startTestFlow that stay on this screen, and onItemChanged, set
     * it back to null so the next tap can scan again.
     */
    InstalledAppScanTask pendingScan = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed only when the resource flag is on. It replaces the default handler for every
        // thread in the process, not just this screen.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Android requires requestFeature before setContentView and throws otherwise, so this must
        // stay above the layout choice.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The layout is picked by device form. setOrientation later locks the orientation using
        // the same phone and tablet-portrait checks, so the two must agree.
        if (AppUtils.isPhone(this)) {
            setContentView(R.layout.activity_test_welcome_screen_mobile);
        } else if (AppUtils.isTabletPortrait(this)) {
            setContentView(R.layout.activity_test_welcome_screen_portrait);
        } else {
            setContentView(R.layout.activity_test_welcome_screen);
        }

        // Read before bindViews because bindViews uses testType to decide whether the message line
        // and the kill-app notice are shown. It defaults to NORMAL when the preference is unset.
        testType = SharedPrefs.getString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), this);

        bindViews();
        Bundle bundle = getIntent().getExtras();
        // With no extras, every test field keeps its default (null or 0), and showTestInfo still
        // runs on those values.
        if (bundle != null) {
            testDisplayName = bundle.getString("testDisplayName");
            chapterCode = bundle.getString("ChapterCode");
            contentTypeCode = bundle.getString("ContentTypeCode");
            testCode = bundle.getString("TestCode");
            productContentCode = bundle.getString("ProductContentCode");
            duration = bundle.getInt("Duration");
            isTest = bundle.getBoolean("isTest");
            noOfQuestions = bundle.getString("NoofQuestion");
            testCategory = bundle.getString("TestCategory");
            testTypeCode = bundle.getString("testTypeCode");
            timeTableId = bundle.getString("TimeTableId");
            solutionStatus = bundle.getString("solutionStatus");
            isQuestionChanged = bundle.getBoolean("isquestionChanged");

            // In dynamic mode the attempt statistics come from the extras. In normal mode
            // showTestInfo reads them from the local database instead.
            if (testType.equalsIgnoreCase(AppConstants.TestMode.DYNAMICTEST.toString())) {
                attemptText.setText(bundle.getInt("attempts") + "");
                bestAttemptText.setText(bundle.getString("bestAttempt"));
                firstAttemptText.setText(bundle.getString("firstAttempt"));
                lastAttemptText.setText(bundle.getString("lastAttempt"));
                appliedTemplate = bundle.getBoolean("AppliedTemplate");
                totalMarks = bundle.getString("TotalMarks");
                onlineAssignmentId = bundle.getInt("onlineStudentAssignmentID");
                testPaperId = bundle.getInt("testPaperID");
                // A missing or empty testID extra is treated as "0", so "" gives 0 and "57" gives
                // 57. Any other non-numeric text would still make parseInt throw.
                testId = Integer.parseInt(TextUtils.isEmpty(bundle.getString("testID")) ? "0" : bundle.getString("testID"));
                startDateTime = bundle.getString("startDateTime");
                endDateTime = bundle.getString("endDateTime");
                maxAttemptNum = bundle.getInt("maxAttemptNum");
                isShowEomr = bundle.getBoolean("IsShowEOMR");
                isShowQuestionInSinglePage = bundle.getBoolean("IsShowQuestionInSinglePage");

                isDownloaded = RoboAssesDatabaseController.getInstance(this).
                        getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).isTestDownloaded(onlineAssignmentId);
            }
        }
        // Runs after the extras are read because it formats testDisplayName, noOfQuestions,
        // testCategory and duration. applyFonts must follow bindViews because it styles the bound
        // views.
        showTestInfo();
        setOrientation();
        setListeners();
        applyFonts();

        if (testType.equalsIgnoreCase(AppConstants.TestMode.DYNAMICTEST.toString())) {
            // Only dynamic tests need the login and the server-time check that follow. Normal
            // tests rely on local data and leave the start button as the layout defines it.
            loginWithStoredCredentials();
        }
    }

    /**
     * When offline, only the no-internet text is shown and the start button is left as it is. When
     * online, the button is disabled and dimmed until the server-time check decides what may
     * happen.
     */
    private void loginWithStoredCredentials() {
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            messageText.setVisibility(View.GONE);
            // Disabled here; only the outcomes in syncServerTime or the end of the countdown
            // enable it again.
            startButton.setEnabled(false);
            startButton.setAlpha(.4f);
            String userName = SharedPrefs.getString2("pref_key_user_name", "", this);
            String password = SharedPrefs.getString2("pref_key_user_password", "", this);
            // Gets an auth token using the stored user name and password
            ServiceController.getInstance(this).getService().authenticateUser(userName, password, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {

                // For this service, onRequestStart acts as the success callback. A valid token
                // leads straight into syncServerTime, and the progress dialog shown above stays up
                // until that request's callback hides it.
                @Override
                public void onRequestStart(RequestInfo requestInfo) {
                    syncServerTime();

                }

                @Override
                public void onRequestEnd(RequestInfo requestInfo) {
                    AppUtils.hideProgress();
                    // onRequestEnd acts as the failure path. A non-empty reply text is shown as a
                    // toast unless the code is 600; a null or empty reply shows the generic error.
                    if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {

                        if (requestInfo.getCode() != 600) {
                            AppUtils.showToast(TestWelcomeScreen.this, requestInfo.getUrl(), 0, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        }
                    } else {
                        AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                }
            });
        } else {
            messageText.setText(getResources().getString(R.string.al_no_internet_msg));
        }
    }

    /**
     * Joins the formatted welcome line with two fixed sub-texts, separated by spaces. A null
     * display name is formatted as the text "null".
     */
    private void showTestInfo() {
        contentText.setText(String.format(getResources().getString(R.string.test_welcome_content), testDisplayName) +
                " " + getResources().getString(R.string.test_welcome_sub_content) +
                " " + getResources().getString(R.string.test_welcome_sub_content_recomm));

        questionText.setText(noOfQuestions);
        typeText.setText(testCategory);
        // With a duration of 45 this shows "45 min".
        timeText.setText(String.valueOf(duration) + " min");
        if (testType.equalsIgnoreCase(AppConstants.TestMode.NORMAL.toString())) {
            String dbName = AppUtils.getDatabaseName(TestWelcomeScreen.this);
            // The last-attempt info is a comma-separated string read by position: 0 is the best
            // attempt, 1 the first, 2 the last and 3 the attempt count. For "45,30,45,2" the
            // screen shows 2 attempts, best 45, first 30 and last 45. Empty fields show "0" or
            // "NA".
            String testHistory = DatabaseController.getInstance(this).getSecureDatabase(dbName,false).getLastAttemptInfo(productContentCode,AppUtils.getUserCode(this));
            if (!TextUtils.isEmpty(testHistory)) {
                String[] split = testHistory.split(",");
                attemptText.setText(TextUtils.isEmpty(split[3]) ? "0" : split[3]);
                bestAttemptText.setText(TextUtils.isEmpty(split[0]) ? "NA" : split[0]);
                firstAttemptText.setText(TextUtils.isEmpty(split[1]) ? "NA" : split[1]);
                lastAttemptText.setText(TextUtils.isEmpty(split[2]) ? "NA" : split[2]);
            } else {
                attemptText.setText("0");
                bestAttemptText.setText("NA");
                firstAttemptText.setText("NA");
                lastAttemptText.setText("NA");
            }

            // The test detail supplies the question code, total marks and solution flags that
            // startTestFlow and openTestDisplay use. If it is missing, questionCode stays null.
            TestDetail tdObject = DatabaseController.getInstance(this).getSecureDatabase(dbName,false).getTestDetail(String.valueOf(testCode));
            if (tdObject != null) {
                questionCode = tdObject.getPaperQuestionCode();
                totalMarks = tdObject.getPaperTotalMarks();
                isAvSolution = tdObject.isAVSolution();
                isTextSolution = tdObject.isTextSolution();

            }
        }
    }

    private void bindViews() {

        titleText = (TextView) findViewById(R.id.txtTitle);
        typeTitleText = (TextView) findViewById(R.id.txtTypeTitle);
        questionTitleText = (TextView) findViewById(R.id.txtQuestionTitle);
        timeTitleText = (TextView) findViewById(R.id.txtTimeTitle);
        attemptTitleText = (TextView) findViewById(R.id.txtAttemptTitle);
        bestAttemptTitleText = (TextView) findViewById(R.id.txtBestAttemptTitle);
        firstAttemptTitleText = (TextView) findViewById(R.id.txtFirstAttemptTitle);
        lastAttemptTitleText = (TextView) findViewById(R.id.txtlastAttemptTitle);
        typeText = (TextView) findViewById(R.id.txtType);
        questionText = (TextView) findViewById(R.id.txtQuestion);
        timeText = (TextView) findViewById(R.id.txtTime);
        attemptText = (TextView) findViewById(R.id.txtAttempt);
        bestAttemptText = (TextView) findViewById(R.id.txtBestAttempt);
        firstAttemptText = (TextView) findViewById(R.id.txtFirstAttempt);
        lastAttemptText = (TextView) findViewById(R.id.txtlastAttempt);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        startButton = (Button) findViewById(R.id.btnStart);
        contentText = (TextView) findViewById(R.id.txtContent);
        attemptLabelText = (TextView) findViewById(R.id.tvAttempt);
        marksText = (TextView) findViewById(R.id.tvMarks);
        messageText = (TextView) findViewById(R.id.txtMessage);
        // In dynamic mode the message line is visible from the start, ready for the login and
        // server-time messages.
        if (testType.equalsIgnoreCase(AppConstants.TestMode.DYNAMICTEST.toString()))
            messageText.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_test_starter);

        TextView killAppInfoText = (TextView) findViewById(R.id.tv_kill_app);
        TextView infoText = (TextView) findViewById(R.id.tv_info);
        infoContainer = (LinearLayout) findViewById(R.id.info_container);
        // Draws the info icon as a glyph in the given colour.
        AppUtils.setIconText(this, infoText, "\u0169", Color.parseColor("#216cb5"), 0, -1);
        // On API 21 and later the kill-other-apps notice is shown in every mode. Below that it is
        // shown only for normal tests, and dynamic tests hide the whole container. onClick uses
        // this visibility to decide whether to scan for running apps.
        if (Build.VERSION.SDK_INT >= 21) {
            killAppInfoText.setText(String.format(getResources().getString(R.string.msg_kill_other_App), getResources().getString(R.string.custom_app_name)));
        } else {

            if (testType != null && testType.equalsIgnoreCase(AppConstants.TestMode.NORMAL.toString())) {
                killAppInfoText.setText(String.format(getResources().getString(R.string.msg_kill_other_App), getResources().getString(R.string.custom_app_name)));

            } else {
                infoContainer.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Bold is used for values, the title and the marks and attempt labels; regular is used for
     * captions, the content text and the buttons. All views must already be bound.
     */
    private void applyFonts() {

        AppUtils.applyFont(this,typeText,getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, questionText, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this,timeText, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, attemptText,getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, bestAttemptText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, firstAttemptText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, lastAttemptText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, contentText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,titleText,getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this,typeTitleText, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,questionTitleText, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,timeTitleText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,attemptTitleText,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,bestAttemptTitleText,getString( R.string.opensans_regular_2));
        AppUtils.applyFont(this,firstAttemptTitleText,getString( R.string.opensans_regular_2));
        AppUtils.applyFont(this,lastAttemptTitleText,getString( R.string.opensans_regular_2));
        AppUtils.applyFont(this,cancelButton,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,startButton,getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,attemptLabelText,getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this,marksText,getString(R.string.opensans_bold_3));


}

    /**
     * Phones and tablets in portrait are locked to sensor portrait, and every other device to
     * sensor landscape.
     */
    private void setOrientation() {
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTabletPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // setStatusBarColor takes effect only when the translucent-status flag is cleared and the
        // system-bar-background flag is set, so all three calls go together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_test_statusbar));
        }
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Both buttons use this activity as their click listener, so the clicked view is told apart by
     * identity.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            onBackPressed();
        } else if (view == startButton) {

            // A visible notice means the scan is skipped and the test flow starts at once. The
            // container is hidden only for dynamic tests below API 21, and only then is a
            // background scan of running apps run first. The null check stops repeated taps from
            // starting more scans.
            if (infoContainer.getVisibility() == View.VISIBLE) {
                startTestFlow();
            } else if (pendingScan == null) {
                pendingScan = new InstalledAppScanTask();
                pendingScan.execute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Normal mode opens locally stored questions, or downloads them when the device is online.
     * Dynamic mode needs the network: it either downloads ahead of the start time or asks the
     * server whether an attempt already exists. Results return through onRequestStart and
     * ServerRequestTask.
     */
    private void startTestFlow() {
        if (testType.equalsIgnoreCase(AppConstants.TestMode.NORMAL.toString())) {
            String dbName = AppUtils.getDatabaseName(TestWelcomeScreen.this);

            if (AppUtils.isNetworkAvailable(this)) {
                // Stored questions are looked up by the question code taken from TestDetail. Any
                // result at all counts as present, and the download is skipped.
                if (DatabaseController.getInstance(this).getSecureDatabase(dbName,false).getQuestionsByCode(questionCode).size() > 0) {
                    if (isQuestionChanged) {
                        // Confirming downloads the question set again, and ServerRequestTask opens
                        // the test afterwards. Declining only clears pendingScan and leaves the
                        // user on this screen.
                        AppUtils.showConfirmDialog(startButton, this, getResources().getString(R.string.title_question_updated), getResources().getString(R.string.msg_question_avl_updated_online), new AddRemoveCallback() {
                            @Override
                            public void onAdded(Object object) {
                                pendingScan = null;
                                AppUtils.showProgressDialog(getResources().getString(R.string.msg_question_download), TestWelcomeScreen.this);
                                ServiceController.getInstance(TestWelcomeScreen.this).getService().getTestQuestionDetails("", String.valueOf(testCode), AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                            }

                            @Override
                            public void onRemoved(Object object) {
                                pendingScan = null;
                            }
                        });
                    } else {
                        // call method to start test
                        openTestDisplay(duration);
                    }
                } else {
                    pendingScan = null;
                    AppUtils.showProgressDialog(getResources().getString(R.string.msg_question_download), TestWelcomeScreen.this);
                    // No stored questions while online: download them. The
                    // USER_TEST_QUESTION_DETAILS reply is saved and opened in ServerRequestTask.
                    ServiceController.getInstance(TestWelcomeScreen.this).getService().getTestQuestionDetails("", String.valueOf(testCode), AppConstants.RequestType.USER_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                }
            } else { // offline mode
                if (DatabaseController.getInstance(this).getSecureDatabase(dbName,false).getQuestionsByCode(questionCode).size() > 0) {
                    if (isQuestionChanged) {
                        // Offline, both answers of this dialog only clear pendingScan, so the test
                        // does not open from this branch.
                        AppUtils.showConfirmDialog(startButton, this, getResources().getString(R.string.title_question_updated), getResources().getString(R.string.msg_question_avl_updated_offline), new AddRemoveCallback() {
                            @Override
                            public void onAdded(Object object) {
                                pendingScan = null;

                            }

                            @Override
                            public void onRemoved(Object object) {
                                pendingScan = null;
                            }
                        });
                    } else {
                        // call method to start test
                        openTestDisplay(duration);
                    }
                } else {
                    pendingScan = null;
                    AppUtils.showToast(this, getString(R.string.msg_question_notavl_offline), 1, Gravity.CENTER);
                }
            }
        } else if (testType.equalsIgnoreCase(AppConstants.TestMode.DYNAMICTEST.toString())) {
            // Every dynamic path here needs the server, so going offline stops the flow with a
            // toast.
            if(!AppUtils.isNetworkAvailable(this)){
                pendingScan = null;
                AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
            }else {
                // The start_download label is set only by syncServerTime, before the start time,
                // when the content is not on the device yet. Tapping it downloads the PDF sheet
                // for single-page tests and the question set otherwise. The reply then starts the
                // countdown instead of the test.
                if (startButton.getText().toString().equals(getResources().getString(R.string.start_download))) {
                    pendingScan = null;
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), TestWelcomeScreen.this);
                    // The title text puts a non-breaking space (char 160) before "1 of 1" so those
                    // words stay on one line.
                    if (isShowQuestionInSinglePage)
                        ServiceController.getInstance(TestWelcomeScreen.this).getService().downloadDynamicTestOmr("Downloading Test " + ((char) 160) + "1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), AppConstants.RequestType.DYNAMIC_TEST_OMR_QUESTION_DETAILS, TestWelcomeScreen.this);
                    else
                        ServiceController.getInstance(TestWelcomeScreen.this).getService().downloadDynamicTest("Downloading Test " + ((char) 160) + "1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), AppConstants.RequestType.DYNAMIC_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
                } else {
                    pendingScan = null;
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), TestWelcomeScreen.this);
                    // Asks the server about earlier attempts for this assignment.
                    // ServerRequestTask returns its text, and onPostExecute checks it for "WEB" or
                    // a device code before downloading, preparing or refusing.
                    ServiceController.getInstance(TestWelcomeScreen.this).getService().fetchExistingTestData(AppUtils.getUserCode(TestWelcomeScreen.this), String.valueOf(onlineAssignmentId), true, true, 0, AppConstants.RequestType.DYNAMIC_GET_EXISTING_FIRST_LAST_DATA, TestWelcomeScreen.this);
                }
            }


        }
    }


    /**
     * Opens a normal test. Duration is passed in minutes here, unlike the dynamic launch.
     */
    private void openTestDisplay(int duration) {
        Intent explInt = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
        explInt.putExtra("QuestionCode", questionCode);
        explInt.putExtra("Duration", duration);
        explInt.putExtra("isTest", isTest);
        explInt.putExtra("TestCode", testCode);
        explInt.putExtra("ProductContentCode", productContentCode);
        explInt.putExtra("NoofQuestion", noOfQuestions);
        explInt.putExtra("TotalMarks", totalMarks);
        explInt.putExtra("testTypeCode", testTypeCode);
        explInt.putExtra("isAvSolution", isAvSolution);
        explInt.putExtra("isTextSolution", isTextSolution);
        explInt.putExtra("testDisplayName", testDisplayName);
        explInt.putExtra("solutionStatus", solutionStatus);
        // The attempt count is read back from the on-screen label, so the label must hold the
        // stored count set by showTestInfo.
        explInt.putExtra("noofattempts", AppUtils.toInt(attemptText.getText().toString().trim()));
        startActivity(explInt);
        // finish removes this screen from the back stack, so leaving the test does not come back
        // here.
        finish();

    }


    /**
     * The onRequestStart reply carries the config JSON in its url field. The server's "today"
     * value, not the device clock, decides the state of the start button.
     */
    private void syncServerTime() {
        ServiceController.getInstance(TestWelcomeScreen.this).getService().getConfiguration("", "", AppConstants.RequestType.CONFIGURATION, new RequestListener() {
            @Override
            public void onRequestStart(RequestInfo request) {
                try {
                    JSONObject response = new JSONObject(request.getUrl());
                    JSONObject configObj = response.getJSONObject("config");
                    if (AppUtils.hasValue(configObj, "today")) {
                        try {
                            // The server time uses a space between date and time; the start and
                            // end times from the extras use a 'T'. A string that does not match
                            // its pattern throws ParseException, and the button stays disabled.
                            todayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(configObj.getString("today"));
                            startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(startDateTime);
                            Date endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(endDateTime);
                            // Stores the server time under a shared preference so that other
                            // screens can read it.
                            SharedPrefs.putString2("pref_today_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(todayDate), TestWelcomeScreen.this);
                            // After the end time, only a message is shown. The button was disabled
                            // by loginWithStoredCredentials and is only dimmed here.
                            if (todayDate.after(endDate)) {
                                messageText.setVisibility(View.VISIBLE);
                                messageText.setText(String.format(getResources().getString(R.string.test_end_time_message), dateFormat.format(endDate)));
                                progressBar.setVisibility(View.GONE);
                                startButton.setAlpha(0.4f);
                            } else {
                                // Before the start time, missing content gets a download offer
                                // with an enabled button. Content already on the device gets a
                                // countdown with the button disabled until the countdown finishes.
                                if (todayDate.before(startDate)) {
                                    if (isShowQuestionInSinglePage) {
                                        // The PDF lives at
                                        // externalFiles/userCode/assignmentId/assignmentId.pdf.
                                        // For user U1 and assignment 42 that is .../U1/42/42.pdf.
                                        File pdfFile = new File(getExternalFilesDir(null) + File.separator + AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");
                                        boolean isPdfDownloaded = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).isPdfDownloaded(onlineAssignmentId);
                                        // The database flag and the file must both be present. A
                                        // deleted file counts as not downloaded even if the flag
                                        // is set.
                                        if (!pdfFile.exists()) {
                                            isPdfDownloaded = false;
                                        }
                                        if (getResources().getBoolean(R.bool.is_debug_enabled))
                                            Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
                                        if (!isPdfDownloaded) {
                                            messageText.setVisibility(View.VISIBLE);
                                            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                            SimpleDateFormat dfTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                                            // Shows the start as day/month/year, then "at", then a
                                            // 12-hour time with an AM/PM marker.
                                            String displayTime = dfDate.format(startDate) + " at " + dfTime.format(startDate);
                                            messageText.setText(String.format(getResources().getString(R.string.start_download_msg_before), displayTime));
                                            startButton.setEnabled(true);
                                            startButton.setAlpha(1.0f);
                                            startButton.setText(getResources().getString(R.string.start_download));
                                        } else {
                                            // show countdown timer
                                            Date countdownDate = startDate;
                                            // The countdown length is the start time minus the
                                            // server time, in milliseconds. A start of 10:00
                                            // against a server time of 09:45 gives 900000 ms.
                                            startCountdown(countdownDate, countdownDate.getTime() - todayDate.getTime());
                                            startButton.setEnabled(false);
                                        }
                                    } else {
                                        if (!isDownloaded) {
                                            messageText.setVisibility(View.VISIBLE);
                                            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                            SimpleDateFormat dfTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                                            String displayTime = dfDate.format(startDate) + " at " + dfTime.format(startDate);
                                            messageText.setText(String.format(getResources().getString(R.string.start_download_msg_before), displayTime));
                                            startButton.setEnabled(true);
                                            startButton.setAlpha(1.0f);
                                            startButton.setText(getResources().getString(R.string.start_download));
                                        } else {
                                            // show countdown timer
                                            Date countdownDate = startDate;
                                            startCountdown(countdownDate, countdownDate.getTime() - todayDate.getTime());
                                            startButton.setEnabled(false);
                                        }
                                    }
                                } else {
                                    // Inside the test window, the device clock is also compared
                                    // with the server time. If they disagree, the button stays
                                    // disabled and an alert shows both times.
                                    if (AppUtils.isDateMismatch(new Date(), todayDate)) {
                                        startButton.setEnabled(false);
                                        startButton.setAlpha(0.5f);
                                        AppUtils.showAlertDialog(startButton, TestWelcomeScreen.this, getResources().getString(R.string.device_date_alert_title), String.format(getResources().getString(R.string.device_date_alert_message), new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(todayDate), new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())), TestWelcomeScreen.this);
                                    } else {
                                        startButton.setEnabled(true);
                                        startButton.setAlpha(1.0f);
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch, including a JSON or parse error, so the login's
                // progress dialog is closed here.
                AppUtils.hideProgress();
            }

            @Override
            public void onRequestEnd(RequestInfo request) {
                AppUtils.hideProgress();
                if (request != null && request.getUrl() != null && !request.getUrl().equals("")) {
                    AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                } else {
                    AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Shows the start time and a live hours:minutes:seconds countdown in the message line and
     * fills the progress bar. When the countdown finishes, the start button is enabled.
     */
    private void startCountdown(Date countdownDate, long timeForCountDown) {
        messageText.setVisibility(View.VISIBLE);

        SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat dfTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        String displayTime = dfDate.format(countdownDate) + " at " + dfTime.format(countdownDate);

        // Ticks every 500 ms. With a length of zero or less, CountDownTimer calls onFinish
        // straight away and the button is enabled at once.
        cTimer = new CountDownTimer(timeForCountDown, 500) {
            public void onTick(long millisUntilFinished) {
                final long total = timeForCountDown;
                // Progress is the share of the time that has passed. With a total of 600000 ms and
                // 150000 ms left, it is 0.75, which shows as 75.
                final double current = (total - millisUntilFinished) / (double) total;
                int progress = (int) (current * 100);
                progressBar.setProgress(progress);
                // Remaining seconds are split into parts: 150 s shows "00:02:30". Hours are not
                // capped at 24, so 90000 s shows "25:00:00".
                long millis = millisUntilFinished / 1000;
                long hours = millis / 3600;
                long minutes = ((millis % 3600) / 60);
                long seconds = millis % 60;
                String timerString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                messageText.setText(String.format(getResources().getString(R.string.test_start_time_message), displayTime, timerString));


            }

            public void onFinish() {
                startButton.setEnabled(true);
                startButton.setAlpha(1.0f);
            }
        };

        cTimer.start();
    }

    /**
     * Downloads the test's questions (or its single-page PDF) when they are not on the device yet;
     * otherwise prepares the attempt.
     */
    private void downloadOrPrepareDynamicTest() {
        if (!isShowQuestionInSinglePage) {
            // isDownloaded was read in onCreate. Once the content is on the device, the flow goes
            // straight to preparing the attempt.
            if (!isDownloaded)
                ServiceController.getInstance(TestWelcomeScreen.this).getService().downloadDynamicTest("Downloading Test " + ((char) 160) + "1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), AppConstants.RequestType.DYNAMIC_TEST_QUESTION_DETAILS, TestWelcomeScreen.this);
            else
                prepareDynamicTest(true);
        } else {
            File pdfFile = new File(getExternalFilesDir(null) + File.separator + AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");
            boolean isPdfDownloaded = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                    getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).isPdfDownloaded(onlineAssignmentId);
            // Uses the same rule as syncServerTime: the flag and the file must both exist before
            // the PDF download is skipped.
            if (!pdfFile.exists()) {
                isPdfDownloaded = false;
            }
            if (getResources().getBoolean(R.bool.is_debug_enabled))
                Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
            if (!isPdfDownloaded)
                ServiceController.getInstance(TestWelcomeScreen.this).getService().downloadDynamicTestOmr("Downloading Test " + ((char) 160) + "1 of 1", String.valueOf(testCode), String.valueOf(onlineAssignmentId), AppConstants.RequestType.DYNAMIC_TEST_OMR_QUESTION_DETAILS, TestWelcomeScreen.this);
            else
                prepareDynamicTest(true);
        }
    }

    /*
    Look in the database whether a test was already started by the user.
    If one is found, open it or ask the user whether to resume or start over.
    If none is found and the device is online, create a new test attempt.
     */
    private void prepareDynamicTest(boolean isOnline) {
        // A non-empty value is the unique ID of an attempt already started on this device, which
        // leads to the resume path. An empty value leads to creating a new attempt.
        String startedTestDeviceID = RoboAssesDatabaseController.getInstance(this).
                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getStartedTestInfo(onlineAssignmentId);
        // The attempt in progress is numbered as one past the shown count: a label of "2" looks up
        // attempt 3.
        if (!TextUtils.isEmpty(startedTestDeviceID)) {
            // check particular attempt started or not, if started get paper code
            String testStartedPaperID = RoboAssesDatabaseController.getInstance(this).
                    getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getPaperCodeForAttempt(Integer.parseInt(attemptText.getText().toString().trim()) + 1, onlineAssignmentId);

            //get answered, unanswered, time spent
            String testProgress = RoboAssesDatabaseController.getInstance(this).
                    getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getTestProgress(startedTestDeviceID);
            // The progress text is split on underscores: index 0 is the seconds already spent, and
            // indexes 1 and 2 are passed to the dialog's answered and unanswered fields. Empty
            // progress does nothing here.
            if (!testProgress.isEmpty()) {
                String[] tempArray = testProgress.split("_");
                int timeLeft = 0;
                // Seconds left is the test length in seconds minus the time spent. A 30-minute
                // test with 420 s spent leaves 1380 s.
                if (Integer.parseInt(tempArray[0]) != 0)
                    timeLeft = (duration * 60) - Integer.parseInt(tempArray[0]);
                else
                    timeLeft = (duration * 60);

                // 1380 s becomes 23 minutes and 0 seconds, shown as "23:00".
                int minutes = (timeLeft) / 60;
                int seconds = (timeLeft) % 60;
                String time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

                AppUtils.hideProgress();
                // A single-page test without the e-OMR sheet reopens at once with no elapsed time
                // passed on. Every other started test shows the resume dialog.
                if (isShowQuestionInSinglePage && !isShowEomr)
                    openDynamicTest(startedTestDeviceID, testStartedPaperID, timeLeft, 0);
                else
                    showResumeDialog(timeLeft, startedTestDeviceID, testStartedPaperID, tempArray[1], tempArray[2], time, Integer.parseInt(tempArray[0]));

            }
        } else {
            // Without a started attempt, a new one can only be created online. The gravity value
            // 17 is the same as Gravity.CENTER.
            if (!isOnline) {
                AppUtils.hideProgress();
                AppUtils.showToast(this, "Please connect to the Internet for starting Dynamic Test.", 1, 17);

            } else {
                // This local format has no seconds and uses the default locale. It is used for the
                // attempt's start date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ArrayList<QuestionAttempt> listQuestionAttempt = new ArrayList<>();

                TestAttempt testAttempt = new TestAttempt();
                String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", this);
                // The ID has the form "ADT" + user code + "-" + ten random characters + "_" +
                // device code. The part after the underscore is what onPostExecute compares with
                // this device's code when deciding whether a resume is allowed.
                testAttempt.setDeviceUniqueID("ADT" + AppUtils.getUserCode(this) + "-" + AppUtils.randomString(10) + "_" + deviceCode);
                // The new attempt is numbered one past the shown count. The same number is used
                // later to look up its device and paper IDs.
                testAttempt.setAttemptNumber(Integer.parseInt(attemptText.getText().toString().trim()) + 1);
                // totalMarks must be numeric text here. In dynamic mode it comes from the
                // TotalMarks extra.
                testAttempt.setTotalMarks(Float.parseFloat(totalMarks));
                testAttempt.setMarksObtained(0.0f);
                testAttempt.setTotalQuestion(Integer.parseInt(noOfQuestions));
                testAttempt.setSkipQuestionCount(0);
                testAttempt.setRightAnswerCount(0);
                testAttempt.setWrongAnswerCount(0);
                testAttempt.setAttemptedDate(dateFormat.format(new Date()));
                testAttempt.setCompletedDate("");
                testAttempt.setSolutionViewed(false);
                testAttempt.setTestSubmitted(false);
                testAttempt.setTestTime(duration * 60);
                testAttempt.setTotalTimeConsume(0);
                testAttempt.setOnlineStudentAssignmentID(onlineAssignmentId);
                testAttempt.setTestPaperId(testPaperId);
                testAttempt.setStartedByUser(true);

                // The attempt is sent with an empty question list. The reply is saved and opened
                // under USER_SEND_(OMR_)DYNAMIC_TEST_DETAILS in ServerRequestTask.
                if (isShowQuestionInSinglePage) {
                    ServiceController.getInstance(TestWelcomeScreen.this).getService().sendOmrTestDetails(testAttempt, listQuestionAttempt, AppConstants.RequestType.USER_SEND_OMR_DYNAMIC_TEST_DETAILS, TestWelcomeScreen.this);
                } else {
                    ServiceController.getInstance(TestWelcomeScreen.this).getService().sendTestDetails(testAttempt, listQuestionAttempt, AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS, TestWelcomeScreen.this);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {

        // Stops the countdown so that it cannot update views or enable the button after the screen
        // is gone.
        if (cTimer != null)
            cTimer.cancel();
        // Closes any progress dialog still showing for this screen before it is destroyed.
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * The shared success callback for the requests that pass this activity as listener. Each
     * listed type is parsed and saved in a ServerRequestTask, and any other type, or an empty
     * reply, is ignored.
     */
    @Override
    public void onRequestStart(RequestInfo request) {
        AppConstants.RequestType requestType = request.getListener();
        if (request != null && request.getUrl() != null && !request.getUrl().equals("")) {
            switch (requestType) {
                case USER_TEST_QUESTION_DETAILS:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                case DYNAMIC_TEST_QUESTION_DETAILS:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                    new ServerRequestTask(requestType).execute(request);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The shared failure callback. It matches the login's handling: a non-empty reply text is
     * shown unless the code is 600, and otherwise the generic error is shown.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppUtils.hideProgress();
        if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {

            if (requestInfo.getCode() != 600) {
                AppUtils.showToast(TestWelcomeScreen.this, requestInfo.getUrl(), 0, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        } else {
            AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }


    /*
    Decrement test count from premium user info
     */
    private void decrementTestCount() {
        // Runs only when the validityfilter preference equals "v", ignoring case. The default "D"
        // skips it.
        if (SharedPrefs.getString2("validityfilter","D",this).equalsIgnoreCase("v")) {
            ServiceController.getInstance(TestWelcomeScreen.this).getService().fetchPremiumAccessCount(AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this), false, AppConstants.RequestType.PREMIUM_USER_VIDEO_ACCESS_COUNT, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo request) {
                    // The key joins the user and product codes: user U1 and product P9 give
                    // "U1_P9_key_user_test_count". The count is only lowered while it is above
                    // zero, so it never goes negative.
                    int testCount = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (testCount > 0) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), testCount-1, TestWelcomeScreen.this);
                    }
                }

                @Override
                public void onRequestEnd(RequestInfo request) {
                    int testCount = SharedPrefs.getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), 0, TestWelcomeScreen.this);
                    if (testCount > 0) {
                        SharedPrefs.putInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(TestWelcomeScreen.this), AppUtils.getProductCode(TestWelcomeScreen.this)), testCount-1, TestWelcomeScreen.this);
                    }
                }
            });
        }
    }

    /**
     * Called by KillAppDialog, which got this activity through setItems. It marks the popup as
     * handled and clears pendingScan, so the next tap scans again and then goes straight to
     * startTestFlow.
     */
    @Override
    public void onItemChanged(Object item) {
        killAppPopupShown = true;
        SharedPrefs.putBoolean2("pref_key_killapp_popup_show",false,this);
        pendingScan = null;

    }

    /**
     * Runs in the background and finds installed apps whose process name matches a running
     * process, leaving out this app itself. Any match sets the preference that lets the kill-app
     * popup be shown.
     */
    public class InstalledAppScanTask extends AsyncTask<Void, Void, ArrayList<RunningAppInfo>> {

        @Override
        protected ArrayList<RunningAppInfo> doInBackground(Void... params) {

            ArrayList<RunningAppInfo> listInfo = new ArrayList<>();
            PackageManager pm = getPackageManager();
            //get a list of installed apps.
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES);
            // The running-process list is fetched again for each installed package.
            for (final ApplicationInfo packageInfo : packages) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                if (procInfos != null && procInfos.size() > 0) {
                    // One info object is built per installed package. It is added to the list only
                    // if a matching process filled it in.
                    final RunningAppInfo runningAppInfo = new RunningAppInfo();
                    for (final ActivityManager.RunningAppProcessInfo process : procInfos) {
                        // Packages and processes are matched by process name, and both names must
                        // be non-null.
                        if (packageInfo.processName != null && process.processName != null && packageInfo.processName.equals(process.processName)) {
                            // skip this app's own process
                            if (!packageInfo.processName.equalsIgnoreCase(getPackageName())) {
                                runningAppInfo.setAppInfo(packageInfo);
                                runningAppInfo.setProcess(process);
                                try {
                                    // getPackageSizeInfo is not in the public SDK, so it is called
                                    // through reflection. Any failure is printed, and the app is
                                    // still listed without a size.
                                    pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                                        @Override
                                        public void onGetStatsCompleted(PackageStats packageStats, boolean b) throws RemoteException {
                                            // The size arrives later through the observer and may
                                            // be set after the list has been returned. Total size
                                            // is code plus data plus cache, formatted for display.
                                            final long codeSize = packageStats.codeSize;
                                            final long dataSize = packageStats.dataSize;
                                            final long cacheSize = packageStats.cacheSize;
                                            final long totalSize = codeSize + cacheSize + dataSize;
                                            final String strSize = Formatter.formatShortFileSize(TestWelcomeScreen.this, totalSize);
                                            Log.d("SAN", "process.packageName->" + process.processName + "|" + packageStats.cacheSize + "|" + packageStats.codeSize + "|" + packageStats.dataSize + "|strSize-->" + strSize);
                                            runningAppInfo.setSize(strSize);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Stops at the first matching process for this package.
                                break;
                            }
                        }

                    }
                    if (runningAppInfo.getAppInfo() != null)
                        listInfo.add(runningAppInfo);
                }


            }
            // The preference is only set to true here; onItemChanged sets it back to false.
            if (listInfo != null && listInfo.size() > 0) {
                SharedPrefs.putBoolean2("pref_key_killapp_popup_show",true,TestWelcomeScreen.this);
            }

            return listInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait), TestWelcomeScreen.this);
            startButton.setEnabled(false);
            startButton.setFocusableInTouchMode(false);
            startButton.setFocusable(false);
        }

        @Override
        protected void onPostExecute(ArrayList<RunningAppInfo> list) {
            super.onPostExecute(list);
            AppUtils.hideProgress();
            startButton.setEnabled(true);
            startButton.setFocusableInTouchMode(true);
            startButton.setFocusable(true);
            // The popup shows only below API 21, when the preference is true (its default) and the
            // popup has not been handled yet. In every other case the test flow continues at once.
            if (SharedPrefs.getBoolean2("pref_key_killapp_popup_show", true,TestWelcomeScreen.this) && !killAppPopupShown && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Running apps are listed in KillAppDialog; an empty list shows a plain alert
                // instead.
                if (list != null && list.size() > 0) {
                    final KillAppDialog killAppDialog = new KillAppDialog(TestWelcomeScreen.this);
                    killAppDialog.setItems(list, TestWelcomeScreen.this);
                    killAppDialog.show();
                    pendingScan = null;
                } else {
                    AppUtils.showAlertDialog(startButton, TestWelcomeScreen.this, "App Info", getResources().getString(R.string.msg_kill_other_App), TestWelcomeScreen.this);
                }
            } else {
                startTestFlow();
            }

        }
    }

    /**
     * Opens the dynamic test. Single-page tests open the OMR activity with the saved PDF, and
     * other tests open the question display. Either way, this screen is finished.
     */
    private void openDynamicTest(String startedTestDeviceID, String testStartedPaperID, int timeLeft, int timeconsume) {
        if (isShowQuestionInSinglePage) {
            final Intent intent = new Intent(TestWelcomeScreen.this, DynamicTestOMRActivity.class);
            intent.setData(Uri.fromFile(new File(getExternalFilesDir(null) + File.separator
                    + AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf")));
            intent.putExtra("QuestionCode", questionCode);
            // "Duration" here carries the seconds left, unlike openTestDisplay, which passes
            // minutes.
            intent.putExtra("Duration", timeLeft);
            intent.putExtra("isTest", isTest);
            intent.putExtra("TestCode", testCode);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("NoofQuestion", noOfQuestions);
            intent.putExtra("TotalMarks", totalMarks);
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("isAvSolution", isAvSolution);
            intent.putExtra("isTextSolution", true);
            intent.putExtra("testDisplayName", testDisplayName);
            intent.putExtra("solutionStatus", solutionStatus);
            // noofattempts is the current attempt's number (shown count plus one), while "app"
            // passes the shown count as text.
            intent.putExtra("noofattempts", Integer.parseInt(attemptText.getText().toString().trim()) + 1);
            intent.putExtra("app", attemptText.getText().toString().trim());
            intent.putExtra("AppliedTemplate", appliedTemplate);
            intent.putExtra("testStartedDeviceID", startedTestDeviceID);
            intent.putExtra("testStartedPaperID", testStartedPaperID);
            intent.putExtra("onlineAssignmentId", onlineAssignmentId);
            // lapsedTime is the number of seconds already spent: zero for a new attempt, or the
            // saved time for a resumed one.
            intent.putExtra("lapsedTime", timeconsume);
            intent.putExtra("IsShowOMR", isShowEomr);
            startActivity(intent);
            finish();
        } else {
            Intent explInt = new Intent(TestWelcomeScreen.this, DynamicTestDisplayActivity.class);
            explInt.setData(Uri.fromFile(new File("mnt/sdcard/2016.pdf")));
            explInt.putExtra("QuestionCode", questionCode);
            explInt.putExtra("Duration", timeLeft);
            explInt.putExtra("isTest", isTest);
            explInt.putExtra("TestCode", testCode);
            explInt.putExtra("ProductContentCode", productContentCode);
            explInt.putExtra("NoofQuestion", noOfQuestions);
            explInt.putExtra("TotalMarks", totalMarks);
            explInt.putExtra("testTypeCode", testTypeCode);
            explInt.putExtra("isAvSolution", isAvSolution);
            explInt.putExtra("isTextSolution", true);
            explInt.putExtra("testDisplayName", testDisplayName);
            explInt.putExtra("solutionStatus", solutionStatus);
            explInt.putExtra("noofattempts", Integer.parseInt(attemptText.getText().toString().trim()) + 1);
            explInt.putExtra("app", attemptText.getText().toString().trim());
            explInt.putExtra("AppliedTemplate", appliedTemplate);
            explInt.putExtra("testStartedDeviceID", startedTestDeviceID);
            explInt.putExtra("testStartedPaperID", testStartedPaperID);
            explInt.putExtra("onlineAssignmentId", onlineAssignmentId);
            explInt.putExtra("lapsedTime", timeconsume);
            startActivity(explInt);
            finish();
        }
    }

    /**
     * Parses and saves a server reply off the main thread for one request type. onPostExecute then
     * continues the flow on the main thread, based on what was saved.
     */
    public class ServerRequestTask extends AsyncTask<RequestInfo, Void, Object> {
        AppConstants.RequestType requestType;

        public ServerRequestTask(AppConstants.RequestType type) {
            this.requestType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            String pdfUrl;
            switch (requestType) {
                case USER_TEST_QUESTION_DETAILS:
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS:
                case DYNAMIC_TEST_QUESTION_DETAILS:
                    // These three reply types are cast to NotificationResponse. saveOmrSheet
                    // stores the reply and returns a URL, and an empty second message field is
                    // read as 0.
                    NotificationResponse notificationResponse = (NotificationResponse) params[0];
                    pdfUrl = new OfflineSyncParser().saveOmrSheet(params[0].getUrl(), notificationResponse.getResponseMessageTypeOne(), Integer.parseInt(TextUtils.isEmpty(notificationResponse.getResponseMessageTypeTwo()) ? "0" : notificationResponse.getResponseMessageTypeTwo()), requestType, TestWelcomeScreen.this);
                    // Only the single-page type also downloads the PDF, and only when the flag or
                    // the file is missing.
                    if (requestType == AppConstants.RequestType.DYNAMIC_TEST_OMR_QUESTION_DETAILS) {

                        File pdfFile = new File(getExternalFilesDir(null) + File.separator + AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator + onlineAssignmentId + ".pdf");
                        boolean isPdfDownloaded = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).isPdfDownloaded(onlineAssignmentId);
                        if (!pdfFile.exists()) {
                            isPdfDownloaded = false;
                        }
                        if (getResources().getBoolean(R.bool.is_debug_enabled))
                            Log.d("SAN", "isPdfDownloaded-->" + isPdfDownloaded);
                        if (!isPdfDownloaded) {
                            String imagePath = getExternalFilesDir(null) + File.separator + AppUtils.getUserCode(TestWelcomeScreen.this) + File.separator + onlineAssignmentId + File.separator;
                            // Any result other than "fail" marks the PDF as downloaded. On "fail"
                            // it is left unmarked, so a later check offers the download again.
                            String parsedData = AppUtils.downloadFile(pdfUrl, onlineAssignmentId + ".pdf", imagePath, "");
                            if (!parsedData.equals("fail")) {
                                RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                        getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).markPdfDownloaded(onlineAssignmentId);
                            }
                        }
                    }
                    break;


                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    String userDevice = SharedPrefs.getString2("pref_key_device_code", "",TestWelcomeScreen.this);
                    // This is the only case that returns a value: the text that onPostExecute
                    // checks for "WEB" or a device code.
                    return new CourseRepository().getExistingFirstLastData(TestWelcomeScreen.this, params[0].getUrl(), userDevice, isShowQuestionInSinglePage);
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:

                    // The best and first attempt marks come from the extras and fall back to "0"
                    // when absent.
                    TestAttemptSummary testAttemptSummary = new TestAttemptSummary();
                    testAttemptSummary.setOnlineStudentAssignmentId(onlineAssignmentId);
                    testAttemptSummary.setTestId(testId);
                    testAttemptSummary.setTestCode(testCode);
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("bestAttempt"))
                        testAttemptSummary.setBestAttemptMarks(getIntent().getExtras().getString("bestAttempt"));
                    else
                        testAttemptSummary.setBestAttemptMarks("0");

                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("firstAttempt"))
                        testAttemptSummary.setFirstAttemptMarks(getIntent().getExtras().getString("firstAttempt"));
                    else
                        testAttemptSummary.setFirstAttemptMarks("0");

                    // The send-details replies arrive as DynamicTestResponse, holding the server
                    // JSON in its url field and the attempt that was sent.
                    DynamicTestResponse dynamicTestResponse = (DynamicTestResponse) params[0];
                    try {
                        JSONObject object = new JSONObject(dynamicTestResponse.getUrl());
                        // The attempt is stored only when the reply carries a paper id. Any
                        // exception is printed and swallowed, and onPostExecute opens the test
                        // only when the database holds its ids.
                        if (AppUtils.hasValue(object, "OnlineStudentAssignmentPaperID")) {
                            String onlineStudentAssignmentPaperID = object.getString("OnlineStudentAssignmentPaperID");
                            ArrayList<TestAttempt> listAttempt = new ArrayList<>();
                            TestAttempt attempt = dynamicTestResponse.getDynamicTestIndividualVo();
                            attempt.setOnlineStudentAssignmentPaperID(onlineStudentAssignmentPaperID);
                            attempt.setShowQuestionInSinglePage(isShowQuestionInSinglePage);
                            listAttempt.add(attempt);
                            // The question attempts are looked up by test code, the attempt's
                            // unique ID and the new paper ID, and are saved with the summary.
                            ArrayList<QuestionAttempt> questionAttempt = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                    getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getQuestionAttempts(String.valueOf(testCode), dynamicTestResponse.getDynamicTestIndividualVo().getDeviceUniqueID(), onlineStudentAssignmentPaperID);
                            RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                    getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveAttemptSummary(testAttemptSummary, listAttempt, questionAttempt);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            // Every type except the first-last check returns null. onPostExecute reads the
            // database or fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (requestType) {
                case USER_TEST_QUESTION_DETAILS:
                    // The download is done, so the test detail is read again to get the new
                    // question code, marks and solution flags.
                    AppUtils.hideProgress();
                    // after saving all data to database
                    // open particular test
                    String dbName = AppUtils.getDatabaseName(TestWelcomeScreen.this);
                    TestDetail tdObject = DatabaseController.getInstance(TestWelcomeScreen.this).getSecureDatabase(dbName,false).getTestDetail(String.valueOf(testCode));
                    if (tdObject != null) {
                        questionCode = tdObject.getPaperQuestionCode();
                        totalMarks = tdObject.getPaperTotalMarks();
                        isAvSolution = tdObject.isAVSolution();
                        isTextSolution = tdObject.isTextSolution();
                    }

                    // A missing question code or no stored questions gets a toast, and the user
                    // stays on this screen.
                    if (!TextUtils.isEmpty(questionCode)) {
                        // check if questions are download or not
                        if (DatabaseController.getInstance(TestWelcomeScreen.this).getSecureDatabase(dbName,false).getQuestionsByCode(questionCode).size() > 0) {
                            // activity start here
                            //Check for objective_test_help
                            if (!SharedPrefs.getBoolean2("pref_key_is_objective_test_help_show", false, TestWelcomeScreen.this)) {
                                // With the help preference off, the test opens directly and one
                                // use is taken from the premium test count.
                                Intent explInt = new Intent(TestWelcomeScreen.this, TestDisplayActivity.class);
                                explInt.putExtra("QuestionCode", questionCode);
                                explInt.putExtra("Duration", duration);
                                explInt.putExtra("isTest", isTest);
                                explInt.putExtra("TestCode", testCode);
                                explInt.putExtra("ProductContentCode", productContentCode);
                                explInt.putExtra("NoofQuestion", noOfQuestions);
                                explInt.putExtra("TotalMarks", totalMarks);
                                explInt.putExtra("testTypeCode", testTypeCode);
                                explInt.putExtra("isAvSolution", isAvSolution);
                                explInt.putExtra("isTextSolution", isTextSolution);
                                explInt.putExtra("testDisplayName", testDisplayName);
                                explInt.putExtra("solutionStatus", solutionStatus);
                                explInt.putExtra("noofattempts", AppUtils.toInt(attemptText.getText().toString().trim()));
                                startActivity(explInt);
                                finish();
                                decrementTestCount();
                            } else {
                                // With the help preference on, the help screen opens first and
                                // gets the same extras except the attempt count.
                                Intent explInt = new Intent(TestWelcomeScreen.this, TestHelpScreen.class);
                                explInt.putExtra("QuestionCode", questionCode);
                                explInt.putExtra("Duration", duration);
                                explInt.putExtra("isTest", isTest);
                                explInt.putExtra("TestCode", testCode);
                                explInt.putExtra("ProductContentCode", productContentCode);
                                explInt.putExtra("NoofQuestion", noOfQuestions);
                                explInt.putExtra("TotalMarks", totalMarks);
                                explInt.putExtra("testTypeCode", testTypeCode);
                                explInt.putExtra("isAvSolution", isAvSolution);
                                explInt.putExtra("isTextSolution", isTextSolution);
                                explInt.putExtra("testDisplayName", testDisplayName);
                                explInt.putExtra("solutionStatus", solutionStatus);
                                startActivity(explInt);
                                finish();
                            }
                        } else {
                            AppUtils.showToast(TestWelcomeScreen.this, getString(R.string.msg_question_not_avl), 0, 1);
                        }
                    } else {
                        AppUtils.showToast(TestWelcomeScreen.this, getString(R.string.msg_test_not_avl), 0, 1);
                    }
                    break;
                case DYNAMIC_TEST_QUESTION_DETAILS:
                    // The questions are marked downloaded before the label check, so it runs both for a
                    // pre-start download and for a download just before starting.
                    RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                            getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).markTestDownloaded(onlineAssignmentId);
                    // The start_download label means this download happened before the start time.
                    // The button returns to its start label, stays disabled and counts down to the
                    // start, with the length taken from the times saved by syncServerTime.
                    if (startButton.getText().toString().equals(getResources().getString(R.string.start_download))) {
                        startButton.setEnabled(false);
                        startButton.setAlpha(.5f);
                        startButton.setText(getResources().getString(R.string.test_welcome_button_start));
                        AppUtils.hideProgress();
                        AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.test_download_complete), 1, Gravity.CENTER);

                        /*Enable button*/
                        Date countdownDate = startDate;
                        startCountdown(countdownDate, countdownDate.getTime() - todayDate.getTime());
                    } else {
                        // Otherwise the download was part of starting, so the attempt is prepared
                        // right away.
                        prepareDynamicTest(true);
                    }
                    break;
                case DYNAMIC_TEST_OMR_QUESTION_DETAILS:
                    // Same as the question case, but the PDF was already marked as downloaded in
                    // doInBackground.
                    if (startButton.getText().toString().equals(getResources().getString(R.string.start_download))) {
                        startButton.setEnabled(false);
                        startButton.setAlpha(.5f);
                        startButton.setText(getResources().getString(R.string.test_welcome_button_start));
                        AppUtils.hideProgress();
                        AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.test_download_complete), 1, Gravity.CENTER);

                        /*Enable button*/
                        Date countdownDate = startDate;
                        startCountdown(countdownDate, countdownDate.getTime() - todayDate.getTime());
                    } else {
                        prepareDynamicTest(true);
                    }
                    break;
                case DYNAMIC_GET_EXISTING_FIRST_LAST_DATA:
                    String response = (String) result;
                    // An empty reply means no attempt is recorded on the server, so the content is
                    // downloaded or the attempt prepared.
                    if (TextUtils.isEmpty(response)) {
                        downloadOrPrepareDynamicTest();
                    } else {
                        // "WEB" means the attempt was started elsewhere, so this device is
                        // refused.
                        if (response.equals("WEB")) {
                            AppUtils.hideProgress();
                            AppUtils.showAlertDialog(bestAttemptText, TestWelcomeScreen.this, "Alert", getResources().getString(R.string.dyn_test_started_on_another_device), TestWelcomeScreen.this);
                            return;
                        }
                        // No local started attempt: the reply is split on underscores and its
                        // index 1 must equal this device's code before the test starts.
                        String startedTestDeviceID = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getStartedTestInfo(onlineAssignmentId);
                        if (TextUtils.isEmpty(startedTestDeviceID)) {
                            /*Start Test*/
                            String[] values = response.split("_");
                            // A reply without an underscore does nothing here, and the progress
                            // dialog stays open.
                            if (values != null && values.length > 1) {
                                String deviceCode = values[1];
                                if (SharedPrefs.getString2("pref_key_device_code", "",TestWelcomeScreen.this).equalsIgnoreCase(deviceCode)) {
                                    downloadOrPrepareDynamicTest();
                                } else {
                                    AppUtils.hideProgress();
                                    AppUtils.showAlertDialog(bestAttemptText, TestWelcomeScreen.this, "Alert", getResources().getString(R.string.dyn_test_started_on_another_device), TestWelcomeScreen.this);
                                }
                            }
                        } else {
                            /*Resume Test*/
                            String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", TestWelcomeScreen.this);
                            // A local started attempt may only be resumed when the device code
                            // after the underscore in its unique ID matches this device.
                            String[] values = startedTestDeviceID.split("_");
                            if (values != null && values.length > 1) {
                                if (deviceCode.equalsIgnoreCase(values[1]))
                                    prepareDynamicTest(true);
                                else {
                                    AppUtils.hideProgress();
                                    AppUtils.showAlertDialog(bestAttemptText, TestWelcomeScreen.this, "Alert", getResources().getString(R.string.dyn_test_started_on_another_device), TestWelcomeScreen.this);
                                }
                            }
                        }
                    }
                    break;
                case USER_SEND_DYNAMIC_TEST_DETAILS:
                case USER_SEND_OMR_DYNAMIC_TEST_DETAILS:
                    // Both IDs are looked up for the new attempt's number (shown count plus one),
                    // as saved by doInBackground.
                    String testStartedDeviceID = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                            getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getAttemptDeviceId(Integer.parseInt(attemptText.getText().toString().trim()) + 1, onlineAssignmentId);
                    String testStartedPaperID = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                            getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getPaperCodeForAttempt(Integer.parseInt(attemptText.getText().toString().trim()) + 1, onlineAssignmentId);

                    // A new attempt gets the full test time in seconds.
                    int timeLeft = duration * 60;
                    AppUtils.hideProgress();
                    // If either ID is missing, for example because the server reply had no paper
                    // ID, the test is not opened.
                    if (TextUtils.isEmpty(testStartedDeviceID) || TextUtils.isEmpty(testStartedPaperID)) {
                        AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
                        break;
                    }
                    openDynamicTest(testStartedDeviceID, testStartedPaperID, timeLeft, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * duration here is the seconds left and timeconsume the seconds spent. The dialog shows the
     * answered, unanswered and remaining-time values and offers a choice between resuming and
     * starting over.
     */
    private void showResumeDialog(final int duration, final String startedTestDeviceID, final String testStartedPaperID, String correctAnswers, String wrongAnswers, String timerText, final int timeconsume) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dynamic_test_generic_msg_popup);
        // Touching outside closes the dialog without choosing, which leaves the user on this
        // screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        LinearLayout containerLayout = (LinearLayout) dialog.findViewById(R.id.dyn_test_generic_msg_container);
        TextView genericMessageText1 =(TextView)dialog.findViewById(R.id.dyn_test_generic_msg1);
        TextView genericMessageText2 =(TextView)dialog.findViewById(R.id.dyn_test_generic_msg2);
        TextView answeredTitleText =(TextView)dialog.findViewById(R.id.txtAnsweredTitle);
        TextView answeredText =(TextView)dialog.findViewById(R.id.txtAnswered);
        answeredText.setText(correctAnswers);
        TextView unAnsweredTitleText =(TextView)dialog.findViewById(R.id.txtUnAnsweredTitle);
        TextView unAnsweredText =(TextView)dialog.findViewById(R.id.txtUnAnswered);
        unAnsweredText.setText(wrongAnswers);
        TextView timeRemainingTitleText =(TextView)dialog.findViewById(R.id.txtTimeRemainingTitle);
        TextView timeRemainingText =(TextView)dialog.findViewById(R.id.txtTimeRemaining);
        timeRemainingText.setText(timerText);
        Button resumeButton =(Button)dialog.findViewById(R.id.btn_dyn_test_resume);
        Button startOverButton =(Button)dialog.findViewById(R.id.btn_dyn_test_start_over);


        // Hide start over when this is the last allowed attempt
        if (AppUtils.toInt(attemptText.getText().toString().trim()) + 1 == maxAttemptNum) {
            // With 2 attempts shown and a maximum of 3, the current attempt is number 3, so
            // starting over is not offered.
            startOverButton.setVisibility(View.GONE);
        }

        AppUtils.applyFont(this,genericMessageText1, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,genericMessageText2, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,answeredTitleText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,answeredText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,unAnsweredTitleText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,unAnsweredText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,timeRemainingTitleText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,timeRemainingText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,resumeButton, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this,startOverButton, getResources().getString(R.string.opensans_regular_2));

        AppUtils.setSelectorBackground(this, resumeButton, 1, R.color.transparent_bg, R.color.all_selection_color, R.color.test_list_back_top, R.color.setting_button_pressed);
        AppUtils.setSelectorBackground(this, startOverButton, 1, R.color.test_list_back_top, R.color.test_list_back_top, R.color.setting_button_pressed, R.color.setting_button_pressed);
        // Eight radii give each corner an 8-pixel rounding, with a 1-pixel grey border on white.
        containerLayout.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 1, Color.GRAY));

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resuming passes on the saved seconds left and the seconds already spent.
                openDynamicTest(startedTestDeviceID, testStartedPaperID, duration, timeconsume);
            }
        });

        startOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting over needs the network because the unfinished attempt is submitted
                // before a new one is made.
                if (AppUtils.isNetworkAvailable(TestWelcomeScreen.this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), TestWelcomeScreen.this);
                    // The started attempt is scored and stored as finished in the background, and
                    // each report is then submitted on the main thread.
                    new AsyncTask<Void, Void, ArrayList<TestReport>>() {
                        @Override
                        protected void onPostExecute(ArrayList<TestReport> testReports) {
                            super.onPostExecute(testReports);

                            // Every report for the assignment is marked as submitted and stamped
                            // with the current time before it is sent.
                            for (TestReport testReport : testReports) {
                                testReport.getIndividualVO().setTestSubmitted(true);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                testReport.getIndividualVO().setCompletedDate(dateFormat.format(new Date()));

                                // Single-page attempts are sent by the OMR call and the others by
                                // the plain call. Both are handled by the same success code below.
                                if (testReport.getIndividualVO().getShowQuestionInSinglePage()) {
                                    ServiceController.getInstance(getBaseContext()).getService().sendOmrTestDetails(testReport.getIndividualVO(), testReport.getQuestionList(), AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS, new RequestListener() {
                                        @Override
                                        public void onRequestStart(RequestInfo requestInfo) {
                                            dialog.dismiss();

                                            boolean isSuccess = false;
                                            AppUtils.hideProgress();
                                            DynamicTestResponse dynamicTestResponse = (DynamicTestResponse) requestInfo;
                                            TestAttempt attempt = dynamicTestResponse.getDynamicTestIndividualVo();
                                            try {
                                                JSONObject object = new JSONObject(dynamicTestResponse.getUrl());
                                                // A reply with a non-null "Success" saves the
                                                // attempt locally. Bad JSON is printed, and nothing
                                                // else happens.
                                                if (!object.isNull("Success")) {
                                                    RoboAssesDatabaseController.getInstance(getBaseContext()).
                                                            getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveAttempt(attempt);
                                                    isSuccess = true;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // On success the shown count goes up by one, so
                                            // prepareDynamicTest numbers the new attempt after the
                                            // one just finished.
                                            if (isSuccess) {
                                                int noOfAttempt = AppUtils.toInt(attemptText.getText().toString().trim()) + 1;
                                                attemptText.setText(String.valueOf(noOfAttempt));
                                                prepareDynamicTest(true);
                                            }
                                        }

                                        @Override
                                        public void onRequestEnd(RequestInfo requestInfo) {

                                        }
                                    });
                                } else {
                                    ServiceController.getInstance(getBaseContext()).getService().sendTestDetails(testReport.getIndividualVO(), testReport.getQuestionList(), AppConstants.RequestType.USER_SEND_DYNAMIC_TEST_DETAILS, new RequestListener() {
                                        @Override
                                        public void onRequestStart(RequestInfo requestInfo) {
                                            dialog.dismiss();

                                            boolean isSuccess = false;
                                            AppUtils.hideProgress();
                                            DynamicTestResponse dynamicTestResponse = (DynamicTestResponse) requestInfo;
                                            TestAttempt attempt = dynamicTestResponse.getDynamicTestIndividualVo();
                                            try {
                                                JSONObject object = new JSONObject(dynamicTestResponse.getUrl());
                                                if (!object.isNull("Success")) {
                                                    RoboAssesDatabaseController.getInstance(getBaseContext()).
                                                            getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveAttempt(attempt);
                                                    isSuccess = true;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (isSuccess) {
                                                int noOfAttempt = AppUtils.toInt(attemptText.getText().toString().trim()) + 1;
                                                attemptText.setText(String.valueOf(noOfAttempt));
                                                prepareDynamicTest(true);
                                            }
                                        }

                                        @Override
                                        public void onRequestEnd(RequestInfo requestInfo) {

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        protected ArrayList<TestReport> doInBackground(Void... params) {
                            // Scoring reads the database, so it runs off the main thread.
                            return buildAttemptList(startedTestDeviceID, timeconsume, isShowQuestionInSinglePage);
                        }
                    }.execute();
                } else {
                    AppUtils.showToast(TestWelcomeScreen.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        });
    }

    /*
    Scores the started attempt from its saved questions, stores it as finished
    and returns the test reports to submit.
    */
    private ArrayList<TestReport> buildAttemptList(String startedTestDeviceID, int timeconsume, boolean isShowQuestionInSinglePage) {
        // Scores the started attempt's saved answers, saves the result, marks the assignment as
        // finished and returns its reports.
        ArrayList<Question> questionList = RoboAssesDatabaseController.getInstance(TestWelcomeScreen.this).
                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getAttemptQuestions(startedTestDeviceID, String.valueOf(testCode), onlineAssignmentId);

        int noOfSkipped;
        int noOfCorrect;
        float marks_Obtained = 0;
        // Only question-by-question tests are scored here. Single-page tests are saved with zero
        // correct, zero skipped and zero marks.
        if (!isShowQuestionInSinglePage) {
            noOfSkipped = 0;
            noOfCorrect = 0;
            marks_Obtained = 0.0f;
            for (int i = 0; i < questionList.size(); i++) {
                Question questionVO = questionList.get(i);
                // The three tests together mean: the skip flag is set, or no option was chosen. A
                // question with the flag off and an empty option counts as skipped.
                if (questionVO.getIsSkip() ||
                        (TextUtils.isEmpty(questionVO.getUserSelectedOption()) && !questionVO.getIsSkip()) ||
                        (!TextUtils.isEmpty(questionVO.getUserSelectedOption()) && questionVO.getIsSkip())) {
                    noOfSkipped++;
                    // Skipped questions add their skip marks, or 0 when none are set.
                    marks_Obtained = marks_Obtained + (!TextUtils.isEmpty(questionVO.getSkipMarks()) ? Float.parseFloat(questionVO.getSkipMarks()) : 0.0f);

                }
                // Only questions with a chosen option and no skip flag are scored; isAnswerCorrect
                // decides whether they count as correct.
                if (!TextUtils.isEmpty(questionVO.getUserSelectedOption()) && !questionVO.getIsSkip()) {
                    marks_Obtained = marks_Obtained + getQuestionScore(questionVO);
                    if (isAnswerCorrect(questionVO)) {
                        noOfCorrect++;
                    }

                }
            }
        } else {
            noOfCorrect = 0;
            noOfSkipped = 0;
            marks_Obtained = 0f;
        }

        // The third count is the question total minus correct minus skipped. With 20 questions, 12
        // correct and 3 skipped it is 5, which also counts any question missing from the saved
        // list.
        int noOfAttempt = Integer.parseInt(noOfQuestions) - noOfCorrect - noOfSkipped;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The attempt number is one past the shown count, matching the number used when the
        // attempt was created.
        int app = Integer.parseInt(attemptText.getText().toString().trim()) + 1;

        /*Saving VO to db*/
        RoboAssesDatabaseController.getInstance(this).
                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveTestResult(noOfCorrect, noOfSkipped, marks_Obtained, noOfAttempt, testCode, onlineAssignmentId, startedTestDeviceID, "0", app, String.valueOf(timeconsume), dateFormat.format(new Date()), false);
        // Marking the assignment as finished comes after the result is saved.
        RoboAssesDatabaseController.getInstance(this).
                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("finished", onlineAssignmentId);

        /*Fetching  report test*/
        ArrayList<TestReport> listAttempt = RoboAssesDatabaseController.getInstance(getBaseContext()).
                getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getTestReports(onlineAssignmentId);

        // The reports returned here are what the start-over handler submits.
        return listAttempt;
    }

    /**
     * A method is used to check selected option is correct or not
     */

    private boolean isAnswerCorrect(Question question) {

        boolean isCorrect;
        // Single choice is compared ignoring case.
        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText())) {
                isCorrect = true;
            } else {
                isCorrect = false;
            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            // For true/false, an answer text of "true" (any case) expects option "1", and anything
            // else expects "0". An answer of "TRUE" with option "1" is correct.
            String correctAnswerIndex = "0";
            if (question.getAnswerText().equalsIgnoreCase("true")) {
                correctAnswerIndex = "1";
            } else {
                correctAnswerIndex = "0";
            }
            isCorrect = correctAnswerIndex.equals(question.getUserSelectedOption());
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            // Match-column answers are comma-separated, with one entry per column.
            String correctAnswer = question.getAnswerText();
            correctAnswer = correctAnswer.trim();
            if(!TextUtils.isEmpty(question.getUserSelectedOption())) {
                if (question.getUserSelectedOption().length() > 0) {
                    String userOptionIndex = question.getUserSelectedOption();
                    String[] correctAnsArray = correctAnswer.split(",");
                    // The limit of -1 keeps trailing empty entries, so "2,1," splits into three
                    // parts and an unfilled last column fails.
                    String[] useroptionArray = userOptionIndex.split("\\,", -1);
                    // every column has to match
                    isCorrect = true;
                    // Every position of the correct answer must match the user's entry, ignoring
                    // case. Correct "2,1,3" against the user's "2,1" fails at the third column;
                    // extra user entries are ignored.
                    for (int i = 0; i < correctAnsArray.length; i++) {
                        if (i >= useroptionArray.length || !correctAnsArray[i].equalsIgnoreCase(useroptionArray[i])) {
                            isCorrect = false;
                        }
                    }
                } else
                    return false;
            }else
                return false;
        } else {
            // Other types need an exact, case-sensitive match after trimming both texts.
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                isCorrect = true;
            } else
                isCorrect = false;
        }

        return isCorrect;
    }

    /**
     * A method is used to fetch marks for question based on selected option
     */

    private float getQuestionScore(Question question) {
        // The callers score only questions with a chosen option and no skip flag. A right answer
        // scores the right-answer marks, and a wrong answer scores the wrong-answer marks, or 0
        // when those are empty.
        float marks = 0.0f;

        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            // Single choice is compared ignoring case, as in isAnswerCorrect.
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText()))
                marks = marks + Float.parseFloat(question.getRightAns());
            else
                marks = TextUtils.isEmpty(question.getWrongAns()) ? marks + 0.0f : Float.parseFloat(question.getWrongAns());
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            // True/false uses the same "1"/"0" mapping as isAnswerCorrect.
            String correctAnswerIndex = "0";
            if (question.getAnswerText().equalsIgnoreCase("true")) {
                correctAnswerIndex = "1";
            }

            if (correctAnswerIndex.equals(question.getUserSelectedOption()))
                marks = marks + Float.parseFloat(question.getRightAns());
            else
                marks = TextUtils.isEmpty(question.getWrongAns()) ? marks + 0.0f : Float.parseFloat(question.getWrongAns());
        } else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MULTICHOICE.toString())) {
            // Multiple choice needs the whole trimmed option text to equal the answer text, so any
            // difference counts as wrong.
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim()))
                marks = marks + Float.parseFloat(question.getRightAns());
            else
                marks = TextUtils.isEmpty(question.getWrongAns()) ? marks + 0.0f : Float.parseFloat(question.getWrongAns());
        }
        else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MATCHCOLUMN.toString()))  {
            String correctAnswer = question.getAnswerText();
            correctAnswer = correctAnswer.trim();

            if (!TextUtils.isEmpty(question.getUserSelectedOption())) {
                String[] correctAnsArray = correctAnswer.split(",");
                // Match columns earn partial marks. With right-answer marks of 4 and correct
                // "2,1,3,4", each matching column is worth 1.0, so "2,3,3,4" scores 3.0.
                float marksPerLine = Float.parseFloat(question.getRightAns()) / correctAnsArray.length;
                String userOptionIndex = question.getUserSelectedOption();
                String[] userOptionArray = userOptionIndex.split("\\,", -1);

                // Columns beyond the user's entries score nothing, and mismatched columns take no
                // wrong-answer marks.
                for (int i = 0; i < correctAnsArray.length; i++) {
                    if (i < userOptionArray.length) {
                        if (correctAnsArray[i].equalsIgnoreCase(userOptionArray[i]))
                            marks = marks + marksPerLine;

                    }
                }
            }
        }

            else {
                // Any other type is scored by an exact trimmed comparison, with the same right and
                // wrong marks as multiple choice.
                if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim()))
                    marks = marks + Float.parseFloat(question.getRightAns());
                else
                    marks = TextUtils.isEmpty(question.getWrongAns()) ? marks + 0.0f : Float.parseFloat(question.getWrongAns());
            }

        return marks;

    }
}
