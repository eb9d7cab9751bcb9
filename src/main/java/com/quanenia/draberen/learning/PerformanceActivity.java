/*
 * Shows a learner's results per subject in two modes, performance (selectedTab 0) and attendance
 * (selectedTab 1), under a sliding panel that holds a bar chart of every subject's percentage.
 * Subjects are read from the local database on a background task and sorted from highest to lowest
 * percentage. Each subject then gets one pager page and one tab, and each tab's tag carries its
 * code, color, percentage and name as comma-separated text. Selecting a tab, tapping a chart bar
 * or applying a filter runs PerformanceDataTask, which reads the date range from shared
 * preferences and hands the rows to the selected page's fragment. Shared preferences carry the
 * chosen subject and date range between these steps and across resumes, and only one data task is
 * tracked at a time.
 */
package com.quanenia.draberen.learning;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melnykov.fab.FloatingActionButton;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Subject;
import com.quanenia.draberen.AppResources;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.AttendanceFragment;
import com.quanenia.draberen.learning.fragments.PerformanceActivityTabFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.TypefaceUtils;
import lorritra.lorritra.SharedPrefs;
import lorritra.note.PanelListener;

/**
 * Acts as its own click listener for the header, filter button and panel icons, and as the help
 * overlay's listener, so each "next" from the overlay advances helpStep.
 */
public class PerformanceActivity extends FragmentActivity implements View.OnClickListener, ExplanationListener {

    private TextView mBackButton;
    private TextView mTvHelp;
    private TextView mTvPerformanceTab;
    private TextView mTvAttendenceTab;
    LinearLayout tabLayoutContainer;
    LinearLayout performanceTabContainer;
    LinearLayout attendanceTabContainer;
    /**
     * Help-overlay step numbers for each highlighted control, set in bindViews. attendanceTabIndex
     * is assigned only for the MTCLASSROOM subscription; otherwise it stays 0, which showHelp
     * never matches because steps start at 1.
     */
    int performanceTabIndex;
    int attendanceTabIndex;
    int subjectsTabIndex;
    int filterTabIndex;
    int fabTabIndex;
    private TabLayout mTabLayoutSubjectPerformance;
    private ViewPager mViewPagerPerformance;
    public SlidingUpPanelLayout slidingLayout;
    private FloatingActionButton mFabFilterButton;
    /**
     * Header label naming the active filter. The dialog updates it on every option change, even
     * before Show is pressed.
     */
    TextView filterTypeText;
    /**
     * Code of the subject that the next PerformanceDataTask queries. It comes from the selected
     * tab's tag or, at start, from the first subject after sorting.
     */
    String subjectCode;
    String subjectColor;
    /**
     * Percentage of the selected subject, parsed back from the tab tag. PerformanceDataTask
     * formats it for the progress text and bar.
     */
    float subjectPercentage;
    RelativeLayout titleContainer;
    TextView dateRangeText;
    RelativeLayout filterContainer;
    /**
     * Page fragment last filled by PerformanceDataTask; it is passed the sliding panel after each
     * load.
     */
    PanelListener currentFragment;

    /**
     * 0 shows performance pages and 1 shows attendance pages. The value is passed as text to
     * PerformanceDataTask as its mode, and it also decides the tab styling and which fragment type
     * SubjectLoadTask builds.
     */
    int selectedTab = 0;
    /**
     * Filter choice in the dialog: 0 till date, 1 today, 2 weekly, 3 monthly, any other value
     * custom range. It outlives the dialog, so reopening restores the checked option.
     */
    int filterOption = 0;
    /**
     * Position of the subject tab, and of the chart bar, in focus. It is kept across pager
     * rebuilds, so the same position is selected again.
     */
    int selectedSubjectIndex = 0;
    /**
     * Format for stored and displayed dates, using the device's default locale.
     * PerformanceDataTask parses the stored values back with it before rewriting them for queries.
     */
    final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Query-side format, fixed to Locale.US so the query text does not depend on the device
     * locale.
     */
    final SimpleDateFormat queryDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The only data task the activity tracks. Every place that starts a new one first cancels a
     * running one, so only the newest result reaches the fragments.
     */
    PerformanceDataTask dataTask;
    /**
     * Last dates picked in the custom range pickers. They are kept so they reappear when the
     * dialog is reopened.
     */
    String customFromDate;
    String customToDate;

    ProgressBar subjectProgressBar;
    TextView subjectProgressText;
    RelativeLayout progressContainer;
    /**
     * Subjects as sorted by SubjectLoadTask. This order defines tab positions, pager pages and
     * chart bar x values, so index i means the same subject in all three.
     */
    ArrayList<Subject> subjectList;

    private BarChart mSubjectLineChart;
    HorizontalScrollView graphContainer;
    HorizontalScrollView barGraphContainer;
    RelativeLayout detailContainer;
    protected CombinedChart subjectwiseChart;
    TextView graphIcon;
    TextView closeIcon;

