/*
 * Runs a timed test, or shows answers to one, for a question paper read from a local database into
 * the shared QuestionStore singleton. onCreate reads the intent extras and builds the views, then
 * a background task loads the sections and questions. In test mode that task also replaces the
 * stored attempts and marks the test started. The pager, the question-number strip, the section
 * tabs and the drawer all move through that same list, and in test mode each move away from a
 * question adds its time spent and saves its attempt. The countdown starts only once the help
 * walkthrough ends or is turned off. Submitting, by button or when time runs out, totals correct,
 * skipped and marks, saves the result and opens DynamicReportActivity.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.QuestionStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Question;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.DynamicReportActivity;
import com.quanenia.roboassessment.dynamicTest.adapter.SubjectTabAdapter;
import com.quanenia.roboassessment.dynamicTest.fragments.TestTemplateFragment;
import com.quanenia.roboassessment.listener.HelpOverlayListener;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.test.adapter.QuestionGridAdapter;
import com.quanenia.roboassessment.test.adapter.QuestionPagerAdapter;
import com.nshmura.snappysmoothscroller.LinearLayoutScrollVectorDetector;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappySmoothScroller;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import lorritra.listener.ExplanationListener;
import lorritra.listener.SingleClickListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.HoloCircularProgressBar;
import lorritra.lorritra.SharedPrefs;

public class DynamicTestDisplayActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, HelpOverlayListener, TestSelectionListener, TestTemplateFragment.TestTemplateCallbacks, ExplanationListener {

    /**
     * True between onResume and onPause; onWindowFocusChanged logs focus events only while it is
     * set.
     */
    boolean isResumed = true;
    String testDisplayName, testStartedDeviceId, testStartedPaperId, questionCode;
    /**
     * lapsedTime is added to the elapsed time from this session when the result is saved;
     * noOfAttempts is passed through to the stored result and the report.
     */
    int onlineAssignmentId, noOfAttempts, lapsedTime;

    ViewPager questionPager;
    Boolean appliedTemplate;
    QuestionPagerAdapter questionPagerAdapter;
    RelativeLayout marksIconContainer;
    /**
     * Indexes into the QuestionStore list, updated by the page listener and by onQuestionSelected;
     * currentPosition is what showReviewMode, submitTest, onStop and the solution button read.
     */
    int previousPosition, currentPosition;
    Boolean isAvSolution, isTextSolution;
    private boolean blink;
    protected SubjectTabAdapter subjectTabAdapter;
    RecyclerView subjectTabRecycler;
    DrawerLayout drawerLayout;

    /**
     * Help step numbers for the steps after the timer step, assigned by setupHelpSections; they
     * stay 0 until that runs.
     */
    private int HELP_MARK_FOR_REVIEW_CONTAINER;
    private int HELP_MARKFOR_REVIEW;
    private int HELP_SKIP;
    private int HELP_SUBMIT;
    private int HELP_SECTIONS;

    private int HELP_QUESTION_NO;

    /**
     * Starts as the full duration from setTimerDuration; each countdown tick then overwrites it
     * with the remaining milliseconds, so a countdown rebuilt in onResume continues from where the
     * last one stopped.
     */
    private long totalTimeCountInMilliseconds, timeBlinkInMilliseconds;

    private GestureDetector mDetector;
    private TestTemplateFragment mNavigationDrawerFragment;

    private TextView mTvShowTime;
    private TextView mTvPDF;
    private TextView mTvCorrectAns;
    private TextView mTvNext;
    private TextView mTvPrevious;
    private TextView mTvTestName;
    private TextView mTvBackButton;

    private QuestionGridAdapter mAdapter;

    /**
     * Stays null until startCountdown runs; several callers test it for null so the countdown is
     * only created once.
     */
    private CountDownTimer countDownTimer;
    private RecyclerView mRecyclerView;
    /**
     * Moment the current question started being timed; saveTimeSpent adds the seconds since then
     * and resets it.
     */
    long startTimeMillis;
    /**
     * Formats the submission moment stored with the test result, e.g. "2024-03-05 14:07"-style
     * minute precision.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Boolean isTest;
    int durationSeconds;
    String productContentCode;
    String testCode;
    /**
     * Total question count as text from the extras; finishOrSubmit parses it to derive the
     * incorrect count.
     */
    String noOfQuestions;
    String totalMarks;
    String testTypeCode;
    String solutionStatus;

    LinearLayout testBottomLayout;
    LinearLayout answerBottomLayout;
    LinearLayout questionIndicatorLayout;
    Button skipButton = null;


    TextView correctMarkText;
    TextView negativeMarkText;
    Button markReviewButton;
    Button submitButton;
    HoloCircularProgressBar progressBar;
    TextView timeSpentText;
    TextView answeredText;
    TextView unansweredText;
    TextView notVisitedText;
    TextView reviewText;
    Bundle extras;

    public DynamicTestDisplayActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A crash handler is installed only when the resource flag enables it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        // Phones and tablets get the mobile layout; every other device gets the wide layout, and
        // later branches on isPhone/isTablet follow the same split.
        if (AppUtils.isPhone(this))
            setContentView(R.layout.activity_test_display_mobile_roboassess);
        else if (AppUtils.isTablet(this))
            setContentView(R.layout.activity_test_display_mobile_roboassess);
        else
            setContentView(R.layout.activity_test_display_roboassess);
        // Clears the pause flag so a value left from an earlier session cannot make the first
        // countdown tick cancel the new timer.
        SharedPrefs.putBoolean2("pref_pause_test_notification", false, this);
        // initViews must run before setupListeners, which attaches click handlers to the views it
        // finds.
        initViews();
        setupWindow();
        setupListeners();
    }

    private void initViews() {
        // The activity must be started with extras; getExtras returns null otherwise and the reads
        // below would throw.
        extras = getIntent().getExtras();
        appliedTemplate = extras.getBoolean("AppliedTemplate");
        mNavigationDrawerFragment = (TestTemplateFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_test_template);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_assess);
        // The drawer fragment is declared in the layout; setUp hands it the container id and the
        // DrawerLayout it controls.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer_test_template, drawerLayout);
        // Timing for the first question begins when the screen is created, not when the questions
        // finish loading.
        startTimeMillis = System.currentTimeMillis();
        questionIndicatorLayout = (LinearLayout) findViewById(R.id.questionindicatorlist);

        timeSpentText = (TextView) findViewById(R.id.time_spend);

        progressBar = (HoloCircularProgressBar) findViewById(R.id.progress_bar);
        questionCode = extras.getString("QuestionCode");
        isTest = extras.getBoolean("isTest");
        durationSeconds = extras.getInt("Duration");
        productContentCode = extras.getString("ProductContentCode");
        testCode = extras.getString("TestCode");
        noOfQuestions = extras.getString("NoofQuestion");
        totalMarks = extras.getString("TotalMarks");
        testTypeCode = extras.getString("testTypeCode");
        solutionStatus = extras.getString("solutionStatus");
        isAvSolution = extras.getBoolean("isAvSolution");
        isTextSolution = extras.getBoolean("isTextSolution");
        testDisplayName = extras.getString("testDisplayName");
        testStartedDeviceId = extras.getString("testStartedDeviceID");
        testStartedPaperId = extras.getString("testStartedPaperID");
        onlineAssignmentId = extras.getInt("onlineAssignmentId");
        noOfAttempts = extras.getInt("noofattempts");
        lapsedTime = extras.getInt("lapsedTime");
        helpText = (TextView) findViewById(R.id.txt_help);
        AppUtils.setIconText(this, helpText, "\u0169", getResources().getColor(R.color.test_display_text_color), 0, -1);
        marksIconContainer = (RelativeLayout) findViewById(R.id.marks_icon_container);
        answeredText = (TextView) findViewById(R.id.tv_ans);
        unansweredText = (TextView) findViewById(R.id.tv_unans);
        notVisitedText = (TextView) findViewById(R.id.tv_notvisit);
        reviewText = (TextView) findViewById(R.id.tv_review);
        AppUtils.setIconText(this, answeredText, "\u00f6", Color.parseColor("#63B246"), 0, 10);
        AppUtils.setIconText(this, unansweredText, "\u0100", Color.parseColor("#C42B27"), 0, 10);
        AppUtils.setIconText(this, notVisitedText, "\u010e", Color.parseColor("#C1C1C1"), 0, 10);
        AppUtils.setIconText(this, reviewText, "\u00c3", Color.parseColor("#FF8F00"), 0, 10);
        correctMarkText = (TextView) findViewById(R.id.tv_correct_mark);
        negativeMarkText = (TextView) findViewById(R.id.tv_negative_mark);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            // Scrolls so that the selected question number snaps to the center
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // A new snapping scroller is built per call, so each scroll targets the requested
                // position from wherever the list is now.
                RecyclerView.SmoothScroller smoothScroller = new SnappySmoothScroller.Builder()
                        .setPosition(position)
                        .setSnapType(SnapType.CENTER)
                        .setScrollVectorDetector(new LinearLayoutScrollVectorDetector(this))
                        .build(recyclerView.getContext());

                startSmoothScroll(smoothScroller);
            }
        };
        mRecyclerView.setLayoutManager(recyclerLayoutManager);

        mTvShowTime = (TextView) findViewById(R.id.txtTime);
        AppUtils.applyFont(this, mTvShowTime, getString(R.string.opensans_regular_2));

        subjectTabRecycler = (RecyclerView) findViewById(R.id.recyclerView_subject_tab);
        subjectTabAdapter = new SubjectTabAdapter(this, this, false);
        subjectTabRecycler.setHasFixedSize(true);
        LinearLayoutManager ll2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subjectTabRecycler.setLayoutManager(ll2);
        subjectTabRecycler.setAdapter(subjectTabAdapter);
        skipButton = (Button) findViewById(R.id.btnSkip);
        AppUtils.applyFont(this, skipButton, getString(R.string.opensans_regular_2));
        submitButton = (Button) findViewById(R.id.btnSubmit);
        AppUtils.applyFont(this, submitButton, getString(R.string.opensans_regular_2));
        markReviewButton = (Button) findViewById(R.id.btnMarkForReview);
        AppUtils.applyFont(this, markReviewButton, getString(R.string.opensans_regular_2));
        mTvBackButton = (TextView) findViewById(R.id.backbutton);
        mTvTestName = (TextView) findViewById(R.id.title);
        AppUtils.applyFont(this, mTvTestName, getString(R.string.opensans_regular_2));
        mTvPDF = (TextView) findViewById(R.id.txtPDF);
        mTvCorrectAns = (TextView) findViewById(R.id.txtCorrectAnswer);
        mTvPrevious = (TextView) findViewById(R.id.txtPrevious);
        mTvNext = (TextView) findViewById(R.id.txtNext);
        testBottomLayout = (LinearLayout) findViewById(R.id.lnrBottomTest);
        answerBottomLayout = (LinearLayout) findViewById(R.id.lnrBottomAnswer);
        AppUtils.applyFont(this, timeSpentText, getString(R.string.opensans_regular_2));
        questionPager = (ViewPager) findViewById(R.id.question_view_pager);
        // ViewPager treats any limit below 1 as 1, so the neighbouring question pages are still
        // kept alive.
        questionPager.setOffscreenPageLimit(0);
        AppUtils.setSelectorBackground(this, skipButton, 1, R.color.white, R.color.gray, R.color.test_display_selcted_question_color, R.color.test_display_selcted_question_color);
        AppUtils.setSelectorBackground(this, markReviewButton, 1, R.color.white, R.color.gray, R.color.test_display_selcted_question_color, R.color.test_display_selcted_question_color);
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this))
            AppUtils.setSelectorBackground(this, mTvNext, 1, R.color.transparent_bg, R.color.gray, R.color.gray, R.color.test_display_selcted_question_color);
        AppUtils.setSelectorBackground(this, submitButton, 0, R.color.test_display_header_color, R.color.test_display_submit_selector, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setIconText(this, mTvBackButton, "~", getResources().getColor(R.color.test_display_text_color), 0, -1);
        mTvTestName.setText(testDisplayName);

        // Only the wide layout uses the arrow glyphs for previous and next; previous starts hidden
        // because the first question is shown first.
        if (!(AppUtils.isPhone(this)) && !(AppUtils.isTablet(this))) {
            AppUtils.setIconText(this, mTvPrevious, "<", Color.BLACK, 0, 40);
            AppUtils.setSelectorBackground(this, mTvPrevious, 0, R.color.transparent_bg, R.color.test_next_previous_selected_color, R.color.transparent_bg, R.color.transparent_bg);

            AppUtils.setIconText(this, mTvNext, ">", Color.BLACK, 0, 40);
            AppUtils.setSelectorBackground(this, mTvNext, 0, R.color.transparent_bg, R.color.test_next_previous_selected_color, R.color.transparent_bg, R.color.transparent_bg);
            mTvPrevious.setVisibility(View.INVISIBLE);
        }
        AppUtils.setIconText(this, mTvPDF, "\u00fe", Color.WHITE, 0, getResources().getInteger(R.integer.test_pdf_icon_size));
        mTvPDF.setBackground(AppUtils.buildShapeBackground(getResources().getColor(R.color.test_display_header_color), 0, 0));
        // With no text solution the solution button is disabled and dimmed.
        if (!isTextSolution) {
            mTvPDF.setEnabled(false);
            mTvPDF.setAlpha(0.4f);
        }
        // Must run before anything reads totalTimeCountInMilliseconds, including the countdown and
        // showReviewMode.
        setTimerDuration(durationSeconds);
        if (isTest) {
            // Shows the full duration before the countdown starts, e.g. 1800 seconds gives "30:00"
            // then "min" on a second line.
            String time = String.format("%02d", durationSeconds / 60) + ":" + String.format("%02d", durationSeconds % 60);
            mTvShowTime.setText(time + "\n" + "min");
            testBottomLayout.setVisibility(View.VISIBLE);
            answerBottomLayout.setVisibility(View.GONE);
            // When the help walkthrough is off the countdown starts at once; otherwise the help
            // callbacks start it when the walkthrough ends or is closed.
            boolean isHelpShow = SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test_display_page", true, this);
            if (!isHelpShow)
                startCountdown();

        } else {
            // Outside a test there is no walkthrough, so its button is hidden.
            helpText.setVisibility(View.GONE);
        }
        // Database reads run on a background thread; onPreExecute and onPostExecute run on the
        // main thread and do all view work.
        AsyncTask<Void, String, Void> asyncTask = new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), DynamicTestDisplayActivity.this);
                if (isTest) {
                    // Submit stays disabled until the questions are loaded, so finishOrSubmit
                    // cannot run against an empty list.
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.4f);
                }
                correctMarkText.setVisibility(View.GONE);
                negativeMarkText.setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The section list feeds the subject tabs; it is read in both modes.
                questions = RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getSectionList(String.valueOf(testCode));
                if (isTest) {
                    // In test mode the question list is loaded, any earlier attempts under this
                    // device id are deleted when the list is non-empty, a fresh attempt row set is
                    // saved, and the test is marked started.
                    QuestionStore.getInstance().setQuestionList(RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getQuestions(String.valueOf(testCode), testStartedPaperId, onlineAssignmentId, false, DynamicTestDisplayActivity.this));
                    ArrayList<Question> questionList = QuestionStore.getInstance().getQuestionList();
                    if (questionList.size() > 0)
                        RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).deleteQuestionAttempts(testStartedDeviceId);
                    RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveQuestionAttempts(questionList, testStartedDeviceId, testStartedPaperId, false);
                    RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("started", onlineAssignmentId);
                } else {
                    // Outside a test the list is loaded without touching stored attempts.
                    loadQuestions();
                }
                return null;
            }

            // Written by doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background work completes.
            ArrayList<Question> questions;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                AppUtils.hideProgress();
                // The tabs appear only when the paper has sections; setupHelpSections later reads
                // this visibility to number its steps.
                if (questions != null && questions.size() > 0) {
                    subjectTabRecycler.setVisibility(View.VISIBLE);
                    subjectTabAdapter.setQuestions(questions);
                    subjectTabAdapter.notifyDataSetChanged();
                } else {
                    subjectTabRecycler.setVisibility(View.GONE);
                }
                if (isTest) {
                    boolean isHelpShow = SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test_display_page", true, DynamicTestDisplayActivity.this);
                    // Help is shown here, after the tab visibility is settled, because the help
                    // step numbers depend on it.
                    if (isHelpShow) {
                        setupHelpSections();
                        showHelp();
                    }
                    submitButton.setAlpha(1f);
                    submitButton.setEnabled(true);
                }
                // With no questions loaded the screen closes; every later step assumes at least
                // one question.
                if (QuestionStore.getInstance().getQuestionList() != null &&
                        QuestionStore.getInstance().getQuestionList().size() > 0) {
                    mAdapter = new QuestionGridAdapter(DynamicTestDisplayActivity.this, DynamicTestDisplayActivity.this, false, true);
                    mRecyclerView.setAdapter(mAdapter);
                    questionPagerAdapter = new QuestionPagerAdapter(DynamicTestDisplayActivity.this);
                    questionPagerAdapter.setQuestions(QuestionStore.getInstance().getQuestionList(), isTest, mTvNext);
                    questionPager.setAdapter(questionPagerAdapter);
                    questionPagerAdapter.notifyDataSetChanged();
                    // Selecting the first page is posted after 100 ms so the pager has laid out
                    // the new adapter first.
                    questionPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionPager.setCurrentItem(0);
                        }
                    }, 100);
                    // Section sequence numbers are 1-based and 0 means the question has no
                    // section, e.g. sequence 2 selects tab index 1.
                    if (QuestionStore.getInstance().getQuestionList().get(0).getSectionSequence() != 0) {
                        subjectTabAdapter.setSelectedPosition(QuestionStore.getInstance().getQuestionList().get(0).getSectionSequence() - 1);
                        subjectTabRecycler.smoothScrollToPosition(0);
                    }
                    correctMarkText.setVisibility(View.VISIBLE);
                    correctMarkText.setText(String.format(
                            getResources()
                                    .getString(R.string.dyn_test_correct_mark), QuestionStore.getInstance().getQuestionList()
                                    .get(0).getRightAns()));
                    negativeMarkText.setVisibility(View.VISIBLE);
                    negativeMarkText.setText(String.format(
                            getResources()
                                    .getString(R.string.dyn_test_negative_mark), QuestionStore.getInstance().getQuestionList()
                                    .get(0).getWrongAns()));
                    // Pager swipes and every setCurrentItem call in this class that changes the
                    // page land here, so saving and view updates for a page change all happen in
                    // this listener.
                    questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int position) {
                            // The argument is the scroll state; 1 is dragging, at which point the
                            // page being left is remembered.
                            if (position == 1) {
                                previousPosition = currentPosition;
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // In test mode the question being left gets its time added, is marked
                            // skipped if nothing is selected, and its attempt is saved;
                            // saveTimeSpent runs first because it builds the multi-choice
                            // selection string that the emptiness check reads.
                            previousPosition = currentPosition;
                            currentPosition = position;
                            if (isTest) {
                                saveTimeSpent(previousPosition);
                                if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(previousPosition).getUserSelectedOption())) {
                                    QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSkip(true);
                                    QuestionStore.getInstance().getQuestionList().get(previousPosition).setIsSubmit(false);
                                    QuestionStore.getInstance().getQuestionList().get(previousPosition).setUserAnswerOptionOrder("");
                                }
                                saveAnswer(previousPosition);
                            }
                            mAdapter.setSelectedPosition(position);
                            mAdapter.notifyDataSetChanged();
                            // The mark-for-review button is restyled to match the flag of the
                            // question now shown.
                            if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getIsMarkForReview()) {
                                markReviewButton.setTextColor(Color.WHITE);
                                markReviewButton.setText(getResources().getString(R.string.unmark_review));
                                AppUtils.setSelectorBackground(DynamicTestDisplayActivity.this, markReviewButton, 1, R.color.unmark_review, R.color.gray, R.color.unmark_review, R.color.gray);
                            } else {
                                markReviewButton.setTextColor(getResources().getColor(R.color.test_display_selcted_question_color));
                                markReviewButton.setText(getString(R.string.mark_for_review));
                                AppUtils.setSelectorBackground(DynamicTestDisplayActivity.this, markReviewButton, 1, R.color.white, R.color.gray, R.color.test_display_selcted_question_color, R.color.test_display_selcted_question_color);
                            }
                            // The tab strip follows the section of the new question, e.g. sequence
                            // 3 selects and scrolls to tab 2.
                            if (QuestionStore.getInstance().getQuestionList().get(position).getSectionSequence() != 0) {
                                subjectTabAdapter.setSelectedPosition(QuestionStore.getInstance().getQuestionList().get(position).getSectionSequence() - 1);
                                subjectTabRecycler.smoothScrollToPosition(QuestionStore.getInstance().getQuestionList().get(position).getSectionSequence() - 1);
                            }
                            DynamicTestDisplayActivity.this.updateNavigationButtons();
                            mRecyclerView.smoothScrollToPosition(position);
                            correctMarkText.setText(String.format(
                                    getResources()
                                            .getString(R.string.dyn_test_correct_mark), QuestionStore.getInstance().getQuestionList()
                                            .get(position).getRightAns()));
                            negativeMarkText.setText(String.format(
                                    getResources()
                                            .getString(R.string.dyn_test_negative_mark), QuestionStore.getInstance().getQuestionList()
                                            .get(position).getWrongAns()));
                        }
                    });

                    // Outside a test the first question's answer and time are shown straight away.
                    if (!isTest) {
                        showReviewMode();
                    }
                } else {
                    finish();
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Numbers the help steps after test name (1) and timer (2). With tabs: sections 3, question
     * numbers 4, marks panel 5, mark-for-review 6, skip 7, submit 8. Without tabs question numbers
     * take 3 and submit ends at 7, and HELP_SECTIONS keeps its old value, 0 on first use, which
     * helpStep never reaches since it starts at 1.
     */
    private void setupHelpSections() {
        if (subjectTabRecycler.getVisibility() == View.VISIBLE) {
            HELP_SECTIONS = 2 + 1;
            HELP_QUESTION_NO = HELP_SECTIONS + 1;

            HELP_MARK_FOR_REVIEW_CONTAINER = HELP_QUESTION_NO + 1;
            HELP_MARKFOR_REVIEW = HELP_MARK_FOR_REVIEW_CONTAINER + 1;
            HELP_SKIP = HELP_MARKFOR_REVIEW + 1;
            HELP_SUBMIT = HELP_SKIP + 1;
        } else {
            HELP_QUESTION_NO = 2 + 1;

            HELP_MARK_FOR_REVIEW_CONTAINER = HELP_QUESTION_NO + 1;
            HELP_MARKFOR_REVIEW = HELP_MARK_FOR_REVIEW_CONTAINER + 1;
            HELP_SKIP = HELP_MARKFOR_REVIEW + 1;
            HELP_SUBMIT = HELP_SKIP + 1;
        }
    }

    TextView helpText;
    private final int HELP_TEST_NAME = 1, HELP_TIMER = 2;
    /**
     * Current walkthrough step; starts at the test-name step and is advanced by onHelpNext.
     */
    int helpStep = HELP_TEST_NAME;

    /**
     * Picks the view to point at and the texts for the current step and hands them to the overlay,
     * which reports back through onHelpNext, onHelpShowChanged and onHelpClosed. positionFlag is 1
     * for every step except the timer step.
     */
    private void showHelp() {

        View view = null;
        boolean showNextButton = false;
        int positionFlag = 0;
        String heading = "", description = "", nextText = getResources().getString(R.string.next);
        boolean isHelpShow = SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test_display_page", true, this);
        if (helpStep == HELP_TEST_NAME) {
            view = mTvTestName;
            heading = getResources().getString(R.string.test_name);
            description = getResources().getString(R.string.test_name_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_TIMER) {
            view = progressBar;
            heading = getResources().getString(R.string.timer);
            description = getResources().getString(R.string.timer_desc);
        } else if (helpStep == HELP_SECTIONS) {
            view = subjectTabRecycler;
            heading = getResources().getString(R.string.help_section);
            description = getResources().getString(R.string.help_section_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_QUESTION_NO) {
            view = mRecyclerView;
            heading = getResources().getString(R.string.question_no);
            description = getResources().getString(R.string.question_no_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_MARK_FOR_REVIEW_CONTAINER) {
            view = marksIconContainer;
            heading = getResources().getString(R.string.markreview_cotainer);
            description = getResources().getString(R.string.markreview_cotainer_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_MARKFOR_REVIEW) {
            view = markReviewButton;
            heading = getResources().getString(R.string.markreview);
            description = getResources().getString(R.string.markreview_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_SKIP) {
            view = skipButton;
            heading = getResources().getString(R.string.skip);
            description = getResources().getString(R.string.skip_desc);
            positionFlag = 1;
        } else if (helpStep == HELP_SUBMIT) {
            view = submitButton;
            heading = getResources().getString(R.string.submit);
            description = getResources().getString(R.string.submit_desc);
            showNextButton = true;
            isHelpShow = false;
            nextText = getResources().getString(R.string.gotit);
            positionFlag = 1;
        }
        // Whether the user has already ticked the skip box, so the overlay can show it ticked.
        boolean Isticked = SharedPrefs.getBoolean2("pref_key_is_help_skip_show_dynamic_test_display_page", false, this);
        AppUtils.showHelpOverlay(this, view, heading, nextText, description, showNextButton, isHelpShow, positionFlag, this, Isticked);
    }


    @Override
    public void onHelpNext(boolean IsSkipTicked) {
        // A ticked skip box is remembered and also turns off the walkthrough for later visits.
        if (IsSkipTicked) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_dynamic_test_display_page", true, this);
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test_display_page", true, this)) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test_display_page", false, this);
            }
        }
        // Advances the walkthrough; e.g. without tabs HELP_SUBMIT is 7, so pressing next on step 7
        // makes helpStep 8 and the countdown starts instead of another step.
        helpStep++;
        if (helpStep != 0 && helpStep <= HELP_SUBMIT) {
            showHelp();
        }
        if (helpStep > HELP_SUBMIT && countDownTimer == null) {
            startCountdown();
        }
    }


    @Override
    public void onHelpShowChanged(boolean checked) {
        // A checked box means the walkthrough is not shown on later visits.
        if (checked) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test_display_page", false, this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test_display_page", true, this);
        }
    }

    @Override
    public void onHelpClosed() {
        // Closing the overlay at any step starts the countdown if it has not started yet.
        if (countDownTimer == null)
            startCountdown();
    }


    /**
     * Copies the question at this position into an attempt record and stores it. The question's
     * right-answer marks must parse as a float. Marks obtained are only set when the question is
     * not skipped, and answered-and-marked is true only when the question is marked for review and
     * has a selection.
     */
    private void saveAnswer(int position) {
        QuestionAttempt questionAttempt = new QuestionAttempt();
        questionAttempt.setStudentAnswer(QuestionStore.getInstance().getQuestionList().get(position).getUserSelectedOption());
        questionAttempt.setAnswerSelected(QuestionStore.getInstance().getQuestionList().get(position).getUserAnswerOptionOrder());
        questionAttempt.setQuestionSkipped(QuestionStore.getInstance().getQuestionList().get(position).getIsSkip());
        questionAttempt.setQuestionSubmitted(QuestionStore.getInstance().getQuestionList().get(position).getIsSubmit());
        questionAttempt.setTimeSpent(QuestionStore.getInstance().getQuestionList().get(position).getQuestionDuration());
        questionAttempt.setQuestionMarks(Float.parseFloat(QuestionStore.getInstance().getQuestionList().get(position).getRightAns()));
        if (!questionAttempt.isQuestionSkipped()) {
            questionAttempt.setQuestionMarksObtained(getMarksForQuestion(QuestionStore.getInstance().getQuestionList().get(position)));
        }
        questionAttempt.setMarkforReview(QuestionStore.getInstance().getQuestionList().get(position).getIsMarkForReview());
        questionAttempt.setAnsweredCorrect(isAnswerCorrect(QuestionStore.getInstance().getQuestionList().get(position)));

        if (QuestionStore.getInstance().getQuestionList().get(position).getIsMarkForReview()) {
            if (!TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(position).getUserSelectedOption())) {
                questionAttempt.setAnsweredMarkedforReview(true);
            } else questionAttempt.setAnsweredMarkedforReview(false);
        } else
            questionAttempt.setAnsweredMarkedforReview(false);
        questionAttempt.setDeviceUniqueId(testStartedDeviceId);
        questionAttempt.setOnlineStudentAssignmentPaperId(testStartedPaperId);
        questionAttempt.setPaperQuestionId(QuestionStore.getInstance().getQuestionList().get(position).getPaperQuestionId());
        questionAttempt.setQuestionId(QuestionStore.getInstance().getQuestionList().get(position).getQuestionId());

        RoboAssesDatabaseController.getInstance(this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveQuestionAttempt(questionAttempt, testStartedPaperId, true);
    }

    /**
     * Phones and tablets only need next shown. On the wide layout previous is hidden on the first
     * question, and next is hidden with skip disabled on the last, e.g. with 10 questions
     * selecting index 9. A one-question paper hits the first-question branch, so next stays
     * visible there.
     */
    private void updateNavigationButtons() {
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            mTvNext.setVisibility(View.VISIBLE);
        } else {
            mTvPrevious.setVisibility(View.VISIBLE);
            skipButton.setEnabled(true);
            mTvNext.setVisibility(View.VISIBLE);

            if (mAdapter.getSelectedPosition() == 0) {
                mTvPrevious.setVisibility(View.INVISIBLE);
            } else {
                if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                    mTvNext.setVisibility(View.INVISIBLE);
                    skipButton.setEnabled(false);
                }
            }
        }
        // Outside a test each navigation refreshes the shown answer and time.
        if (!isTest) {
            showReviewMode();
        }
    }

    /**
     * Shows the current question's correct answer and the time spent on it, hiding the test
     * controls.
     */
    private void showReviewMode() {
        timeSpentText.setText(getResources().getString(R.string.time_spend));
        testBottomLayout.setVisibility(View.INVISIBLE);
        answerBottomLayout.setVisibility(View.VISIBLE);
        mTvBackButton.setVisibility(View.VISIBLE);
        String answerText = String.format(getString(R.string.correct_answer_placeholder),
                QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText());

        // Option numbers are shown as letters A-F, match-column targets as P-U
        if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            // A single-choice answer is stored as an option number and is converted to its label
            // with getOptionLabel.
            answerText = String.format(getResources().getString(R.string.correct_answer_placeholder),
                    AppUtils.getOptionLabel(Integer.parseInt(QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText())));
        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            answerText = String.format(getResources().getString(R.string.correct_answer_placeholder),
                    QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText());
        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MULTICHOICE.toString())) {
            // Multi-choice answers are option numbers separated by commas, e.g. "1,3" becomes
            // "A,C".
            answerText = QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText();
            answerText = answerText.replaceAll("1", "A");
            answerText = answerText.replaceAll("2", "B");
            answerText = answerText.replaceAll("3", "C");
            answerText = answerText.replaceAll("4", "D");
            answerText = answerText.replaceAll("5", "E");
            answerText = answerText.replaceAll("6", "F");
            answerText = String.format(getResources().getString(R.string.correct_answer_placeholder), answerText);
        } else if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            // Match-column answers list one target per row, with ":" between several targets. For
            // "2,1:3" the rows become " <label 1>->2 ; <label 2>->1,3 ; ", the trailing " ; " is
            // cut, then digits become letters, giving " <label 1>->Q ; <label 2>->P,R". Empty rows
            // are left out but still advance the row counter.
            answerText = QuestionStore.getInstance().getQuestionList().get(currentPosition).getAnswerText();
            if (!TextUtils.isEmpty(answerText)) {
                String[] pairs = answerText.split(",");
                String userSelected = " ";
                for (int j = 0; j < pairs.length; j++) {
                    if (!pairs[j].isEmpty()) {
                        userSelected = userSelected + AppUtils.getOptionLabel((j + 1)) + "->" + pairs[j].replace(":", ",") + " ; ";
                    }
                }
                answerText = userSelected.substring(0, userSelected.length() - 3);
                answerText = answerText.replace("1", "P");
                answerText = answerText.replace("2", "Q");
                answerText = answerText.replace("3", "R");
                answerText = answerText.replace("4", "S");
                answerText = answerText.replace("5", "T");
                answerText = answerText.replace("6", "U");
            }
        }
        mTvCorrectAns.setText(answerText);

        // Time is shown as mm:ss, e.g. 95 seconds gives "01:35". The ring shows that time as a
        // share of the test duration: 95 of 1800 seconds fills about 0.053.
        if (QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration() == 0) {
            mTvShowTime.setText("00:00");
            progressBar.setProgress(0);
        } else {
            String time = String.format("%02d", Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration())) / 60) + ":" + String.format("%02d", Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration())) % 60);
            mTvShowTime.setText(time);
            long timeTaken = Long.parseLong(String.valueOf(QuestionStore.getInstance().getQuestionList().get(currentPosition).getQuestionDuration()));
            progressBar.setProgress(((1f / (totalTimeCountInMilliseconds / 1000)) * timeTaken));
        }
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView webView) {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.getJavaScriptCanOpenWindowsAutomatically();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Previous has a listener only on the wide layout, the one place its arrow is set up; every
     * other control goes through onClick.
     */
    private void setupListeners() {
        if (!(AppUtils.isPhone(this)) && !(AppUtils.isTablet(this))) {
            mTvPrevious.setOnClickListener(this);
        }
        mTvNext.setOnClickListener(this);
        mTvBackButton.setOnClickListener(this);
        mTvPDF.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        marksIconContainer.setOnClickListener(this);
        markReviewButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }


    /**
     * Phones and tablets are locked to portrait following the sensor; other devices end up in
     * sensor landscape. The status bar is coloured on API 21 and above, and the window is made
     * fullscreen.
     */
    private void setupWindow() {
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            setRequestedOrientation
                    (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if (AppUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.course_test_statusbar));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        try {
            // On losing focus the event is logged while resumed and ACTION_CLOSE_SYSTEM_DIALOGS is
            // broadcast to ask the system to close windows such as the notification shade.
            if (!hasFocus) {
                if (isResumed)
                    logEvent("SCREEN_NOFOCUS");
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            } else {
                if (isResumed)
                    logEvent("SCREEN_FOCUS");
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports the event for this assignment to the service. onRequestStart and onRequestEnd
     * do nothing, so the outcome is not acted on.
     */
    private void logEvent(String eventStatus) {
        ServiceController.getInstance(this).getService().sendEventStatus(AppUtils.getUserCode(this), String.valueOf(onlineAssignmentId), "TEST", getResources().getString(R.string.app_name), eventStatus, AppConstants.RequestType.DYNAMIC_TEST_EVENT_STATUS, this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvPrevious) {
            // On the first question previous stays on index 0; otherwise it steps back one, and
            // the page listener saves the question being left.
            if (mAdapter.getSelectedPosition() > -1) {
                int prevItem = mAdapter.getSelectedPosition() == 0 ? mAdapter.getSelectedPosition() : mAdapter.getSelectedPosition() - 1;
                questionPager.setCurrentItem(prevItem);
                questionPagerAdapter.notifyDataSetChanged();
            }

        } else if (v == mTvNext) {
            skipButton.setEnabled(true);
            // At the last question next stays put and disables skip, e.g. with 10 questions,
            // selected index 9 keeps 9; otherwise it moves to the following index.
            if (mAdapter.getSelectedPosition() < mAdapter.getItemCount()) {
                int nextItem;
                if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                    nextItem = mAdapter.getSelectedPosition();
                    skipButton.setEnabled(false);
                } else {
                    nextItem = mAdapter.getSelectedPosition() + 1;
                }
                questionPager.setCurrentItem(nextItem);
                questionPagerAdapter.notifyDataSetChanged();
            }
        } else if (v == skipButton) {
            // Skip acts only before the last question. It marks the question skipped, clears every
            // stored form of the answer, and drops the mark-for-review flag only when an option
            // had been chosen, before moving on.
            if (mAdapter.getSelectedPosition() < mAdapter.getItemCount() - 1) {

                int nextItem;
                if (mAdapter.getSelectedPosition() == mAdapter.getItemCount() - 1) {
                    nextItem = mAdapter.getSelectedPosition();
                } else {
                    QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsSkip(true);
                    QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsSubmit(false);
                    if (!TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).getUserSelectedOption())) {
                        QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsMarkForReview(false);
                    }
                    QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setUserAnswerOptionOrder("");
                    QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setUserSelectedOption("");
                    QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setMultipleSelectedOption(null);
                    nextItem = mAdapter.getSelectedPosition() + 1;
                }
                // The skipped state is set before the page change, so the listener saves the
                // attempt with it.
                questionPager.setCurrentItem(nextItem);
                questionPagerAdapter.notifyDataSetChanged();
            }
        } else if (v == markReviewButton) {
            // Toggles the flag on the selected question and restyles the button; the strip is
            // refreshed so its marker for that question updates.
            if (!QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).getIsMarkForReview()) {
                QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsMarkForReview(true);
                markReviewButton.setTextColor(Color.WHITE);
                markReviewButton.setText(getResources().getString(R.string.unmark_review));
                AppUtils.setSelectorBackground(this, markReviewButton, 1, R.color.unmark_review, R.color.gray, R.color.unmark_review, R.color.gray);
            } else {
                QuestionStore.getInstance().getQuestionList().get(mAdapter.getSelectedPosition()).setIsMarkForReview(false);
                markReviewButton.setTextColor(getResources().getColor(R.color.test_display_selcted_question_color));
                markReviewButton.setText(getResources().getString(R.string.mark_for_review));
                AppUtils.setSelectorBackground(this, markReviewButton, 1, R.color.white, R.color.gray, R.color.test_display_selcted_question_color, R.color.test_display_selcted_question_color);
            }
            mAdapter.notifyDataSetChanged();
        } else if (v == submitButton) {
            submitTest(true);
        } else if (v == mTvPDF) {
            // Without an explanation a toast is shown; otherwise a tracking event is sent and the
            // text solution dialog opens.
            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(currentPosition).getExplanation()))

                Toast.makeText(getApplication(), getResources().getString(R.string.al_no_explanation), Toast.LENGTH_LONG).show();
            else {
                HashMap<String, Object> eventName = new HashMap<>();
                eventName.put("Action_performed", "test_solution_viewed");
                eventName.put("test_name", testDisplayName);
                eventName.put("Text_solution_clicked", "Yes");
                AppUtils.trackEvent(this, eventName, "Test");
                showTextSolution();
            }
        } else if (v == mTvBackButton) {
            onBackPressed();
        } else if (v == marksIconContainer) {
            // The marks panel sits in the right-hand drawer; the icon turns forward when opening
            // and back when closing.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                marksIconContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_45_reverse));
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
                marksIconContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_45));
            }
        } else if (v == helpText) {
            // The help label restarts the walkthrough from the first step, recomputing the step
            // numbers first.
            helpStep = HELP_TEST_NAME;
            setupHelpSections();
            showHelp();
        }
    }

    /**
     * Finalises the question on screen and goes to totalling. An empty selection at
     * currentPosition is marked skipped; time and the attempt are then saved for the strip's
     * selected position, and showDialog chooses the confirmation path or the direct one used when
     * time runs out.
     */
    private void submitTest(boolean showDialog) {
        if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(currentPosition).getUserSelectedOption())) {
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSkip(true);
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSubmit(false);
            QuestionStore.getInstance().getQuestionList().get(currentPosition).setUserAnswerOptionOrder("");
        }
        mAdapter.notifyDataSetChanged();
        saveTimeSpent(mAdapter.getSelectedPosition());
        saveAnswer(mAdapter.getSelectedPosition());
        correctMarkText.setText(String.format(
                getResources()
                        .getString(R.string.dyn_test_correct_mark), QuestionStore.getInstance().getQuestionList()
                        .get(mAdapter.getSelectedPosition()).getRightAns()));
        negativeMarkText.setText(String.format(
                getResources()
                        .getString(R.string.dyn_test_negative_mark), QuestionStore.getInstance().getQuestionList()
                        .get(mAdapter.getSelectedPosition()).getWrongAns()));
        finishOrSubmit(showDialog);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so focus changes after the pause are not logged as focus events.
        isResumed = false;
        if (isTest)
            logEvent("PAUSE");
    }

    /**
     * Test mode only. Adds the whole seconds since startTimeMillis to the question's stored
     * duration, e.g. 40 stored plus 25 elapsed gives 65, then restarts the clock for the next
     * question. For multi-choice it also turns the selected-options list into the selection string
     * that scoring and saving read.
     */
    private void saveTimeSpent(int position) {

        if (isTest) {
            int timeSpent = QuestionStore.getInstance().getQuestionList().get(position).getQuestionDuration();
            if (timeSpent != 0)
                timeSpent = QuestionStore.getInstance().getQuestionList().get(position).getQuestionDuration();
            timeSpent += (int) ((System.currentTimeMillis() - startTimeMillis) / 1000);
            QuestionStore.getInstance().getQuestionList().get(position).setQuestionDuration(timeSpent);
            if (QuestionStore.getInstance().getQuestionList().get(position).getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MULTICHOICE.toString())) {

                // The list is sorted in place and joined with commas, e.g. ["3","1"] becomes
                // "1,3", a single entry is used as is, and an empty or null list gives "".
                ArrayList<String> optionsList = QuestionStore.getInstance().getQuestionList().get(position).getMultipleSelectedOption();
                if (optionsList != null && optionsList.size() > 0) {
                    Collections.sort(optionsList);
                    String finalString = "";
                    if (optionsList.size() > 1) {
                        for (int i = 0; i < optionsList.size(); i++) {
                            if (i == optionsList.size() - 1) {
                                finalString = finalString + optionsList.get(i);
                            } else {
                                finalString = finalString + optionsList.get(i) + ",";
                            }
                        }
                        QuestionStore.getInstance().getQuestionList().get(position).setUserSelectedOption(finalString.trim());
                    } else {
                        QuestionStore.getInstance().getQuestionList().get(position).setUserSelectedOption("" + optionsList.get(0));
                    }
                } else {
                    QuestionStore.getInstance().getQuestionList().get(position).setUserSelectedOption("");
                }
            }
            startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Converts the duration to milliseconds, e.g. 1800 seconds gives 1,800,000; the label blinks
     * during the final 30 seconds.
     */
    private void setTimerDuration(int totalSeconds) {
        totalTimeCountInMilliseconds = totalSeconds * 1000;
        timeBlinkInMilliseconds = 30 * 1000;
    }

    private void startCountdown() {
        // Ticks every 500 ms. totalTime and the per-second progress step come from the remaining
        // time when this timer is created, so a timer rebuilt after a pause measures progress
        // against the time left at that point.
        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

            long totalTime = totalTimeCountInMilliseconds / 1000;
            float timeProgressInterval = (1f / (totalTimeCountInMilliseconds / 1000));

            @Override
            public void onTick(long millisUntilFinished) {
                // Saving the remaining time lets onResume start a replacement timer from this
                // point.
                totalTimeCountInMilliseconds = millisUntilFinished;
                // While the pause flag is set, the tick cancels the timer instead of updating the
                // views; onResume clears the flag and starts a new timer.
                if (SharedPrefs.getBoolean2("pref_pause_test_notification", false, DynamicTestDisplayActivity.this)) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                } else {
                    long second = millisUntilFinished / 1000;
                    // Progress is the share of time used, e.g. 1800 seconds in total with 900 left
                    // gives 1/1800 × 900 = 0.5.
                    progressBar.setProgress(timeProgressInterval * (totalTime - second));
                    mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                    // The time label blinks during the last seconds
                    if (millisUntilFinished < timeBlinkInMilliseconds) {
                        mTvShowTime.setTextAppearance(getApplicationContext(), R.style.boldText);
                        // Visibility flips each 500 ms tick, so the label is shown for half a
                        // second and hidden for half a second.
                        if (blink) {
                            mTvShowTime.setVisibility(View.VISIBLE);
                        } else {
                            mTvShowTime.setVisibility(View.INVISIBLE);
                        }
                        blink = !blink;
                    }
                    // Remaining time as mm:ss, e.g. 125 seconds gives "02:05".
                    mTvShowTime.setText(String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60));
                }
            }

            @Override
            public void onFinish() {
                // Time running out submits without the confirmation dialog; the label is made
                // visible again in case a blink left it hidden.
                submitTest(false);
                mTvShowTime.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Stops the countdown and returns the seconds used as text, or "0" if it never started. Both
     * strings are mm:ss read with an HH:mm pattern, so each real second counts as one parsed
     * minute, and the difference divided by 60000 is the elapsed seconds. E.g. "30:00" and "29:15"
     * differ by 45 parsed minutes, giving "45".
     */
    String getElapsedSeconds() {
        String elapsedSeconds = "0";
        if (countDownTimer != null) {
            countDownTimer.cancel();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            String time = String.format("%02d", durationSeconds / 60) + ":" + String.format("%02d", durationSeconds % 60);
            String time2 = mTvShowTime.getText().toString();
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = df.parse(time);
                d2 = df.parse(time2);
                long diffInMillis = d1.getTime() - d2.getTime();
                elapsedSeconds = (diffInMillis) / 60000 + "";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return elapsedSeconds;
    }

    /**
     * Totals the whole list. A question counts as skipped when its skip flag is set or nothing is
     * selected, and as attempted when something is selected and the flag is clear, so each
     * question lands in exactly one group. Incorrect is the total count minus correct and skipped,
     * e.g. 10 − 6 − 2 = 2.
     */
    private void finishOrSubmit(boolean showPopup) {
        int correctQuestions = 0;
        int skippedQuestions = 0;
        int incorrectQuestions;
        float marksObtained = 0;

        for (int i = 0; i < QuestionStore.getInstance().getQuestionList().size(); i++) {
            Question question = QuestionStore.getInstance().getQuestionList().get(i);
            // The three clauses reduce to "the skip flag is set, or nothing is selected". Every
            // such question counts as skipped and adds its skip-marks value, or 0 when that is
            // empty.
            if (question.getIsSkip() || (TextUtils.isEmpty(question.getUserSelectedOption()) && !question.getIsSkip()) || (!TextUtils.isEmpty(question.getUserSelectedOption()) && question.getIsSkip())) {
                // question is skipped or not yet visited
                skippedQuestions++;
                marksObtained += !TextUtils.isEmpty(question.getSkipMarks()) ? Float.parseFloat(question.getSkipMarks()) : 0f;
            }
            if (!TextUtils.isEmpty(question.getUserSelectedOption()) && !question.getIsSkip()) {
                // question attempted
                marksObtained += getMarksForQuestion(question);
                if (isAnswerCorrect(question)) {
                    correctQuestions++;
                }
            }
        }
        incorrectQuestions = Integer.parseInt(noOfQuestions) - correctQuestions - skippedQuestions;
        // With the popup the result is saved only after confirmation; cancelling just closes the
        // dialog and the countdown keeps running.
        if (showPopup) {
            final Dialog dialog = new Dialog(DynamicTestDisplayActivity.this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.test_result_alert_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();

            TextView tvtestAlertSubtitle = (TextView) dialog.findViewById(R.id.testAlertSubtitle);
            final Button cancel = (Button) dialog.findViewById(R.id.btnNo);
            final Button ok = (Button) dialog.findViewById(R.id.btnYes);
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.test_result_alert_dialog);
            float[] radii = {8, 8, 8, 8, 8, 8, 8, 8};
            linearLayout.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), radii, 2, Color.parseColor("#ffffff")));

            AppUtils.applyFont(this, tvtestAlertSubtitle, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, cancel, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, ok, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, dialog.findViewById(R.id.testAlertTitle), getString(R.string.opensans_regular_2));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (noOfQuestions == null) {
                noOfQuestions = String.valueOf(QuestionStore.getInstance().getQuestionList().size());
            }
            // The subtitle giving the skipped count appears only when at least one question is
            // skipped.
            if (skippedQuestions == 0) {
                tvtestAlertSubtitle.setVisibility(View.GONE);
            } else {
                tvtestAlertSubtitle.setVisibility(View.VISIBLE);
                tvtestAlertSubtitle.setText(String.format(
                        getResources().getString(R.string.test_alert_subtitle), String.valueOf(skippedQuestions)));
            }

            // Totals are copied into final locals so the click listener can capture them.
            final int finalCorrectQuestions = correctQuestions;
            final int finalSkippedQuestions = skippedQuestions;
            final float finalMarksObtained = marksObtained;
            final int finalIncorrectQuestions = incorrectQuestions;
            ok.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(final View view) {
                    // Stops the countdown and adds this session's seconds to the time already
                    // used, e.g. lapsedTime 300 plus "45" gives 345.
                    final String timeTaken = getElapsedSeconds();
                    int totalTime = lapsedTime + Integer.parseInt(timeTaken);
                    submitAndReport(totalTime, finalCorrectQuestions, finalSkippedQuestions, finalMarksObtained, finalIncorrectQuestions, dialog);
                }
            });
        } else {
            // The timeout path saves the result and finished status on the main thread with a true
            // final flag, then opens the report; unlike submitAndReport it puts no AppliedTemplate
            // extra in the intent.
            SharedPrefs.putBoolean2("pref_key_test_done", true, this);
            String timeTaken = getElapsedSeconds();
            int totalTime = lapsedTime + Integer.parseInt(timeTaken);
            RoboAssesDatabaseController.getInstance(this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveTestResult(correctQuestions, skippedQuestions, marksObtained, incorrectQuestions, testCode, onlineAssignmentId, testStartedDeviceId, "0", noOfAttempts, String.valueOf(totalTime), dateFormat.format(new Date(System.currentTimeMillis())), true);
            RoboAssesDatabaseController.getInstance(this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("finished", onlineAssignmentId);
            Intent intent = new Intent(this, DynamicReportActivity.class);
            intent.putExtra("total_marks", totalMarks);
            intent.putExtra("obtained_marks", String.valueOf(marksObtained));
            intent.putExtra("no_of_question", String.valueOf(QuestionStore.getInstance().getQuestionList().size()));
            intent.putExtra("no_of_attempts", String.valueOf(noOfAttempts));
            intent.putExtra("skipped", String.valueOf(skippedQuestions));
            intent.putExtra("time_spend", String.valueOf(totalTime));
            intent.putExtra("right_ans_count", String.valueOf(correctQuestions));
            intent.putExtra("wrong_ans_count", String.valueOf(incorrectQuestions));
            intent.putExtra("testTypeCode", testTypeCode);
            intent.putExtra("testCode", testCode);
            intent.putExtra("solutionStatus", solutionStatus);
            intent.putExtra("QuestionPaperCode", questionCode);
            intent.putExtra("Duration", durationSeconds);
            intent.putExtra("ProductContentCode", productContentCode);
            intent.putExtra("isAvSolution", isAvSolution);
            intent.putExtra("isTextSolution", isTextSolution);
            intent.putExtra("testDisplayName", testDisplayName);
            intent.putExtra("testStartedDeviceID", testStartedDeviceId);
            intent.putExtra("testStartedPaperID", testStartedPaperId);
            intent.putExtra("onlineAssignmentId", onlineAssignmentId);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the result with a false final flag and marks the test finished off the main thread,
     * then on the main thread records the done flag, opens the report with the totals and the
     * test's identifying extras, closes this screen and dismisses the confirmation dialog.
     */
    private void submitAndReport(final int timeTaken, final int correctQuestions, final int skippedQuestions, final float marksObtained, final int incorrectQuestions, final Dialog dialog) {
        AsyncTask<Void, String, Void> asyncTask = new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), DynamicTestDisplayActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).saveTestResult(correctQuestions, skippedQuestions, marksObtained, incorrectQuestions, testCode, onlineAssignmentId, testStartedDeviceId, "0", noOfAttempts, String.valueOf(timeTaken), dateFormat.format(new Date(System.currentTimeMillis())), false);
                RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).updateTestStatus("finished", onlineAssignmentId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                SharedPrefs.putBoolean2("pref_key_test_done", true, DynamicTestDisplayActivity.this);
                AppUtils.hideProgress();
                Intent intent = new Intent(DynamicTestDisplayActivity.this, DynamicReportActivity.class);
                intent.putExtra("total_marks", totalMarks);
                intent.putExtra("obtained_marks", String.valueOf(marksObtained));
                intent.putExtra("no_of_question", String.valueOf(QuestionStore.getInstance().getQuestionList().size()));
                intent.putExtra("no_of_attempts", String.valueOf(noOfAttempts));
                intent.putExtra("skipped", String.valueOf(skippedQuestions));
                intent.putExtra("time_spend", String.valueOf(timeTaken));
                intent.putExtra("right_ans_count", String.valueOf(correctQuestions));
                intent.putExtra("wrong_ans_count", String.valueOf(incorrectQuestions));
                intent.putExtra("testTypeCode", testTypeCode);
                intent.putExtra("testCode", testCode);
                intent.putExtra("solutionStatus", solutionStatus);
                intent.putExtra("QuestionPaperCode", questionCode);
                intent.putExtra("Duration", durationSeconds);
                intent.putExtra("ProductContentCode", productContentCode);
                intent.putExtra("isAvSolution", isAvSolution);
                intent.putExtra("isTextSolution", isTextSolution);
                intent.putExtra("testDisplayName", testDisplayName);
                intent.putExtra("AppliedTemplate", appliedTemplate);
                intent.putExtra("testStartedDeviceID", testStartedDeviceId);
                intent.putExtra("testStartedPaperID", testStartedPaperId);
                intent.putExtra("onlineAssignmentId", onlineAssignmentId);

                startActivity(intent);
                finish();
                dialog.dismiss();
            }
        };
        asyncTask.execute();
    }

    /**
     * Decides correctness by question type. Single choice compares ignoring case. True/false maps
     * an answer of "true" (any case) to "1" and anything else to "0", then compares with the
     * selection, so answer "True" and selection "1" match. Types not listed, including
     * multi-choice, use trimmed exact equality, e.g. "1,3" against "1,3".
     */
    private boolean isAnswerCorrect(Question question) {
        boolean returnValue;
        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText())) {
                returnValue = true;
            } else returnValue = false;
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            String answerText = question.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
            if (answerText.equals(question.getUserSelectedOption())) {
                returnValue = true;
            } else returnValue = false;
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            // Match column is right only if every expected row matches the user's row at the same
            // index, ignoring case. The user split keeps empty trailing rows, so correct "2,1,3"
            // against "2,1," fails on row 3, while extra user rows are ignored.
            String correctAnswer = question.getAnswerText().trim();
            if (!TextUtils.isEmpty(question.getUserSelectedOption())) {
                if (question.getUserSelectedOption().length() > 0) {
                    String userSelectedOption = question.getUserSelectedOption();
                    String[] correctOpt = correctAnswer.split(",");
                    String[] userSelectedOptSplit = userSelectedOption.split("\\,", -1);
                    // every pair has to match
                    returnValue = true;
                    for (int k = 0; k < correctOpt.length; k++) {
                        if (k >= userSelectedOptSplit.length || !correctOpt[k].equalsIgnoreCase(userSelectedOptSplit[k])) {
                            returnValue = false;
                            break;
                        }
                    }
                } else returnValue = false;
            } else returnValue = false;
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
            if (!TextUtils.isEmpty(question.getUserSelectedOption()) && !TextUtils.isEmpty(question.getAnswerText())) {
                // Integer fill-in-the-blank compares parsed values, so " 07" matches "7"; if
                // either side fails to parse the answer is wrong.
                if (question.getIsFIBInteger()) {
                    int solution = 0, correctSolution = 0;
                    try {
                        solution = Integer.parseInt(question.getUserSelectedOption().trim());
                        correctSolution = Integer.parseInt(question.getAnswerText().trim());
                    } catch (Exception e) {
                        return false;
                    }
                    return solution == correctSolution;
                } else {
                    if (question.getUserSelectedOption().trim().equals(question.getAnswerText().trim())) {
                        returnValue = true;
                    } else returnValue = false;
                }
            } else returnValue = false;
        } else {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                returnValue = true;
            } else returnValue = false;
        }
        return returnValue;
    }

    /**
     * A correct answer adds the right-answer marks; a wrong one returns the wrong-answer value as
     * stored, or 0 when that is empty, e.g. right "4" and wrong "-1" give 4 or -1. Match column
     * has no penalty and instead scores each matching row.
     */
    private float getMarksForQuestion(Question question) {
        float marks = 0;
        if (question.getQuestionType().equals(AppConstants.QuestionType.SINGLECHOICE.toString())) {
            if (question.getUserSelectedOption().equalsIgnoreCase(question.getAnswerText())) {
                marks += Float.parseFloat(question.getRightAns());
            } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                marks = Float.parseFloat(question.getWrongAns());
            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.BOOLEANCHOICE.toString())) {
            String answerText = question.getAnswerText().equalsIgnoreCase("true") ? "1" : "0";
            if (answerText.equals(question.getUserSelectedOption())) {
                marks += Float.parseFloat(question.getRightAns());
            } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                marks = Float.parseFloat(question.getWrongAns());
            }
        } else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MULTICHOICE.toString())) {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                marks += Float.parseFloat(question.getRightAns());
            } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                marks = Float.parseFloat(question.getWrongAns());
            }
        } else if (question.getQuestionType().equalsIgnoreCase(AppConstants.QuestionType.MATCHCOLUMN.toString())) {
            String correctAnswer = question.getAnswerText().trim();
            if (!TextUtils.isEmpty(question.getUserSelectedOption())) {
                // each correctly matched pair scores its share of the marks
                String userSelectedOption = question.getUserSelectedOption();
                String[] correctOpt = correctAnswer.split(",");
                // Marks are shared evenly across rows, e.g. 4 marks over 4 rows gives 1 per row,
                // so 3 matched rows score 3.
                float perQueScore = Float.parseFloat(question.getRightAns()) / correctOpt.length;
                String[] userSelectedOptSplit = userSelectedOption.split("\\,", -1);
                for (int k = 0; k < correctOpt.length; k++) {
                    if (k < userSelectedOptSplit.length) {
                        if (correctOpt[k].equalsIgnoreCase(userSelectedOptSplit[k])) {
                            marks += perQueScore;
                        }
                    }
                }
            }
        } else if (question.getQuestionType().equals(AppConstants.QuestionType.FIB.toString())) {
            // An empty selection or empty correct answer counts as wrong and gets the wrong-answer
            // value.
            if (!TextUtils.isEmpty(question.getUserSelectedOption()) && !TextUtils.isEmpty(question.getAnswerText())) {
                String correctAnswer = question.getAnswerText().trim();
                if (question.getIsFIBInteger()) {

                    int correctInt = 0;
                    try {
                        correctInt = Integer.parseInt(correctAnswer);
                    } catch (Exception e) {

                    }
                    // The correct answer falls back to 0 when it does not parse. A user entry
                    // that does not parse as an integer counts as wrong.
                    boolean isCorrectInt;
                    try {
                        isCorrectInt = Integer.parseInt(question.getUserSelectedOption().trim()) == correctInt;
                    } catch (NumberFormatException e) {
                        isCorrectInt = false;
                    }
                    if (isCorrectInt) {
                        marks += Float.parseFloat(question.getRightAns());
                    } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                        marks = Float.parseFloat(question.getWrongAns());
                    }
                } else {
                    if (question.getUserSelectedOption().trim().equals(correctAnswer)) {

                        marks += Float.parseFloat(question.getRightAns());
                    } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                        marks = Float.parseFloat(question.getWrongAns());
                    }
                }
            } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                marks = Float.parseFloat(question.getWrongAns());
            }

        } else {
            if (question.getAnswerText().trim().equals(question.getUserSelectedOption().trim())) {
                marks += Float.parseFloat(question.getRightAns());
            } else if (!TextUtils.isEmpty(question.getWrongAns())) {
                marks = Float.parseFloat(question.getWrongAns());
            }

        }
        return marks;
    }

    /**
     * Every resume is logged in test mode, and the flag lets focus events be logged again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // If a pause was flagged, the flag is cleared and the cancelled timer is replaced by a new
        // one starting from the last remaining time saved by onTick; nothing is restarted if the
        // countdown never began.
        if (SharedPrefs.getBoolean2("pref_pause_test_notification", false, this)) {
            SharedPrefs.putBoolean2("pref_pause_test_notification", false, DynamicTestDisplayActivity.this);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                startCountdown();
            }

        }
        if (isTest) {
            logEvent("RESUME");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a test, so the test can only be left by submitting.
        if (isTest) {
            return;
        }
        // Outside a test the screen closes, then the shared question list is emptied and dropped
        // so the next screen starts clean, and the adapters that read it are refreshed.
        super.onBackPressed();
        if (QuestionStore.getInstance().getQuestionList() != null) {
            QuestionStore.getInstance().getQuestionList().clear();
            QuestionStore.getInstance().setQuestionList(null);
            mAdapter.notifyDataSetChanged();
            questionPagerAdapter.notifyDataSetChanged();

            if (mNavigationDrawerFragment != null)
                removeFragment(mNavigationDrawerFragment);
        }
    }

    public void removeFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(f);
        ft.commit();
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {

    }

    /**
     * Fills the shared store for the answer-display mode using the same query as the test path,
     * but leaves stored attempts untouched.
     */
    private void loadQuestions() {
        QuestionStore.getInstance().setQuestionList(RoboAssesDatabaseController.getInstance(DynamicTestDisplayActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getQuestions(String.valueOf(testCode), testStartedPaperId, onlineAssignmentId, false, DynamicTestDisplayActivity.this));
    }

    /**
     * Opens a bottom-anchored dialog without dimming that shows the current question's explanation
     * as HTML. Phones and tablets use the smaller close icon and the phone stylesheet; touching
     * outside closes it.
     */
    private void showTextSolution() {
        boolean isAV = false;
        if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
            isAV = true;
        }
        final Dialog dialog = new Dialog(DynamicTestDisplayActivity.this, R.style.CustomDialogTheme);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams parames = window.getAttributes();
        parames.gravity = Gravity.BOTTOM;
        parames.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(parames);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_textual_solution);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.show();

        RelativeLayout contentContainer = (RelativeLayout) dialog.findViewById(R.id.textexplcontainer);
        final WebView webView = (WebView) dialog.findViewById(R.id.textexplwebview);
        configureWebView(webView);
        TextView closedialog = (TextView) dialog.findViewById(R.id.tvclosetextexpl);
        closedialog.setBackground(AppUtils.buildShapeBackground(Color.TRANSPARENT, Color.BLACK, 2));
        if (isAV)
            AppUtils.setIconText(this, closedialog, "x", Color.BLACK, Color.WHITE, 15);
        else
            AppUtils.setIconText(this, closedialog, "x", Color.BLACK, Color.WHITE, 25);
        float[] radii = {8, 8, 8, 8, 8, 8, 8, 8};
        contentContainer.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), radii, 2, Color.parseColor("#ffffff")));
        final boolean finalIsAV = isAV;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The HTML is built in the background from the explanation at currentPosition at
                // the time the task runs.
                String htmlContent = buildHtml(QuestionStore.getInstance().getQuestionList().get(currentPosition).getExplanation(), finalIsAV);
                // Older WebViews load the solution from a file instead of a data URL
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    AppUtils.saveHtmlFile(DynamicTestDisplayActivity.this, htmlContent, getResources().getString(R.string.test_html_file_name));
                }
                return htmlContent;
            }

            @Override
            protected void onPostExecute(String htmlContent) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    webView.loadUrl("file:///" + getExternalFilesDir(null) + File.separator + "TEST" + File.separator + getResources().getString(R.string.test_html_file_name));
                else
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
            }
        }.execute();

        AppUtils.setSelectorBackground(this, closedialog, 1, R.color.transparent_bg, R.color.transparent_bg, R.color.white, R.color.white);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called when a question is picked outside the pager. In test mode an unanswered previous
     * question is marked skipped and cleared; its time is saved before the page change, so when
     * the page listener records it again it adds about zero seconds.
     */
    @Override
    public void onQuestionSelected(int currentIndex, int previousIndex) {
        if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(previousIndex).getUserSelectedOption()) && isTest) {
            QuestionStore.getInstance().getQuestionList().get(previousIndex).setIsSkip(true);
            QuestionStore.getInstance().getQuestionList().get(previousIndex).setIsSubmit(false);
            QuestionStore.getInstance().getQuestionList().get(previousIndex).setUserAnswerOptionOrder("");
            QuestionStore.getInstance().getQuestionList().get(previousIndex).setUserSelectedOption("");
        }
        saveTimeSpent(previousIndex);
        mAdapter.setSelectedPosition(currentIndex);
        questionPager.setCurrentItem(currentIndex);
        questionPagerAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        previousPosition = currentPosition;
        currentPosition = currentIndex;
        updateNavigationButtons();
        correctMarkText.setText(String.format(
                getResources()
                        .getString(R.string.dyn_test_correct_mark), QuestionStore.getInstance().getQuestionList()
                        .get(currentIndex).getRightAns()));
        negativeMarkText.setText(String.format(
                getResources()
                        .getString(R.string.dyn_test_negative_mark), QuestionStore.getInstance().getQuestionList()
                        .get(currentIndex).getWrongAns()));
    }

    /**
     * Builds a full HTML page around the explanation: the stylesheet for the device class,
     * optional Devanagari and symbol fonts, jQuery, and MathJax when needed. The content is
     * inserted as HTML inside a hidden div that jQuery fades in once the document is ready.
     */
    private String buildHtml(String content, Boolean isAV) {

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<html>");
        html.append("<head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        if (isAV)
            html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template.css\" type=\"text/css\" />");
        else
            html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/mt_template_tablet.css\" type=\"text/css\" />");
        html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\" type=\"text/css\" />");
        // Math markup is detected by the delimiter saved in preferences, falling back to the
        // default from resources.
        String delimiter = SharedPrefs.getString2("pref_product_delimeter", getResources().getString(R.string.mathjax_default_dbdelimeter), DynamicTestDisplayActivity.this);

        // Devanagari fonts are only embedded when the content uses them
        if (content.toLowerCase().contains("akrutidevnatraj") || content.toLowerCase().contains("akruti_marathi")) {
            html.append("<style type=\"text/css\">\n" +
                    "@font-face {font-family:\"Renfrew\";\n" +
                    "src:url(\"file:///android_asset/fonts/RENFREWN.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti\";\n" +
                    "src: url(\"file:///android_asset/fonts/AakritiRegular.ttf\");}\n" +
                    "@font-face {font-family:\"Akruti_Marathi\";\n" +
                    "src: url(\"file:///android_asset/fonts/AKRUTI_L.ttf\");}\n" +
                    "@font-face {font-family:\"akrutidevnatraj\";src: url(\"file:///android_asset/fonts/akrutidevnatrajnormal.ttf\");}\n");
            html.append(getFontStyles());
            html.append("\n");
            html.append("</style>");
        }

        html.append("<script src=\"file:///android_asset/appjs/jquery-2.2.0.min.js\"></script>");
        // With math present MathJax is added and the text fades in over 3000 ms; otherwise it
        // appears at once.
        if (content.contains(delimiter)) {
            html.append(AppUtils.getMathJaxScript(delimiter));
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(3000);\n" +
                    "});</script>");

        } else {
            html.append("<script>\n" +
                    "$(document).ready(function(){\n" +
                    "        $(\"#div1\").fadeIn(0);\n" +
                    "});</script>");
        }
        html.append("</head>");
        html.append("<body>");
        html.append("<form id='sampleform'>");
        html.append("<h3>" + "<div id=\"div1\" style=\"font-size:" + getResources().getDimension(R.dimen.test_display_question_text_size) + ";display:none;\">" + content + "</div>" + "</h3>");
        html.append("</form>");

        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Two extra font faces, only added inside the Devanagari font block of buildHtml.
     */
    private String getFontStyles() {

        StringBuilder fontString = new StringBuilder();
        fontString.append("@font-face {font-family:\"symbol\";src: url(\"file:///android_asset/fonts/symbol.ttf\");}\n");
        fontString.append("@font-face {font-family:\"Rupee Foradian\";src: url(\"file:///android_asset/fonts/Rupee_Foradian_0.ttf\");}");

        return fontString.toString();
    }

    @Override
    protected void onDestroy() {
        // Cancelling prevents onFinish from submitting after the screen is gone; any progress
        // dialog still open is hidden.
        if (countDownTimer != null)
            countDownTimer.cancel();
        AppUtils.hideProgress();
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        // In test mode leaving the screen saves the current question's time and attempt in the
        // same order as a page change, so progress survives the app going to the background.
        if (isTest) {
            saveTimeSpent(currentPosition);
            if (TextUtils.isEmpty(QuestionStore.getInstance().getQuestionList().get(currentPosition).getUserSelectedOption())) {
                QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSkip(true);
                QuestionStore.getInstance().getQuestionList().get(currentPosition).setIsSubmit(false);
                QuestionStore.getInstance().getQuestionList().get(currentPosition).setUserAnswerOptionOrder("");
            }
            saveAnswer(currentPosition);
        }
        super.onStop();
    }

    /**
     * data is a Question whose 1-based question number gives the pager index, e.g. question 11
     * goes to index 10; the strip and tabs are moved to match.
     */
    @Override
    public void onSectionSelected(Object data, int position) {
        subjectTabAdapter.setSelectedPosition(position);
        subjectTabRecycler.smoothScrollToPosition(position);
        Animation animation =
                AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        questionPager.startAnimation(animation);
        Question question = (Question) data;
        questionPager.setCurrentItem(question.getQuestionNo() - 1);
        questionPagerAdapter.notifyDataSetChanged();
        mAdapter.setSelectedPosition(question.getQuestionNo() - 1);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(question.getQuestionNo() - 1);
    }

    @Override
    public void onTemplateStateChanged(boolean flag, QuestionGridAdapter adapter) {
        mAdapter.notifyDataSetChanged();
        if (flag)
            marksIconContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_45));
        else marksIconContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_45_reverse));
    }

    @Override
    public void onTemplateItemClicked(int questionNumber, int parentType) {

        // questionNumber is used directly as the pager index; the drawer is closed afterwards if
        // it is open.
        questionPager.setCurrentItem(questionNumber);
        questionPagerAdapter.notifyDataSetChanged();
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            marksIconContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_45_reverse));
        }
    }

    @Override
    public void onItemSelected(ContentItem item, Boolean selected, LinearLayout layout) {

    }
}
