/*
 * Runs one timed objective test, or replays a finished attempt for review, over a question list
 * held in the shared QuestionStore singleton. The pager, the horizontal number grid, the scoring
 * code and the saved report all read that list. onCreate calls initViews, which loads the list on
 * a background thread and then attaches the grid and pager adapters. Each move between questions
 * updates currentPosition, adds the time spent and marks unanswered questions as skipped.
 * Submitting scores every question with getQuestionScore and isAnswerCorrect, saves a TestDetail
 * and opens the report screen; in TESTOMANIA mode each answer goes to the server instead. Review
 * mode shows the correct answer beside the first-attempt answer and opens text or video solutions.
 */
package com.quanenia.roboassessment.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aujas.security.exceptions.LicenseExpiredException;
import com.aujas.security.exceptions.SecurityException;
import com.aujas.security.impl.ContentProviderImpl;
import com.millicent.videosdk.Application.VideoSDK;
import com.millicent.videosdk.Listener.PlayerAsyncListener;
import com.quanenia.data.QuestionStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Question;
import com.quanenia.model.TestDetail;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.api.response.TokenResponse;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;
import com.quanenia.roboassessment.test.adapter.QuestionGridAdapter;
import com.quanenia.roboassessment.test.adapter.QuestionPagerAdapter;
import com.quanenia.roboassessment.test.views.QuestionViewPager;
import com.quanenia.roboassessment.testomania.TestScoreActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import lorritra.listener.ExplanationListener;
import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppConstants.TestMode;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.HoloCircularProgressBar;
import lorritra.lorritra.SharedPrefs;
import lorritra.videoview.VideoViewActivity;

/**
 * The activity is its own listener for button clicks, grid selections, help-overlay steps, video
 * player callbacks and network request results. Nearly every handler indexes
 * QuestionStore.getInstance().getQuestionList() with currentPosition or with mAdapter's selected
 * position. Those handlers can only run after the adapters are built at the end of the background
 * load in initViews or in QuestionDetailsTask.
 */
public class TestDisplayActivity extends AppCompatActivity implements View.OnClickListener, TestSelectionListener, PlayerAsyncListener, ExplanationListener, RequestListener {

    QuestionViewPager questionViewPager;
    Bundle extras;
    int duration;
    String testDisplayName;
    /**
     * Remaining test time. setTimerDuration fills it from the duration in minutes, and every
     * countdown tick overwrites it with millisUntilFinished. A timer restarted in onResume
     * therefore continues from the remaining time instead of the full length.
     */
    private long totalTimeCountInMilliseconds;
    /**
     * Threshold below which the time label starts blinking. setTimerDuration sets it to 30
     * seconds.
     */
    private long timeBlinkInMilliseconds;
    /**
     * Flips on each tick once the blink threshold is passed, which alternates the time label
     * between visible and invisible.
     */
    private boolean blink;
    String testType;
    TextView timeSpentTextView;
    TextView attemptTextView;
    HoloCircularProgressBar progressBar;
    String productContentCode;
    LinearLayout questionIndicatorLayout;
    Button skipButton;
    Button submitButton;
    /**
     * Answers from the user's first attempt. Only loadUserAnswers fills it, in review mode.
     * showAnswerReview reads it for the "first attempt" line and for the correct-answer text of
     * multi-choice and order questions.
     */
    ArrayList<Question> userAnswers;
    /**
     * Index of the question shown before the latest page change. It is used to mark that question
     * skipped and to add its time when the user moves away.
     */
    int previousPosition;
    int currentPosition;

    int noOfAttempts;
    String testCode;
    /**
     * Question count held as text. confirmSubmit and saveAndShowReport parse it with
     * Integer.parseInt to derive the wrong-answer count. In TESTOMANIA mode it is set from the
     * loaded list size.
     */
    String noOfQuestions;
    String totalMarks;
    Boolean isTest;
    String testTypeCode;
    String solutionStatus;
    String questionPaperCode;
    Boolean hasTextSolution;
    Boolean hasAvSolution;
    private CountDownTimer countDownTimer;
    /**
     * Formats the attempt date stored in TestDetail, with minute precision.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private RecyclerView mRecyclerView;
    private QuestionGridAdapter mAdapter;
    private QuestionPagerAdapter pagerAdapter;
    TextView helpTextView;
    /**
     * Current step of the help overlay, compared against the HELP_ constants below. onHelpNext
     * increments it, and a tap on the help icon resets it to 1.
     */
    int helpStep = 1;

    private TextView mTvShowTime, mTvSubjectName, mTvTestName, mTvVideo, mTvPDF, mTvBackButton, mTvCorrectAns, mTvUserAns, mTvPrevious, mTvNext;
    private LinearLayout testBottomLayout;
    private LinearLayout answerBottomLayout;
    /**
     * Start of timing for the current question. recordTimeSpent adds the seconds since this moment
     * to the question and then resets it.
     */
    long questionStartTime;

    private ContentProviderImpl contentProvider;