    /**
     * Current help-overlay step. It starts at 1, is advanced by onHelpNext and is reset to 1 by
     * the help button.
     */
    int helpStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The caller may pass a theme resource under "theme". It is applied before super.onCreate
        // and setContentView so the inflated views use it. A missing key reads as 0, which keeps
        // the manifest theme.
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            if (data != null) {
                int resId = data.getInt("theme");
                if (resId != 0) {
                    setTheme(resId);
                }
            }
        }

        super.onCreate(savedInstanceState);

        // When a boolean resource enables it, uncaught exceptions from threads without their own
        // handler go to CrashReportHandler.
        if (getResources().getBoolean(AppResources.ResBool.is_exception_handler_enabled))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Tablets and large tablets both get the mobile layout; every other device gets the
        // standard one. configureOrientation and the filter dialog branch the same way.
        if (AppUtils.isTablet(PerformanceActivity.this)) {
            setContentView(AppResources.ResLayout.activity_performance_mobile);
        } else if (AppUtils.isLargeTablet(PerformanceActivity.this)) {
            setContentView(AppResources.ResLayout.activity_performance_mobile);
        } else {
            setContentView(AppResources.ResLayout.activity_performance);
        }

        // Order matters: bindViews fills the fields that setClickListeners, configureOrientation,
        // applyFonts and the tasks use. initSubjectSelection and loadSubjectPager each start a
        // background task, so their results arrive after onCreate returns.
        bindViews();
        setClickListeners();
        configureOrientation();

        initSubjectSelection();
        applyFonts();
        loadSubjectPager();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The stored range may have changed while the screen was away, so the header is refreshed
        // here. Both dates must be present to show it; otherwise it is cleared, which also covers
        // the empty values written by initSubjectSelection and the Till Date option.
        String fromDate = SharedPrefs.getString2("pref_from_date", "", PerformanceActivity.this);
        String toDate = SharedPrefs.getString2("pref_to_date", "", PerformanceActivity.this);
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate))
            dateRangeText.setText("From : " + fromDate + "    To : " + toDate);
        else
            dateRangeText.setText("");
    }

    /**
     * Locks orientation by device class: tablets and large tablets allow either portrait
     * direction, and other devices allow either landscape direction. From Lollipop on, the
     * translucent status bar flag is cleared and the window draws the bar background itself.
     * setStatusBarColor in updateTabStyles needs that to take effect.
     */
    private void configureOrientation() {

        if (AppUtils.isTablet(PerformanceActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isLargeTablet(PerformanceActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Looks up every view, sets the help step numbers by subscription type, wires the sliding
     * panel and sets its starting state. It ends with updateTabStyles because the header colors
     * depend on the panel state it has just set.
     */
    private void bindViews() {

        mBackButton = (TextView) findViewById(AppResources.ResId.backbutton);
        mTvHelp = (TextView) findViewById(AppResources.ResId.txt_help);
        mTvPerformanceTab = (TextView) findViewById(AppResources.ResId.txtPerformanceTab);
        mTvAttendenceTab = (TextView) findViewById(AppResources.ResId.txtAttendenceTab);
        tabLayoutContainer = (LinearLayout) findViewById(AppResources.ResId.tabLayoutContainer);
        performanceTabContainer = (LinearLayout) findViewById(AppResources.ResId.tabPerformanceContainer);
        attendanceTabContainer = (LinearLayout) findViewById(AppResources.ResId.tabAttendenceContainer);
        titleContainer = (RelativeLayout) findViewById(AppResources.ResId.title_container);
        dateRangeText = (TextView) findViewById(AppResources.ResId.txtHeader2);
        filterContainer = (RelativeLayout) findViewById(AppResources.ResId.filter_container);
        subjectProgressBar = (ProgressBar) findViewById(AppResources.ResId.subjectProgressbar);
        subjectProgressText = (TextView) findViewById(AppResources.ResId.subjectProgresstext);
        // Doubles the bar's drawn height by scaling on Y only.
        subjectProgressBar.setScaleY(2f);
        progressContainer = (RelativeLayout)findViewById(AppResources.ResId.progress_container);

        // Help steps skip attendance unless the subscription is MTCLASSROOM. With another
        // subscription the tour runs performance (1), subjects (2), filter (3) and filter button
        // (4). With MTCLASSROOM, attendance takes step 2 and the rest move up by one, ending at 5.
        if (!(AppUtils.getSubscriptionType(PerformanceActivity.this).equalsIgnoreCase(AppConstants.SubscriptionType.MTCLASSROOM.toString()))) {
            performanceTabIndex = 1;
            subjectsTabIndex = 2;
            filterTabIndex = 3;
            fabTabIndex = 4;
        } else {
            performanceTabIndex = 1;
            attendanceTabIndex = 2;
            subjectsTabIndex = 3;
            filterTabIndex = 4;
            fabTabIndex = 5;
        }

        mFabFilterButton = (FloatingActionButton) findViewById(AppResources.ResId.performance_fab_button);
        filterTypeText = (TextView) findViewById(AppResources.ResId.txtFilterType);
        filterTypeText.setText("Till Date");
        mViewPagerPerformance = (ViewPager) findViewById(AppResources.ResId.viewpager_performance);
        mTabLayoutSubjectPerformance = (TabLayout) findViewById(AppResources.ResId.tabs_subjects_performance);
        // The help trigger starts hidden. Its click handler in onClick still restarts the tour
        // from step 1.
        mTvHelp.setVisibility(View.GONE);

        mSubjectLineChart = (BarChart) findViewById(AppResources.ResId.subject_line_chart);
        graphContainer = (HorizontalScrollView) findViewById(AppResources.ResId.graph_container);

        detailContainer = (RelativeLayout) findViewById(AppResources.ResId.detail_container);
        subjectwiseChart = (CombinedChart) findViewById(AppResources.ResId.subjectwise_bar_chart);
        graphIcon = (TextView) findViewById(AppResources.ResId.graph_icon);
        barGraphContainer = (HorizontalScrollView) findViewById(AppResources.ResId.bar_graph_container);

        closeIcon = (TextView) findViewById(AppResources.ResId.tv_close_icon);

        // graphIcon toggles the chart panel. It gets a filled shape in the header color with a
        // white glyph.
        AppUtils.setIconText(PerformanceActivity.this, graphIcon, "p", Color.WHITE, 0, -1);
        graphIcon.setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.performance_header_color), getResources().getColor(AppResources.ResColor.performance_header_color), 1));

        AppUtils.setIconText(PerformanceActivity.this, closeIcon, "x", getResources().getColor(AppResources.ResColor.black), 0, -1);

        slidingLayout = (SlidingUpPanelLayout) findViewById(AppResources.ResId.sliding_layout);
        // Header colors follow the panel: every state change runs updateTabStyles, and reaching
        // EXPANDED also pulses graphIcon. onPanelSlide only logs the offset.
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("SAN", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i("SAN", "onPanelStateChanged " + newState);
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                    animateGraphIcon();

                    updateTabStyles();
                } else {
                    updateTabStyles();
                }
            }
        });

        // Tapping the faded area outside the panel collapses it.
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Tablets start collapsed and set the collapsed status-bar color directly. Other devices
        // start expanded to show the chart and collapse after 2000 ms. The panel listener restyles
        // the header on each of those changes.
        if (AppUtils.isTablet(PerformanceActivity.this)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            }
        } else {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            Handler animateHandler = new Handler();
            animateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }, 2000);
        }

        updateTabStyles();
    }

    /**
     * Picks the control, title and text for the current helpStep and shows one overlay step. The
     * don't-show-again value is read from preferences with a default of true, and the skip flag is
     * passed along. The last step, the filter button, switches to the gotit label, marks is_last
     * and forces dontShowAgain to false.
     */
    private void showHelp() {

        boolean dontShowAgain = SharedPrefs.getBoolean2("pref_key_is_help_show_performance", true, PerformanceActivity.this);
        View referenceView = null;
        String title = "";
        String svgIcon = getResources().getString(AppResources.ResString.next);
        String description = "";
        boolean is_last = false;
        int showDontShowAgainOption = 0;

        if (helpStep == performanceTabIndex) {
            referenceView = performanceTabContainer;
            title = getResources().getString(AppResources.ResString.performance);
            description = getResources().getString(AppResources.ResString.performance_desc);
            // Every step before the last asks the overlay to offer the don't-show-again option;
            // the final step leaves it at 0.
            showDontShowAgainOption = 1;
        } else if (helpStep == attendanceTabIndex) {
            referenceView = attendanceTabContainer;
            title = getResources().getString(AppResources.ResString.attendence);
            description = getResources().getString(AppResources.ResString.attendence_desc);
            showDontShowAgainOption = 1;
        } else if (helpStep == subjectsTabIndex) {
            referenceView = mTabLayoutSubjectPerformance;
            title = getResources().getString(AppResources.ResString.subjects);
            description = getResources().getString(AppResources.ResString.performance_subjects_desc);
            showDontShowAgainOption = 1;
        } else if (helpStep == filterTabIndex) {
            referenceView = filterContainer;
            title = getResources().getString(AppResources.ResString.filter);
            description = getResources().getString(AppResources.ResString.filter_desc);
            showDontShowAgainOption = 1;
        } else if (helpStep == fabTabIndex) {
            referenceView = mFabFilterButton;
            title = getResources().getString(AppResources.ResString.filter_icon);
            svgIcon = getResources().getString(AppResources.ResString.gotit);
            description = getResources().getString(AppResources.ResString.filter_icon_desc);
            is_last = true;
            dontShowAgain = false;
        }

        AppUtils.showHelpOverlay(PerformanceActivity.this,
                referenceView, title,
                svgIcon, description, is_last, dontShowAgain, showDontShowAgainOption, PerformanceActivity.this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_performance", false, PerformanceActivity.this));
    }

    /**
     * Advances the tour one step. Skipping all sets the skip flag and turns off auto-show. Steps
     * are shown while helpStep is at most fabTabIndex. For example, with fabTabIndex 4, "next" on
     * step 4 makes helpStep 5 and nothing more is shown.
     */
    @Override
    public void onHelpNext(boolean skip_all) {

        if (skip_all) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_performance", true, PerformanceActivity.this);
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_performance", true, PerformanceActivity.this))
                SharedPrefs.putBoolean2("pref_key_is_help_show_performance", false, PerformanceActivity.this);
        }

        helpStep = helpStep + 1;

        if (helpStep != 0) {
            if (helpStep <= fabTabIndex)
                showHelp();
        }
    }

    /**
     * Closing the overlay needs no cleanup. helpStep stays where it stopped until the help button
     * resets it.
     */
    @Override
    public void onHelpClosed() {

    }

    /**
     * Stores the inverse of the checkbox: checking don't-show turns the show preference off, and
     * unchecking turns it back on.
     */
    @Override
    public void onHelpShowChanged(boolean dontShow) {

        if (dontShow) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_performance", false, PerformanceActivity.this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_performance", true, PerformanceActivity.this);
        }
    }

    /**
     * Applies one regular font resource to the header texts. tvVerticale is looked up here rather
     * than kept in a field.
     */
    private void applyFonts() {
        AppUtils.applyFont(PerformanceActivity.this, dateRangeText, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(PerformanceActivity.this, mTvAttendenceTab, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(PerformanceActivity.this, mTvPerformanceTab, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(PerformanceActivity.this, filterTypeText, getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(PerformanceActivity.this, findViewById(AppResources.ResId.tvVerticale), getString(AppResources.ResString.opensans_regular_2));
    }

    /**
     * The attendance container always gets the listener, but the performance container only for
     * MTCLASSROOM. For other subscriptions updateTabStyles hides the attendance tab, so
     * selectedTab stays 0.
     */
    private void setClickListeners() {

        mBackButton.setOnClickListener(this);
        mFabFilterButton.setOnClickListener(this);
        attendanceTabContainer.setOnClickListener(this);

        if (AppUtils.getSubscriptionType(PerformanceActivity.this).equalsIgnoreCase(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
            performanceTabContainer.setOnClickListener(this);
        }
        mTvHelp.setOnClickListener(this);
        graphIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Loads and sorts the subjects off the main thread. When there is at least one subject, it
     * records the top subject's code, color and percentage in fields and its code and names in
     * preferences. It also clears the stored date range, so the screen opens on the till-date
     * filter. SubjectLoadTask repeats the same query and sets these fields again from the selected
     * tab.
     */
    private void initSubjectSelection() {

        AsyncTask<Void, Void, ArrayList<Subject>> load_subjects = new AsyncTask<Void, Void, ArrayList<Subject>>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected ArrayList<Subject> doInBackground(Void... params) {
                ArrayList<Subject> subjectList;
                String dbName = AppUtils.getDatabaseName(PerformanceActivity.this);
                String products = SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", PerformanceActivity.this);
                subjectList = DatabaseController.getInstance(PerformanceActivity.this).getSecureDatabase(dbName, false)
                        .getSubjects(products, AppUtils.getUserCode(PerformanceActivity.this), true);

                // Sorts by percentage, highest first, so 45, 92 and 80 become 92, 80 and 45. Equal
                // values compare as 0, and because Collections.sort is stable they keep their
                // database order.
                Collections.sort(subjectList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {

                        return compareSubjects((Subject) o1, (Subject) o2);
                    }

                    public int compareSubjects(Subject status1, Subject status2) {
                        Float stat1 = status1.getPercentage();
                        Float stat2 = status2.getPercentage();

                        //descending order
                        return stat2 < stat1 ? -1 : stat2.floatValue() == stat1.floatValue() ? 0 : 1;
                    }
                });

                return subjectList;
            }

            @Override
            protected void onPostExecute(ArrayList<Subject> result) {

                // An empty result leaves the fields and preferences untouched, including any
                // stored date range.
                if (result.size() > 0) {

                    subjectCode = result.get(0).getSubjectCode();
                    String subjectDisplayName = result.get(0).getSubjectDisplayName();
                    subjectColor = result.get(0).getSubjectTextColor();
                    subjectPercentage = result.get(0).getPercentage();

                    SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
                    SharedPrefs.putString2("pref_key_course_structure_subject_name", result.get(0).getSubjectName(), PerformanceActivity.this);
                    SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);

                    SharedPrefs.putString2("pref_from_date", "", PerformanceActivity.this);
                    SharedPrefs.putString2("pref_to_date", "", PerformanceActivity.this);
                }
            }
        }.execute();
    }

    /**
     * Recomputes every header color from two inputs, the panel state and selectedTab, so it must
     * run after either changes. COLLAPSED uses the before-animation palette for backgrounds, icons
     * and status bar; any other state, including dragging, uses the header palette. The selected
     * tab gets bold text and 5 px of bottom padding, and the subject progress bar shows only on
     * the performance tab.
     */
    private void updateTabStyles() {

        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            titleContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color_before_animation));
            mTvPerformanceTab.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color_before_animation));
            mTvAttendenceTab.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color_before_animation));
            performanceTabContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            attendanceTabContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            AppUtils.setIconText(PerformanceActivity.this, mBackButton, "~", getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation), 0, -1);
            AppUtils.setIconText(PerformanceActivity.this, mTvHelp, "\u0169", getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation), 0, -1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            }
        } else {
            titleContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color));
            mTvPerformanceTab.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color));
            mTvAttendenceTab.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_header_color));
            performanceTabContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_tab_selected_color));
            attendanceTabContainer.setBackgroundColor(getResources().getColor(AppResources.ResColor.performance_tab_selected_color));
            AppUtils.setIconText(PerformanceActivity.this, mBackButton, "~", Color.WHITE, 0, -1);
            AppUtils.setIconText(PerformanceActivity.this, mTvHelp, "\u0169", Color.WHITE, 0, -1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(AppResources.ResColor.performance_statusbar));
            }
        }

        if (selectedTab == 0) {
            attendanceTabContainer.setPadding(0, 0, 0, 0);
            mTvAttendenceTab.setTypeface(Typeface.DEFAULT);
            performanceTabContainer.setPadding(0, 0, 0, 5);
            mTvPerformanceTab.setTypeface(Typeface.DEFAULT_BOLD);
            subjectProgressBar.setVisibility(View.VISIBLE);
            subjectProgressText.setVisibility(View.VISIBLE);
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
                mTvAttendenceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            } else {
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_tab_selected_color));
                mTvAttendenceTab.setTextColor(getResources().getColor(AppResources.ResColor.white));
            }
        } else {
            attendanceTabContainer.setPadding(0, 0, 0, 5);
            mTvAttendenceTab.setTypeface(Typeface.DEFAULT_BOLD);
            performanceTabContainer.setPadding(0, 0, 0, 0);
            mTvPerformanceTab.setTypeface(Typeface.DEFAULT);
            subjectProgressBar.setVisibility(View.GONE);
            subjectProgressText.setVisibility(View.GONE);

            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
                mTvAttendenceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            } else {
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.white));
                mTvAttendenceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_tab_selected_color));
            }
        }

        // Without MTCLASSROOM only the performance tab is shown. Attendance is hidden, the tab
        // loses its bottom padding and gravity, and its text color is set again, overriding the
        // two-tab colors chosen above. getDimension already returns pixels, so the size is applied
        // in PX to avoid scaling it twice.
        if (!(AppUtils.getSubscriptionType(PerformanceActivity.this).equalsIgnoreCase(AppConstants.SubscriptionType.MTCLASSROOM.toString()))) {
            attendanceTabContainer.setVisibility(View.GONE);
            tabLayoutContainer.setGravity(Gravity.NO_GRAVITY);
            performanceTabContainer.setPadding(0, 0, 0, 0);
            mTvPerformanceTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.ResDimen.text_appearence_medium));
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.performance_main_tab_before_animation));
            else
                mTvPerformanceTab.setTextColor(getResources().getColor(AppResources.ResColor.white));

        }

    }

    /**
     * Dispatches every click this activity listens for. Switching between performance and
     * attendance restyles the header and rebuilds the whole pager, because each page's fragment
     * type depends on selectedTab. The subject progress container shows only for performance.
     */
    @Override
    public void onClick(View v) {

        if (v == mBackButton) {
            onBackPressed();
        } else if (v == mTvHelp) {
            helpStep = 1;
            showHelp();
        } else if (v == attendanceTabContainer) {
            selectedTab = 1;
            updateTabStyles();
            loadSubjectPager();
            progressContainer.setVisibility(View.GONE);
        } else if (v == performanceTabContainer) {
            selectedTab = 0;
            updateTabStyles();
            loadSubjectPager();
            progressContainer.setVisibility(View.VISIBLE);
        } else if (v == mFabFilterButton) {

            final Button mBtnCancel;
            final RadioButton mRbAll;
            final RadioButton mRbToday;
            final RadioButton mRbWeek;
            final RadioButton mRbMonth;
            final RadioButton mRbCustom;
            final Button mBtnShow;
            final EditText fromDate;
            final EditText toDate;
            final LinearLayout linearLayoutFrom;
            final LinearLayout linearLayoutTo;
            final TextView txtFilterBY;
            final TextView txtFrom;
            final TextView txtTo;
            // Builds a fresh filter dialog on each tap. Every option except Custom writes its date
            // range to preferences as soon as it is checked. Show then starts PerformanceDataTask,
            // which reads that range. Touches outside the dialog do not close it.
            final Dialog filterDialog = new Dialog(PerformanceActivity.this, AppResources.ResStyle.CustomDialogTheme);
            filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Tablets and large tablets share the mobile dialog layout, as in onCreate.
            if (AppUtils.isTablet(PerformanceActivity.this)) {
                filterDialog.setContentView(AppResources.ResLayout.performance_activity_filter_mobile);
            } else if (AppUtils.isLargeTablet(PerformanceActivity.this)) {
                filterDialog.setContentView(AppResources.ResLayout.performance_activity_filter_mobile);
            } else {
                filterDialog.setContentView(AppResources.ResLayout.performance_activity_filter);
            }

            filterDialog.setCanceledOnTouchOutside(false);
            filterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            filterDialog.show();

            txtFilterBY = (TextView) filterDialog.findViewById(AppResources.ResId.txtFilterby);
            txtFrom = (TextView) filterDialog.findViewById(AppResources.ResId.txtFrom);
            txtTo = (TextView) filterDialog.findViewById(AppResources.ResId.txtTo);
            LinearLayout performanceFilter = (LinearLayout) filterDialog.findViewById(AppResources.ResId.performanceFilter);
            performanceFilter.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor("#ffffff")));
            mBtnShow = (Button) filterDialog.findViewById(AppResources.ResId.performanceBtnShow);
            mBtnCancel = (Button) filterDialog.findViewById(AppResources.ResId.performanceBtnCancel);
            mBtnShow.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(AppResources.ResColor.performance_sumbit_back_color), new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
            AppUtils.setSelectorBackground(PerformanceActivity.this, mBtnCancel, 1, AppResources.ResColor.transparent_bg, AppResources.ResColor.transparent_bg, AppResources.ResColor.white, AppResources.ResColor.white);
            mRbAll = (RadioButton) filterDialog.findViewById(AppResources.ResId.rdAll);
            mRbToday = (RadioButton) filterDialog.findViewById(AppResources.ResId.rdToday);
            mRbWeek = (RadioButton) filterDialog.findViewById(AppResources.ResId.rdWeek);
            mRbMonth = (RadioButton) filterDialog.findViewById(AppResources.ResId.rdMonth);
            mRbCustom = (RadioButton) filterDialog.findViewById(AppResources.ResId.rdCustom);
            linearLayoutFrom = (LinearLayout) filterDialog.findViewById(AppResources.ResId.from_container);
            linearLayoutTo = (LinearLayout) filterDialog.findViewById(AppResources.ResId.to_container);
            fromDate = (EditText) filterDialog.findViewById(AppResources.ResId.etxt_fromdate);
            toDate = (EditText) filterDialog.findViewById(AppResources.ResId.etxt_todate);
            AppUtils.configureEditText(fromDate, PerformanceActivity.this);
            AppUtils.configureEditText(toDate, PerformanceActivity.this);
            // mutate() gives each field its own copy of its background, so tinting one does not
            // tint other views that share the same drawable.
            fromDate.getBackground().mutate().setColorFilter(getResources().getColor(AppResources.ResColor.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);
            toDate.getBackground().mutate().setColorFilter(getResources().getColor(AppResources.ResColor.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);

            AppUtils.applyFont(PerformanceActivity.this, mBtnShow, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mBtnCancel, getString(AppResources.ResString.opensans_regular_2));

            AppUtils.applyFont(PerformanceActivity.this, txtFilterBY, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, txtFrom, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, txtTo, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, fromDate, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, toDate, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mRbToday, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mRbWeek, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mRbMonth, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mRbCustom, getString(AppResources.ResString.opensans_regular_2));
            AppUtils.applyFont(PerformanceActivity.this, mRbAll, getString(AppResources.ResString.opensans_regular_2));

            // TYPE_NULL keeps the soft keyboard away, so dates come only from the pickers opened
            // by clicking the fields. Both fields start disabled and at half alpha; only the
            // Custom option enables them.
            fromDate.setInputType(InputType.TYPE_NULL);
            fromDate.requestFocus();
            toDate.setInputType(InputType.TYPE_NULL);
            linearLayoutFrom.setAlpha(0.5f);
            linearLayoutTo.setAlpha(0.5f);
            fromDate.setEnabled(false);
            toDate.setEnabled(false);

            // Reopening the dialog refills the last picked custom dates, even when another option
            // is selected.
            if (!TextUtils.isEmpty(customFromDate)) {
                fromDate.setText(customFromDate);
            }

            if (!TextUtils.isEmpty(customToDate)) {
                toDate.setText(customToDate);
            }

            // Restores the dialog to the stored filterOption. It checks the matching radio button,
            // colors it as selected and the others as unselected, and resets the header label.
            // This runs before the listeners are attached, so these setChecked calls write nothing
            // to preferences.
            if (filterOption == 0) {
                mRbAll.setChecked(true);
                mBtnShow.setEnabled(true);
                String strSubjectName = "Till Date";
                filterTypeText.setText(strSubjectName);
                mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
            } else if (filterOption == 1) {
                mRbToday.setChecked(true);
                mBtnShow.setEnabled(true);
                String strSubjectName = "Today";
                filterTypeText.setText(strSubjectName);
                mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
            } else if (filterOption == 2) {
                mRbWeek.setChecked(true);
                mBtnShow.setEnabled(true);
                String strSubjectName = "Weekly";
                filterTypeText.setText(strSubjectName);
                mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
            } else if (filterOption == 3) {
                mRbMonth.setChecked(true);
                mBtnShow.setEnabled(true);
                String strSubjectName = "Monthly";
                filterTypeText.setText(strSubjectName);
                mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
            } else {
                mRbCustom.setChecked(true);
                fromDate.setEnabled(true);
                toDate.setEnabled(true);
                linearLayoutFrom.setAlpha(1f);
                linearLayoutTo.setAlpha(1f);

                if (TextUtils.isEmpty(fromDate.getText().toString()) && TextUtils.isEmpty(toDate.getText().toString()))
                    mBtnShow.setEnabled(false);
                else
                    mBtnShow.setEnabled(true);

                String strSubjectName = "Custom";
                filterTypeText.setText(strSubjectName);
                mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
            }

            // Till Date clears both stored dates, so PerformanceDataTask queries with empty
            // bounds.
            mRbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        filterOption = 0;
                        linearLayoutFrom.setAlpha(0.5f);
                        linearLayoutTo.setAlpha(0.5f);
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);

                        SharedPrefs.putString2("pref_from_date", "", PerformanceActivity.this);
                        SharedPrefs.putString2("pref_to_date", "", PerformanceActivity.this);

                        String filterType = "Till Date";
                        filterTypeText.setText(filterType);

                        mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                        mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                    }
                }
            });

            mRbToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        filterOption = 1;

                        linearLayoutFrom.setAlpha(0.5f);
                        linearLayoutTo.setAlpha(0.5f);
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);

                        // Today stores the current date as both ends. PerformanceDataTask moves
                        // the performance bound to the next midnight, so the whole day is covered.
                        SharedPrefs.putString2("pref_from_date", displayDateFormat.format(new Date()), PerformanceActivity.this);
                        SharedPrefs.putString2("pref_to_date", displayDateFormat.format(new Date()), PerformanceActivity.this);

                        String filterType = "Today";
                        filterTypeText.setText(filterType);

                        mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                        mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                    }
                }
            });
            mRbWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        filterOption = 2;
                        linearLayoutFrom.setAlpha(0.5f);
                        linearLayoutTo.setAlpha(0.5f);
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);

                        // Weekly runs from seven days before today through today; on day 20 of a
                        // month it starts on day 13.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -7);
                        SharedPrefs.putString2("pref_from_date", displayDateFormat.format(cal.getTime()), PerformanceActivity.this);
                        SharedPrefs.putString2("pref_to_date", displayDateFormat.format(new Date()), PerformanceActivity.this);

                        String filterType = "Weekly";
                        filterTypeText.setText(filterType);

                        mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                        mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                    }
                }
            });
            mRbMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        filterOption = 3;
                        linearLayoutFrom.setAlpha(0.5f);
                        linearLayoutTo.setAlpha(0.5f);
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);

                        // Monthly is a fixed 30-day span back from today, not a calendar month.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -30);
                        SharedPrefs.putString2("pref_from_date", displayDateFormat.format(cal.getTime()), PerformanceActivity.this);
                        SharedPrefs.putString2("pref_to_date", displayDateFormat.format(new Date()), PerformanceActivity.this);
                        String filterType = "Monthly";
                        filterTypeText.setText(filterType);

                        mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                        mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                    }
                }
            });

            // Custom only enables the pickers. The stored range stays as the previous option wrote
            // it until Show passes its checks.
            mRbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        filterOption = 4;
                        fromDate.setEnabled(true);
                        toDate.setEnabled(true);
                        linearLayoutFrom.setAlpha(1f);
                        linearLayoutTo.setAlpha(1f);

                        String filterType = "Custom";
                        filterTypeText.setText(filterType);

                        mRbToday.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbWeek.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbMonth.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                        mRbCustom.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_selected_text));
                        mRbAll.setTextColor(getResources().getColor(AppResources.ResColor.performance_filter_non_selected_text));
                    }

                }
            });

            // Both pickers open on today's date. Each stores its pick in a field and in its
            // EditText, and enables Show once the other field also has text.
            final Calendar newCalendar = Calendar.getInstance();
            final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Calendar.set leaves the time of day at the current time; only the date part
                    // survives formatting with displayDateFormat.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    customFromDate = displayDateFormat.format(newDate.getTime());
                    fromDate.setText(customFromDate);

                    if (!TextUtils.isEmpty(toDate.getText().toString()))
                        mBtnShow.setEnabled(true);

                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            final DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    customToDate = displayDateFormat.format(newDate.getTime());
                    toDate.setText(customToDate);

                    if (!TextUtils.isEmpty(fromDate.getText().toString()))
                        mBtnShow.setEnabled(true);

                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            fromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromDatePickerDialog.show();
                }
            });

            toDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDatePickerDialog.show();
                }
            });

            // For Custom, both fields must hold text, the to date must not be before the from
            // date, and the range must pass the month check. Each failed check shows a toast and
            // keeps the dialog open. Every other option starts a new data task directly, because
            // its range is already stored.
            mBtnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (filterOption == 4) {
                        String searchFromDate = fromDate.getText().toString();
                        String searchFromToDate = toDate.getText().toString();

                        // With either field empty, the click does nothing and the dialog stays
                        // open.
                        if (!TextUtils.isEmpty(searchFromDate) && !TextUtils.isEmpty(searchFromToDate)) {
                            // The range is stored only after the order and length checks below
                            // pass.
                            try {
                                // Dates compare as parsed Date values, not as text, because
                                // dd-MM-yyyy strings would order by day first. Equal dates are
                                // accepted as a one-day range.
                                if (displayDateFormat.parse(searchFromToDate).compareTo(displayDateFormat.parse(searchFromDate)) < 0)
                                    AppUtils.showToast(PerformanceActivity.this, getString(AppResources.ResString.msg_todate_not_bigger_fromdate), 0, 1);
                                else {
                                    int dayRange = AppUtils.getDateRangeDays(searchFromDate, searchFromToDate);
                                    // getDateRangeDays counts months (a started month counts as
                                    // one), so a range longer than three months is rejected. The
                                    // dialog stays open.
                                    if (dayRange > 3) {
                                        AppUtils.showToast(PerformanceActivity.this, getString(AppResources.ResString.msg_date_range_not_bigger_three_month), 0, 1);
                                    } else {

                                        // A cancelled AsyncTask skips onPostExecute, so the
                                        // progress dialog that task opened is hidden here instead.
                                        if (dataTask != null) {
                                            if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                                                dataTask.cancel(true);
                                                AppUtils.hideProgress();
                                            }
                                            dataTask = null;
                                        }

                                        SharedPrefs.putString2("pref_from_date", searchFromDate, PerformanceActivity.this);
                                        SharedPrefs.putString2("pref_to_date", searchFromToDate, PerformanceActivity.this);
                                        filterDialog.dismiss();
                                        dataTask = new PerformanceDataTask();
                                        // selectedTab as text becomes the task's mode: "0" for
                                        // performance, "1" for attendance.
                                        dataTask.execute(String.valueOf(selectedTab));
                                    }
                                }
                            } catch (ParseException e) {
                                // A parse failure is only logged; nothing is stored and the dialog
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    } else {

                        // Same cancel-then-replace step as in the custom branch, so at most one
                        // data task is tracked.
                        if (dataTask != null) {
                            if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                                dataTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            dataTask = null;
                        }

                        filterDialog.dismiss();
                        dataTask = new PerformanceDataTask();
                        dataTask.execute(String.valueOf(selectedTab));
                    }
                }
            });


            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterDialog.dismiss();
                }
            });

        } else if (v == graphIcon) {

            // graphIcon toggles the panel: EXPANDED collapses it, and any other state expands it.
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            else
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        } else if (v == closeIcon) {

            // The close icon plays slide_down on the bar-graph container and sets it GONE.
            Animation slide_down = AnimationUtils.loadAnimation(PerformanceActivity.this,
                    AppResources.ResAnim.slide_down);

            barGraphContainer.startAnimation(slide_down);
            barGraphContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calls super first, which starts finishing the activity, then cancels any running data task
     * and hides its progress dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dataTask != null) {
            if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                dataTask.cancel(true);
                AppUtils.hideProgress();
            }
            dataTask = null;
        }
    }

    /**
     * Selects the tab at selectedSubjectIndex; a chart bar tap uses this. It reads code, color and
     * percentage back from the tab tag, whose parts are code, color, percentage and name in that
     * order. A tag ending in ",72.5,Physics" gives percentage 72.5 and name Physics. It then
     * stores the subject in preferences and replaces the data task.
     */
    private void applySelectedSubjectTab() {

        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {

            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(selectedSubjectIndex);
            tab.select();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null)
                AppUtils.highlightTab(PerformanceActivity.this, vg, true, selectedSubjectIndex);
            String[] subjectProperty = tab.getTag().toString().split(",");
            subjectCode = subjectProperty[0];
            subjectColor = subjectProperty[1];
            subjectPercentage = Float.parseFloat(subjectProperty[2]);
            String subjectDisplayName = tab.getText().toString();

            SharedPrefs.putString2("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
            SharedPrefs.putString2("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
            SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
            SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);
            SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectProperty[3], PerformanceActivity.this);

            if (dataTask != null) {
                if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    dataTask.cancel(true);
                    AppUtils.hideProgress();
                }
                dataTask = null;
            }
            dataTask = new PerformanceDataTask();
            dataTask.execute(String.valueOf(selectedTab));
        }
    }

    /**
     * Rebuilds the pager for the current selectedTab. The first data load and the chart both
     * follow from SubjectLoadTask.
     */
    private void loadSubjectPager() {
        new SubjectLoadTask().execute();
    }

    /**
     * Loads one subject's rows for the stored date range in the mode given by params[0], then
     * gives them to the selected tab's fragment. It reads subjectCode, subjectColor and
     * subjectPercentage from the activity when it runs, so these must be set before execute.
     */
    public class PerformanceDataTask extends AsyncTask<String, Void, Object> {

        /**
         * Copied from preferences in doInBackground, so onPostExecute shows exactly the range that
         * was queried.
         */
        String fromDate = "";
        String toDate = "";
        int mode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog opened here is closed by onPostExecute or, for a cancelled task, by
            // the code that cancels it.
            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), PerformanceActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {

            fromDate = SharedPrefs.getString2("pref_from_date", "", PerformanceActivity.this);
            toDate = SharedPrefs.getString2("pref_to_date", "", PerformanceActivity.this);
            // Every caller in this class passes selectedTab, so only "0" or "1" reach the switch.
            mode = Integer.parseInt(params[0]);
            String dbName = AppUtils.getDatabaseName(PerformanceActivity.this);
            switch (mode) {
                case 0:
                    try {

                        String dateFrom = "";
                        String dateTo = "";
                        // When both dates are empty (the till-date filter), the query uses empty
                        // bounds. Otherwise the dd-MM-yyyy values are rewritten as yyyy-MM-dd
                        // 00:00. The to date is moved forward one day, so rows from the last
                        // chosen day, which fall before the next midnight, are included.
                        if (TextUtils.isEmpty(fromDate) && TextUtils.isEmpty(toDate)) {

                        } else {
                            dateFrom = queryDateFormat.format(displayDateFormat.parse(fromDate)) + " 00:00";
                            Date date = displayDateFormat.parse(toDate);
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            c.add(Calendar.DATE, 1);
                            dateTo = queryDateFormat.format(c.getTime()) + " 00:00";
                        }
                        return DatabaseController.getInstance(PerformanceActivity.this).getSecureDatabase(dbName, false)
                                .getPerformanceList(subjectCode, AppUtils.getUserCode(PerformanceActivity.this), dateFrom, dateTo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // on a parse error the attendance query below runs
                case 1:
                    try {
                        // The lecture schedule type comes from a preference whose key starts with
                        // the user code and product code joined by underscores. If that preference
                        // is missing, an integer resource supplies the value.
                        int lectureScheduleType = SharedPrefs.getInt2(String.format("%1$s_%2$s_pref_config_lecture_schedule_type", AppUtils.getUserCode(PerformanceActivity.this), AppUtils.getProductCode(PerformanceActivity.this)), PerformanceActivity.this.getResources().getInteger(AppResources.ResInteger.lecture_schedule_type), PerformanceActivity.this);

                        String dateFrom = "";
                        String dateTo = "";
                        // Attendance uses plain yyyy-MM-dd bounds with no time part and no extra
                        // day, unlike the performance branch.
                        if (TextUtils.isEmpty(fromDate) && TextUtils.isEmpty(toDate)) {

                        } else {
                            dateFrom = queryDateFormat.format(displayDateFormat.parse(fromDate));
                            dateTo = queryDateFormat.format(displayDateFormat.parse(toDate));
                        }
                        return DatabaseController.getInstance(PerformanceActivity.this).getSecureDatabase(dbName, false)
                                .getAttendanceList(subjectCode, dateFrom, dateTo, lectureScheduleType);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Reached when attendance parsing fails or the mode is neither 0 nor 1; onPostExecute
            // then receives null.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // hideProgress runs before the try block, so the dialog closes even if the updates
            // below throw. The catch logs and swallows any exception, including a failed cast or
            // color parse.
            AppUtils.hideProgress();
            super.onPostExecute(o);
            try {

                if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate))
                    dateRangeText.setText("From : " + fromDate + "    To : " + toDate);
                else
                    dateRangeText.setText("");

                switch (mode) {
                    case 0:

                        //SUBJECT PROGRESS BAR
                        LayerDrawable layerDrawable = (LayerDrawable) subjectProgressBar.getProgressDrawable();

                        Drawable progressBack = layerDrawable.getDrawable(0);
                        Drawable bufferingProgress = layerDrawable.getDrawable(1);
                        final Drawable finalProgress = layerDrawable.getDrawable(2);

                        // Layers 0, 1 and 2 are tinted as background, buffer and progress. The
                        // progress layer takes the subject color with whitespace removed, so "#
                        // FF5722" becomes "#FF5722" before parsing.
                        finalProgress.setColorFilter(Color.parseColor(subjectColor.replaceAll("\\s", "")), PorterDuff.Mode.SRC_IN);
                        bufferingProgress.setColorFilter(getResources().getColor(AppResources.ResColor.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);
                        progressBack.setColorFilter(getResources().getColor(AppResources.ResColor.robo_connect_progress_back_colo), PorterDuff.Mode.SRC_IN);

                        // Formats the percentage to one decimal and drops a trailing .0, so 75.0
                        // shows as 75 while 62.5 stays 62.5. Locale.US keeps the dot that
                        // lastIndexOf(".") and Float.parseFloat rely on. The bar gets Math.round
                        // of the value, so 62.5 becomes 63.
                        String strProgressPercentage = String.format(Locale.US, "%.1f", subjectPercentage);

                        if (strProgressPercentage.substring(strProgressPercentage.lastIndexOf(".") + 1, strProgressPercentage.length()).equalsIgnoreCase("0"))
                            strProgressPercentage = strProgressPercentage.substring(0, strProgressPercentage.lastIndexOf("."));


                        AppUtils.setProgressValue(subjectProgressBar, Math.round(subjectPercentage), subjectProgressText, Float.parseFloat(strProgressPercentage));

                        // The selected tab position picks the fragment to fill. This works because
                        // the adapter's getItem returns the stored instances, not new ones.
                        ArrayList performanceVOs = (ArrayList) o;
                        PerformanceActivityTabFragment fragment = (PerformanceActivityTabFragment) ((SubjectPagerAdapter)mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
                        fragment.setPerformance(performanceVOs, subjectColor, subjectCode);
                        currentFragment = (PerformanceActivityTabFragment) ((SubjectPagerAdapter)mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
                        currentFragment.onPanelChanged(slidingLayout);

                        break;
                    case 1:

                        // Attendance rows go to the AttendanceFragment at the selected tab
                        // position, which the pager holds when it was built with selectedTab 1.
                        ArrayList attendenceVOs = (ArrayList) o;
                        AttendanceFragment attanceFragment = (AttendanceFragment) ((SubjectPagerAdapter)mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
                        attanceFragment.setLectureList(attendenceVOs);
                        currentFragment = (AttendanceFragment) ((SubjectPagerAdapter)mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition());
                        currentFragment.onPanelChanged(slidingLayout);

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds fragments and titles in two parallel lists that addFragment fills before the adapter
     * is attached. getItem returns the stored instance rather than creating one, so other code can
     * fetch a page's fragment by position and call into it.
     */
    class SubjectPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SubjectPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Keeps the base class answer, which treats every page as unchanged. The page set changes
         * only by building a new adapter.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Loads the subjects and builds the subject tabs and chart
     */
    public class SubjectLoadTask extends AsyncTask<String, Void, Object> {

        /**
         * Shows the wait dialog; onPostExecute hides it before building the pager.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), PerformanceActivity.this);
        }

        /**
         * Runs the same query and descending-percentage sort as initSubjectSelection, but stores
         * the result in the subjectList field, which the pager, tab tags and chart all index.
         */
        @Override
        protected Object doInBackground(String... params) {
            String dbName = AppUtils.getDatabaseName(PerformanceActivity.this);
            String products = SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", PerformanceActivity.this);
            subjectList = DatabaseController.getInstance(PerformanceActivity.this).getSecureDatabase(dbName, false)
                    .getSubjects(products, AppUtils.getUserCode(PerformanceActivity.this), true);
            Collections.sort(subjectList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSubjects((Subject) o1, (Subject) o2);
                }

                public int compareSubjects(Subject status1, Subject status2) {

                    Float stat1 = status1.getPercentage();
                    Float stat2 = status2.getPercentage();

                    //descending order
                    return stat2 < stat1 ? -1 : stat2.floatValue() == stat1.floatValue() ? 0 : 1;
                }
            });

            return subjectList;
        }

        @Override
        protected void onPostExecute(Object o) {

            AppUtils.hideProgress();

        /*Setup the adapter*/
            SubjectPagerAdapter adapter = new SubjectPagerAdapter(getSupportFragmentManager());
            // Each subject gets a fresh fragment of the type for selectedTab, titled with its
            // display name with underscores turned into spaces, so "Applied_Maths" shows as
            // "Applied Maths".
            if (selectedTab == 0) {
                for (int i = 0; i < subjectList.size(); i++) {
                    String displayName = subjectList.get(i).getSubjectDisplayName().contains("_") ? subjectList.get(i).getSubjectDisplayName().replace("_", " ") : subjectList.get(i).getSubjectDisplayName();
                    adapter.addFragment(new PerformanceActivityTabFragment(), displayName);
                }
            } else {
                for (int i = 0; i < subjectList.size(); i++) {
                    String displayName = subjectList.get(i).getSubjectDisplayName().contains("_") ? subjectList.get(i).getSubjectDisplayName().replace("_", " ") : subjectList.get(i).getSubjectDisplayName();
                    adapter.addFragment(new AttendanceFragment(), displayName);
                }
            }
            mViewPagerPerformance.setAdapter(adapter);
            // setupWithViewPager makes one tab per page from the page titles, so tab i, page i and
            // subjectList entry i refer to the same subject.
            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

      /*Store code, color, percentage and name of each subject in its tab's tag*/
            for (int i = 0; i < subjectList.size(); i++) {

                // The tag packs code, text color, percentage and name into one comma-separated
                // string; the tab handlers split it back by position.
                mTabLayoutSubjectPerformance.getTabAt(i).setTag((Object) (subjectList.get(i).getSubjectCode() + "," + subjectList.get(i).getSubjectTextColor() + "," + subjectList.get(i).getPercentage() + "," + subjectList.get(i).getSubjectName()));
            }


            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null)
                AppUtils.highlightTab(PerformanceActivity.this, vg, false, 0);

            // The offscreen limit equals the subject count, so no page is destroyed as the user
            // moves between subjects.
            mViewPagerPerformance.setOffscreenPageLimit(subjectList.size());

            // Selecting the starting tab also starts the first data load; the chart task follows.
            setupSubjectTabs();

            SubjectChartTask graphTask = new SubjectChartTask();
            graphTask.execute();
        }
    }

    /**
     * Selects the tab at selectedSubjectIndex, copies its tag into subjectCode, subjectColor and
     * subjectPercentage, stores the subject in preferences and starts PerformanceDataTask. It then
     * installs the tab listener, which does the same for each later selection of a tab that has a
     * tag. With no tabs, as for an empty subject list, it does nothing.
     */
    private void setupSubjectTabs() {

        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {

            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(selectedSubjectIndex);
            tab.select();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null)
                AppUtils.highlightTab(PerformanceActivity.this, vg, true, selectedSubjectIndex);
            String[] subjectProperty = tab.getTag().toString().split(",");
            subjectCode = subjectProperty[0];
            subjectColor = subjectProperty[1];
            subjectPercentage = Float.parseFloat(subjectProperty[2]);
            String subjectDisplayName = tab.getText().toString();

            SharedPrefs.putString2("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
            SharedPrefs.putString2("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
            SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
            SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);
            SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectProperty[3], PerformanceActivity.this);

            if (dataTask != null) {
                if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    dataTask.cancel(true);
                    AppUtils.hideProgress();
                }
                dataTask = null;
            }
            dataTask = new PerformanceDataTask();
            dataTask.execute(String.valueOf(selectedTab));

            // setOnTabSelectedListener replaces the listener it set before, so rebuilding the
            // pager leaves a single handler.
            mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Tabs without a tag are ignored.
                    if (tab.getTag() != null) {
                        selectedSubjectIndex = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null)
                            AppUtils.highlightTab(PerformanceActivity.this, vg, true, selectedSubjectIndex);
                        String[] subjectProperty = tab.getTag().toString().split(",");
                        subjectCode = subjectProperty[0];
                        subjectColor = subjectProperty[1];
                        subjectPercentage = Float.parseFloat(subjectProperty[2]);
                        String subjectDisplayName = tab.getText().toString();

                        SharedPrefs.putString2("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
                        SharedPrefs.putString2("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
                        SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
                        SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);
                        SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectProperty[3], PerformanceActivity.this);

                        if (dataTask != null) {
                            if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                                dataTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            dataTask = null;
                        }
                        dataTask = new PerformanceDataTask();
                        dataTask.execute(String.valueOf(selectedTab));

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                // Tapping the current tab again reloads that subject. It then installs a listener
                // that handles selections the same way but does nothing on later reselections.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                    if (tab.getTag() != null) {
                        selectedSubjectIndex = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null)
                            AppUtils.highlightTab(PerformanceActivity.this, vg, true, selectedSubjectIndex);
                        String[] subjectProperty = tab.getTag().toString().split(",");
                        subjectCode = subjectProperty[0];
                        subjectColor = subjectProperty[1];
                        subjectPercentage = Float.parseFloat(subjectProperty[2]);
                        String subjectDisplayName = tab.getText().toString();

                        SharedPrefs.putString2("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
                        SharedPrefs.putString2("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
                        SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
                        SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);
                        SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectProperty[3], PerformanceActivity.this);

                        if (dataTask != null) {
                            if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                                dataTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            dataTask = null;
                        }
                        dataTask = new PerformanceDataTask();
                        dataTask.execute(String.valueOf(selectedTab));

                    }
                    mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (tab.getTag() != null) {
                                selectedSubjectIndex = tab.getPosition();
                                ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                                if (vg != null)
                                    AppUtils.highlightTab(PerformanceActivity.this, vg, true, selectedSubjectIndex);
                                String[] subjectProperty = tab.getTag().toString().split(",");
                                subjectCode = subjectProperty[0];
                                subjectColor = subjectProperty[1];
                                subjectPercentage = Float.parseFloat(subjectProperty[2]);
                                String subjectDisplayName = tab.getText().toString();

                                SharedPrefs.putString2("key_performance_subject_code", tab.getTag().toString(), PerformanceActivity.this);
                                SharedPrefs.putString2("key_performance_subject_name", tab.getText().toString(), PerformanceActivity.this);
                                SharedPrefs.putString2("key_performance_subject_code", subjectCode, PerformanceActivity.this);
                                SharedPrefs.putString2("pref_key_course_structure_subject_display_name", subjectDisplayName, PerformanceActivity.this);
                                SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectProperty[3], PerformanceActivity.this);

                                if (dataTask != null) {
                                    if (dataTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        dataTask.cancel(true);
                                        AppUtils.hideProgress();
                                    }
                                    dataTask = null;
                                }
                                dataTask = new PerformanceDataTask();
                                dataTask.execute(String.valueOf(selectedTab));

                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Hides any progress dialog still showing, such as one opened by a task that is still running,
     * before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * Builds the subject bar chart. onPreExecute sizes and configures the chart on the main
     * thread, doInBackground returns whatever loadData gives, and onPostExecute fills the bars
     * from subjectList. The task also listens for bar taps, which select the matching subject tab.
     */
    public class SubjectChartTask extends AsyncTask<String, Void, Object> implements OnChartValueSelectedListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(AppResources.ResString.al_please_wait), PerformanceActivity.this);

            configureChart();
        }

        @Override
        protected Object doInBackground(String... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            AppUtils.hideProgress();
            populateChartData();
        }

        /**
         * Returns null, so the chart data comes only from subjectList in populateChartData. Being
         * protected, it can be overridden by a subclass.
         */
        protected Object loadData(String... params) {
            return null;
        }

        /**
         * Configure chart config as per data
         */
        private void configureChart() {

            // Chart width grows with the subject count so the horizontal scroll container can
            // scroll. For example, 12 subjects at a 60 px bar width give 720 px. A width narrower
            // than the screen is replaced by the screen width minus 50 px.
            if (subjectList != null && subjectList.size() > 0) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                param.width = (int) (subjectList.size() * getResources().getDimension(AppResources.ResDimen.performance_bar_width));

                if (param.width < AppUtils.getScreenWidth(PerformanceActivity.this))
                    param.width = AppUtils.getScreenWidth(PerformanceActivity.this) - 50;

                mSubjectLineChart.setLayoutParams(param);
            }

            final Typeface tf = TypefaceUtils.getTypeface(PerformanceActivity.this, getString(com.quanenia.roboassessment.AppResources.Strings.opensans_regular_2));
            mSubjectLineChart.setOnChartValueSelectedListener(this);
            mSubjectLineChart.setDrawGridBackground(false);
            mSubjectLineChart.getDescription().setEnabled(false);

            // enable touch gestures
            mSubjectLineChart.setTouchEnabled(true);

            // disable scaling and dragging
            mSubjectLineChart.setDragEnabled(false);
            mSubjectLineChart.setScaleEnabled(false);

            mSubjectLineChart.setPinchZoom(false);

            // One label per subject at integer steps. Granularity 1 leaves fractional x positions
            // unlabeled, and the index formatter maps x = i to the ith entry from buildXLabels.
            // Labels are rotated by -60 degrees.
            XAxis xAxis = mSubjectLineChart.getXAxis();
            xAxis.enableGridDashedLine(5f, 5f, 0f);
            xAxis.setLabelCount(subjectList.size());
            xAxis.setGranularity(1f);

            xAxis.setTypeface(tf);
            xAxis.setTextSize(getResources().getDimension(AppResources.ResDimen.performance_xy_labels_textsize));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(buildXLabels()));
            xAxis.setGranularityEnabled(true);
            xAxis.setLabelRotationAngle(-60f);

            YAxis leftAxis = mSubjectLineChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            // The left axis starts at 0, so every bar is measured from zero.
            leftAxis.setAxisMinimum(0f);
            leftAxis.enableGridDashedLine(5f, 5f, 0f);
            leftAxis.setTypeface(tf);
            leftAxis.setTextSize(getResources().getDimension(AppResources.ResDimen.performance_xy_labels_textsize));
            leftAxis.setValueFormatter(new AxisDecimalFormatter());

            mSubjectLineChart.setExtraBottomOffset(20f);
            mSubjectLineChart.setExtraRightOffset(10f);
            mSubjectLineChart.setExtraLeftOffset(10f);

            YAxis rightAxis = mSubjectLineChart.getAxisRight();
            rightAxis.setEnabled(false);

            mSubjectLineChart.animateXY(2500, 2500);
            Legend l = mSubjectLineChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setEnabled(false);
        }

        /**
         * Bars sit at x equal to the subject index, so the tapped entry's x is the tab position to
         * select; tapping the third bar gives 2. The panel expands after a 500 ms delay.
         */
        @Override
        public void onValueSelected(Entry e, Highlight highlight) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }, 500);
            selectedSubjectIndex = (int) e.getX();
            applySelectedSubjectTab();
        }

        @Override
        public void onNothingSelected() {

        }

        /**
         * Axis labels with two decimals, rounded half up, so 12.5 shows as 12.50 and 0 as 0.0. new
         * BigDecimal(float) takes the exact binary value, and the rounding applies to that value.
         */
        private class AxisDecimalFormatter implements IAxisValueFormatter {

            BigDecimal decimalValue;

            public AxisDecimalFormatter() {
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value != 0) {
                    decimalValue = new BigDecimal(value);
                    decimalValue = decimalValue.setScale(2, RoundingMode.HALF_UP);

                    return decimalValue.toString();
                }
                return "0.0";
            }
        }

        /**
         * Names longer than 20 characters keep their first 6 and last 8 characters around "...",
         * 17 in total. A 25-character name keeps characters 0 to 5 and 17 to 24. Null or shorter
         * names pass through unchanged.
         */
        private String[] buildXLabels() {
            String[] labels = new String[subjectList.size()];
            for (int i = 0; i < subjectList.size(); i++) {
                labels[i] = subjectList.get(i).getSubjectDisplayName();
                if (!TextUtils.isEmpty(labels[i]) && labels[i].length() > 20) {
                    labels[i] = labels[i].substring(0, 6) + "..." + labels[i].substring(labels[i].length() - 8, labels[i].length());
                }
            }
            return labels;
        }

        /**
         * Bar value labels with one decimal, rounded half up. A zero bar gets no label, and 45.5
         * shows as 45.5.
         */
        private class ValueDecimalFormatter implements IValueFormatter {

            BigDecimal decimalValue;

            public ValueDecimalFormatter() {
            }

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (value != 0) {
                    decimalValue = new BigDecimal(value);
                    decimalValue = decimalValue.setScale(1, RoundingMode.HALF_UP);

                    return decimalValue.toString();
                }
                return "";
            }
        }

        /**
         * Adds one bar per subject at x equal to its index, with its percentage rounded to one
         * decimal as the height and its text color as the bar color. Unparseable colors fall back
         * to the generic subject color resource. A percentage that BigDecimal rejects, such as
         * NaN, becomes 0.0.
         */
        private void populateChartData() {

            ArrayList<BarEntry> barEntries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            for (int i = 0; i < subjectList.size(); i++) {

                BigDecimal decimalValue = BigDecimal.valueOf(0.0);
                try {
                    decimalValue = new BigDecimal(subjectList.get(i).getPercentage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rounding goes through text: BigDecimal at scale 1, then String.valueOf, then
                // parseFloat, so 66.666 becomes 66.7.
                float imgProgresspercent = Float.parseFloat(String.valueOf(decimalValue.setScale(1, RoundingMode.HALF_UP)));

                barEntries.add(new BarEntry(i, imgProgresspercent));
                String strSubjectTextColor = subjectList.get(i).getSubjectTextColor().toString().trim();
                try {
                    colors.add(Color.parseColor(strSubjectTextColor.replaceAll("\\s", "")));
                } catch (Exception e) {
                    colors.add(Color.parseColor(getResources().getString(AppResources.ResString.generic_subject_color)));
                }
            }

            // If the chart already holds a data set, only its entries are replaced, and the colors
            // and formatter set the first time stay. Otherwise a new set is built with the
            // per-subject colors.
            if (mSubjectLineChart.getData() != null &&
                    mSubjectLineChart.getData().getDataSetCount() > 0) {
                ((BarDataSet) mSubjectLineChart.getData().getDataSetByIndex(0)).setValues(barEntries);

                mSubjectLineChart.getData().notifyDataChanged();
                mSubjectLineChart.notifyDataSetChanged();
            } else {
                BarDataSet set1 = new BarDataSet(barEntries, "");
                set1.setDrawIcons(false);
                set1.setColors(colors);
                set1.setValueTextSize(12f);
                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{5, 5}, 0));
                set1.setFormSize(15f);
                set1.setValueFormatter(new ValueDecimalFormatter());

                BarData data = new BarData(set1);

                // With fewer than 3 subjects, bars are narrowed to 0.2 of the x step.
                if (subjectList.size() < 3)
                    data.setBarWidth(0.2f);

                mSubjectLineChart.setData(data);
                mSubjectLineChart.getData().notifyDataChanged();
                mSubjectLineChart.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pulses the icon. Each axis scales to 1.5 over 500 ms, and REVERSE with one repeat brings it
     * back, 1000 ms in all, with both axes played together.
     */
    private void animateGraphIcon() {
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(graphIcon, "scaleX", 1.5f);
        iconScaleX.setRepeatMode(ObjectAnimator.REVERSE);
        iconScaleX.setRepeatCount(1);
        iconScaleX.setDuration(500);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(graphIcon, "scaleY", 1.5f);
        iconScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        iconScaleY.setRepeatCount(1);
        iconScaleY.setDuration(500);
        AnimatorSet animation_set = new AnimatorSet();
        animation_set.playTogether(iconScaleX, iconScaleY);
        animation_set.start();

    }

}
