/*
 * Shows the result screen after a test: it reads the scores passed in the launching intent, fills
 * labelled rows and a half-ring pie chart of obtained against remaining marks, and animates the
 * rows in. onCreate runs a fixed sequence: read the test mode preference, inflate one of two
 * layouts, bind and style the views, fill the report, animate, then sync or warn that the device
 * is offline. The test mode string kept in testType decides which sync starts and how the
 * view-solution button behaves. In DYNAMICTEST mode the button checks a locally stored permission
 * first and falls back to a server request before opening the solution screen. In any other mode
 * it opens the solution screen directly.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.TestInfo;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.test.DynamicTestDisplayActivity;
import com.quanenia.roboassessment.test.TestDisplayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.lorritra.TypefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic Test Report Activity
 * This activity displays the performance report after a test is completed
 */
public class DynamicReportActivity extends AppCompatActivity implements View.OnClickListener, ItemCallback
{
    // Header Views
    TextView userNameText;
    TextView resultMessageText;
    
    // Report Data Views
    TextView questionsLabel, questionsValue;
    TextView attemptLabel, attemptValue;
    TextView skippedLabel, skippedValue;
    TextView timeSpentLabel, timeSpentValue;
    TextView rightAnswerLabel, rightAnswerValue;
    TextView wrongAnswerLabel, wrongAnswerValue;
    
    // Report Labels
    TextView viewReportText, testReportText;
    TextView infoText, detailText, emailText, downloadText;
    
    // Icon Views
    TextView questionsIcon, attemptIcon, skippedIcon, timeSpentIcon;
    TextView rightAnswerIcon, wrongAnswerIcon;
    TextView viewReportIcon, infoIcon, detailIcon, emailIcon, downloadIcon;
    
    // Buttons
    Button closeButton, viewSolutionButton;
    
    // Layout Containers
    PieChart progressChart;
    ScrollView mainScrollView;
    RelativeLayout imageDivider;
    LinearLayout relatedContentLayout, bottomContainer, buttonContainer;
    
    // Pie Chart
    public static final int[] SLICE_COLORS = {
            ColorTemplate.rgb("#23c872"),
            ColorTemplate.rgb("#a9c6d7")
    };
    
    // Intent Data
    String testType;
    /**
     * Filled from intent extras in populateReport and forwarded to the solution screens. If the
     * activity starts with no extras, they stay null, or 0 for duration.
     */
    String testTypeCode, testCode, solutionStatus, questionPaperCode;
    String productContentCode, testDisplayName;
    int duration;
    /**
     * Boxed, so they stay null when populateReport finds no extras.
     */
    Boolean isAvSolution, isTextSolution;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Read first because populateReport, onClick and syncTestDetails all compare against it.
        // It defaults to the NORMAL mode name when the preference is unset.
        testType = SharedPrefs.getString2("pref_key_test_type",
                AppConstants.TestMode.NORMAL.toString(), DynamicReportActivity.this);
        
        // Set layout based on screen mode
        if (AppUtils.isTabletPortrait(this))
            setContentView(R.layout.activity_dyn_report_normal_test_portrait);
        else
            setContentView(R.layout.activity_dyn_report_normal_test);
        
        // Initialize all views
        initViews();
        
        // Setup icons with font styling
        setupIcons();
        
        // Setup fonts
        setupFonts();
        
        // Setup orientation and window
        setupOrientationAndWindow();
        
        // Setup click listeners
        setupListeners();
        
        // Populate report data
        populateReport();
        
        // Start animations
        startAnimations();
        