    /**
     * Help overlay steps in the order they are shown. Phones and tablets show all six steps. Other
     * devices stop after HELP_SUBMIT.
     */
    private final int HELP_TEST_NAME = 1, HELP_TIMER = 2, HELP_QUESTION_NO = 3, HELP_SKIP = 4, HELP_SUBMIT = 5, HELP_NEXT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource flag decides whether uncaught exceptions on any thread are routed to
        // CrashReportHandler.
        if (getResources().getBoolean(AppResources.Bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        // Phones and tablets get the mobile layout, other devices the wide layout. Without intent
        // extras the mobile layout is always used.
        if (getIntent().getExtras() != null) {
            if (AppUtils.isPhone(this)){
                setContentView(AppResources.Layout.activity_test_display_mobile);
            }else if (AppUtils.isTablet(this)){
                setContentView(AppResources.Layout.activity_test_display_mobile);
            }else {
                setContentView(AppResources.Layout.activity_test_display);
            }
        } else {
            setContentView(AppResources.Layout.activity_test_display_mobile);
        }
        // The test mode comes from shared preferences, not from the intent, and defaults to
        // NORMAL. Every later TESTOMANIA check compares against this value ignoring case.
        testType = SharedPrefs.getString2("pref_key_test_type", TestMode.NORMAL.toString(), this);
        if (testType.equalsIgnoreCase(TestMode.NORMAL.toString())) {
            // NORMAL tests need a logged-in user code. With an empty code the activity closes
            // before any view is set up.
            if (!AppUtils.getUserCode(this).isEmpty()) {
                // Clears any leftover pause request, so that neither the first tick nor onResume
                // cancels or restarts the new timer because of an earlier session.
                SharedPrefs.putBoolean2("pref_pause_test_notification", false, this);
                initViews();
                configureWindow();
                setClickListeners();
            } else {
                finish();
            }
        } else {
            initViews();
            configureWindow();
            setClickListeners();
        }
    }

    /**
     * Reads the intent extras, wires up every view, then loads the questions on a background
     * thread and builds the grid and pager adapters once the load has finished. In test mode the
     * timer starts here only if the help overlay will not be shown. Otherwise onHelpNext or
     * onHelpClosed starts it. If nothing loads, test mode closes the activity and review mode asks
     * the server for the attempt.
     */
    private void initViews() {
        // Starts timing the first question before the list is even loaded. The first
        // recordTimeSpent call measures from this point.
        questionStartTime = System.currentTimeMillis();

        questionIndicatorLayout = (LinearLayout) findViewById(AppResources.Id.questionindicatorlist);

        timeSpentTextView = (TextView) findViewById(AppResources.Id.time_spend);
        progressBar = (HoloCircularProgressBar) findViewById(AppResources.Id.progress_bar);
        // Assumes the intent carries extras. getInt returns 0 and getString returns null for
        // missing keys, so a missing "Duration" gives a zero-length timer.
        extras = getIntent().getExtras();
        duration = extras.getInt("Duration");
        testDisplayName = extras.getString("testDisplayName");
        totalMarks = extras.getString("TotalMarks");
        // Only non-TESTOMANIA tests read the paper code, solution flags and attempt count from the
        // intent. In TESTOMANIA mode questionPaperCode stays null, so the background load below
        // skips the database query and uses whatever list QuestionStore already holds.
        if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            questionPaperCode = extras.getString("QuestionCode");
            isTest = extras.getBoolean("isTest");
            productContentCode = extras.getString("ProductContentCode");
            testCode = extras.getString("TestCode");
            noOfQuestions = extras.getString("NoofQuestion");
            testTypeCode = extras.getString("testTypeCode");
            solutionStatus = extras.getString("solutionStatus");
            hasAvSolution = extras.getBoolean("isAvSolution");
            hasTextSolution = extras.getBoolean("isTextSolution");
            noOfAttempts = extras.getInt("noofattempts");
        } else {
            // TESTOMANIA always runs as a timed test with no text or video solutions, so both
            // solution buttons get disabled further down.
            isTest = true;
            hasAvSolution = false;
            hasTextSolution = false;
            questionIndicatorLayout.setVisibility(View.VISIBLE);
            timeSpentTextView.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(AppResources.Id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        // The question numbers scroll horizontally. smoothScrollToPosition in the page listener
        // keeps the selected number in view.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mTvShowTime = (TextView) findViewById(AppResources.Id.txtTime);
        AppUtils.applyFont(this, mTvShowTime, getString(AppResources.Strings.opensans_regular_2));
        skipButton = (Button) findViewById(AppResources.Id.btnSkip);
        AppUtils.applyFont(this, skipButton, getString(AppResources.Strings.opensans_regular_2));
        submitButton = (Button) findViewById(AppResources.Id.btnSubmit);
        AppUtils.applyFont(this, submitButton, getString(AppResources.Strings.opensans_regular_2));
        mTvBackButton = (TextView) findViewById(AppResources.Id.backbutton);
        mTvSubjectName = (TextView) findViewById(AppResources.Id.subtitle);
        AppUtils.applyFont(this, mTvSubjectName, getString(AppResources.Strings.opensans_regular_2));
        mTvTestName = (TextView) findViewById(AppResources.Id.title);
        AppUtils.applyFont(this, mTvTestName, getString(AppResources.Strings.opensans_regular_2));
        attemptTextView = (TextView) findViewById(AppResources.Id.txtAttempt);
        mTvPDF = (TextView) findViewById(AppResources.Id.txtPDF);
        mTvVideo = (TextView) findViewById(AppResources.Id.txtVideo);
        mTvCorrectAns = (TextView) findViewById(AppResources.Id.txtCorrectAnswer);
        mTvUserAns = (TextView) findViewById(AppResources.Id.txtAttempt);
        mTvPrevious = (TextView) findViewById(AppResources.Id.txtPrevious);
        mTvNext = (TextView) findViewById(AppResources.Id.txtNext);
        AppUtils.applyFont(this, mTvNext, getString(AppResources.Strings.opensans_regular_2));
        testBottomLayout = (LinearLayout) findViewById(AppResources.Id.lnrBottomTest);
        answerBottomLayout = (LinearLayout) findViewById(AppResources.Id.lnrBottomAnswer);

        helpTextView = (TextView) findViewById(AppResources.Id.txt_help);

        AppUtils.setIconText(this, helpTextView, "ũ", getResources().getColor(AppResources.Color2.test_display_text_color), 0, -1);
        AppUtils.applyFont(this, timeSpentTextView, getString(AppResources.Strings.opensans_regular_2));
        questionViewPager = (QuestionViewPager) findViewById(AppResources.Id.question_view_pager);
        // ViewPager raises an off-screen limit below 1 to its default of 1, so neighbouring
        // questions are still built.
        questionViewPager.setOffscreenPageLimit(0);
        // In TESTOMANIA mode swiping is disabled. The only way forward is through Next or Skip,
        // which first send the current answer to the server.
        if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            questionViewPager.setPagingEnabled(false);
            questionIndicatorLayout.setVisibility(View.GONE);
            if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            } else {
                findViewById(AppResources.Id.top_divider).setVisibility(View.GONE);
            }
        } else {
            questionViewPager.setPagingEnabled(true);
        }
        AppUtils.setSelectorBackground(this, skipButton, 1, AppResources.Color2.white, AppResources.Color2.gray, AppResources.Color2.test_display_selcted_question_color, AppResources.Color2.test_display_selcted_question_color);
        if ((AppUtils.isPhone(this) || AppUtils.isTablet(this)) || testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            AppUtils.setSelectorBackground(this, mTvNext, 1, AppResources.Color2.transparent_bg, AppResources.Color2.gray, AppResources.Color2.gray, AppResources.Color2.test_display_selcted_question_color);
        }
        AppUtils.setSelectorBackground(this, submitButton, 0, AppResources.Color2.test_display_header_color, AppResources.Color2.test_display_submit_selector, AppResources.Color2.transparent_bg, AppResources.Color2.transparent_bg);
        AppUtils.setIconText(this, mTvBackButton, "~", getResources().getColor(AppResources.Color2.test_display_text_color), 0, -1);
        mTvSubjectName.setText(SharedPrefs.getString2("pref_key_course_structure_subject_display_name", "", this));
        mTvTestName.setText(testDisplayName);
        // Only the wide layout draws previous and next arrows. In TESTOMANIA mode the previous
        // arrow is hidden but keeps its space.
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
        } else {
            AppUtils.setIconText(this, mTvPrevious, "<", Color.BLACK, 0, 40);
            AppUtils.setSelectorBackground(this, mTvPrevious, 0, AppResources.Color2.transparent_bg, AppResources.Color2.test_next_previous_selected_color, AppResources.Color2.transparent_bg, AppResources.Color2.transparent_bg);
            AppUtils.setIconText(this, mTvNext, ">", Color.BLACK, 0, 40);
            AppUtils.setSelectorBackground(this, mTvNext, 0, AppResources.Color2.transparent_bg, AppResources.Color2.test_next_previous_selected_color, AppResources.Color2.transparent_bg, AppResources.Color2.transparent_bg);
            if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                mTvPrevious.setVisibility(View.INVISIBLE);
            }
        }
        AppUtils.setIconText(this, mTvPDF, "þ", Color.WHITE, 0, getResources().getInteger(AppResources.Integer.test_pdf_icon_size));
        AppUtils.setIconText(this, mTvVideo, "j", Color.WHITE, 0, getResources().getInteger(AppResources.Integer.test_pdf_icon_size));
        mTvPDF.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.Color2.test_display_header_color), 0, 0));
        mTvVideo.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.Color2.test_display_header_color), 0, 0));
        // Solution buttons stay disabled and dimmed to 40 percent when the intent says the test
        // has no video or text solution.
        if (!hasAvSolution) {
            mTvVideo.setEnabled(false);
            mTvVideo.setAlpha(0.4f);
        }
        if (!hasTextSolution) {
            mTvPDF.setEnabled(false);
            mTvPDF.setAlpha(0.4f);
        }
        // The duration must be converted to milliseconds before any call to startCountDown,
        // because the timer and its progress step are built from totalTimeCountInMilliseconds.
        setTimerDuration(duration);
        // In test mode the time label shows the total minutes (for example "45\nmin") until the
        // first tick replaces it with mm:ss.
        if (isTest) {
            mTvShowTime.setText(String.valueOf(duration) + "\nmin");
            testBottomLayout.setVisibility(View.VISIBLE);
            answerBottomLayout.setVisibility(View.GONE);
            // The help preference defaults to true. The timer starts immediately only once the
            // user has turned the overlay off. Otherwise it waits for the overlay to finish.
            if (!SharedPrefs.getBoolean2("pref_key_is_help_show_test", true, this)) {
                startCountDown();
            }
        } else {
            helpTextView.setVisibility(View.GONE);
        }
        // The database read runs off the main thread behind a progress dialog. onPostExecute then
        // builds both adapters on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
            }

            @Override
            protected Void doInBackground(Void... params) {
                String dbName = AppUtils.getDatabaseName(TestDisplayActivity.this);
                // Test mode loads the paper's questions from the secure database. Review mode
                // loads the last and first attempts through loadUserAnswers. Either way the result
                // lands in QuestionStore, not in a local variable.
                if (!TextUtils.isEmpty(questionPaperCode)) {
                    if (isTest) {
                        QuestionStore.getInstance().setQuestionList(DatabaseController.getInstance(TestDisplayActivity.this).getSecureDatabase(dbName, false).getQuestionsByCode(questionPaperCode));
                    } else {
                        loadUserAnswers();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                AppUtils.hideProgress();
                if (isTest) {
                    // The help overlay opens only after loading, because its steps point at the
                    // grid and buttons that are filled here.
                    if (SharedPrefs.getBoolean2("pref_key_is_help_show_test", true, TestDisplayActivity.this)) {
                        showHelpOverlay();
                    }
                }
                // The adapters are built only for a non-empty list. Both read the same
                // QuestionStore list, so answers set on a page show up at once in the grid.
                if ((QuestionStore.getInstance().getQuestionList() != null) && (QuestionStore.getInstance().getQuestionList().size() > 0)) {
                    // The last constructor flag differs between TESTOMANIA and normal tests. In
                    // TESTOMANIA mode the question count comes from the loaded list, since no
                    // count is passed in the intent.
                    if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                        noOfQuestions = String.valueOf(QuestionStore.getInstance().getQuestionList().size());
                        mAdapter = new QuestionGridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, false);
                    } else {
                        mAdapter = new QuestionGridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, true);
                    }
                    mRecyclerView.setAdapter(mAdapter);
                    pagerAdapter = new QuestionPagerAdapter(TestDisplayActivity.this);
                    pagerAdapter.setQuestions(QuestionStore.getInstance().getQuestionList(), isTest, mTvNext);
                    questionViewPager.setAdapter(pagerAdapter);
                    // Selecting page 0 and refreshing the buttons is delayed by 100 ms, after the
                    // pager has taken its new adapter. updateNavigationButtons needs mAdapter to
                    // be set.
                    questionViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionViewPager.setCurrentItem(0);
                            updateNavigationButtons();
                        }
                    }, 100);
                    questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int i) {
                            // Before the new index is stored, the question being left gets two
                            // updates: with no selected option it is marked skipped and not
                            // submitted, and its time is added. Both steps use previousPosition,
                            // so the order of these two assignments matters.
                            previousPosition = currentPosition;
                            currentPosition = i;
                            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(previousPosition).getUserSelectedOption())) {
                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSkip(true);
                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSubmit(false);
                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setUserAnswerOptionOrder("");
                            }
                            recordTimeSpent(previousPosition);
                            mAdapter.setSelectedPosition(i);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.smoothScrollToPosition(i);
                            updateNavigationButtons();
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                            // State 1 is ViewPager's dragging state. Noting the position when a
                            // drag starts keeps previousPosition right even if the drag settles
                            // back on the same page.
                            if (i == 1) {
                                previousPosition = currentPosition;
                            }
                        }

                        @Override
                        public void onPageScrolled(int i, float v, int i2) {
                        }
                    });
                    // Review mode fills in the correct and first-attempt answers of the first
                    // question at once. Later pages do it through updateNavigationButtons.
                    if (!isTest) showAnswerReview();
                } else {
                    // An empty paper in test mode just closes the screen. In review mode the
                    // attempt is fetched from the server if a network is available, and otherwise
                    // an alert is shown that closes the activity.
                    if (isTest) {
                        finish();
                    } else {
                        if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                            AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.msg_question_download), TestDisplayActivity.this);
                            // The anonymous listener handles this one request. A response goes to
                            // QuestionDetailsTask for parsing. A failure hides the progress dialog
                            // and shows the no-internet alert, which closes the activity.
                            ServiceController.getInstance(TestDisplayActivity.this).getService().getTestQuestionDetails("", String.valueOf(testCode), RequestType.USER_TEST_QUESTION_DETAILS, new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    new QuestionDetailsTask(RequestType.USER_TEST_QUESTION_DETAILS).execute(requestInfo);
                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    AppUtils.hideProgress();
                                    AppUtils.showAlertDialog(mTvBackButton, TestDisplayActivity.this, getResources().getString(AppResources.Strings.al_no_internet_title), getResources().getString(AppResources.Strings.al_no_internet_msg), new ItemCallback() {
                                        @Override
                                        public void onItemChanged(Object object) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            AppUtils.showAlertDialog(mTvBackButton, TestDisplayActivity.this, getResources().getString(AppResources.Strings.al_no_internet_title), getResources().getString(AppResources.Strings.al_no_internet_msg), new ItemCallback() {
                                @Override
                                public void onItemChanged(Object object) {
                                    finish();
                                }
                            });
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Chooses the target view and text for the current helpStep and hands them to
     * AppUtils.showHelpOverlay, with this activity as the callback. isEnable and the "got it"
     * label are set only on the last step: HELP_SUBMIT on wide layouts and HELP_NEXT on phones and
     * tablets. That is where the overlay's checkbox comes into play.
     */
    private void showHelpOverlay() {
        // The checkbox state starts from the stored preference. The last step forces it to false.
        boolean isChecked = SharedPrefs.getBoolean2("pref_key_is_help_show_test", true, this);
        View targetView = null;
        boolean isEnable = false;

        String info1 = "";
        String buttonText = getResources().getString(AppResources.Strings.next);
        String info2 = "";
        int showArrowNumber = 0;

        if (helpStep == HELP_TEST_NAME) {
            targetView = mTvTestName;
            showArrowNumber = 1;
            info1 = getResources().getString(AppResources.Strings.test_name);
            info2 = getResources().getString(AppResources.Strings.test_name_desc);
        } else if (helpStep == HELP_TIMER) {
            targetView = progressBar;
            info1 = getResources().getString(AppResources.Strings.timer);
            info2 = getResources().getString(AppResources.Strings.timer_desc);
        } else if (helpStep == HELP_QUESTION_NO) {
            targetView = mRecyclerView;
            showArrowNumber = 1;
            info1 = getResources().getString(AppResources.Strings.question_no);
            info2 = getResources().getString(AppResources.Strings.question_no_desc);
        } else if (helpStep == HELP_SKIP) {
            targetView = skipButton;
            showArrowNumber = 1;
            info1 = getResources().getString(AppResources.Strings.skip);
            info2 = getResources().getString(AppResources.Strings.skip_desc);
        } else if (helpStep == HELP_SUBMIT) {
            targetView = submitButton;
            showArrowNumber = 1;
            info1 = getResources().getString(AppResources.Strings.submit);
            info2 = getResources().getString(AppResources.Strings.submit_desc);

            // On phones and tablets the submit step is followed by HELP_NEXT. Only wide layouts
            // end the tour here.
            if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            } else {
                isChecked = false;
                buttonText = getResources().getString(AppResources.Strings.gotit);
                isEnable = true;
            }
        } else if (helpStep == HELP_NEXT) {
            targetView = mTvNext;
            showArrowNumber = 1;
            isEnable = true;
            buttonText = getResources().getString(AppResources.Strings.gotit);
            isChecked = false;
            info1 = getResources().getString(AppResources.Strings.next);
            info2 = getResources().getString(AppResources.Strings.next_desc);
        }
        // The stored skip choice is passed in as well, so the overlay can reflect an earlier
        // request to skip the tour.
        AppUtils.showHelpOverlay(this, targetView, info1, buttonText, info2, isEnable, isChecked, showArrowNumber, this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_test", false, this));
    }

    @Override
    public void onHelpNext(boolean skip) {
        // Only the explicit skip path writes the preferences. A normal "next" leaves them
        // untouched.
        if (skip) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_test", true, this);
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_test", true, this)) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_test", false, this);
            }
        }

        helpStep++;

        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
        } else {
            if (helpStep != 0 && helpStep <= HELP_SUBMIT) {
                showHelpOverlay();
            }

            if (helpStep > HELP_SUBMIT && countDownTimer == null) {
                startCountDown();
            }

        }

        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            if (helpStep != 0 && helpStep <= HELP_NEXT) {
                showHelpOverlay();
            }

            if (helpStep > HELP_NEXT && countDownTimer == null) {
                startCountDown();
            }

        }

    }

    @Override
    public void onHelpShowChanged(boolean isChecked) {
        if (isChecked) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_test", false, this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_test", true, this);
        }
    }

    @Override
    public void onHelpClosed() {
        if (countDownTimer == null) {
            startCountDown();
        }
    }

    /**
     * Fills the review bar for the question at currentPosition. It shows the correct answer, the
     * user's first-attempt answer and the time recorded for that question. Each question type gets
     * its own format. updateNavigationButtons calls this method after every page change in review
     * mode.
     */
    private void showAnswerReview() {
        timeSpentTextView.setText(getResources().getString(AppResources.Strings.time_spend));
        testBottomLayout.setVisibility(View.INVISIBLE);
        answerBottomLayout.setVisibility(View.VISIBLE);
        mTvBackButton.setVisibility(View.VISIBLE);
        // Raw answer text is the default for any type not handled below.
        String correctAns = String.format(getResources().getString(AppResources.Strings.correct_answer_placeholder), QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText());
        if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            // Single-choice answers are stored as an option number, which AppUtils.getOptionLabel
            // turns into the option's display label.
            correctAns = String.format(getResources().getString(AppResources.Strings.correct_answer_placeholder), AppUtils.getOptionLabel(Integer.parseInt(QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText())));

        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {

            correctAns = String.format(getResources().getString(AppResources.Strings.correct_answer_placeholder), QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText());
        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MULTICHOICE.toString()) || QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.ORDER.toString())) {
            // For multi-choice and order questions, the answer text is taken from the
            // first-attempt entry, and each digit 1 to 6 becomes a letter. For example, "1,3" is
            // shown as "A,C".
            correctAns = userAnswers.get(currentPosition).getAnswerText().replaceAll("1", "A").replaceAll("2", "B").replaceAll("3", "C").replaceAll("4", "D").replaceAll("5", "E").replaceAll("6", "F");
            correctAns = String.format(getResources().getString(AppResources.Strings.correct_answer_placeholder), correctAns);
        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {

            // Match-column answers are comma-separated pairs, with ":" inside a pair. For example,
            // "1:2,3" splits into "1:2" and "3". Each pair becomes label(i) + "->" + pair, with
            // ":" replaced by ",", and the pairs are joined by " ; ".
            String strPqr = QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText();
            correctAns = strPqr;
            if (!TextUtils.isEmpty(strPqr)) {
                String strCorrectAns = " ";
                String[] str = strPqr.split(",");
                for (int i = 0; i < str.length; i++) {
                    if (!str[i].isEmpty()) {
                        strCorrectAns += AppUtils.getOptionLabel(i + 1) + "->" + str[i].replace(":", ",") + " ; ";
                    }
                }
                // Removes the final " ; ". Digits 1 to 6 are then turned into P to U, so the
                // example reads " label(1)->P,Q ; label(2)->R".
                strCorrectAns = strCorrectAns.substring(0, strCorrectAns.length() - 3);
                strCorrectAns = strCorrectAns.replace("1", "P").replace("2", "Q").replace("3", "R").replace("4", "S").replace("5", "T").replace("6", "U");
                correctAns = String.format(getResources().getString(AppResources.Strings.correct_answer_placeholder), strCorrectAns);

            }

        }
        mTvCorrectAns.setText(correctAns);
        // A non-empty first-attempt answer is formatted like the correct answer above. Boolean
        // answers use AppUtils.getBooleanLabel on the stored number.
        if (!TextUtils.isEmpty(userAnswers.get(currentPosition).getUserSelectedOption())) {
            String userAns = String.format(getResources().getString(AppResources.Strings.user_first_attempt_answer_placeholder), userAnswers.get(currentPosition).getUserSelectedOption());
            if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
                userAns = String.format(getResources().getString(AppResources.Strings.user_first_attempt_answer_placeholder), AppUtils.getOptionLabel(Integer.parseInt(userAnswers.get(currentPosition).getUserSelectedOption())));
            } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
                userAns = String.format(getResources().getString(AppResources.Strings.user_first_attempt_answer_placeholder), AppUtils.getBooleanLabel(Integer.parseInt(userAnswers.get(currentPosition).getUserSelectedOption())));
            } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MULTICHOICE.toString()) || QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.ORDER.toString())) {
                userAns = userAnswers.get(currentPosition).getUserSelectedOption().replaceAll("1", "A").replaceAll("2", "B").replaceAll("3", "C").replaceAll("4", "D").replaceAll("5", "E").replaceAll("6", "F");
                userAns = String.format(getResources().getString(AppResources.Strings.user_first_attempt_answer_placeholder), userAns);
            } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {

                String tempAns = userAnswers.get(currentPosition).getUserSelectedOption();
                if (!TextUtils.isEmpty(tempAns)) {
                    String strUserAns = " ";
                    String[] str = tempAns.split(",");
                    for (int i = 0; i < str.length; i++) {
                        if (!str[i].isEmpty()) {
                            strUserAns += AppUtils.getOptionLabel(i + 1) + "->" + str[i].replace(":", ",") + " ; ";
                        }
                    }
                    strUserAns = strUserAns.substring(0, strUserAns.length() - 3);
                    strUserAns = strUserAns.replace("1", "P").replace("2", "Q").replace("3", "R").replace("4", "S").replace("5", "T").replace("6", "U");
                    userAns = String.format(getResources().getString(AppResources.Strings.user_first_attempt_answer_placeholder), strUserAns);

                }
            }

            mTvUserAns.setText(userAns);
        } else if (userAnswers.get(currentPosition).getIsSkip()) {
            mTvUserAns.setText("Your first attempt: Skipped");
        } else if (!userAnswers.get(currentPosition).getIsSkip() && !userAnswers.get(currentPosition).getIsSubmit() && TextUtils.isEmpty(userAnswers.get(currentPosition).getUserSelectedOption())) {
            mTvUserAns.setText("Your first attempt: Not Answered");
        }

        // A question with no recorded time shows 00:00 and an empty progress ring.
        if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration() == 0) {
            mTvShowTime.setText("00:00");
            progressBar.setProgress(0);
        } else {
            // The recorded duration is in seconds and is shown as mm:ss. For example, 125 becomes
            // "02:05".
            mTvShowTime.setText(String.format("%02d", Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration())) / 60) + ":"
                    + String.format("%02d", Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration())) % 60));
            long seconds = Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration()));
            // In review mode the timer never runs, so totalTimeCountInMilliseconds still holds the
            // full test length. For a 45-minute test (2700 s), a question that took 270 s fills
            // the ring to 0.1.
            float newPercent = 1.0f / (totalTimeCountInMilliseconds / 1000);
            progressBar.setProgress(newPercent * (float) seconds);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView mathJaxWebView) {
        mathJaxWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mathJaxWebView.setScrollbarFadingEnabled(false);

        WebSettings settings = mathJaxWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        mathJaxWebView.setFocusable(true);
        mathJaxWebView.setFocusableInTouchMode(true);

        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // This getter's return value is discarded. The call does not change any setting.
        settings.getJavaScriptCanOpenWindowsAutomatically();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mathJaxWebView.setWebChromeClient(new WebChromeClient());
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Registers this activity as the click handler for every control. The previous arrow is
     * registered only on wide layouts outside TESTOMANIA, the same case where initViews styles it.
     */
    private void setClickListeners() {
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this) || (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString()))) {
        } else {
            mTvPrevious.setOnClickListener(this);
        }
        mTvNext.setOnClickListener(this);
        mTvBackButton.setOnClickListener(this);
        mTvPDF.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
    }

    /**
     * Locks the orientation: portrait on phones and tablets, landscape elsewhere. From Lollipop on
     * it draws the status bar in the course colour. It also attaches the video SDK and points it
     * at the stored video service URL, falling back to the bundled default.
     */
    private void configureWindow() {

        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if (AppUtils.isTablet(this)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(AppResources.Color2.course_test_statusbar));
        }
        VideoSDK.attach(this);
        String url = SharedPrefs.getString2("pref_video_enc_url", getResources().getString(AppResources.Strings.service_url_video_encryption), this);
        // The instance is fetched with empty credentials here only to set the base URL.
        // playContent later fetches it again with real paths and keys.
        VideoSDK.getInstance(this, "", "", "", "").SetBaseUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvPrevious) {
            // Previous stays on question 0 when already there. Otherwise it steps back one. The
            // page listener then handles skip marking and timing.
            if (mAdapter.getSelectedPosition() > (-1)) {
                int questionIndex = mAdapter.getSelectedPosition() == 0 ? mAdapter.getSelectedPosition() : mAdapter.getSelectedPosition() - 1;
                questionViewPager.setCurrentItem(questionIndex);
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (v == mTvNext) {
            // In TESTOMANIA mode, Next records the time and sends the current answer. It moves
            // forward only when the response arrives in onRequestStart. Without a network, nothing
            // happens.
            if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                if (AppUtils.isNetworkAvailable(this)) {
                    recordTimeSpent(mAdapter.getSelectedPosition());
                    ServiceController.getInstance(TestDisplayActivity.this).getService().submitTestomaniaAnswer(QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), RequestType.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT, TestDisplayActivity.this);
                }
            } else {
                // In normal mode, Next goes forward one question. On the last question it stays
                // put and disables Skip.
                skipButton.setEnabled(true);
                if (mAdapter.getSelectedPosition() < (mAdapter.getItemCount())) {
                    int questionIndex;
                    if (mAdapter.getSelectedPosition() == ((mAdapter.getItemCount()) - 1)) {
                        questionIndex = mAdapter.getSelectedPosition();
                        skipButton.setEnabled(false);
                    } else {
                        questionIndex = mAdapter.getSelectedPosition() + 1;
                    }
                    questionViewPager.setCurrentItem(questionIndex);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } else if (v == skipButton) {
            // In TESTOMANIA mode, Skip sends the current question as it stands, without checking
            // the network. Advancing is again left to the NEXT_SUBMIT response.
            if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                recordTimeSpent(mAdapter.getSelectedPosition());
                ServiceController.getInstance(TestDisplayActivity.this).getService().submitTestomaniaAnswer(QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), RequestType.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT, TestDisplayActivity.this);
            } else {
                // In normal mode, Skip erases any answer on the current question, marks it skipped
                // and moves to the next one. On the last question nothing happens.
                if (mAdapter.getSelectedPosition() < ((mAdapter.getItemCount()) - 1)) {
                    int questionIndex;
                    if (mAdapter.getSelectedPosition() == ((mAdapter.getItemCount()) - 1)) {
                        questionIndex = mAdapter.getSelectedPosition();
                    } else {
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsSkip(true);
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsSubmit(false);
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setUserAnswerOptionOrder("");
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setUserSelectedOption("");
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setMultipleSelectedOption((ArrayList<String>) null);
                        questionIndex = mAdapter.getSelectedPosition() + 1;

                    }
                    questionViewPager.setCurrentItem(questionIndex);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } else if (v == submitButton) {
            // The manual submit always asks for confirmation. Timer expiry calls submitTest(false)
            // instead.
            submitTest(true);
        } else if (v == mTvVideo) {
            // Opens the video solution for the current question. In online mode the player URL
            // comes from the server. Offline, a local file is played if one exists, with a fall
            // back to the server otherwise. Server answers come back through onRequestStart as
            // USER_ACCESS_CONTENT_URL_EXTERNAL or _INTERNAL.
            String dbName = AppUtils.getDatabaseName(this);

            String path = SharedPrefs.getString2("pref_key_sdcard_location", "", this);
            String subjectName = SharedPrefs.getString2("pref_key_course_structure_subject_name", "", this).trim();
            // The solution file name is built from a format pattern, stored in preferences or
            // taken from resources, filled with the product code, the trimmed subject name and the
            // question code twice.
            String aVSolutionName = String.format(SharedPrefs.getString2("pref_external_test_solution_path", getResources().getString(AppResources.Strings.external_test_solution_path), this), AppUtils.getProductCode(this), subjectName, QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionCode(), QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionCode());
            if (AppUtils.isOnlineMode(this)) {
                if (AppUtils.isNetworkAvailable(this)) {
                    // Without an AV content code, the question code selects an external solution.
                    // With a code, the database supplies the content file name for an internal
                    // request. If no file name is found, nothing is requested.
                    String cdnUrl = QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV();
                    if (TextUtils.isEmpty(cdnUrl)) {
                        AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                        ServiceController.getInstance(this).getService().getContentUrl(aVSolutionName, QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionCode(), RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, TestDisplayActivity.this);
                    } else {
                        String avSolutionCode = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getContentFileName(QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV());
                        if (!TextUtils.isEmpty(avSolutionCode)) {
                            AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                            ServiceController.getInstance(this).getService().getContentUrl(avSolutionCode, cdnUrl, RequestType.USER_ACCESS_CONTENT_URL_INTERNAL, TestDisplayActivity.this);
                        }
                    }

                } else {
                    AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_no_internet_msg), 1, Gravity.CENTER);
                }
            } else {
                // Offline with the solution file present: play it from the start with no end time.
                if (new File(path + File.separator + AppUtils.getProductCode(this) + File.separator + aVSolutionName).exists()) {
                    try {
                        playContent(aVSolutionName, 0, 0);
                    } catch (LicenseExpiredException e) {
                        e.printStackTrace();
                        AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_content_expired), 0, Gravity.CENTER);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_content_migration_not_done), 0, Gravity.CENTER);
                    } catch (Exception e) {
                        if (getResources().getBoolean(AppResources.Bool.is_debug_enabled)) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Otherwise the AV content code is looked up in the database. If that file
                    // exists locally, the solution plays, clipped to the question's start and end
                    // times, and an analytics event is sent first. If it does not exist, the
                    // online requests are tried.
                    String value = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getContentFileName(QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV());
                    if (!TextUtils.isEmpty(value)) {
                        String filePath = path + File.separator + AppUtils.getProductCode(this) + File.separator + value;
                        if (new File(filePath).exists()) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("Action_performed", "test_solution_viewed");
                            map.put("test_name", testDisplayName);
                            map.put("Av_solution_clicked", "Yes");
                            AppUtils.trackEvent(TestDisplayActivity.this, map, "Test");

                            try {
                                playContent(aVSolutionName, AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getStartTime()), AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getEndTime()));
                            } catch (LicenseExpiredException e) {
                                e.printStackTrace();
                                AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_content_expired), 0, Gravity.CENTER);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_content_migration_not_done), 0, Gravity.CENTER);
                            } catch (Exception e) {
                                if (getResources().getBoolean(AppResources.Bool.is_debug_enabled)) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                                String cdnUrl = QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV();
                                if (TextUtils.isEmpty(cdnUrl)) {
                                    AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                                    ServiceController.getInstance(this).getService().getContentUrl(aVSolutionName, QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionCode(), RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, TestDisplayActivity.this);
                                } else {
                                    String avSolutionCode = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getContentFileName(QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV());
                                    if (!TextUtils.isEmpty(avSolutionCode)) {
                                        AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                                        ServiceController.getInstance(this).getService().getContentUrl(avSolutionCode, cdnUrl, RequestType.USER_ACCESS_CONTENT_URL_INTERNAL, TestDisplayActivity.this);
                                    }
                                }

                            } else {
                                AppUtils.showToast(TestDisplayActivity.this, getResources().getString(AppResources.Strings.al_no_internet_msg), 1, Gravity.CENTER);
                            }
                        }
                    } else {
                        // No database entry for the content code: fall back to the same online
                        // requests, or a no-internet toast.
                        if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {
                            String cdnUrl = QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV();
                            if (TextUtils.isEmpty(cdnUrl)) {
                                AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                                ServiceController.getInstance(this).getService().getContentUrl(aVSolutionName, QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionCode(), RequestType.USER_ACCESS_CONTENT_URL_EXTERNAL, TestDisplayActivity.this);
                            } else {
                                String avSolutionCode = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getContentFileName(QuestionStore.getInstance().getQuestionList().get(currentPosition).getProductContentCodeAV());
                                if (!TextUtils.isEmpty(avSolutionCode)) {
                                    AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
                                    ServiceController.getInstance(this).getService().getContentUrl(avSolutionCode, cdnUrl, RequestType.USER_ACCESS_CONTENT_URL_INTERNAL, TestDisplayActivity.this);
                                }
                            }
                        } else {
                            AppUtils.showToast(TestDisplayActivity.this, getResources().getString(AppResources.Strings.al_no_internet_msg), 1, Gravity.CENTER);
                        }
                    }
                }
            }
        } else if (v == mTvPDF) {
            // The text solution opens only when the question has an explanation. Otherwise a toast
            // says none is available.
            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(currentPosition).getExplanation()))
                AppUtils.showToast(getApplication(), getResources().getString(AppResources.Strings.al_no_explanation), 1, Gravity.BOTTOM);
            else {


                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Action_performed", "test_solution_viewed");
                map.put("test_name", testDisplayName);
                map.put("Text_solution_clicked", "Yes");
                AppUtils.trackEvent(TestDisplayActivity.this, map, "Test");
                this.showTextSolution();
            }
        } else if (v == mTvBackButton) {
            finish();
        } else if (v == helpTextView) {
            // The help icon always restarts the tour from the test-name step.
            helpStep = 1;
            showHelpOverlay();
        }
    }

    /**
     * Plays a local solution file. If a device-specific ".rp" file exists in the product's device
     * folder, the video SDK plays the file directly, and any error is shown as a toast. Otherwise
     * ContentProviderImpl turns the file into a playable path, and VideoViewActivity opens it with
     * the given start position and end time. Exceptions from the content provider reach the
     * caller, which maps them to toasts.
     */
    private void playContent(String filename, long startTime, long endTime) throws SecurityException, IOException {
        String intentPath = SharedPrefs.getString2("pref_key_sdcard_location", "", TestDisplayActivity.this);
        String path = intentPath + File.separator + AppUtils.getProductCode(this) + File.separator + AppUtils.getDeviceId(this);

        if (new File(path + File.separator + AppUtils.getDeviceId(this) + ".rp").exists()) {
            try {
                VideoSDK.getInstance(TestDisplayActivity.this, path, AppUtils.getProductCode(TestDisplayActivity.this), AppUtils.getLicenseKey(TestDisplayActivity.this), AppUtils.getDeviceId(TestDisplayActivity.this)).PlayContent(filename);
            } catch (Exception ex) {
                // A null exception message is replaced so the toast never gets null text.
                String errorMsg = ex.getMessage() == null ? "Unknown error" : ex.getMessage();
                AppUtils.showToast(getApplication(), errorMsg, 1, Gravity.BOTTOM);
            }
        } else {
            contentProvider = new ContentProviderImpl(TestDisplayActivity.this);
            contentProvider.enableReadOnlySupport();
            contentProvider.setSharedFolderPath("/mnt/sdcard/shared");
            contentProvider.setSharedFolderConstant("/mnt/sdcard/shared");

            String filePath = intentPath + File.separator + AppUtils.getProductCode(TestDisplayActivity.this) + File.separator + filename;
            String path1 = contentProvider.getPlayableContent(filePath);
            if (getResources().getBoolean(AppResources.Bool.is_debug_enabled))
                Log.d("SAN after Decryption", path1);
            Intent playVideoIntent = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
            playVideoIntent.putExtra("isLocked", true);
            playVideoIntent.putExtra("path", path1);
            playVideoIntent.putExtra("shouldAutoStart", true);
            playVideoIntent.putExtra("resumeWindow", 0);
            playVideoIntent.putExtra("resumePosition", startTime);
            playVideoIntent.putExtra("backEnabled", true);
            playVideoIntent.putExtra("isOnline", true);
            playVideoIntent.putExtra("isrevisionvisible", false);
            playVideoIntent.putExtra("authtoken", "");
            playVideoIntent.putExtra("isEncrypted", false);
            playVideoIntent.putExtra("productContentCode", "");
            playVideoIntent.putExtra("endtime", endTime);
            playVideoIntent.putExtra("videospeed", "1");
            playVideoIntent.putParcelableArrayListExtra("vnotedata", new ArrayList<>());

            // The result code 1887 is shared with playVideoFile, but this activity defines no
            // onActivityResult.
            startActivityForResult(playVideoIntent, 1887);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Adds the seconds since questionStartTime to the question's stored duration. For example, 40
     * s stored plus 25 s gives 65. It then restarts the clock for the next question. For
     * multi-choice questions it also turns the checked options into the sorted comma string that
     * scoring compares: ["3","1"] becomes "1,3", and a single check is stored as is. Review mode
     * changes nothing, not even the clock.
     */
    private void recordTimeSpent(int questionIndex) {
        if (isTest) {
            int totalDuration = QuestionStore.getInstance().getQuestionList().get(questionIndex).getQuestionDuration();
            totalDuration = totalDuration == 0 ? 0 : QuestionStore.getInstance().getQuestionList().get(questionIndex).getQuestionDuration();
            int timeSpend = totalDuration + (int) ((System.currentTimeMillis() - questionStartTime) / 1000);
            QuestionStore.getInstance().getQuestionList().get(questionIndex).setQuestionDuration(timeSpend);
            if (QuestionStore.getInstance().getQuestionList().get(questionIndex).getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MULTICHOICE.toString())) {
                ArrayList<String> checkedList = QuestionStore.getInstance().getQuestionList().get(questionIndex).getMultipleSelectedOption();

                // A null or empty checked list leaves the selected option as it was.
                if (checkedList != null && checkedList.size() > 0) {
                    String ids = "";
                    Collections.sort(checkedList);

                    if (checkedList.size() > 1) {

                        for (int i = 0; i < checkedList.size(); i++) {
                            if (i == (checkedList.size() - 1)) {
                                ids = ids + checkedList.get(i);
                            } else {
                                ids = ids + checkedList.get(i) + ",";
                            }
                        }
                        QuestionStore.getInstance().getQuestionList().get(questionIndex).setUserSelectedOption(ids.trim());
                    } else {
                        QuestionStore.getInstance().getQuestionList().get(questionIndex).setUserSelectedOption("" + checkedList.get(0));
                    }
                }
            }
            questionStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Turns the duration in minutes into milliseconds. For example, 45 gives 2,700,000 ms. The
     * blink threshold is fixed at 30 s.
     */
    private void setTimerDuration(int duration) {
        totalTimeCountInMilliseconds = (duration * 60 * 1000);
        timeBlinkInMilliseconds = 30 * 1000;
    }

    /**
     * Starts a countdown over the remaining time, ticking every 500 ms. The total seconds and the
     * progress step per second are captured when the timer is created. For a 45-minute test the
     * step is 1/2700, so after 900 s the ring shows 0.333. A timer recreated in onResume measures
     * against the time left when it was created. When the timer runs out, the test is submitted
     * without confirmation.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {
            long toatlInSec = totalTimeCountInMilliseconds / 1000;
            float progressIncremnet = 1.0f / (totalTimeCountInMilliseconds / 1000);

            @Override
            public void onTick(long millisUntilFinished) {
                totalTimeCountInMilliseconds = millisUntilFinished;
                // A pause request stored in preferences stops the timer on its next tick. onResume
                // clears the flag and starts a new timer from the remaining time.
                boolean isPause = SharedPrefs.getBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this);
                if (isPause) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    long tempSeconds = millisUntilFinished / 1000;
                    progressBar.setProgress(progressIncremnet * (toatlInSec - tempSeconds));
                    mTvShowTime.setTextAppearance(getApplicationContext(), AppResources.Style.boldText);
                    // In the last 30 s the label's visibility flips on every tick, so it blinks
                    // roughly twice a second.
                    if (millisUntilFinished < timeBlinkInMilliseconds) {
                        mTvShowTime.setTextAppearance(getApplicationContext(), AppResources.Style.boldText);
                        if (blink) {
                            mTvShowTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvShowTime.setVisibility(View.INVISIBLE);
                        }
                        blink = !blink;         //toggle the value of blink
                    }

                    // Seconds left shown as mm:ss. For example, 1815 s reads "30:15". getTimeSpent
                    // later parses this text.
                    mTvShowTime.setText(String.format("%02d", tempSeconds / 60) + ":"
                            + String.format("%02d", tempSeconds % 60));
                }
            }

            @Override
            public void onFinish() {
                submitTest(false);
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Prepares and starts submission. It sets preference flags that other screens read to refresh
     * and to learn which test type finished. It marks the current question skipped if it has no
     * answer and adds the time spent on it. Then confirmSubmit scores the test. This must run
     * after the adapters exist, since it uses mAdapter.
     */
    private void submitTest(boolean isConfirmSubmit) {
        SharedPrefs.putBoolean2("pref_key_refresh_chapter", true, this);
        SharedPrefs.putBoolean2("pref_key_test_done", true, this);
        SharedPrefs.putString2("pref_key_test_type_done", testTypeCode, this);
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen", true, this);
        }
        if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(currentPosition).getUserSelectedOption())) {
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSkip(true);
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSubmit(false);
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setUserAnswerOptionOrder("");
        }
        mAdapter.notifyDataSetChanged();
        recordTimeSpent(mAdapter.getSelectedPosition());
        confirmSubmit(isConfirmSubmit);
    }

    /**
     * Scores one answered question by type. A correct answer adds the parsed right marks. A wrong
     * one adds the parsed wrong marks, or nothing if that field is empty. Match-column questions
     * earn partial credit per pair instead. FIB questions compare integers or trimmed text,
     * depending on getIsFIBInteger. Other types fall back to a trimmed exact comparison.
     */
    public static float getQuestionScore(Question question) {
        float tempMarks = 0;
        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {


            // Single choice compares the selected option number with the answer text, ignoring
            // case.
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText())) {
                tempMarks += Float.parseFloat(question.getRightAns());
            } else {
                if (!TextUtils.isEmpty(question.getWrongAns())) {

                    tempMarks += Float.parseFloat(question.getWrongAns());
                }
            }

        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            // Boolean answers are stored as "true"/"false" and selections as "1"/"0". Any answer
            // text other than "true" maps to "0".
            String trueFalse = question.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
            if (trueFalse.equals(question.getUserSelectedOption())) {
                tempMarks += Float.parseFloat(question.getRightAns());
            } else {
                if (!TextUtils.isEmpty(question.getWrongAns())) {

                    tempMarks += Float.parseFloat(question.getWrongAns());
                }
            }

        } else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MULTICHOICE.toString())) {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                tempMarks += Float.parseFloat(question.getRightAns());
            } else {
                if (!TextUtils.isEmpty(question.getWrongAns())) {

                    tempMarks += Float.parseFloat(question.getWrongAns());
                }
            }
        } else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            // Each matching pair earns an equal share of the right marks. For example, with answer
            // "1,2,3,4" worth 4 marks, each pair is worth 1. A user answer of "1,2,4,3" scores 2.
            // The -1 split limit keeps empty trailing entries, so positions stay aligned. Extra
            // user entries are ignored. No wrong marks are applied.
            String correctAnswer = question.getAnswerText().trim();
            if (!TextUtils.isEmpty(question.getUserSelectedOption())) {


                String[] fullCorrectStr = correctAnswer.split(",");
                float tempTotalMarks = Float.parseFloat(question.getRightAns());
                float eachquesmarks = tempTotalMarks / fullCorrectStr.length;

                correctAnswer = question.getUserSelectedOption();
                String[] fullUserStr = correctAnswer.split("\\,", -1);

                for (int i = 0; i < fullCorrectStr.length; i++) {
                    if (i < fullUserStr.length) {
                        if (fullCorrectStr[i].equalsIgnoreCase(fullUserStr[i])) {
                            tempMarks += (eachquesmarks);
                        }
                    }
                }


            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
            String correctAnswer = "";
            String userAnswer = "";

            if (!TextUtils.isEmpty(question.getUserSelectedOption()) && !TextUtils.isEmpty(question.getAnswerText())) {
                // For integer FIB questions an unparsable stored answer becomes 0. The user's
                // answer is parsed without a guard.
                if (question.getIsFIBInteger()) {


                    int savedAns = 0;
                    int userAns = 0;
                    correctAnswer = question.getAnswerText().trim();

                    try {
                        savedAns = Integer.parseInt(correctAnswer);
                    } catch (Exception e) {

                    }
                    userAnswer = question.getUserSelectedOption();
                    userAns = Integer.parseInt(userAnswer);

                    if (userAns == savedAns) {
                        tempMarks += Float.parseFloat(question.getRightAns());
                    } else {
                        if (!TextUtils.isEmpty(question.getWrongAns())) {

                            tempMarks += Float.parseFloat(question.getWrongAns());
                        }
                    }

                } else {


                    correctAnswer = question.getAnswerText().trim();

                    userAnswer = question.getUserSelectedOption();

                    if (userAnswer.trim().equals(correctAnswer)) {
                        tempMarks += Float.parseFloat(question.getRightAns());
                    } else {
                        if (!TextUtils.isEmpty(question.getWrongAns())) {

                            tempMarks += Float.parseFloat(question.getWrongAns());
                        }
                    }

                }

            } else {

                // An FIB question with an empty answer or empty answer text gets the wrong marks.
                if (!TextUtils.isEmpty(question.getWrongAns())) {

                    tempMarks += Float.parseFloat(question.getWrongAns());
                }
            }
        } else {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                tempMarks += Float.parseFloat(question.getRightAns());
            } else {
                if (!TextUtils.isEmpty(question.getWrongAns())) {

                    tempMarks += Float.parseFloat(question.getWrongAns());
                }
            }
        }
        return tempMarks;
    }

    /**
     * Outside TESTOMANIA, walks every question, counts skipped and correct answers and sums the
     * marks. It then either asks for confirmation or saves at once. A question counts as skipped
     * when it is flagged as skipped or has no answer, and then earns its skip marks. Only
     * answered, unskipped questions are scored. In TESTOMANIA mode nothing is scored here: the
     * current answer is sent to the server, after a dialog if confirm is set.
     */
    private void confirmSubmit(boolean confirm) {
        if (!testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
            int correctAns = 0;
            int skipedQues = 0;
            float totalMarks = 0;
            for (int i = 0; i < QuestionStore.getInstance().getQuestionList().size(); i++) {
                Question question = QuestionStore.getInstance().getQuestionList().get(i);
                if (question.getIsSkip() || ((TextUtils.isEmpty(question.getUserSelectedOption())) && !question.getIsSkip()) || (!TextUtils.isEmpty(question.getUserSelectedOption()) && question.getIsSkip())) {
                    skipedQues++;
                    totalMarks += (!TextUtils.isEmpty(question.getSkipMarks())) ? Float.parseFloat(question.getSkipMarks()) : (float) 0.00;
                }
                if ((!TextUtils.isEmpty(question.getUserSelectedOption())) && !question.getIsSkip()) {
                    totalMarks += getQuestionScore(question);

                    boolean isCorrect = isAnswerCorrect(question);
                    if (isCorrect) {
                        correctAns++;
                    }
                }
            }
            // Wrong answers are derived rather than counted. With 10 questions, 6 correct and 2
            // skipped, 2 are wrong.
            int wrongAns = Integer.parseInt(noOfQuestions) - (correctAns + skipedQues);
            // The dialog shows the number of skipped questions and saves only on "Yes". "No" just
            // closes it, and the test and timer carry on.
            if (confirm) {
                Dialog dialog = new Dialog(this, AppResources.Style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(AppResources.Layout.test_result_alert_dialog);
                dialog.setCanceledOnTouchOutside(false);

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                dialog.show();

                final TextView subtitleTextView = (TextView) dialog.findViewById(AppResources.Id.testAlertSubtitle);

                final Button noButton = (Button) dialog.findViewById(AppResources.Id.btnNo);
                final Button yesButton = (Button) dialog.findViewById(AppResources.Id.btnYes);
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(AppResources.Id.test_result_alert_dialog);
                linearLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
                AppUtils.applyFont(this, subtitleTextView, getString(AppResources.Strings.opensans_regular_2));
                AppUtils.applyFont(this, noButton, getString(AppResources.Strings.opensans_regular_2));
                AppUtils.applyFont(this, yesButton, getString(AppResources.Strings.opensans_regular_2));
                View titleView = dialog.findViewById(AppResources.Id.testAlertTitle);
                AppUtils.applyFont(this, titleView, getString(AppResources.Strings.opensans_regular_2));

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (noOfQuestions == null) {
                    noOfQuestions = String.valueOf(QuestionStore.getInstance().getQuestionList().size());
                }
                if (skipedQues == 0) {
                    subtitleTextView.setVisibility(View.GONE);
                } else {
                    subtitleTextView.setVisibility(View.VISIBLE);
                    String tempStr = String.format(getResources().getString(AppResources.Strings.test_alert_subtitle), String.valueOf(skipedQues));
                    subtitleTextView.setText(tempStr);
                }

                //----save test details into database
                float tempTotalMarks = totalMarks;
                final int tempCorrectAns = correctAns;
                final int tempSkipedQues = skipedQues;
                final int tempWrongAns = wrongAns;
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        saveAndShowReport(tempSkipedQues, tempCorrectAns, tempTotalMarks, tempTotalMarks, tempSkipedQues, tempCorrectAns, tempWrongAns, dialog);
                    }
                });
            } else {
                // No confirmation (timer expiry): save straight away, with no dialog to dismiss.
                saveAndShowReport(skipedQues, correctAns, totalMarks, totalMarks, skipedQues, correctAns, wrongAns, null);
            }
        } else {

            if (confirm) {
                //----show dailog to ask user with no and yes button
                Dialog dialog = new Dialog(this, AppResources.Style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(AppResources.Layout.test_result_alert_dialog);
                dialog.setCanceledOnTouchOutside(false);
                //----Adjust keyboard
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                dialog.show();

                final TextView subtitleTextView = (TextView) dialog.findViewById(AppResources.Id.testAlertSubtitle);

                final Button noButton = (Button) dialog.findViewById(AppResources.Id.btnNo);
                final Button yesButton = (Button) dialog.findViewById(AppResources.Id.btnYes);
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(AppResources.Id.test_result_alert_dialog);
                linearLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
                AppUtils.applyFont(this, subtitleTextView, getString(AppResources.Strings.opensans_regular_2));
                AppUtils.applyFont(this, noButton, getString(AppResources.Strings.opensans_regular_2));
                AppUtils.applyFont(this, yesButton, getString(AppResources.Strings.opensans_regular_2));
                View titleView = dialog.findViewById(AppResources.Id.testAlertTitle);
                AppUtils.applyFont(this, titleView, getString(AppResources.Strings.opensans_regular_2));

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (noOfQuestions == null) {
                    noOfQuestions = String.valueOf(QuestionStore.getInstance().getQuestionList().size());
                }
                subtitleTextView.setVisibility(View.GONE);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The final TESTOMANIA submission needs a network. Without one, the
                        // activity shows a toast and closes, and the answer is not sent.
                        if (AppUtils.isNetworkAvailable(TestDisplayActivity.this)) {


                            dialog.dismiss();

                            AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.please_wait), TestDisplayActivity.this);
                            ServiceController.getInstance(TestDisplayActivity.this).getService().submitTestomaniaAnswer(QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), RequestType.USER_TESTOMANIA_QUESTION_SUBMIT, TestDisplayActivity.this);

                        } else {
                            AppUtils.showToast(TestDisplayActivity.this, getResources().getString(AppResources.Strings.al_no_internet_msg), 1, Gravity.CENTER);
                            finish();
                        }


                    }
                });
            } else if (AppUtils.isNetworkAvailable(this)) {
                AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.please_wait), this);
                ServiceController.getInstance(this).getService().submitTestomaniaAnswer(QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()), RequestType.USER_TESTOMANIA_QUESTION_SUBMIT, this);
            } else {
                AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_no_internet_msg), 1, Gravity.CENTER);
                finish();
            }
        }
    }

    /**
     * Stops the timer, reads the time spent, then saves a TestDetail with the counts, marks and
     * full question list in the secure database off the main thread. Afterwards it opens
     * DynamicReportActivity with the figures, finishes, and closes the confirmation dialog if one
     * was passed. The percentage argument is the obtained marks, not a ratio. It is stored as
     * obtained marks and divided by totalMarks only for the stored percentage.
     */
    private void saveAndShowReport(final int optionSkipCount, final int right, final float percentage, final float displayPerchentage, final int skip, final int correctAns, final int wrongAns, final Dialog dialog) {
        // getTimeSpent cancels the countdown and reads the time label, so it has to run on the
        // main thread before the background save.
        final String totalTime = getTimeSpent();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(AppResources.Strings.al_please_wait), TestDisplayActivity.this);
            }

            @Override
            protected Void doInBackground(Void... params) {
                String dbName = AppUtils.getDatabaseName(TestDisplayActivity.this);

                // The centre and batch codes default to "0" if reading preferences fails. The
                // batch code then falls back to the product batch code.
                String userCenterCode = "0";
                String productBatchCode = "0";
                String userBatchCode;
                try {
                    productBatchCode = SharedPrefs.getString2("pref_uservo_productvo_batchcode", "", TestDisplayActivity.this);
                    userCenterCode = SharedPrefs.getString2("pref_uservo_productvo_centercode", "", TestDisplayActivity.this);
                    userBatchCode = SharedPrefs.getString2("pref_user_batch_code", "", TestDisplayActivity.this);
                    // fall back to the product batch code when no user batch code is stored
                    userBatchCode = TextUtils.isEmpty(userBatchCode) ? productBatchCode : userBatchCode;

                } catch (Exception e) {
                    if (getResources().getBoolean(AppResources.Bool.is_debug_enabled))
                        e.printStackTrace();
                    userBatchCode = productBatchCode;
                }

                // The time-table code is looked up from the product content code and stored with
                // the attempt.
                String mTimeTableCode = DatabaseController.getInstance(TestDisplayActivity.this).getSecureDatabase(dbName, false).getTimeTableCode(productContentCode);

                TestDetail testDetail = new TestDetail();
                testDetail.setTestCode(testCode);
                testDetail.setTestTypeCode(testTypeCode);
                testDetail.setStudentUserCode(AppUtils.getUserCode(TestDisplayActivity.this));
                testDetail.setCenterCode(userCenterCode);
                testDetail.setBatchCode(userBatchCode);
                testDetail.setStudentUserCode(AppUtils.getUserCode(TestDisplayActivity.this));
                testDetail.setProductContentCode(productContentCode);
                testDetail.setPaperTotalQuestion(noOfQuestions);
                testDetail.setPaperTotalMarks(totalMarks);
                testDetail.setPaperTotalDuration(duration);
                testDetail.setTestAttemptDuration(totalTime);
                testDetail.setTestAttemptDate(dateFormat.format(new Date()));
                testDetail.setSkipQuestionCount(optionSkipCount);
                testDetail.setRightAnswerCount(right);
                testDetail.setObtainedMarks(percentage);
                testDetail.setQuestionList(QuestionStore.getInstance().getQuestionList());
                testDetail.setTimeTableId(mTimeTableCode);
                testDetail.setWrongAnswerCount(Integer.parseInt(noOfQuestions) - (right + optionSkipCount));
                // Obtained marks as a percentage of the paper's total. For example, 30 out of 40
                // gives 75.
                testDetail.setPercentage(percentage / Float.parseFloat(totalMarks) * 100);
                DatabaseController.getInstance(TestDisplayActivity.this).getSecureDatabase(dbName, false).insertTestDetail(testDetail);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {

                SharedPrefs.putBoolean2("pref_key_test_done", true, TestDisplayActivity.this);
                SharedPrefs.putString2("pref_key_test_type_done", testTypeCode, TestDisplayActivity.this);
                AppUtils.hideProgress();

                // The report receives the attempt count including this attempt.
                noOfAttempts++;
                Intent testSummaryIntent = new Intent(TestDisplayActivity.this, DynamicReportActivity.class);
                testSummaryIntent.putExtra("total_marks", totalMarks);
                testSummaryIntent.putExtra("obtained_marks", String.valueOf(displayPerchentage));
                testSummaryIntent.putExtra("no_of_question", String.valueOf(QuestionStore.getInstance().getQuestionList().size()));
                testSummaryIntent.putExtra("no_of_attempts", String.valueOf(noOfAttempts));
                testSummaryIntent.putExtra("skipped", String.valueOf(skip));
                testSummaryIntent.putExtra("time_spend", totalTime);
                testSummaryIntent.putExtra("right_ans_count", String.valueOf(correctAns));
                testSummaryIntent.putExtra("wrong_ans_count", String.valueOf(wrongAns));
                testSummaryIntent.putExtra("testTypeCode", testTypeCode);
                testSummaryIntent.putExtra("testCode", testCode);
                testSummaryIntent.putExtra("solutionStatus", solutionStatus);
                testSummaryIntent.putExtra("QuestionPaperCode", questionPaperCode);
                testSummaryIntent.putExtra("Duration", duration);
                testSummaryIntent.putExtra("ProductContentCode", productContentCode);
                testSummaryIntent.putExtra("isAvSolution", hasAvSolution);
                testSummaryIntent.putExtra("isTextSolution", hasTextSolution);
                testSummaryIntent.putExtra("testDisplayName", testDisplayName);
                startActivity(testSummaryIntent);
                // The activity finishes before the dialog is dismissed. The dialog is closed here
                // only after the save, so it stays up while the progress dialog shows.
                finish();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }.execute();

    }

    /**
     * Decides whether an answered question counts as correct for the correct-answer total. The
     * type rules mirror getQuestionScore, but match-column is all-or-nothing here: one differing
     * pair, or a missing user entry, makes it false. An integer FIB answer that fails to parse is
     * false. Multi-choice and other types use the trimmed exact comparison.
     */
    public static boolean isAnswerCorrect(Question question) {
        boolean isCorrect = false;
        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText())) {
                isCorrect = true;
            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            String trueFalse = question.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
            if (trueFalse.equals(question.getUserSelectedOption())) {
                isCorrect = true;
            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            String savedAns = question.getAnswerText().trim();

            if (!TextUtils.isEmpty(question.getUserSelectedOption())) {

                if (question.getUserSelectedOption().length() > 0) {
                    String userAns = question.getUserSelectedOption();

                    String[] fullSavedStr = savedAns.split(",");
                    String[] fullUserStr = userAns.split("\\,", -1);

                    // every pair has to match
                    isCorrect = fullSavedStr.length > 0;
                    for (int i = 0; i < fullSavedStr.length; i++) {
                        if (i >= fullUserStr.length || !fullSavedStr[i].equalsIgnoreCase(fullUserStr[i])) {
                            isCorrect = false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else if (question.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
            String savedAns = "";
            String userAns = "";

            if (!TextUtils.isEmpty(question.getUserSelectedOption()) && !TextUtils.isEmpty(question.getAnswerText())) {
                if (question.getIsFIBInteger()) {

                    int savedVAl = 0;
                    int userVal = 0;
                    try {
                        userVal = Integer.parseInt(question.getUserSelectedOption().trim());
                        savedVAl = Integer.parseInt(question.getAnswerText().trim());

                    } catch (Exception e) {
                        return false;
                    }
                    if (userVal == savedVAl) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    savedAns = question.getAnswerText().trim();

                    userAns = question.getUserSelectedOption();

                    if (userAns.trim().equals(savedAns)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                isCorrect = true;
            }
        }
        return isCorrect;
    }

    /**
     * Cancels the timer and derives the minutes spent from the full duration and the remaining
     * time shown on the label. Both are parsed with an "HH:mm" pattern. For a 45-minute test
     * showing "30:15", the parses give 45:00 and 30:15 as hours and minutes, and the difference
     * divided by 60,000 is 885. That equals the 14 min 45 s elapsed counted in seconds. If the
     * timer never started, or parsing fails, the result is "0".
     */
    String getTimeSpent() {
        String timeSpent = "0";
        if (countDownTimer != null) {
            countDownTimer.cancel();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

            String totalTestDuration = String.format("%02d", ((duration * 60) / 60)) + ":"
                    + String.format("%02d", ((duration * 60) % 60));
            String testComletionTime = mTvShowTime.getText().toString();
            Date startDate;
            Date endDate;
            try {
                startDate = format.parse(totalTestDuration);
                endDate = format.parse(testComletionTime);

                long difference = startDate.getTime() - endDate.getTime();
                timeSpent = difference / (60 * 1000) + "";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timeSpent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isPause = SharedPrefs.getBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this);
        if (isPause) {
            SharedPrefs.putBoolean2("pref_pause_test_notification", false, TestDisplayActivity.this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                startCountDown();
            }
        }
    }

    /**
     * Runs on a background thread. It looks up the user's last attempt for this content and splits
     * the comma-separated result. It passes fields 4 and 5 with the paper code and test type to
     * fetch the stored TestDetail. The last attempt becomes the shared question list, and the
     * first attempt becomes userAnswers. The test is marked reviewed only when both lists are
     * non-empty. With no stored attempt, QuestionStore is left unchanged.
     */
    private void loadUserAnswers() {
        String dbName = AppUtils.getDatabaseName(this);
        String value = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getLastAttemptInfo(productContentCode, AppUtils.getUserCode(this));
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(",");
            TestDetail testDetail = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getTestDetail(values[4], values[5], questionPaperCode, testTypeCode);
            QuestionStore.getInstance().setQuestionList(testDetail.getQuestionLastAttemptList());
            userAnswers = testDetail.getQuestionFirstAttemptList();
            if (userAnswers != null && QuestionStore.getInstance().getQuestionList() != null && QuestionStore.getInstance().getQuestionList().size() > 0 && userAnswers.size() > 0) {
                DatabaseController.getInstance(this).getSecureDatabase(dbName, false).markTestReviewed(AppUtils.getUserCode(this), productContentCode, "Objective");
            }
        }
    }

    /**
     * Shows the current question's explanation in a bottom-anchored dialog with a WebView. The
     * HTML is built off the main thread. Below SDK 19 it is written to a file under the app's
     * external files and loaded by URL. Newer versions load it directly with the asset folder as
     * base URL, so relative asset links still resolve.
     */
    private void showTextSolution() {

        final Boolean isTablet = (AppUtils.isPhone(this) || AppUtils.isTablet(this)) ? (true) : (false);
        final Dialog dialog = new Dialog(this, AppResources.Style.CustomDialogTheme);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Clears the dim flag, so the question stays fully visible behind the solution panel.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        win.setAttributes(params);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResources.Layout.test_textual_solution);

        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        dialog.show();


        RelativeLayout containerRelativeLayout = (RelativeLayout) dialog.findViewById(AppResources.Id.textexplcontainer);
        final WebView mathJaxWebView = (WebView) dialog.findViewById(AppResources.Id.textexplwebview);
        configureWebView(mathJaxWebView);
        TextView closeTextView = (TextView) dialog.findViewById(AppResources.Id.tvclosetextexpl);
        closeTextView.setBackground(AppUtils.buildShapeBackground(0, Color.BLACK, 2));
        // The close icon is drawn larger except on phones or in TESTOMANIA mode.
        if (!(AppUtils.isPhone(this)) && !(testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString()))) {
            AppUtils.setIconText(this, closeTextView, "x", Color.BLACK, Color.WHITE, 25);
        } else {
            AppUtils.setIconText(this, closeTextView, "x", Color.BLACK, Color.WHITE, 15);
        }

        containerRelativeLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String value = buildQuestionHtml(QuestionStore.getInstance().getQuestionList().get(currentPosition).getExplanation(), isTablet);
                if (Build.VERSION.SDK_INT < 19) {
                    AppUtils.saveHtmlFile(TestDisplayActivity.this, value, getResources().getString(AppResources.Strings.test_html_file_name));
                }
                return value;
            }

            @Override
            protected void onPostExecute(String value) {
                if (Build.VERSION.SDK_INT < 19) {
                    mathJaxWebView.loadUrl("file:///" + getExternalFilesDir(null) + File.separator + "TEST" + File.separator + getResources().getString(AppResources.Strings.test_html_file_name));
                } else {
                    mathJaxWebView.loadDataWithBaseURL("file:///android_asset/", value, "text/html", "UTF-8", null);
                }
            }
        }.execute();

        AppUtils.setSelectorBackground(this, closeTextView, 1, AppResources.Color2.transparent_bg, AppResources.Color2.transparent_bg, AppResources.Color2.white, AppResources.Color2.white);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(ContentItem contentItem, Boolean aBoolean, LinearLayout mainLayout) {

    }

    @Override
    public void onQuestionSelected(int lastClick, int position) {
        if (!(testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString()))) {

            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(position).getUserSelectedOption())) {
                if (isTest) {
                    QuestionStore.getInstance().getQuestionList().get(position).setIsSkip(true);
                    QuestionStore.getInstance().getQuestionList().get(position).setIsSubmit(false);
                    QuestionStore.getInstance().getQuestionList().get(position).setUserAnswerOptionOrder("");
                    QuestionStore.getInstance().getQuestionList().get(position).setUserSelectedOption("");
                }
            }

            recordTimeSpent(lastClick);
            mAdapter.setSelectedPosition(lastClick);
            questionViewPager.setCurrentItem(lastClick);
            pagerAdapter.notifyDataSetChanged();

            mAdapter.notifyDataSetChanged();

            previousPosition = currentPosition;
            currentPosition = lastClick;
            updateNavigationButtons();
        }
    }

    /**
     * Enables every navigation control, then dims Previous on the first question and Next plus
     * Skip on the last. With a single question only the first-question branch runs, so Next and
     * Skip stay enabled. In review mode it also refreshes the answer bar for the new question.
     */
    private void updateNavigationButtons() {
        if (mTvPrevious != null) {
            mTvPrevious.setEnabled(true);
            mTvPrevious.setAlpha(1.0f);
        }
        skipButton.setEnabled(true);
        skipButton.setAlpha(1.0f);
        mTvNext.setEnabled(true);
        mTvNext.setAlpha(1.0f);

        if (mAdapter.getSelectedPosition() == 0) {
            if (mTvPrevious != null) {
                mTvPrevious.setEnabled(false);
                mTvPrevious.setAlpha(0.5f);
            }
        } else if (mAdapter.getSelectedPosition() == (mAdapter.getItemCount() - 1)) {
            mTvNext.setEnabled(false);
            mTvNext.setAlpha(0.5f);
            skipButton.setEnabled(false);
            skipButton.setAlpha(0.5f);
        }
        if (!isTest) showAnswerReview();
    }

    @Override
    public void onBackPressed() {

        if (isTest) {
            return;
        }
        super.onBackPressed();
        if (QuestionStore.getInstance().getQuestionList() != null) {
            QuestionStore.getInstance().getQuestionList().clear();
            QuestionStore.getInstance().setQuestionList(null);
            mAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private String buildQuestionHtml(String content, Boolean isTablet) {

        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>");
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        // isTablet is true on phones and tablets. In that case mt_template.css is linked, and
        // mt_template_tablet.css otherwise.
        if (isTablet) {
            sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        } else {
            sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        }
        sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        // The math delimiter comes from preferences, with the resource default as fallback. Only
        // its presence in the content decides whether the math script is added.
        String delimiter = SharedPrefs.getString2("pref_product_delimeter", getResources().getString(AppResources.Strings.mathjax_default_dbdelimeter), this);

        if (content.toLowerCase().contains("akrutidevnatraj") || content.toLowerCase().contains("akruti_marathi")) {
            sb.append("<style type=\"text/css\">\n@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}" +
                    "\n@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");

            sb.append(getFontFaceCss());
            sb.append("\n");
            sb.append("</style>");
        }

        sb.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");

        if (content.contains(delimiter)) {
            sb.append(AppUtils.getMathJaxScript(delimiter));
            sb.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "});" +
                    "</script>");
        } else {
            sb.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(0);\n" +
                    "});" +
                    "</script>");
        }
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<form id='sampleform'>");

        sb.append("<h3>");
        sb.append("<div id=\"div1\" style=\"font-size:" + getResources().getDimension(AppResources.Dimen.test_display_question_text_size) + ";display:none;\">" + content + "</div>");
        sb.append("</h3>");

        sb.append("</form>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Returns the @font-face rules for the symbol and rupee fonts.
     */
    private String getFontFaceCss() {
        StringBuilder sb = new StringBuilder();
        sb.append("@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n");
        sb.append("@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}");
        return sb.toString();
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        RequestType type = requestInfo.getListener();
        switch (type) {
            case USER_ACCESS_CONTENT_URL_EXTERNAL:
                AppUtils.hideProgress();

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Action_performed", "test_solution_viewed");
                map.put("test_name", testDisplayName);
                map.put("Av_solution_clicked", "Yes");
                AppUtils.trackEvent(TestDisplayActivity.this, map, "Test");

                String url = ((TokenResponse) requestInfo).getUrl();
                boolean isAuthenticationNeededexternal = ((TokenResponse) requestInfo).isEncrypted();
                String tokenexternal = ((TokenResponse) requestInfo).getToken();

                Intent playVideoIntentExternal = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
                playVideoIntentExternal.putExtra("isLocked", true);
                playVideoIntentExternal.putExtra("path", url);
                playVideoIntentExternal.putExtra("shouldAutoStart", true);
                playVideoIntentExternal.putExtra("resumeWindow", 0);
                playVideoIntentExternal.putExtra("resumePosition", 0);
                playVideoIntentExternal.putExtra("backEnabled", true);
                playVideoIntentExternal.putExtra("isOnline", true);
                playVideoIntentExternal.putExtra("isrevisionvisible", false);
                if (isAuthenticationNeededexternal) {
                    playVideoIntentExternal.putExtra("authtoken", tokenexternal);
                    playVideoIntentExternal.putExtra("isEncrypted", true);
                } else {
                    playVideoIntentExternal.putExtra("authtoken", "");
                    playVideoIntentExternal.putExtra("isEncrypted", false);
                }
                playVideoIntentExternal.putExtra("videospeed", "1");
                playVideoIntentExternal.putParcelableArrayListExtra("vnotedata", new ArrayList<>());
                startActivity(playVideoIntentExternal);

                break;
            case USER_ACCESS_CONTENT_URL_INTERNAL:
                AppUtils.hideProgress();

                HashMap<String, Object> map1 = new HashMap<String, Object>();
                map1.put("Action_performed", "test_solution_viewed");
                map1.put("test_name", testDisplayName);
                map1.put("Av_solution_clicked", "Yes");
                AppUtils.trackEvent(TestDisplayActivity.this, map1, "Test");

                String url1 = ((TokenResponse) requestInfo).getUrl();
                boolean isAuthenticationNeededinternal = ((TokenResponse) requestInfo).isEncrypted();
                String tokeninternal = ((TokenResponse) requestInfo).getToken();

                Intent playVideoIntentInternal = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
                playVideoIntentInternal.putExtra("isLocked", true);
                playVideoIntentInternal.putExtra("path", url1);
                playVideoIntentInternal.putExtra("shouldAutoStart", true);
                playVideoIntentInternal.putExtra("resumeWindow", 0);
                playVideoIntentInternal.putExtra("resumePosition", 0);
                playVideoIntentInternal.putExtra("backEnabled", true);
                playVideoIntentInternal.putExtra("isOnline", true);
                playVideoIntentInternal.putExtra("isrevisionvisible", false);
                if (isAuthenticationNeededinternal) {
                    playVideoIntentInternal.putExtra("authtoken", tokeninternal);
                    playVideoIntentInternal.putExtra("isEncrypted", true);
                } else {
                    playVideoIntentInternal.putExtra("authtoken", "");
                    playVideoIntentInternal.putExtra("isEncrypted", false);
                }
                playVideoIntentInternal.putParcelableArrayListExtra("vnotedata", new ArrayList<>());
                // Internal solutions are clipped to the question's start and end times, which
                // replaces the zero resume position set above. External ones always play from the
                // start.
                playVideoIntentInternal.putExtra("resumePosition", AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getStartTime()));
                playVideoIntentInternal.putExtra("endtime", AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getEndTime()));
                playVideoIntentInternal.putExtra("isOnline", true);
                playVideoIntentInternal.putExtra("isrevisionvisible", false);
                playVideoIntentInternal.putExtra("videospeed", "1");
                startActivity(playVideoIntentInternal);

                break;
            case USER_TEST_QUESTION_DETAILS:
                new QuestionDetailsTask(RequestType.USER_TEST_QUESTION_DETAILS).execute(requestInfo);
                break;
            case USER_TESTOMANIA_QUESTION_SUBMIT:
                AppUtils.hideProgress();
                Intent tesScoreIntent = new Intent(TestDisplayActivity.this, TestScoreActivity.class);
                tesScoreIntent.putExtra("totalMarks", totalMarks);
                // The property id is read from the intent that started this activity. It is
                // assumed to have extras.
                tesScoreIntent.putExtra("testomaniaPropertyId", getIntent().getExtras().getString("testomaniaPropertyId"));
                startActivity(tesScoreIntent);
                finish();
                break;
            // Advances after the server has accepted the current TESTOMANIA answer. On the last
            // question it stays put and disables Skip.
            case USER_TESTOMANIA_QUESTION_NEXT_SUBMIT:
                skipButton.setEnabled(true);

                if (mAdapter.getSelectedPosition() < (mAdapter.getItemCount())) {
                    int questionIndex;
                    if (mAdapter.getSelectedPosition() == ((mAdapter.getItemCount()) - 1)) {
                        questionIndex = mAdapter.getSelectedPosition();
                        skipButton.setEnabled(false);
                    } else {
                        questionIndex = mAdapter.getSelectedPosition() + 1;
                    }
                    questionViewPager.setCurrentItem(questionIndex);
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppUtils.hideProgress();
        if (requestInfo != null) {
            if (requestInfo.getListener() == RequestType.USER_TESTOMANIA_QUESTION_SUBMIT || requestInfo.getListener() == RequestType.USER_TESTOMANIA_QUESTION_NEXT_SUBMIT) {
                if ((requestInfo.getUrl() != null) && (!requestInfo.getUrl().equals(""))) {
                    AppUtils.showToast(TestDisplayActivity.this, requestInfo.getUrl(), 0, Gravity.CENTER);
                }else {
                    AppUtils.showToast(this, getResources().getString(AppResources.Strings.server_unknown_error), 0, Gravity.BOTTOM);
                }
            } else {
                AppUtils.showToast(this, getResources().getString(AppResources.Strings.al_content_AVSolution_Not_Fount), 0, Gravity.BOTTOM);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * Parses a question-details response off the main thread, then reloads the attempt from the
     * database and builds the grid and pager the same way initViews does. The page listener here
     * adds time and skip marks only when isTest is true. If the database still yields no
     * questions, an alert offers to close the screen.
     */
    public class QuestionDetailsTask extends AsyncTask<RequestInfo, Void, Object> {
        RequestType detailsType;

        public QuestionDetailsTask(RequestType mSheetType) {
            this.detailsType = mSheetType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(RequestInfo... params) {
            return loadDetails(params);
        }

        protected Object loadDetails(RequestInfo... params) {
            switch (detailsType) {
                case USER_TEST_QUESTION_DETAILS:
                    // The response is a NotificationResponse. An empty second message defaults the
                    // count passed to the parser to 0. OfflineSyncParser.saveOmrSheet stores the
                    // data, which loadUserAnswers then reads back.
                    NotificationResponse response = (NotificationResponse) params[0];


                    OfflineSyncParser offlineSyncParser = new OfflineSyncParser();
                    offlineSyncParser.saveOmrSheet((params[0]).getUrl(), response.getResponseMessageTypeOne(), Integer.parseInt(TextUtils.isEmpty(response.getResponseMessageTypeTwo()) ? "0" : response.getResponseMessageTypeTwo()), detailsType, TestDisplayActivity.this);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object param) {
            switch (detailsType) {
                case USER_TEST_QUESTION_DETAILS:
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            if (!TextUtils.isEmpty(questionPaperCode)) {
                                loadUserAnswers();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void param) {
                            super.onPostExecute(param);
                            AppUtils.hideProgress();
                            if ((QuestionStore.getInstance().getQuestionList() != null) && (QuestionStore.getInstance().getQuestionList().size() > 0)) {
                                if (testType.equalsIgnoreCase(TestMode.TESTOMANIA.toString())) {
                                    noOfQuestions = String.valueOf(QuestionStore.getInstance().getQuestionList().size());
                                    mAdapter = new QuestionGridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, false);
                                } else {
                                    mAdapter = new QuestionGridAdapter(TestDisplayActivity.this, TestDisplayActivity.this, false, true);
                                }
                                mRecyclerView.setAdapter(mAdapter);
                                pagerAdapter = new QuestionPagerAdapter(TestDisplayActivity.this);
                                pagerAdapter.setQuestions(QuestionStore.getInstance().getQuestionList(), isTest, mTvNext);
                                questionViewPager.setAdapter(pagerAdapter);
                                questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int i) {
                                        previousPosition = currentPosition;
                                        currentPosition = i;
                                        if (isTest) {
                                            recordTimeSpent(previousPosition);
                                            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(previousPosition).getUserSelectedOption())) {
                                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSkip(true);
                                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSubmit(false);
                                                QuestionStore.getInstance().getQuestionList().get(previousPosition).setUserAnswerOptionOrder("");
                                            }
                                        }
                                        mAdapter.setSelectedPosition(i);
                                        mAdapter.notifyDataSetChanged();
                                        mRecyclerView.smoothScrollToPosition(i);
                                        updateNavigationButtons();
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {
                                        if (i == 1) {
                                            previousPosition = currentPosition;
                                        }
                                    }

                                    @Override
                                    public void onPageScrolled(int i, float v, int i2) {
                                    }
                                });

                                if (!isTest) {
                                    showAnswerReview();
                                }
                            } else {
                                AppUtils.showAlertDialog(mTvBackButton, TestDisplayActivity.this, " View Solution", "Solution not available. Please try after some time.", new ItemCallback() {
                                    @Override
                                    public void onItemChanged(Object object) {
                                        finish();
                                    }
                                });
                            }
                        }
                    }.execute();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void playVideoFile(String videofileName) {
        long resumePosition = AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getStartTime());
        long endTime = AppUtils.toMilliseconds(QuestionStore.getInstance().getQuestionList().get(currentPosition).getEndTime());

        Intent playVideoIntentInternal = new Intent(TestDisplayActivity.this, VideoViewActivity.class);
        playVideoIntentInternal.putExtra("isLocked", true);
        playVideoIntentInternal.putExtra("path", videofileName);
        playVideoIntentInternal.putExtra("shouldAutoStart", true);
        playVideoIntentInternal.putExtra("resumeWindow", 0);
        playVideoIntentInternal.putExtra("resumePosition", resumePosition);
        playVideoIntentInternal.putExtra("backEnabled", true);
        playVideoIntentInternal.putExtra("isOnline", true);
        playVideoIntentInternal.putExtra("isrevisionvisible", false);
        playVideoIntentInternal.putExtra("authtoken", "");
        playVideoIntentInternal.putExtra("isEncrypted", false);
        playVideoIntentInternal.putExtra("productContentCode", "");
        playVideoIntentInternal.putExtra("endtime", endTime);
        playVideoIntentInternal.putExtra("videospeed", "1");
        playVideoIntentInternal.putParcelableArrayListExtra("vnotedata", new ArrayList<>());
        startActivityForResult(playVideoIntentInternal, 1887);
    }

    @Override
    public void onError(String errorMessage) {
        AppUtils.showToast(this, errorMessage, 0, Gravity.CENTER);
    }

    @Override
    public void onSuccess(String message) {

    }
}
