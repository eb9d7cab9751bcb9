/*
 * Shows the dynamic tests of one product in one tab per subject, and lets the user narrow the list
 * through a filter dialog. On start, tile data is requested through ServiceController when the
 * network is up, or LoadTestTilesTask reads local data at once. Both paths end in populateTabs,
 * which builds the pager, and loadSelectedTabTests then starts a FilterTestsTask for the chosen
 * tab. The filter state is the filterKeys string plus the from/to date range kept in SharedPrefs.
 * Every filter change, tab change or chip close cancels a running FilterTestsTask before starting
 * a new one, and that task reads the shared state on a background thread. A help overlay shows one
 * or two steps, depending on the is_standalone_dynamic_test flag.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.quanenia.api.ContentStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Subject;
import com.quanenia.roboassessment.R;
import com.quanenia.roboassessment.dynamicTest.fragments.DynamicTestFragment2;
import com.quanenia.roboassessment.repository.CourseRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Serves as the click handler for its own views, as the RequestListener for the tile request and
 * as the ExplanationListener for the help overlay, so all three kinds of callback return to this
 * instance.
 */
public class DynamicTestListActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, ExplanationListener {
    TextView backButton;
    TextView helpButton;
    TextView titleText;
    FloatingActionButton filterFab;
    ViewPager viewPager;
    TabLayout tabLayout;
    HorizontalScrollView filterScroll;
    LinearLayout allContainer;
    TextView allCloseText;
    LinearLayout attemptedContainer;
    TextView attemptedCloseText;
    LinearLayout unattemptedContainer;
    TextView unattemptedCloseText;
    LinearLayout objectiveContainer;
    TextView objectiveCloseText;
    LinearLayout subjectiveContainer;
    TextView subjectiveCloseText;
    LinearLayout durationContainer;
    TextView filterLabel;
    TextView filterDurationText;
    TextView filterDurationIconText;

    /**
     * Used only by LoadTestTilesTask, which stores the fetched tile data through it before reading
     * the subjects back from the database.
     */
    CourseRepository testDataStore;

