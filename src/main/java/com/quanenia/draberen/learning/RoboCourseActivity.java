package com.quanenia.draberen.learning;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Board;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.UserBatch;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.CourseUpdateResponse;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.draberen.LandingPage;
import com.quanenia.draberen.R;
import com.quanenia.draberen.adapter.ProductAdapter;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.BoardListFragment;
import com.quanenia.draberen.listeners.CategoryClickListener;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.DatabaseExtractor;
import lorritra.lorritra.SharedPrefs;

/**
 * Serves as its own listener: onClick handles the back button, onRequestStart and onRequestEnd
 * receive service results dispatched by request type, onItemClick receives taps from the product
 * strip, and onBoardChosen implements BoardListFragment.BoardSelectionListener.
 */
public class RoboCourseActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, CategoryClickListener, BoardListFragment.BoardSelectionListener {
    /**
     * Request code for the file picker opened from the SD card dialog; onActivityResult acts only
     * on results that carry this code.
     */
    private static final int REQUEST_CHOOSER = 1234;
    protected RecyclerView productRecyclerView;
    RelativeLayout subHeaderLayout;
    /**
     * Set by CourseListTask to the course code of the first product of the first board it loads,
     * and left unchanged when that board or its product list is empty.
     */
    String courseCode;
    /**
     * Built anew on each showSdCardDialog call; onActivityResult dismisses it once a usable SD
     * location has been picked.
     */
    Dialog sdCardDialog;
    /**
     * Written on a background thread by loadProducts and null until that finishes; onItemClick
     * indexes into it with adapter positions, so the adapter must hold this same list.
     */
    private ArrayList<ProductInfo> mProductList;
    private ProductAdapter mProductAdapter;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mTvBackButton;
    private ViewPager mViewPagerPerformance;
    private TabLayout mTabLayoutSubjectPerformance;
    /**
     * Index of the tab to select, computed from the saved or the first category code whenever the
     * pager is built, and updated each time the user selects a tagged tab.
     */
    private int mSelectedBoardTabPosition;
    /**
     * Parses course and version payloads into local storage; created in initViews, which must run
     * before loadCourses uses it.
     */
    private OfflineSyncParser mRoboHelper;
    /**
     * The most recent CourseListTask; each new tab load cancels a running one first, so an older
     * result does not land after a newer choice.
     */
    private CourseListTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated, so crashes during set-up also reach
        // CrashReportHandler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_robo_course);
        setupWindow();
        // initViews must precede setupTexts, loadProducts, setupBackButton and loadCourses,
        // because all of them use the views and the helper it assigns.
        initViews();
        setupTexts();
        // loadProducts and loadCourses start independent asynchronous work, so the product strip
        // and the category tabs may fill in either order.
        loadProducts();
        setupBackButton();
        loadCourses();
    }

    /**
     * Init views.
     */
    private void initViews() {
        mRoboHelper = new OfflineSyncParser();
        subHeaderLayout = (RelativeLayout) findViewById(R.id.lnrSubHeader);
        mSubTitle = (TextView) findViewById(R.id.subtitle);
        mTitle = (TextView) findViewById(R.id.title);
        mTvBackButton = (TextView) findViewById(R.id.backbutton);

        // Phones and tablets get different header backgrounds; loadProducts replaces this with a
        // transparent background when the user has no products.
        if (AppUtils.isPhone(this)) {
            subHeaderLayout.setBackground(getResources().getDrawable(R.drawable.curriculum_bg_small));
        } else {
            subHeaderLayout.setBackground(getResources().getDrawable(R.drawable.tablet_curriculum_bg_big));
        }
        productRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_product);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        productRecyclerView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productRecyclerView.setLayoutManager(horizontalLayoutManager);
        // The adapter starts without data; loadProducts hands it mProductList once the database
        // read finishes.
        mProductAdapter = new ProductAdapter(this, this, true);
        productRecyclerView.setAdapter(mProductAdapter);
        // The pager and the tab layout are linked later, when a course list is available, in
        // setupPager or setupCoursePager.
        mViewPagerPerformance = (ViewPager) findViewById(R.id.viewpager_courses);
        mTabLayoutSubjectPerformance = (TabLayout) findViewById(R.id.tabs_boards);
    }

    /**
     * Applies the bold and regular font resources to the header texts and draws the two header
     * icons through AppUtils.setIconText.
     */
    private void setupTexts() {
        AppUtils.applyFont(this, mTitle
                , getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, mSubTitle,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, findViewById(R.id.browseCourse),
                getString(R.string.opensans_regular_2));
        AppUtils.setIconText(this, findViewById(R.id.tvsticon), "ŝ", -1, 0, -1.0F);
        AppUtils.setIconText(this, mTvBackButton, "~", -1, 0, -1.0F);
    }

    private void setupBackButton() {
        // onClick finishes the activity when this view is the source of the click.
        mTvBackButton.setOnClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Reads the current user's products from the student database off the main thread; the empty
     * string result carries nothing, and the list reaches onPostExecute through mProductList.
     */
    private void loadProducts() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... voids) {
                mProductList = DatabaseController.getInstance(RoboCourseActivity.this).getDatabase(getResources().getString(R.string.student_db_name)).getUserProducts(AppUtils.getUserCode(RoboCourseActivity.this));
                return "";
            }

            @Override
            protected void onPostExecute(String productList) {
                updateProductsView(productList);
            }

            // An empty list switches the header to a first-course prompt; any other value, null
            // included, goes to the adapter and shows the strip.
            private void updateProductsView(String productList) {
                if (mProductList != null && mProductList.size() == 0) {
                    // With no products the header drops its background, takes full width and
                    // wrapped height, and the divider, the browse label and the strip are hidden;
                    // the tab layout is then anchored below lnrProductListContainer.
                    subHeaderLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subHeaderLayout.setLayoutParams(params);
                    findViewById(R.id.divider_container).setVisibility(View.GONE);
                    findViewById(R.id.browseCourse).setVisibility(View.GONE);
                    mSubTitle.setText(getResources().getString(R.string.select_first_course));
                    productRecyclerView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.lnrProductListContainer);
                    mTabLayoutSubjectPerformance.setLayoutParams(layoutParams);
                } else {
                    productRecyclerView.setVisibility(View.VISIBLE);
                    mProductAdapter.setProducts(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Shows the progress dialog and then takes one of three routes: with a network it asks the
     * service for the user's courses, handled by the USER_COURSE_LIST case of onRequestStart;
     * offline with cached course data it rebuilds the pager from that cache; offline without a
     * cache it hides the dialog and shows the no-course label.
     */
    private void loadCourses() {
        AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
        if (AppUtils.isNetworkAvailable(this)) {
            ServiceController.getInstance(this).getService().getUserCourses("", AppConstants.RequestType.USER_COURSE_LIST, this);
        } else {
            // An empty value means no course list is cached, which leads to the no-course label
            // below.
            final String courses = SharedPrefs.getString2("pref_key_user_course_data", "", this);
            if (!courses.isEmpty()) {
                findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);

                new AsyncTask<Void, Void, CoursePagerAdapter>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected CoursePagerAdapter doInBackground(Void... voids) {
                        // saveUserCourses fills CourseDataStore, which the following lines read,
                        // so it has to run first.
                        mRoboHelper.saveUserCourses(courses, RoboCourseActivity.this);

                        // A saved category wins; with none saved the first category is used, which
                        // needs at least one category since get(0) is called. Example: no saved
                        // code and categories A then B pick A's code, and getCategoryIndex turns
                        // that code into the tab position kept in mSelectedBoardTabPosition.
                        String selectedCategoryId = SharedPrefs.getString2("pref_key_user_course_category_code", "", RoboCourseActivity.this);
                        if (selectedCategoryId.isEmpty()) {
                            selectedCategoryId = CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(0).getCategoryCode();
                        }
                        mSelectedBoardTabPosition = CourseDataStore.getInstance(RoboCourseActivity.this).getCategoryIndex(selectedCategoryId);

                        // One BoardListFragment per category is added in store order, titled with
                        // the category name, so page i, tab i and category i line up.
                        CoursePagerAdapter coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());

                        for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                            coursePagerAdapter.addFragment(new BoardListFragment(), CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryName());
                        }
                        return coursePagerAdapter;
                    }

                    @Override
                    protected void onPostExecute(CoursePagerAdapter coursePagerAdapter) {
                        setupPager(coursePagerAdapter);
                    }

                    // Runs on the main thread: attaches the adapter, creates tabs from its titles
                    // through setupWithViewPager, then tags each tab with its category code.
                    private void setupPager(CoursePagerAdapter coursePagerAdapter) {
                        AppUtils.hideProgress();
                        mViewPagerPerformance.setAdapter(coursePagerAdapter);
                        mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);
                        for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                            // The tag is what setupSubjectTabs and the tab listener read to know
                            // which category a tab loads; getTabAt(i) finds tabs here only because
                            // setupWithViewPager has just created them.
                            mTabLayoutSubjectPerformance.getTabAt(i).setTag(CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(i)
                                    .getCategoryCode());
                        }

                        ViewGroup tabStrip = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (tabStrip != null) {
                            // highlightTab is first called with false and position 0, then
                            // setupSubjectTabs calls it again with true and the selected position.
                            AppUtils.highlightTab(RoboCourseActivity.this, tabStrip, false, 0);
                        }
                        setupSubjectTabs();
                    }
                }.execute((Void) null);
            } else {
                AppUtils.hideProgress();
                findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles a board choice. Products with a monthly subscription are ignored here; the others
     * need a network and go to the service's assignFreeCourse with the user code, the course code
     * and the stored device code. The listener passed in opens the course from onRequestStart and
     * shows the text from getUrl as a toast from onRequestEnd.
     */
    @Override
    public void onBoardChosen(final ProductInfo productInfo) {
        if (!productInfo.isMonthlySubscription()) {
            if (AppUtils.isNetworkAvailable(this)) {
                String regId = SharedPrefs.getString2("pref_key_device_code", "", this);
                ServiceController.getInstance(this).getService()
                        .assignFreeCourse(AppUtils.getUserCode(this), productInfo.getCourseCode(), regId, AppConstants.RequestType.USER_ASSIGN_FREE_COURSE, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo requestInfo) {
                                openCourse(productInfo);
                            }

                            @Override
                            public void onRequestEnd(RequestInfo requestInfo) {
                                AppUtils.showToast(RoboCourseActivity.this, requestInfo.getUrl(), 1, Gravity.CENTER);
                            }
                        });
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
            }
        }
    }

    /**
     * The position indexes mProductList, the list that loadProducts gave to the product adapter.
     */
    @Override
    public void onItemClick(View view, int position) {
        openCourse(mProductList.get(position));
    }

    /**
     * Selects the tab at mSelectedBoardTabPosition, highlights it and loads its boards, then
     * installs the tab listener. The listener is set after tab.select(), so this first selection
     * does not also fire it and the category is loaded once, by the task started here. Nothing
     * happens when the tab layout has no tabs.
     */
    private void setupSubjectTabs() {
        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {
            TabLayout.Tab tab = (mTabLayoutSubjectPerformance.getTabAt(mSelectedBoardTabPosition));
            tab.select();

            // The tag is the category code set while the pager was built.
            final String categoryId = tab.getTag().toString();
            ViewGroup tabStrip = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (tabStrip != null) {
                AppUtils.highlightTab(RoboCourseActivity.this, tabStrip, true, mSelectedBoardTabPosition);
            }
            // A running task is cancelled and its progress dialog hidden before the new task shows
            // its own; cancel(true) keeps the old onPostExecute from running, so the older result
            // does not overwrite the newer fragment content.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.hideProgress();
                }
                mTask = null;
            }
            mTask = new CourseListTask();
            mTask.execute(categoryId);

            mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs without a tag are ignored. Otherwise the position is remembered, the
                    // tab highlighted, and its code and trimmed title saved, so the next
                    // loadCourses reopens this category.
                    if (tab.getTag() != null) {
                        mSelectedBoardTabPosition = tab.getPosition();
                        ViewGroup tabStrip = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (tabStrip != null) {
                            AppUtils.highlightTab(RoboCourseActivity.this, tabStrip, true, mSelectedBoardTabPosition);
                        }
                        final String selectedCategoryCode = tab.getTag().toString();
                        SharedPrefs.putString2("pref_key_user_course_category_code", selectedCategoryCode, RoboCourseActivity.this);
                        SharedPrefs.putString2("pref_key_user_course_category_name", tab.getText().toString().trim(), RoboCourseActivity.this);
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            mTask = null;
                        }
                        mTask = new CourseListTask();
                        mTask.execute(selectedCategoryCode);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting the first tab reloads it through onTabSelected and then swaps in
                    // a listener whose onTabReselected is empty, so later reselects of the first
                    // tab no longer reload it.
                    if (tab.getPosition() == 0) {
                        onTabSelected(tab);
                        mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                if (tab.getTag() != null) {
                                    mSelectedBoardTabPosition = tab.getPosition();
                                    ViewGroup tabStrip = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                                    if (tabStrip != null) {
                                        AppUtils.highlightTab(RoboCourseActivity.this, tabStrip, true, mSelectedBoardTabPosition);
                                    }
                                    final String selectedCategoryCode = tab.getTag().toString();
                                    SharedPrefs.putString2("pref_key_user_course_category_code", selectedCategoryCode, RoboCourseActivity.this);
                                    SharedPrefs.putString2("pref_key_user_course_category_name", tab.getText().toString().trim(), RoboCourseActivity.this);
                                    if (mTask != null) {
                                        if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                            mTask.cancel(true);
                                            AppUtils.hideProgress();
                                        }
                                        mTask = null;
                                    }
                                    mTask = new CourseListTask();
                                    mTask.execute(selectedCategoryCode);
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

    /**
     * Picks the orientation from the device type and the tablet portrait setting, then colours the
     * status bar.
     */
    private void setupWindow() {
        // Phones are always portrait; tablets follow isTabletPortrait.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTabletPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = this.getWindow();
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // FLAG_TRANSLUCENT_STATUS is cleared, which these two calls arrange.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Change statusbar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views do nothing.
        if (v == mTvBackButton) {
            finish();
        }
    }

    /**
     * Upgrades the selected course database in the background and then opens LandingPage. When the
     * database reports the current product code, each addColumnIfMissing call names a table, a
     * column and its SQL type with an optional default; the database version and delimiter are
     * then copied into preferences and the logout and refresh flags cleared. onPostExecute hides
     * the progress dialog shown before this, then starts LandingPage for request code 1001 or,
     * when the product is absent, shows the course_not_avl toast.
     */
    private void updateDatabaseSchema() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                String dbName = AppUtils.getDatabaseName(RoboCourseActivity.this);
                boolean result = false;
                // Schema changes and preference writes happen only when hasProduct finds the
                // current product code; otherwise the result stays false.
                if (DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).
                        hasProduct(AppUtils.getProductCode(RoboCourseActivity.this))) {
                    result = true;
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Question", "Instructions", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Question", "MatchA", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Question", "MatchB", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Question", "MatchC", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "EOLSubjAnswersheetDetails", "SheetSequenceName", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "EOCSubAnswersheetDetails", "SheetSequenceName", "text");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Test", "TestUpdateStatus", "INTEGER");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "Subject", "IsNew", "TEXT");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
                    DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, true).addColumnIfMissing(
                            "ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");
                    SharedPrefs.putString2("pref_product_dbversion", DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, false).getDatabaseVersion(), RoboCourseActivity.this);
                    SharedPrefs.putString2("pref_product_delimeter", DatabaseController.getInstance(RoboCourseActivity.this).getSecureDatabase(dbName, false).getDelimiter(), RoboCourseActivity.this);
                    SharedPrefs.putBoolean2("pref_key_user_logout", false, RoboCourseActivity.this);
                    SharedPrefs.putBoolean2("pref_key_refresh_screen", false, RoboCourseActivity.this);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                AppUtils.hideProgress();
                if (aBoolean) {
                    Intent intent = new Intent(RoboCourseActivity.this, LandingPage.class);
                    startActivityForResult(intent, 1001);
                } else {
                    AppUtils.showToast(RoboCourseActivity.this, getResources().getString(R.string.course_not_avl), 1, Gravity.CENTER);
                }
            }
        }.execute();
    }

    /**
     * Dispatches service results by the request type returned from getListener; the payload text
     * arrives through getUrl, except for USER_DOWNLOAD_COURSE_DB, whose RequestInfo is cast to
     * CourseUpdateResponse.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        switch (requestInfo.getListener()) {
            case USER_DOWNLOAD_COURSE_DB:
                final CourseUpdateResponse response = (CourseUpdateResponse) requestInfo;
                // An empty database path means there is nothing to download, so only the progress
                // dialog is hidden and no schema update follows.
                if (!TextUtils.isEmpty(response.getCourseDbPath())) {
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // The file goes to a temp folder under the app's external files
                            // directory; the literal "fail" is the failure result checked next,
                            // which ends in false.
                            String dbPath = AppUtils.downloadFile(response.getCourseDbPath(), getExternalFilesDir(null) + File.separator + "temp" + File.separator);
                            if (!dbPath.equals("fail")) {
                                try {
                                    // A downloaded path ending in ".db" is copied as the database
                                    // file itself, and every other path is treated as an archive
                                    // and unzipped.
                                    if (dbPath.endsWith(".db")) {
                                        return AppUtils.copyFile(dbPath, getDatabasePath(AppUtils.getDatabaseName(RoboCourseActivity.this)).getAbsolutePath(), true);
                                    } else {
                                        File dbFile = new File(dbPath);
                                        String unzipDir = getExternalFilesDir(null) + File.separator + "unziptemp" + File.separator;
                                        if (AppUtils.unzipFile(dbFile, unzipDir)) {
                                            // The database file name is the last segment of the
                                            // server path with zip replaced by db; for example
                                            // ".../P9.zip" gives "P9.db".
                                            String dbName = response.getCourseDbPath().substring(response.getCourseDbPath().lastIndexOf("/") + 1).replace("zip", "db");
                                            File directory = getDatabasePath(AppUtils.getDatabaseName(RoboCourseActivity.this));
                                            String newDbLoc = directory.getAbsolutePath();
                                            // Rebuilds the same absolute path from the parent
                                            // folder and the file name; for example
                                            // "/data/app/databases/x.db" stays
                                            // "/data/app/databases/x.db".
                                            newDbLoc = newDbLoc.substring(0, newDbLoc.lastIndexOf("/") + 1) + directory.getName();
                                            // The extracted file is looked for in a folder named
                                            // after the response's course code inside the unzip
                                            // directory, e.g. "unziptemp/C7/P9.db".
                                            return AppUtils.copyFile(unzipDir + response.getCourseCode() + File.separator + dbName, newDbLoc, true);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception during the copy or unzip makes the result
                                    // false instead of ending the task.
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                            return false;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // On success the product is marked as copied, the flag that openCourse
                            // and DatabaseCopyTask read, and the server's last update time is
                            // stored for content structure and tests; with user U1 and product P9
                            // the keys are "P9_database_copy", "U1_P9_content_structure" and
                            // "U1_P9_test".
                            if (result) {
                                SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                                SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)),
                                        response.getLastUpdateTime(), RoboCourseActivity.this);
                                SharedPrefs.putString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)),
                                        response.getLastUpdateTime(), RoboCourseActivity.this);
                            }
                            // Runs for a failed copy as well; updateDatabaseSchema then decides
                            // through hasProduct whether to open LandingPage or show the
                            // course_not_avl toast.
                            updateDatabaseSchema();
                        }
                    }.execute((Void) null);
                } else {
                    AppUtils.hideProgress();
                }
                break;

            // Stores the version payload through saveVersionUpdate in the background, then
            // upgrades the schema on the main thread.
            case USER_CONTENT_STRUCTURE:
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String contentStructure = "";
                        contentStructure = mRoboHelper.saveVersionUpdate(requestInfo.getUrl(), RoboCourseActivity.this);
                        return contentStructure;
                    }

                    @Override
                    protected void onPostExecute(String content) {
                        updateDatabaseSchema();
                    }
                }.execute();
                break;

            case USER_COURSE_LIST:
                // An empty course list shows the no-course label. Otherwise the courses are stored
                // in the background and setupCoursePager builds the pager on the main thread, with
                // the same steps as the offline branch of loadCourses.
                if (!requestInfo.getUrl().isEmpty()) {
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected String doInBackground(Void... voids) {
                            mRoboHelper.saveUserCourses(requestInfo.getUrl(), RoboCourseActivity.this);
                            return "";
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            setupCoursePager(s);
                        }

                        private void setupCoursePager(String s) {
                            AppUtils.hideProgress();
                            // Same rule as offline: the saved category code, else the first
                            // category's code, which requires at least one category.
                            String selectedCategoryId = SharedPrefs.getString2("pref_key_user_course_category_code", "", RoboCourseActivity.this);
                            if (selectedCategoryId.isEmpty()) {
                                selectedCategoryId = CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(0).getCategoryCode();
                            }
                            mSelectedBoardTabPosition = CourseDataStore.getInstance(RoboCourseActivity.this).getCategoryIndex(selectedCategoryId);

                            CoursePagerAdapter coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager());

                            for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                                coursePagerAdapter.addFragment(new BoardListFragment(), CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(i).getCategoryName());
                            }

                            mViewPagerPerformance.setAdapter(coursePagerAdapter);
                            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);
                            for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().size(); i++) {
                                mTabLayoutSubjectPerformance.getTabAt(i).setTag(CourseDataStore.getInstance(RoboCourseActivity.this).getCourseCategories().get(i)
                                        .getCategoryCode());
                            }

                            ViewGroup tabStrip = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                            if (tabStrip != null) {
                                AppUtils.highlightTab(RoboCourseActivity.this, tabStrip, false, 0);
                            }
                            setupSubjectTabs();
                        }
                    }.execute((Void) null);
                } else {
                    AppUtils.hideProgress();
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the progress dialog and shows the message carried in getUrl, skipping null, empty and
     * the generic_error text.
     */
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppUtils.hideProgress();
        if (requestInfo != null && requestInfo.getUrl() != null &&
                !requestInfo.getUrl().equals("")
                && !requestInfo.getUrl().equals(getResources().getString(R.string.generic_error))) {
            AppUtils.showToast(this, requestInfo.getUrl(), 0, Gravity.CENTER);
        }
    }

    /**
     * Closes the open database handle, saves the chosen product to preferences, then routes. In
     * online mode a product already copied whose database has the product code goes straight to
     * updateDatabaseSchema; a product not copied, or whose database lacks the code, is downloaded
     * when a network is available, with the result handled by onRequestStart, and otherwise a
     * no-internet toast appears. Outside online mode DatabaseCopyTask extracts it from the SD
     * card.
     */
    private void openCourse(ProductInfo productInfo) {
        String dbName = AppUtils.getDatabaseName(RoboCourseActivity.this);
        DatabaseController.getInstance(this).getSecureDatabase(dbName, false).close();
        saveCourseToPrefs(productInfo);
        if (AppUtils.isOnlineMode(this)) {
            // The copy flag key is the product code followed by "_database_copy"; for product P9
            // it is "P9_database_copy".
            if (SharedPrefs.getBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(this)), false, this)) {
                dbName = AppUtils.getDatabaseName(RoboCourseActivity.this);
                if (DatabaseController.getInstance(this).getSecureDatabase(dbName, true).
                        hasProduct(AppUtils.getProductCode(this))) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                    updateDatabaseSchema();
                } else {
                    if (AppUtils.isNetworkAvailable(this)) {
                        AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                        ServiceController.getInstance(this).getService().downloadCourseDatabase(AppUtils.getProductCode(this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB,
                                this);
                    } else {
                        AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                    }
                }
            } else {
                if (AppUtils.isNetworkAvailable(this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
                    ServiceController.getInstance(this).getService().downloadCourseDatabase(AppUtils.getProductCode(this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB,
                            this);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        } else {
            new DatabaseCopyTask().execute();
        }
    }

    /**
     * Writes the chosen product's details to preferences; keys prefixed with the user code are
     * kept per user, the others are shared. Example: user U1 and product P9 store the database
     * version under "U1_P9_pref_user_product_dbversion".
     */
    private void saveCourseToPrefs(ProductInfo productInfo) {
        SharedPrefs.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion", AppUtils.getUserCode(this), productInfo.getProductCode()),
                productInfo.getDatabaseVersion(), this);
        SharedPrefs.putString2("pref_uservo_productvo_validitystartdate", productInfo.getValidityStartDate(), this);
        SharedPrefs.putString2("pref_uservo_productvo_validityenddate", productInfo.getValidityEndDate(), this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(this)), productInfo.getProductCode(), this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(this)), productInfo.getUserProductCode(), this);
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(this)), productInfo.getProductName(), this);
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", productInfo.getCourseCode(), this);
        SharedPrefs.putString2("pref_uservo_productvo_coursename", productInfo.getCourseName(), this);
        SharedPrefs.putString2("pref_uservo_productvo_coursedisplayname", productInfo.getCourseDisplayName(), this);
        SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", productInfo.isOnline(), this);
        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", productInfo.getSubscriptionType(), this);
        SharedPrefs.putString2("pref_uservo_productvo_subjectList", productInfo.getSubjectLists(), this);
        SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", productInfo.isMonthlySubscription(), this);

        // Batch names are joined with commas and the trailing comma is cut, so batches A and B
        // give "A,B"; the batch code and centre come from the first batch only. With no batches
        // the names are blank and the codes are "0".
        if (productInfo.getUserBatchDetailList() != null && productInfo.getUserBatchDetailList().size() >= 1) {
            String str = "";
            for (UserBatch batch : productInfo.getUserBatchDetailList()) {
                str += batch.getUserBatchName() + ",";
            }

            if (str.length() > 0) {
                str = str.substring(0, str.length() - 1);
            }

            SharedPrefs.putString2("pref_uservo_productvo_batchname", str, this);
            SharedPrefs.putString2("pref_uservo_productvo_batchcode", productInfo.getUserBatchDetailList().get(0).getUserBatchCode(), this);
            SharedPrefs.putString2("pref_uservo_productvo_centercode", productInfo.getUserBatchDetailList().get(0).getCenterCode(), this);
            SharedPrefs.putString2("pref_uservo_productvo_centername", productInfo.getUserBatchDetailList().get(0).getCenterName(), this);
        } else {
            SharedPrefs.putString2("pref_uservo_productvo_batchname", "", this);
            SharedPrefs.putString2("pref_uservo_productvo_batchcode", "0", this);
            SharedPrefs.putString2("pref_uservo_productvo_centercode", "0", this);
            SharedPrefs.putString2("pref_uservo_productvo_centername", "", this);
        }
        // The database name comes from the student_course_db format filled with the product code.
        SharedPrefs.putString2("pref_uservo_productvo_dbname",
                String.format(getResources().getString(R.string.student_course_db), productInfo.getProductCode()), this);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AsyncTask and Helper Methods
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Loads the boards of a category into the fragment of the selected tab
     */
    private class CourseListTask extends AsyncTask<String, Void, ArrayList<Board>> {
        /**
         * Shows the progress dialog; onPostExecute hides it, and setupSubjectTabs or the tab
         * listener also hide it when they cancel a running task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
        }

        /**
         * Retrieves all boards for the selected category id
         *
         * @param strings - Selected category id
         * @return boards in categories
         */
        @Override
        protected ArrayList<Board> doInBackground(String... strings) {
            // strings[0] is the single category code passed to execute, and the boards of that
            // category are returned.
            ArrayList<Board> Courses = CourseDataStore.getInstance(RoboCourseActivity.this).getCoursesByCategory(strings[0]);
            return Courses;
        }

        @Override
        protected void onPostExecute(ArrayList<Board> courseList) {
            super.onPostExecute(courseList);
            // The boards go to the fragment of the currently selected tab, fetched from the pager
            // adapter by that position; courseCode is set only when the first board and its
            // product list are both non-empty.
            AppUtils.hideProgress();

            if (courseList.size() > 0 && courseList.get(0).getProductList().size() > 0) {
                RoboCourseActivity.this.courseCode = courseList.get(0).getProductList().get(0).getCourseCode();
            }

            ((BoardListFragment) (((CoursePagerAdapter) mViewPagerPerformance.getAdapter()).getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition()))).setCourses(courseList);
        }
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i gives
     * both the page and its tab title.
     */
    class CoursePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so CourseListTask reaches the
            // same fragment object that was added.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Underscores become spaces in tab titles; "Class_10" shows as "Class 10".
            String courseTitle = title.contains("_") ? title.replace("_", " ") : title;
            mFragmentList.add(fragment);
            mFragmentTitleList.add(courseTitle);
        }


        @Override
        public int getItemPosition(Object object) {
            // The inherited behaviour returns POSITION_UNCHANGED, so pages keep their places when
            // the adapter is notified of changes.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Offline route of openCourse: places the product database from the SD card into the app's
     * database folder. It returns "" when nothing was extracted, "success" when the product was
     * copied before and its file is still there, and otherwise the source path on the card.
     */
    public class DatabaseCopyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            String path = "";
            // An empty product code skips everything and returns "".
            if (!AppUtils.getProductCode(RoboCourseActivity.this).isEmpty()) {
                String dbName = AppUtils.getDatabaseName(RoboCourseActivity.this);
                File dbFile = getDatabasePath(dbName);
                DatabaseExtractor encryptDecrypt = new DatabaseExtractor(RoboCourseActivity.this);
                String sdCard = SharedPrefs.getString2("pref_key_sdcard_location", "", RoboCourseActivity.this);
                String fileName = AppUtils.getDeviceId(RoboCourseActivity.this);
                // The source folder is the stored SD location, then the product code, then the
                // device id; e.g. "/mnt/ext/Root" with product P9 and device D1 gives
                // "/mnt/ext/Root/P9/D1/".
                sdCard = sdCard + File.separator + AppUtils.getProductCode(RoboCourseActivity.this) + File.separator + fileName + File.separator;
                // Without the copy flag any existing database file is deleted and extracted again;
                // with it the existing file is reused and extraction runs only if the file is
                // missing.
                if (!SharedPrefs.getBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboCourseActivity.this)), false, RoboCourseActivity.this)) {
                    if (dbFile.exists()) {
                        dbFile.delete();
                    }

                    // Extraction needs the SD folder to exist; otherwise path stays "" and
                    // onPostExecute falls back to a download or the SD card dialog.
                    if (!TextUtils.isEmpty(sdCard) && new File(sdCard).exists()) {
                        String fileLoc = dbFile.getAbsolutePath();
                        // The target folder is the database path up to and including its last
                        // slash.
                        fileLoc = fileLoc.substring(0, fileLoc.lastIndexOf("/") + 1);
                        // DatabaseExtractor.extract gets the database file name, the SD folder,
                        // the target folder and the database_password resource; the copy flag is
                        // set right after.
                        encryptDecrypt.extract(dbFile.getName(), sdCard, fileLoc, getResources().getString(R.string.database_password));
                        SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                        // The returned path names the source file on the card, whose modification
                        // time becomes the update stamp in onPostExecute.
                        path = sdCard + dbFile.getName();
                    }
                } else {
                    if (dbFile.exists()) {
                        return "success";
                    } else {
                        if (!TextUtils.isEmpty(sdCard) && new File(sdCard).exists()) {
                            String fileLoc = dbFile.getAbsolutePath();
                            fileLoc = fileLoc.substring(0, fileLoc.lastIndexOf("/") + 1);
                            encryptDecrypt.extract(dbFile.getName(), sdCard, fileLoc, getResources().getString(R.string.database_password));
                            SharedPrefs.putBoolean2(String.format("%1$s_database_copy", AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                            path = sdCard + dbFile.getName();
                        }
                    }
                }
            }
            return path;
        }

        /**
         * "success" skips stamping; a path stamps content structure and tests with the file's
         * modification time as "yyyy-MM-dd HH:mm:ss", and both then call updateDatabaseSchema. An
         * empty result downloads from the service when an SD location has already been set for
         * this user and product, and otherwise hides the dialog and asks through showSdCardDialog.
         */
        @Override
        protected void onPostExecute(String dbPath) {
            if (!TextUtils.isEmpty(dbPath)) {
                if (!dbPath.equalsIgnoreCase("success")) {
                    File dbFile = new File(dbPath);
                    // File.lastModified returns 0 for a missing file, which formats as the start
                    // of the epoch in the device's time zone rather than failing.
                    String dbUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dbFile.lastModified());
                    if (dbUpdateTime != null && !dbUpdateTime.isEmpty()) {
                        SharedPrefs.putString2(String.format("%1$s_%2$s_content_structure", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)),
                                dbUpdateTime, RoboCourseActivity.this);
                        SharedPrefs.putString2(String.format("%1$s_%2$s_test", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)),
                                dbUpdateTime, RoboCourseActivity.this);
                    }
                }
                updateDatabaseSchema();
            } else {
                if (SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)), false, RoboCourseActivity.this)) {
                    // The progress dialog from onPreExecute stays up for the download, which
                    // onRequestStart continues.
                    ServiceController.getInstance(RoboCourseActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboCourseActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB, RoboCourseActivity.this);
                } else {
                    AppUtils.hideProgress();
                    showSdCardDialog();
                }
            }
        }
    }

    /**
     * Offers two ways on when no database was found on the card: download it from the service, or
     * pick the card location with a file picker whose result is handled in onActivityResult.
     */
    private void showSdCardDialog() {
        sdCardDialog = new Dialog(this, R.style.CustomDialogTheme);
        sdCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sdCardDialog.setContentView(R.layout.custom_sd_card_alert);
        sdCardDialog.setCanceledOnTouchOutside(true);
        sdCardDialog.setCancelable(true);
        sdCardDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sdCardDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (getResources().getColor(android.R.color.transparent)));
        sdCardDialog.show();
        AppUtils.applyFont(this, sdCardDialog.findViewById(R.id.btnonline)
                , getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, sdCardDialog.findViewById(R.id.btnoffline)
                , getString(R.string.opensans_bold_3));

        AppUtils.setSelectorBackground(this, sdCardDialog.findViewById(R.id.btnonline), 0, R.color.transparent_bg,
                R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);
        AppUtils.setSelectorBackground(this, sdCardDialog.findViewById(R.id.btnoffline), 0, R.color.transparent_bg,
                R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg);

        // The message format is filled with the app name resource.
        String message = String.format(getString(R.string.al_sdcard_notdetected_message),
                getString(R.string.custom_app_name));
        TextView tvSdCardText = (TextView) sdCardDialog.findViewById(R.id.tv_sd_card_message);
        TextView tvClosePopup = (TextView) sdCardDialog.findViewById(R.id.tv_sd_card_close);
        AppUtils.setIconText(this, tvClosePopup, "x"
                , Color.BLACK, 0, -1.0F);

        AppUtils.setSelectorBackground(this, tvClosePopup, 0, R.color.transparent_bg,
                R.color.all_selection_color, R.color.transparent_bg, R.color.transparent_bg, 0);
        tvSdCardText.setText(message);

        sdCardDialog.findViewById(R.id.btnonline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then downloads when a network is available, with the
                // USER_DOWNLOAD_COURSE_DB result handled by onRequestStart; otherwise a
                // no-internet toast appears.
                sdCardDialog.dismiss();
                if (AppUtils.isNetworkAvailable(RoboCourseActivity.this)) {
                    AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity.this);
                    ServiceController.getInstance(RoboCourseActivity.this).getService().downloadCourseDatabase(AppUtils.getProductCode(RoboCourseActivity.this), AppConstants.RequestType.USER_DOWNLOAD_COURSE_DB,
                            RoboCourseActivity.this);
                } else {
                    AppUtils.hideProgress();
                    AppUtils.showToast(RoboCourseActivity.this, getResources().getString(R.string.al_no_internet_msg), 1, Gravity.CENTER);
                }
            }
        });

        sdCardDialog.findViewById(R.id.btnoffline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker for a single file without folder creation, starting at the
                // app's external files directory; the dialog stays open until a usable location is
                // chosen.
                AppUtils.hideProgress();
                Intent i = new Intent(RoboCourseActivity.this, FilePickerActivity.class);
                i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                i.putExtra("nononsense.intent.MODE", 0);
                i.putExtra("nononsense.intent.START_PATH", (getExternalFilesDir(null)).getPath());
                startActivityForResult(i, REQUEST_CHOOSER);
            }
        });

        tvClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdCardDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppUtils.hideProgress();
        super.onDestroy();
    }

    /**
     * A resultCode of -1 is Activity.RESULT_OK. The picked file's path must contain the
     * external_sdcard_loc_name text; its parent folder plus root_folder_name becomes the stored SD
     * location, and the per-user, per-product location flag read by DatabaseCopyTask is set.
     * Example: picking "/storage/card1/x/f.db" stores "/storage/card1/x/" plus root_folder_name.
     * Nothing is retried here; the next offline openCourse uses the new location, and any other
     * outcome shows the "Unable to find sdcard location." toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSER && resultCode == -1) {
            Uri returnData = data.getData();
            if (returnData != null) {
                String fileName = new File(returnData.getPath()).getAbsolutePath();

                if (!TextUtils.isEmpty(fileName)) {
                    if (fileName.contains(getResources().getString(R.string.external_sdcard_loc_name))) {
                        SharedPrefs.putString2("pref_key_sdcard_location", fileName.substring(0, fileName.lastIndexOf("/")).trim()
                                + File.separator + getString(R.string.root_folder_name), RoboCourseActivity.this);
                        SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_key_sdcard_location_set", AppUtils.getUserCode(RoboCourseActivity.this), AppUtils.getProductCode(RoboCourseActivity.this)), true, RoboCourseActivity.this);
                        AppUtils.showToast(RoboCourseActivity.this, "Your SD card path has been successfully updated.", Toast.LENGTH_SHORT, Gravity.CENTER);
                        sdCardDialog.dismiss();
                    } else {
                        AppUtils.showToast(RoboCourseActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
                    }
                } else {
                    AppUtils.showToast(RoboCourseActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
                }
            } else {
                AppUtils.showToast(RoboCourseActivity.this, "Unable to find sdcard location.", 1, Gravity.CENTER);
            }
        }
    }

}