        // Sync test details if online
        if (AppUtils.isNetworkAvailable(this))
        {
            // Runs after populateReport, which sets testCode from the extras. If it were called
            // earlier, the normal-mode sync would receive a null test code.
            syncTestDetails();
        }
        else
        {
            // Offline, nothing is synced from this screen. The dialog gets this activity as its
            // ItemCallback, and onItemChanged is empty, so the dialog's result triggers no action
            // here.
            AppUtils.showAlertDialog(userNameText, DynamicReportActivity.this, "Internet",
                    "It seems you not connected to internet. Please connect to internet and logout and login again to auto-sync your test details."
                    , this);
        }
    }
    
    /**
     * Start syncing the test details for the current test mode
     */
    private void syncTestDetails()
    {
        if (AppUtils.isNetworkAvailable(this))
        {
            // The mode is compared case-insensitively. Any mode other than NORMAL takes the
            // dynamic-test upload branch.
            if (testType.equalsIgnoreCase(AppConstants.TestMode.NORMAL.toString()))
            {
                // A normal-mode sync is skipped when the stored user code is empty.
                if (!AppUtils.getUserCode(this).isEmpty())
                {
                    MTDataSyncService.startNormalTestSync(this, testCode, AppUtils.getProductCode(this),
                            AppUtils.getUserCode(this));
                }
            }
            else
            {
                // The assignment id is sent as a string. Bundle.getInt yields 0 when the extra is
                // absent, so a missing id is uploaded as "0".
                MTDataSyncService.startUploadDynamicTest(this,
                        "" + getIntent().getExtras().getInt("onlineAssignmentId"),
                        AppUtils.getProductCode(this), AppUtils.getUserCode(this));
            }
        }
    }
    
    /**
     * Initialize all view references
     */
    private void initViews()
    {
        // Header views
        userNameText = (TextView) findViewById(R.id.dyn_username);
        // Builds the greeting by substituting the stored user name into the testo_hi_user format
        // string.
        userNameText.setText(String.format(
                getResources().getString(R.string.testo_hi_user),
                AppUtils.getUserName(DynamicReportActivity.this)));
        // Every id looked up here must exist in both the portrait and the default layout. onCreate
        // inflates either one, and later setup uses these fields without null checks.
        resultMessageText = (TextView) findViewById(R.id.dyn_result_message);
        
        // Report data views
        questionsLabel = (TextView) findViewById(R.id.txt_rpt_Questions);
        questionsValue = (TextView) findViewById(R.id.txt_rpt_QuestionsValue);
        attemptLabel = (TextView) findViewById(R.id.txt_rpt_Attempt);
        attemptValue = (TextView) findViewById(R.id.txt_rpt_AttemptValue);
        skippedLabel = (TextView) findViewById(R.id.txt_rpt_skipped);
        skippedValue = (TextView) findViewById(R.id.txt_rpt_skippedValue);
        timeSpentLabel = (TextView) findViewById(R.id.txt_rpt_timespend);
        timeSpentValue = (TextView) findViewById(R.id.txt_rpt_timespendValue);
        
        // Report labels
        viewReportText = (TextView) findViewById(R.id.txt_viewreport);
        testReportText = (TextView) findViewById(R.id.txt_testreport);
        infoText = (TextView) findViewById(R.id.txt_dyn_info);
        detailText = (TextView) findViewById(R.id.txt_detail);
        emailText = (TextView) findViewById(R.id.txt_email);
        downloadText = (TextView) findViewById(R.id.txt_download);
        
        // Icon views
        questionsIcon = (TextView) findViewById(R.id.txt_rpt_Questions_icon);
        attemptIcon = (TextView) findViewById(R.id.txt_rpt_Attempt_icon);
        skippedIcon = (TextView) findViewById(R.id.txt_rpt_skipped_icon);
        timeSpentIcon = (TextView) findViewById(R.id.txt_rpt_timespend_icon);
        viewReportIcon = (TextView) findViewById(R.id.txt_viewreport_icon);
        infoIcon = (TextView) findViewById(R.id.txt_dyn_info_icon);
        detailIcon = (TextView) findViewById(R.id.txt_detail_icon);
        emailIcon = (TextView) findViewById(R.id.txt_email_icon);
        downloadIcon = (TextView) findViewById(R.id.txt_download_icon);
        
        // Buttons
        closeButton = (Button) findViewById(R.id.btnCloseReport);
        viewSolutionButton = (Button) findViewById(R.id.btnViewSolution);
        
        // Layout containers
        progressChart = (PieChart) findViewById(R.id.arc_progress_chart);
        mainScrollView = (ScrollView) findViewById(R.id.report_main_container);
        imageDivider = (RelativeLayout) findViewById(R.id.image_divider);
        relatedContentLayout = (LinearLayout) findViewById(R.id.dynamic_related_content);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        
        // Right/Wrong answer icons
        rightAnswerIcon = (TextView) findViewById(R.id.txt_rpt_rightans_icon);
        rightAnswerValue = (TextView) findViewById(R.id.txt_rpt_rightansValue);
        rightAnswerLabel = (TextView) findViewById(R.id.txt_rpt_rightans);
        wrongAnswerIcon = (TextView) findViewById(R.id.txt_rpt_wrongAns_icon);
        wrongAnswerValue = (TextView) findViewById(R.id.txt_rpt_wrongAnsValue);
        wrongAnswerLabel = (TextView) findViewById(R.id.txt_rpt_wrongAns);
    }
    
    /**
     * Setup icons with font styling
     */
    private void setupIcons()
    {
        // Report data icons
        AppUtils.setIconText(DynamicReportActivity.this, questionsIcon, "Ƃ",
                Color.parseColor("#a9c7d8"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        // Each call passes a glyph string, a colour, a 0 and a size dimension to
        // AppUtils.setIconText. The six statistic rows share the normal-test icon size, while the
        // five report-option icons below use dynamic_tst_icon_size.
        AppUtils.setIconText(DynamicReportActivity.this, attemptIcon, "Ɔ",
                Color.parseColor("#aad297"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        AppUtils.setIconText(DynamicReportActivity.this, skippedIcon, "\u0185",
                Color.parseColor("#afb0b0"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        AppUtils.setIconText(DynamicReportActivity.this, timeSpentIcon, "Ɖ",
                Color.parseColor("#f5cc6e"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        AppUtils.setIconText(DynamicReportActivity.this, rightAnswerIcon, "ķ",
                Color.parseColor("#23c872"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        AppUtils.setIconText(DynamicReportActivity.this, wrongAnswerIcon, "ĸ",
                Color.parseColor("#ed4a4a"), 0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size_normal_test));
        
        // Report selection icons
        AppUtils.setIconText(DynamicReportActivity.this, viewReportIcon, "p",
                getResources().getColor(R.color.dyn_view_report),
                0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size));
        AppUtils.setIconText(DynamicReportActivity.this, infoIcon, "ũ",
                getResources().getColor(R.color.dyn_question_text),
                0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size));
        AppUtils.setIconText(DynamicReportActivity.this, detailIcon, "p",
                getResources().getColor(R.color.dyn_view_report),
                0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size));
        AppUtils.setIconText(DynamicReportActivity.this, emailIcon, "Ŕ",
                getResources().getColor(R.color.dyn_view_report),
                0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size));
        AppUtils.setIconText(DynamicReportActivity.this, downloadIcon, "D",
                getResources().getColor(R.color.dyn_view_report),
                0,
                getResources().getDimension(R.dimen.dynamic_tst_icon_size));
        
        // Button styling
        AppUtils.setSelectorBackground(this, closeButton, 1,
                R.color.transparent_bg, R.color.all_selection_color,
                R.color.dyn_view_report, R.color.dyn_view_report);
        // The two buttons get different selector colour sets. closeButton uses the transparent
        // background and view-report colours with flag 1, and viewSolutionButton uses the header
        // colour with flag 0.
        AppUtils.setSelectorBackground(this, viewSolutionButton, 0,
                R.color.test_display_header_color, R.color.test_display_header_color,
                R.color.transparent_bg, R.color.transparent_bg);
    }
    
    /**
     * Setup custom fonts for all text views
     */
    private void setupFonts()
    {
        // The labels, values and buttons listed here all get the same font resource. userNameText
        // and the right and wrong answer labels and values are not passed, so they keep the font
        // from the layout.
        AppUtils.applyFont(DynamicReportActivity.this, resultMessageText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, questionsLabel,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, questionsValue,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, attemptLabel,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, attemptValue,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, skippedLabel,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, skippedValue,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, timeSpentLabel,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, timeSpentValue,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, viewReportText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, testReportText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, infoText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, detailText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, emailText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, downloadText,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, closeButton,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(DynamicReportActivity.this, viewSolutionButton,
                getString(R.string.opensans_regular_2));
    }
    
    /**
     * Setup click listeners for buttons
     */
    private void setupListeners()
    {
        // Both buttons route to onClick, which tells them apart by reference.
        closeButton.setOnClickListener(this);
        viewSolutionButton.setOnClickListener(this);
    }
    
    /**
     * Setup orientation and status bar color
     */
    private void setupOrientationAndWindow()
    {
        // Phones are always portrait. Tablets lock to the orientation that matches the layout
        // chosen in onCreate, since both decisions use AppUtils.isTabletPortrait.
        if (AppUtils.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (AppUtils.isTabletPortrait(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        // From Lollipop on, setStatusBarColor only takes effect when the window draws system bar
        // backgrounds and the translucent-status flag is off. That is why the flag is cleared and
        // the other added before the colour is set to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }
    
    @Override
    public void onClick(View view)
    {
        // Closing only finishes the activity; no result is returned to the caller.
        if (view == closeButton) {
            finish();
        }
        else if (view == viewSolutionButton) {
            // Only DYNAMICTEST mode consults assignment permissions. Every other mode, NORMAL
            // included, takes the else branch and opens TestDisplayActivity directly.
            if (testType.equalsIgnoreCase(AppConstants.TestMode.DYNAMICTEST.toString())) {
                int onlineAssignmentId = getIntent().getExtras().getInt("onlineAssignmentId");
                // The permission stored locally for this assignment is checked first, so an
                // already granted solution opens without a network call.
                boolean isSolutionAllowed = RoboAssesDatabaseController
                        .getInstance(DynamicReportActivity.this)
                        .getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name))
                        .isActionAllowed(onlineAssignmentId, "viewsolution");
                if (isSolutionAllowed) {
                    handleSolutionResult(true, "");
                }
                else {
                    // When the local check says no, the server is asked instead, and the decision
                    // is made asynchronously inside the request listener.
                    fetchReportInfo(onlineAssignmentId);
                }
            }
            else {
                // The received QuestionPaperCode and testCode extras are re-sent under the keys
                // QuestionCode and TestCode, together with the other report fields unchanged.
                Intent intent = new Intent(DynamicReportActivity.this, TestDisplayActivity.class);
                intent.putExtra("isTest", false);
                intent.putExtra("QuestionCode", questionPaperCode);
                intent.putExtra("TestCode", testCode);
                intent.putExtra("testTypeCode", testTypeCode);
                intent.putExtra("solutionStatus", solutionStatus);
                intent.putExtra("Duration", duration);
                intent.putExtra("ProductContentCode", productContentCode);
                intent.putExtra("isAvSolution", isAvSolution);
                intent.putExtra("isTextSolution", isTextSolution);
                intent.putExtra("testDisplayName", testDisplayName);
                startActivity(intent);
                // Finishing removes the report from the back stack, so leaving the solution screen
                // does not return here.
                finish();
            }
        }
    }
    
    /**
     * Fetch report info from API
     */
    private void fetchReportInfo(final int onlineAssignmentId)
    {
        // The request carries the user code and the assignment id as a string, tagged with the
        // DYNAMIC_TEST_REPORT_INFO request type.
        ServiceController.getInstance(this).getService()
                .fetchDynamicTestReportInfo(AppUtils.getUserCode(DynamicReportActivity.this),
                        onlineAssignmentId + "", AppConstants.RequestType.DYNAMIC_TEST_REPORT_INFO, new RequestListener() {
                    // All handling happens in onRequestStart. The string from requestInfo.getUrl()
                    // is parsed as a JSON object, and each permission key that is present is
                    // copied onto a fresh TestInfo. Keys that are absent leave TestInfo's own
                    // defaults.
                    @Override
                    public void onRequestStart(RequestInfo requestInfo) {
                        String tempResponseString = requestInfo.getUrl();
                        TestInfo testInfo = new TestInfo();
                        testInfo.setOnlineStudentAssignmentID(onlineAssignmentId);
                        try {
                            JSONObject jsonObject = new JSONObject(tempResponseString);
                            if (jsonObject.has("IsViewSolution"))
                                testInfo.setIsViewSolution(jsonObject.getBoolean("IsViewSolution"));
                            if (jsonObject.has("ViewSolution"))
                                testInfo.setViewSolution(jsonObject.getString("ViewSolution"));
                            if (jsonObject.has("IsViewReport"))
                                testInfo.setIsViewReport(jsonObject.getBoolean("IsViewReport"));
                            if (jsonObject.has("ViewReport"))
                                testInfo.setViewReport(jsonObject.getString("ViewReport"));
                            if (jsonObject.has("IsViewDiagnostic"))
                                testInfo.setIsViewDiagnostic(jsonObject.getBoolean("IsViewDiagnostic"));
                            if (jsonObject.has("ViewDiagnostic"))
                                testInfo.setViewDiagnostic(jsonObject.getString("ViewDiagnostic"));
                            if (jsonObject.has("IsEmailDiagnostic"))
                                testInfo.setIsViewEmail(jsonObject.getBoolean("IsEmailDiagnostic"));
                            if (jsonObject.has("EmailDiagnostic"))
                                testInfo.setViewEmail(jsonObject.getString("EmailDiagnostic"));
                            if (jsonObject.has("IsDownloadDiagnostic"))
                                testInfo.setIsViewDownload(jsonObject.getBoolean("IsDownloadDiagnostic"));
                            if (jsonObject.has("DownloadDiagnostic"))
                                testInfo.setViewDownload(jsonObject.getString("DownloadDiagnostic"));

                            // The parsed permissions are stored with insertTestInfo before acting
                            // on them, so they are written even when viewing is refused.
                            RoboAssesDatabaseController.getInstance(DynamicReportActivity.this).getRoboAssesDatabase(getResources()
                                    .getString(R.string.roboasses_db_name)).insertTestInfo(testInfo);

                            // The ViewSolution string becomes the message shown when viewing is
                            // refused. A null or empty value falls back to the generic resource
                            // text in handleSolutionResult.
                            boolean isViewSolution = testInfo.isViewSolution();
                            String move = testInfo.getViewSolution();
                            handleSolutionResult(isViewSolution, move);

                        } catch (JSONException e) {
                            // On malformed JSON the exception is only printed. Nothing is stored,
                            // no screen opens and no toast appears.
                            e.printStackTrace();
                        }
                    }

                    // Nothing is done when the request ends.
                    @Override
                    public void onRequestEnd(RequestInfo requestInfo)
                    {

                    }
                });
    }
    
    /**
     * Handle solution view result
     */
    private void handleSolutionResult(boolean isViewSolution, String msg)
    {
        // Shared by the local-permission path in onClick and the server path in fetchReportInfo.
        // On success it forwards the template, device, paper and assignment extras from the
        // incoming intent, plus the report fields, to DynamicTestDisplayActivity.
        if (isViewSolution) {
            Intent intent = new Intent(DynamicReportActivity.this, DynamicTestDisplayActivity.class);
            // Extras missing from the incoming intent are forwarded as Bundle defaults: false,
            // null or 0.
            intent.putExtra("AppliedTemplate", getIntent().getExtras().getBoolean("AppliedTemplate"));
            intent.putExtra("testStartedDeviceID", getIntent().getExtras().getString("testStartedDeviceID"));
            intent.putExtra("testStartedPaperID", getIntent().getExtras().getString("testStartedPaperID"));
            intent.putExtra("onlineAssignmentId", getIntent().getExtras().getInt("onlineAssignmentId"));
            intent.putExtra("isTest", false);
            intent.putExtra("QuestionCode", questionPaperCode);
            intent.putExtra("TestCode", testCode);
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("solutionStatus", solutionStatus);
            intent.putExtra("Duration", duration);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("isAvSolution", isAvSolution);
            intent.putExtra("isTextSolution", isTextSolution);
            intent.putExtra("testDisplayName", testDisplayName);
            startActivity(intent);
            finish();
        }
        else {
            // TextUtils.isEmpty treats null and "" alike, so both show al_solution_comman_msg. Any
            // other text is shown verbatim as a long, centred toast.
            if (TextUtils.isEmpty(msg))
                AppUtils.showToast(DynamicReportActivity.this,
                        getResources().getString(R.string.al_solution_comman_msg),
                        Toast.LENGTH_LONG, Gravity.CENTER);
            else
                AppUtils.showToast(DynamicReportActivity.this, msg, Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
    
    /**
     * Populate report with data from intent
     */
    private void populateReport()
    {
        // When the extras are null, no fields or views are filled and the view-solution rules
        // below are skipped, so the button keeps its layout state.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            testTypeCode = extras.getString("testTypeCode");
            // The test code arrives under the key testCode but is sent onward as TestCode.
            testCode = extras.getString("testCode");
            solutionStatus = extras.getString("solutionStatus");
            questionPaperCode = extras.getString("QuestionPaperCode");
            duration = extras.getInt("Duration");
            productContentCode = extras.getString("ProductContentCode");
            isAvSolution = extras.getBoolean("isAvSolution");
            isTextSolution = extras.getBoolean("isTextSolution");
            testDisplayName = extras.getString("testDisplayName");
            
            // Set report values from intent
            questionsValue.setText(extras.getString("no_of_question"));
            attemptValue.setText(extras.getString("no_of_attempts"));
            // The chart call below requires obtained_marks and total_marks to be numeric strings,
            // because Float.parseFloat throws on null or malformed text. For example, obtained 45
            // and total 50 give slices of 45 and 5, which the chart turns into 90% and 10%.
            skippedValue.setText(extras.getString("skipped"));
            
            // Setup pie chart with marks data
            setupPieChart(
                    Float.parseFloat(extras.getString("obtained_marks")),
                    Float.parseFloat(extras.getString("total_marks"))
                            - Float.parseFloat(extras.getString("obtained_marks")),
                    Float.parseFloat(extras.getString("total_marks")));
            
            // Right and wrong counts are shown as the raw strings from the extras, with no
            // parsing.
            rightAnswerValue.setText(extras.getString("right_ans_count"));
            wrongAnswerValue.setText(extras.getString("wrong_ans_count"));
            
            // Format time spent
            long timeSpentSeconds = Long.parseLong(extras.getString("time_spend"));
            // time_spend holds whole seconds as a string and must parse as a long. For example,
            // 3725 gives 3725/3600 = 1 hour, (3725 % 3600)/60 = 125/60 = 2 minutes and 3725 % 60 =
            // 5 seconds, shown as 01:02:05. Hours above 99 simply take more digits.
            long hours = timeSpentSeconds / 3600;
            long mins = (timeSpentSeconds % 3600) / 60;
            long secs = timeSpentSeconds % 60;
            timeSpentValue.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
            
            // Check if solution should be enabled
            if (testType.equalsIgnoreCase(AppConstants.TestMode.NORMAL.toString()))
            {
                // The unlock flag is stored per user and product, under a key such as
                // U1_P9_unlock_content for user code U1 and product code P9. It defaults to false.
                // This block only runs in NORMAL mode; other modes keep the layout's enabled
                // state.
                boolean isUnlockContent = Boolean.valueOf(
                        SharedPrefs.getBoolean2(String.format("%1$s_%2$s_unlock_content",
                                AppUtils.getUserCode(DynamicReportActivity.this),
                                AppUtils.getProductCode(DynamicReportActivity.this)),
                                false, DynamicReportActivity.this));
                
                // When content is unlocked, the button keeps whatever enabled state the layout
                // gave it.
                if (!isUnlockContent)
                {
                    // In this branch, type code 02 enables solutions outright. Otherwise a
                    // solutionStatus of R, or a PRIMIUMPLUS or PRIMIUM subscription, enables the
                    // button, and anything else disables it. testTypeCode must not be null here,
                    // while solutionStatus is null-checked.
                    if (testTypeCode.equalsIgnoreCase("02")) {
                        viewSolutionButton.setEnabled(true);
                    }
                    else {
                        if (solutionStatus != null && solutionStatus.equalsIgnoreCase("R"))
                        {
                            viewSolutionButton.setEnabled(true);
                        }
                        else if (AppUtils.getSubscriptionType(DynamicReportActivity.this)
                                .equalsIgnoreCase(AppConstants.SubscriptionType.PRIMIUMPLUS
                                        .toString()) ||
                                AppUtils.getSubscriptionType(DynamicReportActivity.this)
                                        .equalsIgnoreCase(AppConstants.SubscriptionType
                                                .PRIMIUM.toString())) {
                            viewSolutionButton.setEnabled(true);
                        }
                        else {
                            viewSolutionButton.setEnabled(false);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Start staggered animations for report sections
     */
    private void startAnimations()
    {
        // Five candidate delays in milliseconds are shuffled, so the five rows after the question
        // row appear in a random order on each launch. The question row is pinned at 400, which is
        // also in the pool, so one other row starts together with it.
        List<Integer> startOffsets = new ArrayList<>(5);
        startOffsets.add(400);
        startOffsets.add(750);
        startOffsets.add(900);
        startOffsets.add(1000);
        startOffsets.add(1200);
        Collections.shuffle(startOffsets);
        
        // Question section - always at offset 400
        Animation questionAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        questionAnimation.setStartOffset(400);
        // Each row gets its own Animation instance, because an instance holds a single start
        // offset.
        findViewById(R.id.lnr_rpt_question).startAnimation(questionAnimation);
        
        // Attempt - random offset
        Animation attemptAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        // The shuffled list is read by fixed index, so each of the five rows takes a different
        // offset from the pool.
        attemptAnimation.setStartOffset(startOffsets.get(0));
        findViewById(R.id.lnr_rpt_Attempt).startAnimation(attemptAnimation);
        
        // Right answer - random offset
        Animation rightAnswerAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        rightAnswerAnimation.setStartOffset(startOffsets.get(1));
        findViewById(R.id.lnr_rpt_right_ans).startAnimation(rightAnswerAnimation);
        
        // Wrong answer - random offset
        Animation wrongAnswerAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        wrongAnswerAnimation.setStartOffset(startOffsets.get(2));
        findViewById(R.id.lnr_rpt_wrongAns).startAnimation(wrongAnswerAnimation);
        
        // Skipped - random offset
        Animation skippedAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        skippedAnimation.setStartOffset(startOffsets.get(3));
        findViewById(R.id.lnr_rpt_skipped).startAnimation(skippedAnimation);
        
        // Time spent - random offset
        Animation timeSpendAnimation = AnimationUtils
                .loadAnimation(DynamicReportActivity.this, R.anim.overshoot);
        timeSpendAnimation.setStartOffset(startOffsets.get(4));
        findViewById(R.id.lnr_rpt_timespend).startAnimation(timeSpendAnimation);
    }
    
    /**
     * Setup pie chart with marks data
     */
    private void setupPieChart(float marksGot, float marksGotRemaining, float totalMarks)
    {
        // Create a custom typeface
        Typeface tf = TypefaceUtils.getTypeface(DynamicReportActivity.this, getString(R.string.opensans_regular_2));
        // The transparent background lets the layout behind the chart show through the ring's hole
        // area and around the half circle.
        progressChart.setBackgroundColor(Color.TRANSPARENT);

        // Adjust margins
        setChartMargins();

        // Configure chart settings
        progressChart.setUsePercentValues(true);
        // With percent values on, the chart computes each slice's share of the sum of the two
        // entries rather than showing raw marks.
        progressChart.getDescription().setEnabled(false);
        progressChart.setDrawHoleEnabled(true);
        progressChart.setHoleColor(Color.WHITE);
        progressChart.setTransparentCircleColor(Color.WHITE);
        progressChart.setTransparentCircleAlpha(110);
        // The hole takes 78% of the radius, leaving a thin ring for the two slices.
        progressChart.setHoleRadius(78f);
        progressChart.setTransparentCircleRadius(41f);
        progressChart.setDrawCenterText(true);
        progressChart.setRotationEnabled(false);
        progressChart.setHighlightPerTapEnabled(true);
        // A 180-degree maximum angle with a 180-degree rotation draws the slices as a half ring
        // starting from the left side. Touch rotation is off, so it stays there.
        progressChart.setMaxAngle(180f);
        progressChart.setRotationAngle(180f);
        // The centre text is shifted 20 units upward from the chart centre.
        progressChart.setCenterTextOffset(0f, -20f);

        // Set chart data
        setChartData(marksGot, marksGotRemaining);

        // Animate chart
        progressChart.animateX(1400, Easing.EasingOption.EaseInOutExpo);
        // Both axes animate over 1400 ms with the same easing, after the data was set in
        // setChartData.
        progressChart.animateY(1400, Easing.EasingOption.EaseInOutExpo);

        // Configure legend
        Legend legend = progressChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        // The legend is configured and then disabled, so none of these settings show while it
        // stays disabled.
        legend.setEnabled(false);

        // Set center text with marks
        String centerText = "Marks\n" + fixIfTooLong(String.valueOf(marksGot)) + "/" +
                fixIfTooLong(String.valueOf(totalMarks));
        // The centre text shows the marks as obtained/total after fixIfTooLong. For example, 45.0
        // and 50.0 give Marks over 45/50, and 12.5 of 20.0 gives 12.50/20.
        progressChart.setCenterTextTypeface(tf);
        progressChart.setCenterText(centerText);
        progressChart.setCenterTextSize(25f);
    }
    
    /**
     * Drop a zero fraction, otherwise round to two decimals
     */
    private String fixIfTooLong(String chars)
    {
        // Only strings with a decimal point change. An integral value drops everything from the
        // point on, so "45.0" becomes "45". Any other value is rounded to two decimals by
        // String.format in the default locale, so "33.333332" becomes "33.33" and "12.5" becomes
        // "12.50".
        if (chars.contains("."))
        {
            float floatTest = Float.parseFloat(chars);
            Boolean mTest = floatTest % 1 == 0;
            if (mTest)
                chars = chars.replace(
                        chars.substring(chars.indexOf("."), chars.length()), "");
            else
            {
                float floatValue = Float.parseFloat(chars);
                chars = String.format("%.2f", floatValue);
            }
        }
        return chars;
    }
    
    /**
     * Set pie chart data entries
     */
    private void setChartData(float marksGot, float marksGotRemaining)
    {
        // Create a custom typeface
        Typeface tf = TypefaceUtils.getTypeface(DynamicReportActivity.this, getString(R.string.opensans_regular_2));

        // Entry order fixes the slice colours: obtained marks take the first SLICE_COLORS value
        // and the remainder takes the second.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Add obtained and remaining marks entries
        entries.add(new PieEntry(marksGot, ""));
        entries.add(new PieEntry(marksGotRemaining, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(1f);
        // Slices are separated by 1 unit, and a tapped slice moves out by 3, since per-tap
        // highlighting is enabled in setupPieChart.
        dataSet.setSelectionShift(3f);

        // Add slice colors
        dataSet.setColors(SLICE_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        // Value text is transparent, so the percentages produced by PercentFormatter are laid out
        // but not visible. The only visible numbers are in the centre text.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTypeface(tf);
        // Setting the data and then invalidating redraws the chart with the new entries. The
        // animations started afterwards in setupPieChart replay this data.
        progressChart.setData(data);

        // Redraw chart
        progressChart.invalidate();
    }
    
    /**
     * Set chart margins based on screen size
     */
    private void setChartMargins()
    {
        // Sets a negative bottom margin equal to 65% of the display height. For example, a
        // 1920-pixel-high display gives 1248, so the chart reserves 1248 pixels less below itself
        // and later views can overlap its lower part. The cast requires the chart's parent to be a
        // RelativeLayout in both layouts.
        int scrHeight = getWindowManager().getDefaultDisplay().getHeight();
        int percentageValue = (int) (0.65 * scrHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressChart.getLayoutParams();
        params.setMargins(0, 0, 0, -percentageValue);
        progressChart.setLayoutParams(params);
    }
    
    /**
     * Callback from the offline alert dialog opened in onCreate; it does nothing.
     */
    @Override
    public void onItemChanged(Object object)
    {
    }
}