    /**
     * Built anew in populateTabs on each tile load. FilterTestsTask reaches it again through
     * viewPager.getAdapter() to find the fragment to update.
     */
    TestPagerAdapter pagerAdapter;
    /**
     * Holds at most one filter query. Every trigger cancels a RUNNING task and nulls this before
     * starting another, and a cancelled AsyncTask skips onPostExecute, so only the newest task
     * updates the list.
     */
    FilterTestsTask filterTask;
    /**
     * Despite the name, this holds the selected tab's tag, which populateTabs sets to the subject
     * code; FilterTestsTask passes it to getDetailItems.
     */
    String selectedTabTitle;
    /**
     * productCode scopes both the tile request and the database reads. initViews reduces
     * productType to "c" or "p".
     */
    String productCode, productType;
    /**
     * Display-format dd-MM-yyyy strings last picked in the filter dialog; they refill the date
     * boxes when the dialog opens again.
     */
    String fromDate, toDate;
    /**
     * Concatenation of TestFilter names, tested with contains and edited with replace, for example
     * ALL alone, or the ATTEMPTED name followed by the LASTWEEK name. It starts as ALL, so the
     * first query does not narrow by category.
     */
    String filterKeys = AppConstants.TestFilter.ALL.toString();
    /**
     * Format for dates shown in the dialog and the duration chip, and for the range stored under
     * pref_dynamic_from_date and pref_dynamic_to_date.
     */
    final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Format that FilterTestsTask converts the stored dates into before it queries the database.
     */
    final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Tab position that loadSelectedTabTests selects after each tile reload; the tab listener
     * updates it, so a reload keeps the user on the same position.
     */
    int selectedTabIndex = 0;
    TextView testNameTitle, totalQuestionTitle, maxMarksTitle, attemptsTitle, viewSolutionTitle, viewTitle, detailTitle, emailTitle, downloadTitle, reportTitle;
    /**
     * Current help step, counted from 1 and compared against HELP_BROWSE_COURSE and HELP_FILTER in
     * showHelpDialog.
     */
    int helpStep = 1;
    /**
     * Step numbers assigned in initViews. A step left at 0 never equals helpStep, which starts at
     * 1, so that step never shows. Standalone mode gives browse 1 and filter 2; embedded mode
     * gives only filter 1.
     */
    private int HELP_BROWSE_COURSE, HELP_FILTER;
    TextView browseTestSeries, browseTestSeriesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone and tablet both get the mobile layout. Other devices get the wide layout, whose
        // filter chips and column titles are wired up only when the device is neither phone nor
        // tablet.
        if (AppUtils.isPhone(this)) {
            setContentView(R.layout.activity_dyn_test_list_mobile);
        } else if (AppUtils.isTablet(this)) {
            setContentView(R.layout.activity_dyn_test_list_mobile);
        } else {
            setContentView(R.layout.activity_dyn_test_list);
        }
        // initViews must run first, because the font, icon and listener calls that follow use the
        // views it looks up.
        initViews();
        setScreenOrientation();
        applyFonts();
        setIconTexts();
        setClickListeners();
    }

    /**
     * Reads the launch extras, looks up the views, clears any stored date range, starts the tile
     * load, and sets up the help steps for the current mode.
     */
    private void initViews() {
        testDataStore = new CourseRepository();
        String pageTitle = "";
        // Without extras, productCode and productType stay null and the title text stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productCode = bundle.getString("productCode");
            pageTitle = bundle.getString("testSeriesName");
            productType = bundle.getString("type");

            // Only the text course, in any letter case, maps to "c"; every other type value maps
            // to "p".
            if (productType.equalsIgnoreCase("course")) {
                productType = "c";
            } else {
                productType = "p";
            }

        }
        backButton = (TextView) findViewById(R.id.dynamic_backbutton);
        titleText = (TextView) findViewById(R.id.txt_dynamic);
        titleText.setText(pageTitle);
        filterFab = (FloatingActionButton) findViewById(R.id.dynamic_filter_fab);
        viewPager = (ViewPager) findViewById(R.id.viewpager_dynamic_test);
        tabLayout = (TabLayout) findViewById(R.id.tabs_subjects_dynamic_test);
        filterScroll = (HorizontalScrollView) findViewById(R.id.filter_container);
        durationContainer = (LinearLayout) findViewById(R.id.filter_duration);
        filterLabel = (TextView) findViewById(R.id.txt_filter);
        filterDurationText = (TextView) findViewById(R.id.txt_filter_duration);
        filterDurationIconText = (TextView) findViewById(R.id.txt_filter_duration_icon);
        allContainer = (LinearLayout) findViewById(R.id.filter_all);
        allCloseText = (TextView) findViewById(R.id.txt_filter_all_close);
        attemptedContainer = (LinearLayout) findViewById(R.id.filter_attempted);
        attemptedCloseText = (TextView) findViewById(R.id.txt_filter_attempted_close);
        unattemptedContainer = (LinearLayout) findViewById(R.id.filter_unattempted);
        unattemptedCloseText = (TextView) findViewById(R.id.txt_filter_unattempted_close);
        objectiveContainer = (LinearLayout) findViewById(R.id.filter_objective);
        objectiveCloseText = (TextView) findViewById(R.id.txt_filter_objective_close);
        subjectiveContainer = (LinearLayout) findViewById(R.id.filter_subjective);
        subjectiveCloseText = (TextView) findViewById(R.id.txt_filter_subjective_close);
        helpButton = (TextView) findViewById(R.id.txt_help);
        browseTestSeries = (TextView) findViewById(R.id.txt_browse_test_series);
        browseTestSeriesText = (TextView) findViewById(R.id.txt_browse_test_series_text);
        testNameTitle = (TextView) findViewById(R.id.tv_test_name_title);
        totalQuestionTitle = (TextView) findViewById(R.id.tv_total_question_title);
        maxMarksTitle = (TextView) findViewById(R.id.tv_max_marks_title);
        attemptsTitle = (TextView) findViewById(R.id.tv_attempts_title);
        viewSolutionTitle = (TextView) findViewById(R.id.tv_view_solution_title);
        viewTitle = (TextView) findViewById(R.id.tv_view_title);
        detailTitle = (TextView) findViewById(R.id.tv_detail_title);
        emailTitle = (TextView) findViewById(R.id.tv_email_title);
        downloadTitle = (TextView) findViewById(R.id.tv_download_title);
        reportTitle = (TextView) findViewById(R.id.tv_report_title);

        // Empties the stored range so FilterTestsTask sees no dates from an earlier visit. With
        // empty strings its first date parse fails, and the query gets both dates empty.
        SharedPrefs.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
        SharedPrefs.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
        // The duration chip stays hidden until a time filter is applied from the dialog.
        durationContainer.setVisibility(View.GONE);

        // When online, the request's callbacks onRequestStart and onRequestEnd later run
        // LoadTestTilesTask. When offline, LoadTestTilesTask runs at once with an empty string as
        // its data argument.
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            // The key name is built per user and product: user u1 and product p9 give
            // u1_p9_dynamic_test_tile_key. The stored value, empty if none, is sent along with the
            // request.
            String key = SharedPrefs.getString2(String.format("%1$s_%2$s_dynamic_test_tile_key", AppUtils.getUserCode(DynamicTestListActivity.this), productCode), "", DynamicTestListActivity.this);
            ServiceController.getInstance(this).getService().requestDynamicTestTiles(AppUtils.getUserCode(DynamicTestListActivity.this), productCode, productType, key, AppConstants.RequestType.DYNAMIC_TEST_TILE, this);
        } else {
            new LoadTestTilesTask(AppConstants.RequestType.DYNAMIC_TEST_TILE).execute("");
        }

        // Embedded mode keeps only the filter help step, hides both browse links, shows the header
        // view with the page title, and on phone or tablet hides the title text.
        if (!getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
            HELP_FILTER = 1;
            if (findViewById(R.id.txt_dynamic_header) != null) {
                findViewById(R.id.txt_dynamic_header).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_dynamic_header)).setText(pageTitle);
            }
            browseTestSeries.setVisibility(View.GONE);
            browseTestSeriesText.setVisibility(View.GONE);

            if (AppUtils.isPhone(this) || AppUtils.isTablet(this)) {
                titleText.setVisibility(View.GONE);
            }
        } else {
            // In standalone mode the browse link is explained first, then the filter button.
            HELP_BROWSE_COURSE = 1;
            HELP_FILTER = 2;
        }
        // Help opens by itself on every launch until the user turns it off through
        // onHelpShowChanged or skip-all in onHelpNext.
        if (SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this)) {
            showHelpDialog();
        }
    }

    /**
     * Picks the title, description, button text and anchor view for the current helpStep and hands
     * them to AppUtils.showHelpOverlay. The overlay reports back through onHelpNext,
     * onHelpShowChanged and onHelpClosed.
     */
    private void showHelpDialog() {
        boolean isShown = SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test", true, this);
        View viewRef = null;
        String helpButtonTextRef = getResources().getString(R.string.next);
        String descriRef = "";
        String titleRef = "";
        boolean isConfirmRef = false;
        // Runs only in standalone mode, where HELP_BROWSE_COURSE is 1; in embedded mode it stays
        // 0, so the anchor is never the hidden browse link.
        if (helpStep == HELP_BROWSE_COURSE) {
            titleRef = getResources().getString(R.string.browse_course);
            descriRef = getResources().getString(R.string.browse_course_desc);
            viewRef = browseTestSeries;
        } else if (helpStep == HELP_FILTER) {
            titleRef = getResources().getString(R.string.filter_dynamic_test);
            descriRef = getResources().getString(R.string.filter_dynamic_test_desc);
            viewRef = filterFab;
            isConfirmRef = true;
            isShown = false;
            helpButtonTextRef = getResources().getString(R.string.gotit);
        }
        // The final argument is the stored skip-all choice, read again on every step.
        AppUtils.showHelpOverlay(
                this,
                viewRef,
                titleRef,
                helpButtonTextRef,
                descriRef,
                isConfirmRef,
                isShown, 0,
                this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_dynamic_test", false, DynamicTestListActivity.this));
    }


    @Override
    public void onHelpNext(boolean isSkipAll) {
        if (isSkipAll) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_dynamic_test", true, DynamicTestListActivity.this);
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this)) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test", false, DynamicTestListActivity.this);
            }
        }
        helpStep++;
        if (helpStep != 0 && helpStep <= HELP_FILTER) {
            showHelpDialog();
        }
    }

    @Override
    public void onHelpShowChanged(boolean checked) {
        if (checked) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test", false, DynamicTestListActivity.this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_dynamic_test", true, DynamicTestListActivity.this);
        }
    }

    @Override
    public void onHelpClosed() {

    }


    /**
     * Rebuilds the pager from scratch: one new DynamicTestFragment2 per subject, titled with the
     * subject name, and each tab tagged with its subject code for FilterTestsTask. An empty list
     * hides the tabs and shows the no-data text instead.
     */
    private void populateTabs(ArrayList<Subject> subjects) {
        if (subjects.size() > 0) {
            pagerAdapter = new TestPagerAdapter(getSupportFragmentManager());

            for (int i = 0; i < subjects.size(); i++) {
                String subjectName = "";
                // Every underscore becomes a space, so Life_Science_Basics shows as Life Science
                // Basics. Names without underscores are used as they are.
                if(subjects.get(i).getSubjectName().contains("_"))
                {
                    subjectName = subjects.get(i).getSubjectName().replace("_", " ");
                }
                else
                {
                    subjectName = subjects.get(i).getSubjectName();
                }
                // Each fragment is created bare; it receives its tests only later, when
                // FilterTestsTask calls updateTestList on it.
                pagerAdapter.addFragment(new DynamicTestFragment2(), subjectName);
            }

            // setupWithViewPager creates one tab per adapter page in adapter order, so tab i
            // matches subjects.get(i) and the tag loop can index by i.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < subjects.size(); i++) {
                // The tag holds the subject code rather than the displayed name, and
                // selectedTabTitle is read from it.
                tabLayout.getTabAt(i).setTag((Object) subjects.get(i).getSubjectCode());
            }

            ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
            if (tabStrip != null) {
                // Initial highlight call with false and index 0; loadSelectedTabTests then
                // highlights selectedTabIndex with true.
                AppUtils.highlightTab(this, tabStrip, false, 0);
            }

            // Starts the first query. selectedTabIndex is 0 on the first load and the previous
            // position on a reload.
            loadSelectedTabTests();

        } else {
            tabLayout.setVisibility(View.GONE);
            TextView txtNoDataAvailable = (TextView) findViewById(R.id.txt_no_data_available);
            txtNoDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPrefs.getBoolean2("pref_key_test_done", false, DynamicTestListActivity.this)) {
            SharedPrefs.putBoolean2("pref_key_test_done", false, DynamicTestListActivity.this);
            if (AppUtils.isNetworkAvailable(this)) {

                AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                String key = SharedPrefs.getString2(String.format("%1$s_%2$s_dynamic_test_tile_key", AppUtils.getUserCode(DynamicTestListActivity.this), productCode), "", DynamicTestListActivity.this);
                ServiceController.getInstance(this).getService().requestDynamicTestTiles(AppUtils.getUserCode(DynamicTestListActivity.this), productCode, productType, key, AppConstants.RequestType.DYNAMIC_TEST_TILE, this);

            } else {
                new LoadTestTilesTask(AppConstants.RequestType.DYNAMIC_TEST_TILE).execute("");
            }
        }
    }

    /**
     * Opens the local database named by the roboasses_db_name string. Both background tasks call
     * this from their worker thread each time they run.
     */
    private ContentStore getRoboDatabase() {
        return RoboAssesDatabaseController.getInstance(this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name));
    }

    /**
     * The chip close icons get listeners only on the wide layout, which matches btnShow showing
     * chips only there.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        filterFab.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        browseTestSeries.setOnClickListener(this);
        browseTestSeriesText.setOnClickListener(this);

        if(!(AppUtils.isPhone(this) || AppUtils.isTablet(this))) {
            allCloseText.setOnClickListener(this);
            attemptedCloseText.setOnClickListener(this);
            unattemptedCloseText.setOnClickListener(this);
            objectiveCloseText.setOnClickListener(this);
            subjectiveCloseText.setOnClickListener(this);
            filterDurationIconText.setOnClickListener(this);
        }
    }

    /**
     * All text uses the opensans_regular_2 font. The column titles are styled only on the wide
     * layout, the same condition that guards the chip listeners.
     */
    private void applyFonts() {
        AppUtils.applyFont(this, titleText, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, filterLabel, getResources().getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, filterDurationText, getResources().getString(R.string.opensans_regular_2));

        if(!(AppUtils.isPhone(this) || AppUtils.isTablet(this)))
        {
            AppUtils.applyFont(this, testNameTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, totalQuestionTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, maxMarksTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, attemptsTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, viewSolutionTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, viewTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, detailTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, emailTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, downloadTitle, getResources().getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, reportTitle, getResources().getString(R.string.opensans_regular_2));
        }
    }

    /**
     * Draws icon glyphs through setIconText; the chip close icons take the filter-by text color.
     */
    private void setIconTexts() {
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1.0F);
        AppUtils.setIconText(this, helpButton, "\u0169", -1, 0, -1.0F);
        AppUtils.setIconText(this, browseTestSeries, "\u0194", -1, 0, -1.0F);
        AppUtils.setIconText(this, allCloseText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
        AppUtils.setIconText(this, attemptedCloseText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
        AppUtils.setIconText(this, unattemptedCloseText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
        AppUtils.setIconText(this, objectiveCloseText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
        AppUtils.setIconText(this, subjectiveCloseText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
        AppUtils.setIconText(this, filterDurationIconText, "x", getResources().getColor(R.color.dyn_filter_by_text), 0, -1.0F);
    }

    /**
     * Phone and tablet lock to sensor portrait; other devices lock to sensor landscape.
     */
    private void setScreenOrientation() {
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // From API 21 on, the translucent-status flag is cleared and system bar backgrounds are
        // enabled, because setStatusBarColor only takes effect with those window flags set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DynamicTestListActivity.this.getResources().getColor(R.color.test_list_status_bar));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == helpButton) {
            // Opening help by hand always restarts at step 1, whatever step was last reached.
            helpStep = 1;
            showHelpDialog();
        } else if(view == browseTestSeries || view == browseTestSeriesText) {
            Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
            intent.putExtra("isFirstTimeLaunch", false);
            startActivity(intent);
            finish();
        }
        else if (view == backButton) {
            // Back opens the dashboard only in standalone mode. In embedded mode it just finishes,
            // which returns to whatever started this activity.
            if (getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
                Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
                intent.putExtra("isFirstTimeLaunch", false);
                startActivity(intent);
            }
            finish();
        } else if (view == attemptedCloseText) {
            // Hides the chip, drops its key, and reruns the query with the smaller key set. Other
            // chips and the stored date range stay as they are.
            attemptedContainer.setVisibility(View.GONE);
            if (filterKeys.contains(AppConstants.TestFilter.ATTEMPTED.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.ATTEMPTED.toString(), "");
            }
            // The same cancel-then-restart sequence guards every filter trigger, so two queries
            // are never left to finish one after the other.
            if (filterTask != null) {
                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    filterTask.cancel(true);
                    AppUtils.hideProgress();
                }
                filterTask = null;
            }
            filterTask = new FilterTestsTask();
            filterTask.execute(filterKeys);
        } else if (view == unattemptedCloseText) {
            unattemptedContainer.setVisibility(View.GONE);
            if (filterKeys.contains(AppConstants.TestFilter.UNATTEMPTED.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.UNATTEMPTED.toString(), "");
            }
            if (filterTask != null) {
                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    filterTask.cancel(true);
                    AppUtils.hideProgress();
                }
                filterTask = null;
            }
            filterTask = new FilterTestsTask();
            filterTask.execute(filterKeys);
        } else if (view == objectiveCloseText) {
            objectiveContainer.setVisibility(View.GONE);
            if (filterKeys.contains(AppConstants.TestFilter.OBJECTIVE.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.OBJECTIVE.toString(), "");
            }
            if (filterTask != null) {
                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    filterTask.cancel(true);
                    AppUtils.hideProgress();
                }
                filterTask = null;
            }
            filterTask = new FilterTestsTask();
            filterTask.execute(filterKeys);
        } else if (view == subjectiveCloseText) {
            subjectiveContainer.setVisibility(View.GONE);
            if (filterKeys.contains(AppConstants.TestFilter.SUBJECTIVE.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.SUBJECTIVE.toString(), "");
            }
            if (filterTask != null) {
                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    filterTask.cancel(true);
                    AppUtils.hideProgress();
                }
                filterTask = null;
            }
            filterTask = new FilterTestsTask();
            filterTask.execute(filterKeys);
        } else if (view == filterDurationIconText) {
            // Only the first time key found is removed, checked in the order LASTWEEK, LASTMONTH,
            // CUSTOM. The stored range is cleared, so the rerun query carries no dates.
            durationContainer.setVisibility(View.GONE);
            if (filterKeys.contains(AppConstants.TestFilter.LASTWEEK.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.LASTWEEK.toString(), "");
            } else if (filterKeys.contains(AppConstants.TestFilter.LASTMONTH.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.LASTMONTH.toString(), "");
            } else if (filterKeys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
                filterKeys = filterKeys.replace(AppConstants.TestFilter.CUSTOM.toString(), "");
            }

            SharedPrefs.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            SharedPrefs.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);

            if (filterTask != null) {
                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    filterTask.cancel(true);
                    AppUtils.hideProgress();
                }
                filterTask = null;
            }
            filterTask = new FilterTestsTask();
            filterTask.execute(filterKeys);
        } else if (view == filterFab) {
            // Builds the filter dialog every time it opens. Controls are preset from filterKeys
            // before any listener is attached; the listeners then edit filterKeys as boxes change;
            // Show applies the result and Cancel restores the state captured at opening.
            final Dialog dialog = new Dialog(DynamicTestListActivity.this, R.style.CustomDialogTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dynamic_test_filter);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            dialog.show();

            TextView filter, fromLabel, toLabel;
            final ScrollView filterContainer = (ScrollView) dialog.findViewById(R.id.dyn_filter_scroll_container);
            CheckBox chkAll, chkAttempted, chkUnAttempted, chkObjective, chkSubjective;
            RadioButton rdWeek, rdMonth, rdCustom;
            final Button btnShow, btnCancel ;
            // These local EditTexts shadow the String fields of the same names, which is why the
            // code writes DynamicTestListActivity.this.fromDate for the fields.
            final EditText fromDate, toDate;
            // Each rounded background takes eight radius values, an x and a y radius for each of
            // the four corners.
            final float radius = 8f;
            filter = (TextView) dialog.findViewById(R.id.txtFilterby);
            fromLabel = (TextView) dialog.findViewById(R.id.txtFrom);
            toLabel = (TextView) dialog.findViewById(R.id.txtTo);

            filterContainer.setBackground(AppUtils.getRoundedDrawable(Color.parseColor("#ffffff"), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 2, Color.parseColor("#ffffff")));
            btnShow = (Button) dialog.findViewById(R.id.performanceBtnShow);
            btnCancel = (Button) dialog.findViewById(R.id.performanceBtnCancel);
            btnShow.setBackground(AppUtils.getRoundedDrawable(getResources().getColor(R.color.performance_sumbit_back_color), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 2, 0));
            AppUtils.setSelectorBackground(this, btnCancel, 1, R.color.transparent_bg, R.color.transparent_bg, R.color.white, R.color.white);

            chkAll = (CheckBox) dialog.findViewById(R.id.chkAll);
            chkAttempted = (CheckBox) dialog.findViewById(R.id.chkAttempted);
            chkUnAttempted = (CheckBox) dialog.findViewById(R.id.chkUnAttempted);
            chkObjective = (CheckBox) dialog.findViewById(R.id.chkObjective);
            chkSubjective = (CheckBox) dialog.findViewById(R.id.chkSubjective);
            rdWeek = (RadioButton) dialog.findViewById(R.id.rdWeek);
            rdMonth = (RadioButton) dialog.findViewById(R.id.rdMonth);
            rdCustom = (RadioButton) dialog.findViewById(R.id.rdCustom);
            fromDate = (EditText) dialog.findViewById(R.id.etxt_fromdate);
            toDate = (EditText) dialog.findViewById(R.id.etxt_todate);
            AppUtils.configureEditText(fromDate , DynamicTestListActivity.this);
            AppUtils.configureEditText(toDate , DynamicTestListActivity.this);
            fromDate.getBackground().mutate().setColorFilter(getResources().getColor(R.color.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);
            toDate.getBackground().mutate().setColorFilter(getResources().getColor(R.color.performance_filter_selected_text), PorterDuff.Mode.SRC_ATOP);

            final LinearLayout fromDateBox = (LinearLayout)dialog.findViewById(R.id.from_container);
            final LinearLayout toDateBox = (LinearLayout)dialog.findViewById(R.id.to_container);

            AppUtils.applyFont(this, btnShow, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, btnCancel, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, filter, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, fromLabel, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, toLabel, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, fromDate, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, toDate, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, chkAll, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, chkAttempted, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, chkUnAttempted, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, chkObjective, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, chkSubjective, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, rdWeek, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, rdMonth, getString(R.string.opensans_regular_2));
            AppUtils.applyFont(this, rdCustom, getString(R.string.opensans_regular_2));

            // TYPE_NULL keeps the soft keyboard away; dates are entered only through the pickers
            // that open when a box is clicked.
            fromDate.setInputType(InputType.TYPE_NULL);
            fromDate.requestFocus();
            toDate.setInputType(InputType.TYPE_NULL);

            // Both date boxes start dimmed and disabled. Only the CUSTOM preset below or checking
            // rdCustom enables them.
            fromDateBox.setAlpha(0.5f);
            toDateBox.setAlpha(0.5f);

            fromDate.setEnabled(false);

            toDate.setEnabled(false);

            // Refills the boxes only when both earlier picks exist, so half a range is never
            // shown.
            if (!TextUtils.isEmpty(this.fromDate) && !TextUtils.isEmpty(this.toDate)) {
                fromDate.setText(this.fromDate);
                toDate.setText(this.toDate);
            }

            // Snapshot for Cancel. The listeners change filterKeys, the date fields and the prefs
            // as soon as the user touches a control, so these copies are the only record of the
            // state before the dialog.
            final String filterKeysRef = filterKeys;
            final String fromDateRef = this.fromDate;
            final String toDateRef = this.toDate;
            final String fromPrefRef = SharedPrefs.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            final String toPrefRef = SharedPrefs.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);

            // An empty key string, left after every chip has been closed, counts as ALL when the
            // dialog opens.
            if (TextUtils.isEmpty(filterKeys)) {
                filterKeys += AppConstants.TestFilter.ALL.toString();
            }

            // ALL gets all four category keys appended, so each box listener finds its key later.
            // For example, ALL becomes ALL followed by ATTEMPTED, UNATTEMPTED, OBJECTIVE and
            // SUBJECTIVE, and the time radios are cleared. These setChecked calls run before any
            // listener is attached, so they do not edit filterKeys.
            if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                filterKeys += AppConstants.TestFilter.ATTEMPTED.toString() +
                        AppConstants.TestFilter.UNATTEMPTED.toString() +
                        AppConstants.TestFilter.OBJECTIVE.toString() +
                        AppConstants.TestFilter.SUBJECTIVE.toString();
                chkAll.setChecked(true);
                chkAll.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                chkAttempted.setChecked(true);
                chkUnAttempted.setChecked(true);
                chkObjective.setChecked(true);
                chkSubjective.setChecked(true);

                chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));

                rdWeek.setChecked(false);
                rdMonth.setChecked(false);
                rdCustom.setChecked(false);
                fromDate.setEnabled(false);
                toDate.setEnabled(false);
                fromDateBox.setAlpha(0.5f);
                toDateBox.setAlpha(0.5f);
            }

            // Each category key present turns its box on and colors it; this matters when ALL is
            // absent and only some categories are chosen.
            if (filterKeys.contains(AppConstants.TestFilter.ATTEMPTED.toString())) {
                chkAttempted.setChecked(true);
                chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }
            if (filterKeys.contains(AppConstants.TestFilter.UNATTEMPTED.toString())) {
                chkUnAttempted.setChecked(true);
                chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }
            if (filterKeys.contains(AppConstants.TestFilter.OBJECTIVE.toString())) {
                chkObjective.setChecked(true);
                chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }
            if (filterKeys.contains(AppConstants.TestFilter.SUBJECTIVE.toString())) {
                chkSubjective.setChecked(true);
                chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }

            // Each time key present turns its radio on; the stored range is not checked here.
            if (filterKeys.contains(AppConstants.TestFilter.LASTWEEK.toString())) {
                rdWeek.setChecked(true);
                rdWeek.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }
            if (filterKeys.contains(AppConstants.TestFilter.LASTMONTH.toString())) {
                rdMonth.setChecked(true);
                rdMonth.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
            }
            // CUSTOM enables the date boxes and leaves Show disabled while both boxes are empty.
            // The duration chip text is refreshed from the stored range.
            if (filterKeys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
                rdCustom.setChecked(true);
                rdCustom.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                fromDate.setEnabled(true);
                toDate.setEnabled(true);
                fromDateBox.setAlpha(1f);
                toDateBox.setAlpha(1f);

                if (TextUtils.isEmpty(fromDate.getText().toString()) && TextUtils.isEmpty(toDate.getText().toString())) {
                    //Disable submit
                    btnShow.setEnabled(false);
                }
                else
                {
                    btnShow.setEnabled(true);
                }

                String durationText = SharedPrefs.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this) + " to " + SharedPrefs.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);

                filterDurationText.setText(durationText);
            }

            // Checking All resets filterKeys to ALL alone. The setChecked(true) calls below then
            // fire the category listeners, which append their keys again, and the
            // setChecked(false) calls fire the radio listeners, which remove any time key. The
            // stored range is also cleared.
            chkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = AppConstants.TestFilter.ALL.toString();
                        }
                        chkAll.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        chkAttempted.setChecked(true);
                        chkUnAttempted.setChecked(true);
                        chkObjective.setChecked(true);
                        chkSubjective.setChecked(true);

                        chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));

                        rdWeek.setChecked(false);
                        rdMonth.setChecked(false);
                        rdCustom.setChecked(false);
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);
                        fromDateBox.setAlpha(0.5f);
                        toDateBox.setAlpha(0.5f);

                        SharedPrefs.putString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
                        SharedPrefs.putString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
                    } else {
                        chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        // ALL is still present only when the user unchecks All directly. The
                        // category unchecks here fire their listeners, which remove each key and
                        // ALL. When a category listener unchecks All instead, it removes ALL
                        // first, so only the color changes here and the other boxes keep their
                        // state.
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            chkAttempted.setChecked(false);
                            chkUnAttempted.setChecked(false);
                            chkObjective.setChecked(false);
                            chkSubjective.setChecked(false);

                            chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                            chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                            chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                            chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));

                            rdWeek.setChecked(false);
                            rdMonth.setChecked(false);
                            rdCustom.setChecked(false);

                            rdWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                            rdMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                            rdCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));

                            fromDate.setEnabled(false);
                            toDate.setEnabled(false);
                            fromDateBox.setAlpha(0.5f);
                            toDateBox.setAlpha(0.5f);
                        }
                    }
                }
            });

            // Checking adds ATTEMPTED once. Unchecking removes it and, if ALL was present, removes
            // ALL and unchecks All as well, so All never stays checked while a category is off.
            chkAttempted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.ATTEMPTED.toString())) {
                            filterKeys += AppConstants.TestFilter.ATTEMPTED.toString();
                        }
                        chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                    } else {
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.ATTEMPTED.toString(), "");
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                        chkAttempted.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Same rule as the attempted box, for UNATTEMPTED.
            chkUnAttempted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.UNATTEMPTED.toString())) {
                            filterKeys += AppConstants.TestFilter.UNATTEMPTED.toString();
                        }
                        chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                    } else {
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.UNATTEMPTED.toString(), "");
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                        chkUnAttempted.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Same rule as the attempted box, for OBJECTIVE; here ALL is removed before the
            // OBJECTIVE key, which leaves the same final string.
            chkObjective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.OBJECTIVE.toString())) {
                            filterKeys += AppConstants.TestFilter.OBJECTIVE.toString();
                        }
                        chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                    } else {
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.OBJECTIVE.toString(), "");
                        chkObjective.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Same rule as the objective box, for SUBJECTIVE.
            chkSubjective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.SUBJECTIVE.toString())) {
                            filterKeys += AppConstants.TestFilter.SUBJECTIVE.toString();
                        }
                        chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                    } else {
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.SUBJECTIVE.toString(), "");
                        chkSubjective.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Checking appends LASTWEEK and drops ALL, unchecking All. ALL and a time key are
            // never kept together: checking All clears the radios, and checking a radio removes
            // ALL. Unchecking removes only LASTWEEK.
            rdWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.LASTWEEK.toString())) {
                            filterKeys += AppConstants.TestFilter.LASTWEEK.toString();
                        }
                        rdWeek.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                    } else {
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.LASTWEEK.toString(), "");
                        rdWeek.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Same rule as the week radio, for LASTMONTH.
            rdMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.LASTMONTH.toString())) {
                            filterKeys += AppConstants.TestFilter.LASTMONTH.toString();
                        }
                        rdMonth.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                    } else {
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.LASTMONTH.toString(), "");
                        rdMonth.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                    }
                }
            });

            // Custom also enables the date boxes, and Show is enabled unless both boxes are empty.
            // Unchecking removes CUSTOM, disables and dims the boxes, and enables Show again.
            rdCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!filterKeys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
                            filterKeys += AppConstants.TestFilter.CUSTOM.toString();
                        }
                        rdCustom.setTextColor(getResources().getColor(R.color.performance_filter_selected_text));
                        fromDate.setEnabled(true);
                        toDate.setEnabled(true);
                        fromDateBox.setAlpha(1f);
                        toDateBox.setAlpha(1f);
                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            filterKeys = filterKeys.replace(AppConstants.TestFilter.ALL.toString(), "");
                            chkAll.setChecked(false);
                            chkAll.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        }
                        if (TextUtils.isEmpty(fromDate.getText().toString()) && TextUtils.isEmpty(toDate.getText().toString())) {
                            //Disable submit
                            btnShow.setEnabled(false);
                        }
                        else
                        {
                            btnShow.setEnabled(true);
                        }
                    }
                    else {
                        filterKeys = filterKeys.replace(AppConstants.TestFilter.CUSTOM.toString(), "");
                        rdCustom.setTextColor(getResources().getColor(R.color.performance_filter_non_selected_text));
                        fromDate.setEnabled(false);
                        toDate.setEnabled(false);
                        fromDateBox.setAlpha(0.5f);
                        toDateBox.setAlpha(0.5f);
                        btnShow.setEnabled(true);
                    }
                }
            });

            // Both pickers open on today's date, taken once when the dialog is built.
            final Calendar calendar = Calendar.getInstance();

            final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    Calendar selected = Calendar.getInstance();
                    selected.set(i, i1, i2);
                    DynamicTestListActivity.this.fromDate = displayDateFormat.format(selected.getTime());
                    // The pick is written at once to both the field and the pref. Cancel restores
                    // both from the snapshot; Show reads the box texts again.
                    SharedPrefs.putString2("pref_dynamic_from_date", DynamicTestListActivity.this.fromDate, DynamicTestListActivity.this);
                    fromDate.setText(DynamicTestListActivity.this.fromDate);
                    // Show is enabled once both boxes hold text, which undoes the disabled state
                    // set for an empty custom range.
                    if (!TextUtils.isEmpty(toDate.getText().toString())) {
                        btnShow.setEnabled(true);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            final DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                    Calendar selected = Calendar.getInstance();
                    selected.set(i, i1, i2);
                    DynamicTestListActivity.this.toDate = displayDateFormat.format(selected.getTime());
                    // Mirrors the from picker: the to pick goes to the field, the pref and the box
                    // together.
                    SharedPrefs.putString2("pref_dynamic_to_date", DynamicTestListActivity.this.toDate, DynamicTestListActivity.this);
                    toDate.setText(DynamicTestListActivity.this.toDate);
                    if (!TextUtils.isEmpty(fromDate.getText().toString())) {
                        btnShow.setEnabled(true);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            fromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fromDatePickerDialog.show();
                }
            });

            toDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDatePickerDialog.show();
                }
            });

            // Applies the dialog. For CUSTOM, both boxes must be filled and the to date must not
            // be before the from date, or a toast shows and the dialog stays open. For week or
            // month, the stored range is set relative to today. Chips are then updated on the wide
            // layout and a new FilterTestsTask runs.
            btnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterKeys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
                        try {
                            String fromSearchdate = fromDate.getText().toString();
                            String toSearchdate = toDate.getText().toString();
                            //check todate is not before fromdate
                            if (!TextUtils.isEmpty(fromSearchdate) && !TextUtils.isEmpty(toSearchdate)) {
                                // fromDate1 holds the parsed to text and toDate1 the parsed from
                                // text, so checkDate is true when the to date falls before the
                                // from date. From the 10th to the 5th of one month gives true and
                                // is rejected. Equal dates give false and are accepted.
                                Date fromDate1 = displayDateFormat.parse(toSearchdate);
                                Date toDate1 = displayDateFormat.parse(fromSearchdate);
                                boolean checkDate = fromDate1.before(toDate1);

                                if (!checkDate) {
                                    // The accepted range is written to the chip text and the
                                    // prefs, which FilterTestsTask reads.
                                    filterDurationText.setText(fromSearchdate + " to " + toSearchdate);
                                    SharedPrefs.putString2("pref_dynamic_from_date", fromSearchdate, DynamicTestListActivity.this);
                                    SharedPrefs.putString2("pref_dynamic_to_date", toSearchdate, DynamicTestListActivity.this);
                                } else {
                                    AppUtils.showToast(DynamicTestListActivity.this, getResources().getString(R.string.msg_todate_not_bigger_fromdate), 0, Gravity.CENTER_HORIZONTAL);
                                    return;
                                }

                            } else {
                                // The same toast text covers an empty from or to box.
                                AppUtils.showToast(DynamicTestListActivity.this, getResources().getString(R.string.msg_todate_not_bigger_fromdate), 0, Gravity.CENTER_HORIZONTAL);
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();

                        }

                    } else {
                        // LASTMONTH is checked first, so if both time keys are present the 30-day
                        // range wins. Going back 30 days from the 31st of a 31-day month gives the
                        // 1st of that month.
                        if (filterKeys.contains(AppConstants.TestFilter.LASTMONTH.toString())) {
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, -30);
                            SharedPrefs.putString2("pref_dynamic_from_date", displayDateFormat.format(cal.getTime()), DynamicTestListActivity.this);
                            SharedPrefs.putString2("pref_dynamic_to_date", displayDateFormat.format(new Date()), DynamicTestListActivity.this);
                            filterDurationText.setText("Last Month");
                        } else if (filterKeys.contains(AppConstants.TestFilter.LASTWEEK.toString())) {
                            Calendar cal = Calendar.getInstance();
                            // Seven days back: a to date of the 15th gives a from date of the 8th
                            // of the same month.
                            cal.add(Calendar.DATE, -7);
                            SharedPrefs.putString2("pref_dynamic_from_date", displayDateFormat.format(cal.getTime()), DynamicTestListActivity.this);
                            SharedPrefs.putString2("pref_dynamic_to_date", displayDateFormat.format(new Date()), DynamicTestListActivity.this);
                            filterDurationText.setText("Last Week");
                        }
                    }

                    // Chips exist only on the wide layout. With ALL present, one All chip replaces
                    // the four category chips.
                    if(!(AppUtils.isPhone(DynamicTestListActivity.this) || AppUtils.isTablet(DynamicTestListActivity.this))) {
                        filterScroll.setVisibility(View.VISIBLE);

                        if (filterKeys.contains(AppConstants.TestFilter.ALL.toString())) {
                            allContainer.setVisibility(View.VISIBLE);
                            attemptedContainer.setVisibility(View.GONE);
                            unattemptedContainer.setVisibility(View.GONE);
                            objectiveContainer.setVisibility(View.GONE);
                            subjectiveContainer.setVisibility(View.GONE);
                        } else {
                            if (filterKeys.contains(AppConstants.TestFilter.ATTEMPTED.toString())) {
                                attemptedContainer.setVisibility(View.VISIBLE);
                            } else {
                                attemptedContainer.setVisibility(View.GONE);
                            }
                            if (filterKeys.contains(AppConstants.TestFilter.UNATTEMPTED.toString())) {
                                unattemptedContainer.setVisibility(View.VISIBLE);
                            } else {
                                unattemptedContainer.setVisibility(View.GONE);
                            }
                            if (filterKeys.contains(AppConstants.TestFilter.OBJECTIVE.toString())) {
                                objectiveContainer.setVisibility(View.VISIBLE);
                            } else {
                                objectiveContainer.setVisibility(View.GONE);
                            }
                            if (filterKeys.contains(AppConstants.TestFilter.SUBJECTIVE.toString())) {
                                subjectiveContainer.setVisibility(View.VISIBLE);
                            } else {
                                subjectiveContainer.setVisibility(View.GONE);
                            }
                        }

                        // One duration chip stands for all three time keys; its text was set above
                        // or when the dialog opened.
                        if (filterKeys.contains(AppConstants.TestFilter.LASTWEEK.toString())) {
                            durationContainer.setVisibility(View.VISIBLE);
                        } else if (filterKeys.contains(AppConstants.TestFilter.LASTMONTH.toString())) {
                            durationContainer.setVisibility(View.VISIBLE);
                        } else if (filterKeys.contains(AppConstants.TestFilter.CUSTOM.toString())) {
                            durationContainer.setVisibility(View.VISIBLE);
                        } else {
                            durationContainer.setVisibility(View.GONE);
                        }
                    }

                    // The running task is cancelled before the dialog closes, and the new task
                    // starts with filterKeys as it stands now.
                    if (filterTask != null) {
                        if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                            filterTask.cancel(true);
                            AppUtils.hideProgress();
                        }
                        filterTask = null;
                    }
                    dialog.dismiss();

                    filterTask = new FilterTestsTask();

                    filterTask.execute(filterKeys);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // filterKeys, the fromDate and toDate fields of the activity, and the stored
                    // range are rolled back to their values from when the dialog opened.
                    filterKeys = filterKeysRef;
                    DynamicTestListActivity.this.fromDate = fromDateRef;
                    DynamicTestListActivity.this.toDate = toDateRef;
                    SharedPrefs.putString2("pref_dynamic_from_date", fromPrefRef, DynamicTestListActivity.this);
                    SharedPrefs.putString2("pref_dynamic_to_date", toPrefRef, DynamicTestListActivity.this);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
            Intent intent = new Intent(DynamicTestListActivity.this, DashboardActivity.class);
            intent.putExtra("isFirstTimeLaunch", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Selects the tab at selectedTabIndex, records its tag, runs the query, and then attaches the
     * tab listener that reruns the query on each selection. The listener is attached after
     * select(), so the selection made here does not fire it.
     */
    private void loadSelectedTabTests() {
        if (tabLayout != null) {
            if (tabLayout.getTabCount() > 0) {

                TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
                tab.select();

                ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
                if (tabStrip != null) {
                    AppUtils.highlightTab(this, tabStrip, true, selectedTabIndex);
                }
                // Reads the subject code that populateTabs stored as the tag; the query below
                // depends on it being set first.
                selectedTabTitle = tab.getTag().toString();

                if (filterTask != null) {
                    if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                        filterTask.cancel(true);
                        AppUtils.hideProgress();
                    }
                    filterTask = null;
                }
                filterTask = new FilterTestsTask();

                filterTask.execute(filterKeys);

                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs without a tag are ignored; populateTabs tags every tab it creates.
                        if (tab.getTag() != null) {
                            selectedTabIndex = tab.getPosition();
                            ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
                            if (tabStrip != null) {
                                AppUtils.highlightTab(DynamicTestListActivity.this, tabStrip, true, selectedTabIndex);
                            }

                            // The field is updated before the task starts, because queryTests
                            // reads it on the worker thread.
                            selectedTabTitle = tab.getTag().toString();

                            if (filterTask != null) {
                                if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    filterTask.cancel(true);
                                    AppUtils.hideProgress();
                                }
                                filterTask = null;
                            }
                            filterTask = new FilterTestsTask();

                            filterTask.execute(filterKeys);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // For the tab at position 0, this runs onTabSelected on it and then swaps in a
                        // listener whose onTabReselected does nothing. The special handling for index 0
                        // therefore happens once.
                        if (tab.getPosition() == 0) {
                            onTabSelected(tab);
                            // The replacement listener repeats the selection handling above, and
                            // its onTabReselected does nothing.
                            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    if (tab.getTag() != null) {
                                        selectedTabIndex = tab.getPosition();
                                        ViewGroup tabStrip = ((ViewGroup) tabLayout.getChildAt(0));
                                        if (tabStrip != null) {
                                            AppUtils.highlightTab(DynamicTestListActivity.this, tabStrip, true, selectedTabIndex);
                                        }

                                        selectedTabTitle = tab.getTag().toString();

                                        if (filterTask != null) {
                                            if (filterTask.getStatus() == AsyncTask.Status.RUNNING) {
                                                filterTask.cancel(true);
                                                AppUtils.hideProgress();
                                            }
                                            filterTask = null;
                                        }
                                        filterTask = new FilterTestsTask();

                                        filterTask.execute(filterKeys);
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
                    }
                });
            }
        }
    }

    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        AppConstants.RequestType type = requestInfo.getListener();
        switch (type) {
            case DYNAMIC_TEST_TILE: {
                AppUtils.hideProgress();
                new LoadTestTilesTask(AppConstants.RequestType.DYNAMIC_TEST_TILE).execute(requestInfo.getUrl());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppConstants.RequestType type = requestInfo.getListener();
        // A missing or empty getUrl value shows the generic error. Code 600 ends quietly, and any
        // other code shows the getUrl text as a toast.
        if (requestInfo == null || (requestInfo.getUrl() == null || requestInfo.getUrl().equals("")))
        {
            AppUtils.hideProgress();
            AppUtils.showToast(this, getResources().getString(R.string.generic_error), 0, Gravity.CENTER);
        } else {
            if (requestInfo.getCode() == 600) {
                AppUtils.hideProgress();
            } else {
                AppUtils.hideProgress();
                AppUtils.showToast(this, requestInfo.getUrl(), 0, Gravity.CENTER);
            }
        }
        // Runs after the message handling whatever the outcome, so a tile request always reloads
        // the tiles from local data with an empty argument and the list still appears.
        switch (type) {
            case DYNAMIC_TEST_TILE: {
                AppUtils.hideProgress();
                new LoadTestTilesTask(AppConstants.RequestType.DYNAMIC_TEST_TILE).execute("");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Background tile loader: stores the passed data through CourseRepository, reads this
     * product's subjects for the user from the database, and hands them to populateTabs on the UI
     * thread.
     */
    public class LoadTestTilesTask extends AsyncTask<String, Void, Object> {
        AppConstants.RequestType tileType;

        /**
         * tileType picks the branch in loadTiles; every caller here passes DYNAMIC_TEST_TILE.
         */
        public LoadTestTilesTask(AppConstants.RequestType type) {
            tileType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), DynamicTestListActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            return loadTiles(params);
        }

        protected Object loadTiles(String... params) {

            // Only DYNAMIC_TEST_TILE is handled; any other type returns null.
            switch (tileType) {
                case DYNAMIC_TEST_TILE: {
                    // Saving comes before the read, so the subject list returned includes the data
                    // just handed in.
                    testDataStore.saveDynamicTestTiles(DynamicTestListActivity.this, params[0], productCode);
                    return getRoboDatabase().getRecordsByPair(productCode, AppUtils.getUserCode(DynamicTestListActivity.this));
                }
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            AppUtils.hideProgress();
            // The cast expects the database to return an ArrayList of Subject for this pair of
            // codes.
            populateTabs((ArrayList<Subject>) result);
        }
    }

    /**
     * Background query for the current tab: reads the stored range, converts it to yyyy-MM-dd,
     * asks the database for matching tests, and passes them to the selected tab's fragment.
     */
    public class FilterTestsTask extends AsyncTask<String, Void, Object> {
        String keys;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), DynamicTestListActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            return queryTests(params);
        }

        protected Object queryTests(String... params) {
            // keys is the filterKeys value captured when execute was called, so later edits to
            // filterKeys do not affect this run.
            keys = params[0];
            String fromSearchdate = SharedPrefs.getString2("pref_dynamic_from_date", "", DynamicTestListActivity.this);
            String toSearchdate = SharedPrefs.getString2("pref_dynamic_to_date", "", DynamicTestListActivity.this);
            // An empty or unreadable from text throws at the first parse, so both strings reach
            // the query unchanged. If only the to text fails, the from date is already converted
            // and the to text is passed as it is.
            try {

                Date fromDate = displayDateFormat.parse(fromSearchdate);
                fromSearchdate = apiDateFormat.format(fromDate);

                Date toDate = displayDateFormat.parse(toSearchdate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(toDate);
                // One day is added to the to date, so the last day of a month becomes the first
                // day of the next month in the string sent to the query.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                toSearchdate = apiDateFormat.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The user code, the subject code, the product code, the range and the keys together
            // scope the query. selectedTabTitle is read at this moment on the worker thread.
            return getRoboDatabase().getDetailItems(AppUtils.getUserCode(DynamicTestListActivity.this), selectedTabTitle, productCode, fromSearchdate, toSearchdate, keys);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            AppUtils.hideProgress();
            try {
                ArrayList tests = (ArrayList) result;

                // getItem returns the stored fragment instance, so the list reaches the same
                // object the pager shows for the selected tab.
                DynamicTestFragment2 fragment = (DynamicTestFragment2) ((TestPagerAdapter) viewPager.getAdapter()).getItem(tabLayout.getSelectedTabPosition());
                fragment.updateTestList(tests);

                TextView txtNoDataAvailable = (TextView) findViewById(R.id.txt_no_data_available);
                // The no-data text is shared by all tabs and is toggled after every query.
                if (tests.size() < 1) {
                    txtNoDataAvailable.setVisibility(View.VISIBLE);
                } else {
                    txtNoDataAvailable.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps its own fragment and title lists. getItem returns the stored instance instead of
     * creating one, and FilterTestsTask relies on that to reach the visible fragment. Pages are
     * added only through addFragment, before the adapter is set on the pager.
     */
    class TestPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The two lists grow together, so a position indexes a fragment and its tab title alike.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to the base class, which reports every page as unchanged
            // (POSITION_UNCHANGED); populateTabs sets a new adapter rather than relying on this
            // method.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
