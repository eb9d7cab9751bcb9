/*
 * Lets a signed-in user pick one of their own products or browse course categories, then opens the
 * bookshelf screen for the chosen product. onCreate sets up the window and views, loads the user's
 * products from the local student database on a background task, and gets course data from the
 * service when online or from a cached preference string when offline. Both course paths parse the
 * data with CourseDataParser, build one BoardListFragment tab per CourseDataStore category, and
 * call setupBoardTabs. That method selects the remembered category and runs CourseListTask to fill
 * that tab. Choosing a product writes its details into SharedPrefs before BookShelfListActivity
 * starts.
 */
package com.quanenia.mtbookshelf.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Board;
import com.quanenia.model.ProductInfo;
import com.quanenia.model.UserBatch;
import com.quanenia.mtbookshelf.R;
import com.quanenia.draberen.adapter.ProductAdapter;
import com.quanenia.mtbookshelf.crash.CourseDataParser;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.listeners.CategoryClickListener;
import com.quanenia.draberen.learning.fragments.BoardListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * This class is responsible for handling course selection and starting the BookShelf list activity
 */
public class RoboCourseActivity2 extends AppCompatActivity implements View.OnClickListener, RequestListener, CategoryClickListener, BoardListFragment.BoardSelectionListener {


    private TextView mTvBackButton;
    /**
     * Assigned on a background thread in loadProducts and handed to mProductAdapter; onItemClick
     * indexes into this same list by adapter position.
     */
    private ArrayList<ProductInfo> mProductList;
    private ProductAdapter mProductAdapter;
    /**
     * Course code of the first product of the first board in the latest CourseListTask result;
     * left unchanged when that result has no board or no product.
     */
    String courseCode;
    private TextView mSubTitle, mTitle;
    private ViewPager mViewPagerPerformance;
    private TabLayout mTabLayoutSubjectPerformance;
    /**
     * The one category-loading task in flight. setupBoardTabs and selectCategory cancel a running
     * one before starting another, and a cancelled AsyncTask does not reach onPostExecute, so an
     * older category's boards never reach the fragment after a newer request.
     */
    private CourseListTask mTask;
    /**
     * Tab position to select, found from the saved category code through getCategoryIndex and then
     * updated each time the user picks a tab.
     */
    private int mSelectedBoardTabPosition;
    private CourseDataParser mRoboHelper;

    protected RecyclerView recyclerProduct;
    RelativeLayout subHeaderLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed only when the resource flag is true; the handler then receives uncaught
        // exceptions from every thread of the process.
        if (this.getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        setContentView(R.layout.activity_robo_course);
        // initViews must run before applyFonts, loadProducts and loadCourses, because each of them
        // uses the view fields it assigns.
        configureWindow();
        initViews();
        applyFonts();
        loadProducts();
        setBackListener();
        // Runs last and shows a progress dialog that one of the course completion paths later
        // hides.
        loadCourses();
    }

    private void initViews() {

        mRoboHelper = new CourseDataParser();
        subHeaderLayout = (RelativeLayout) findViewById(R.id.lnrSubHeader);

        mSubTitle = (TextView) findViewById(R.id.subtitle);
        mTitle = (TextView) findViewById(R.id.title);
        mTvBackButton = (TextView) findViewById(R.id.backbutton);

        // The sub-header background drawable depends only on the isTablet check.
        if (AppUtils.isTablet(this)) {
            subHeaderLayout.setBackground(getResources().getDrawable(R.drawable.curriculum_bg_small));
        } else {
            subHeaderLayout.setBackground(getResources().getDrawable(R.drawable.tablet_curriculum_bg_big));
        }

        //Initialize Product RecyclerView Starts
        recyclerProduct = (RecyclerView) findViewById(R.id.recyclerView_product);
        recyclerProduct.setHasFixedSize(true);
        // Products appear as one horizontal, non-reversed row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerProduct.setLayoutManager(layoutManager);
        mProductAdapter = new ProductAdapter(this, this, true);
        recyclerProduct.setAdapter(mProductAdapter);

        // The pager and the tab layout stay empty until a course load supplies a
        // BoardPagerAdapter.
        mViewPagerPerformance = (ViewPager) findViewById(R.id.viewpager_courses);
        mTabLayoutSubjectPerformance = (TabLayout) findViewById(R.id.tabs_boards);
    }

    private void applyFonts() {

        AppUtils.applyFont(this, mTitle, getString(R.string.opensans_bold_3));
        AppUtils.applyFont(this, mSubTitle, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, findViewById(R.id.browseCourse), getString(R.string.opensans_regular_2));
        AppUtils.setIconText(this, mTvBackButton, "~", -1, 0, -1.0F);
    }

    private void setBackListener() {
        // onClick compares the clicked view with mTvBackButton, so this is the only view it acts
        // on.
        mTvBackButton.setOnClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /*

     * AsyncTask for loading the product list from the database and showing it.

     */
    private void loadProducts() {
        // The database read runs in doInBackground off the main thread, and every view change runs
        // in onPostExecute on the main thread.
        new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadProductList((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object s) {
                showProductList((String) s);
            }

            protected String loadProductList(Void... params) {
                // The list comes from the database named by student_db_name and is filtered by the
                // current user code; the empty string returned below carries no data, and
                // showProductList ignores it.
                mProductList = DatabaseController.getInstance(RoboCourseActivity2.this)
                        .getDatabase(getResources().getString(R.string.student_db_name))
                        .getUserProducts(AppUtils.getUserCode(RoboCourseActivity2.this));
                return "";
            }

            protected void showProductList(String result) {
                // Only a non-null but empty list switches to the first-course layout. A null list
                // goes to the else branch and is passed to the adapter as null.
                if (mProductList != null && mProductList.size() == 0) {

                    // With no products, the header loses its background, the divider, the browse
                    // label and the product row are hidden, and the subtitle asks the user to pick
                    // a first course.
                    subHeaderLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subHeaderLayout.setLayoutParams(params);
                    findViewById(R.id.divider_container).setVisibility(View.GONE);
                    findViewById(R.id.browseCourse).setVisibility(View.GONE);
                    mSubTitle.setText(getResources().getString(R.string.select_first_course));

                    recyclerProduct.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams tabLayoutSubjectPerformanceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Re-anchors the tabs directly below lnrProductListContainer, because the
                    // product row they normally follow is now gone.
                    tabLayoutSubjectPerformanceParam.addRule(RelativeLayout.BELOW, R.id.lnrProductListContainer);
                    mTabLayoutSubjectPerformance.setLayoutParams(tabLayoutSubjectPerformanceParam);
                } else {
                    recyclerProduct.setVisibility(View.VISIBLE);
                    mProductAdapter.setProducts(mProductList);
                    mProductAdapter.notifyDataSetChanged();
                }
            }


        }.execute(new Void[0]);
    }

    private void loadCourses() {
        // Every completion path hides this dialog: showBoardTabs, the empty-cache branch below,
        // showCourses, or onRequestEnd when a request fails.
        AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity2.this);
        if (AppUtils.isNetworkAvailable(this)) {
            // Online path: the result arrives in onRequestStart as USER_COURSE_LIST, and errors
            // arrive in onRequestEnd.
            ServiceController.getInstance(this).getService().getUserCourses("", AppConstants.RequestType.USER_COURSE_LIST, this);
        } else {
            // Offline path: reuses the course data string cached under this key. An empty value
            // means nothing is cached, so the no-course message is shown.
            final String courseData = SharedPrefs.getString2("pref_key_user_course_data", "", this);
            if (!courseData.isEmpty()) {
                findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);
                new AsyncTask() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return parseCourseData((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object s) {
                        showBoardTabs((BoardPagerAdapter) s);
                    }

                    protected BoardPagerAdapter parseCourseData(Void... params) {
                        // Parsing runs on the background thread, and the CourseDataStore reads
                        // below follow from it.
                        mRoboHelper.saveCourseData(courseData, RoboCourseActivity2.this);
                        String categpryCode = SharedPrefs.getString2("pref_key_user_course_category_code", "", RoboCourseActivity2.this);
                        // With no saved category, the first category is used, which requires at
                        // least one category in CourseDataStore.
                        if (categpryCode.isEmpty()) {
                            categpryCode = CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(0).getCategoryCode();
                        }
                        // Converts the category code to a tab index. For example, if the saved
                        // code belongs to the third category, the index is 2 and setupBoardTabs
                        // later selects that tab.
                        mSelectedBoardTabPosition = CourseDataStore.getInstance(RoboCourseActivity2.this).getCategoryIndex(categpryCode);
                        // The adapter and its fragments are only built here; they are attached to
                        // the pager in showBoardTabs on the main thread.
                        BoardPagerAdapter adapter = new BoardPagerAdapter(getSupportFragmentManager());
                        for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().size(); i++) {
                            adapter.addFragment(new BoardListFragment()
                                    , CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(i).getCategoryName());
                        }

                        return adapter;
                    }

                    // Mirrors the latter half of showCourses in onRequestStart; keep the two in
                    // step when changing either.
                    protected void showBoardTabs(BoardPagerAdapter pagerAdapter) {
                        AppUtils.hideProgress();
                        mViewPagerPerformance.setAdapter(pagerAdapter);
                        mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

                        // setupWithViewPager creates one tab per adapter page, so index i here
                        // matches category i. The tag stores that category's code for
                        // setupBoardTabs and selectCategory to read.
                        for (int index = 0; index < CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().size(); index++) {
                            mTabLayoutSubjectPerformance.getTabAt(index)
                                    .setTag((Object) CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(index).getCategoryCode());
                        }

                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null) {
                            // First clears the highlight with position 0; setupBoardTabs then
                            // highlights the tab that is actually selected.
                            AppUtils.highlightTab(RoboCourseActivity2.this, vg, false, 0);
                        }
                        setupBoardTabs();
                    }
                }.execute(new Void[0]);
            } else {
                AppUtils.hideProgress();
                findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onBoardChosen(final ProductInfo product) {
        // Monthly-subscription products are ignored here; only other products go through
        // free-course assignment.
        if (!product.isMonthlySubscription()) {

            if (AppUtils.isNetworkAvailable(this))
            {
                // Falls back to an empty device code when none is stored.
                String deviceCode = SharedPrefs.getString2
                        ("pref_key_device_code", "", this);
                ServiceController.getInstance(RoboCourseActivity2.this).getService().
                        assignFreeCourse(AppUtils.getUserCode(this), product.getCourseCode(), deviceCode,
                                AppConstants.RequestType.USER_ASSIGN_FREE_COURSE, new RequestListener() {
                            @Override
                            public void onRequestStart(RequestInfo requestInfo) {
                                // The bookshelf opens from the success callback of the assign
                                // request. On failure, onRequestEnd shows the text carried by
                                // requestInfo.getUrl() as a long toast instead.
                                openBookShelf(product);
                            }

                            @Override
                            public void onRequestEnd(RequestInfo requestInfo) {
                                AppUtils.showToast(RoboCourseActivity2.this, requestInfo.getUrl(), Toast.LENGTH_LONG,
                                        Gravity.CENTER);
                            }
                        });
            } else {
                AppUtils.showToast(RoboCourseActivity2.this, getResources().
                                getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG,
                        Gravity.CENTER);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position must be a valid index into mProductList, the list the adapter was given.
        openBookShelf(mProductList.get(position));
    }

    private void setupBoardTabs() {
        // Does nothing before tabs exist. getTabAt returns null if mSelectedBoardTabPosition is
        // outside 0 to getTabCount() - 1.
        if (mTabLayoutSubjectPerformance != null && mTabLayoutSubjectPerformance.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayoutSubjectPerformance.getTabAt(mSelectedBoardTabPosition);
            // On the first call no listener is set yet, so this select() does not trigger
            // selectCategory; the first load starts explicitly below with the tab's tag.
            tab.select();
            final String categoryCode = tab.getTag().toString();
            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
            if (vg != null) {
                AppUtils.highlightTab(RoboCourseActivity2.this, vg, true, mSelectedBoardTabPosition);
            }
            // Stops a running load and hides its progress dialog before the new task shows its own
            // dialog in onPreExecute.
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.hideProgress();
                }
                mTask = null;
            }
            mTask = new CourseListTask();
            mTask.execute(new String[]{categoryCode});
            // Replaces any listener from an earlier call, so each tab change runs selectCategory
            // once.
            mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectCategory(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // When tab.getPosition() is 0, the category is loaded and this listener is replaced by
                    // one whose third callback does nothing. This branch therefore runs at most
                    // once per setupBoardTabs call.
                    if (tab.getPosition() == 0) {
                        selectCategory(tab);
                        mTabLayoutSubjectPerformance.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectCategory(tab);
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

                private void selectCategory(TabLayout.Tab tab) {
                    // Tabs whose tab.getTag() is null are ignored. setupBoardTabs and the loops in
                    // loadCourses and onRequestStart set it to each category's code.
                    if (tab.getTag() != null) {
                        // Later CourseListTask results go to the fragment at the selected tab
                        // position, so this index and the task below refer to the same tab.
                        mSelectedBoardTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                        if (vg != null) {
                            AppUtils.highlightTab(RoboCourseActivity2.this, vg, true, mSelectedBoardTabPosition);
                        }
                        String code = tab.getTag().toString();
                        // Saving the code makes the next loadCourses reopen this category. The tab
                        // text is stored trimmed.
                        SharedPrefs.putString2("pref_key_user_course_category_code", code, RoboCourseActivity2.this);
                        SharedPrefs.putString2("pref_key_user_course_category_name", tab.getText().toString().trim(), RoboCourseActivity2.this);
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            mTask = null;
                        }
                        mTask = new CourseListTask();
                        mTask.execute(new String[]{code});
                    }
                }
            });
        }
    }


    private void configureWindow() {
        // Tablets and large tablets are held in sensor portrait; every other device is held in
        // sensor landscape.
        if (AppUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            if (AppUtils.isLargeTablet(this)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams
                .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            window.setStatusBarColor(getResources().getColor(R.color.homepage_statusbar));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvBackButton) {
            // An activity started with extras logs out on back; one started without extras just
            // finishes.
            if (getIntent().getExtras() != null) {
                logOut();
            } else {
                finish();
            }
        }
    }

    //Method to handle Network Services
    @Override
    public void onRequestStart(final RequestInfo requestInfo) {
        // Only USER_COURSE_LIST is handled here; other request types fall to the empty default.
        AppConstants.RequestType listener = requestInfo.getListener();
        switch (listener) {
            case USER_COURSE_LIST: {
                // The value from getUrl() is used as the course data payload, and an empty payload
                // means the user has no courses.
                if (!requestInfo.getUrl().isEmpty()) {
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);
                    new AsyncTask() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return saveCourses((Void[]) params);
                        }

                        @Override
                        protected void onPostExecute(Object s) {
                            showCourses((String) s);
                        }

                        protected String saveCourses(Void... params) {
                            // Parses the fresh payload the same way loadCourses parses the cached
                            // string.
                            mRoboHelper.saveCourseData(requestInfo.getUrl(), RoboCourseActivity2.this);
                            return "";
                        }

                        protected void showCourses(String result) {
                            // Unlike the offline path, this builds the adapter on the main thread
                            // in onPostExecute.
                            AppUtils.hideProgress();
                            String categpryCode = SharedPrefs.getString2("pref_key_user_course_category_code", "", RoboCourseActivity2.this);
                            if (categpryCode.isEmpty()) {
                                categpryCode = CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(0).getCategoryCode();
                            }
                            mSelectedBoardTabPosition = CourseDataStore.getInstance(RoboCourseActivity2.this).getCategoryIndex(categpryCode);
                            BoardPagerAdapter adapter = new BoardPagerAdapter(getSupportFragmentManager());
                            for (int i = 0; i < CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().size(); i++) {
                                adapter.addFragment(new BoardListFragment()
                                        , CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(i).getCategoryName());
                            }

                            mViewPagerPerformance.setAdapter(adapter);
                            mTabLayoutSubjectPerformance.setupWithViewPager(mViewPagerPerformance);

                            for (int index = 0; index < CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().size(); index++) {
                                mTabLayoutSubjectPerformance.getTabAt(index)
                                        .setTag((Object) CourseDataStore.getInstance(RoboCourseActivity2.this).getCourseCategories().get(index).getCategoryCode());
                            }

                            ViewGroup vg = (ViewGroup) mTabLayoutSubjectPerformance.getChildAt(0);
                            if (vg != null) {
                                AppUtils.highlightTab(RoboCourseActivity2.this, vg, false, 0);
                            }
                            setupBoardTabs();
                        }

                    }.execute(new Void[0]);
                } else {
                    AppUtils.hideProgress();
                    findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        AppUtils.hideProgress();
        // The message is shown only when it is non-null, non-empty and differs from the
        // generic_error string, so that generic error text is never toasted.
        if (null != requestInfo && null != requestInfo.getUrl() && !requestInfo.getUrl().equals("")
                && !requestInfo.getUrl().equals(getResources().getString(R.string.generic_error))) {
            AppUtils.showToast(this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /*
    * Method to open BookShelf activity for the chosen product.
    * */
    private void openBookShelf(ProductInfo product) {

        //Store current course details in shared preference.
        saveProductPrefs(product);

        // Clears the flag that logOut sets to true, marking the user as active again.
        SharedPrefs.putBoolean2("pref_key_user_logout", false, this);

        Intent _Intent = new Intent(RoboCourseActivity2.this, BookShelfListActivity.class);
        // NEW_TASK with CLEAR_TASK makes the bookshelf the root of a new task, so back from it
        // does not return to this screen.
        _Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _Intent.putExtra("userCode", AppUtils.getUserCode(this));
        _Intent.putExtra("courseCode", product.getCourseCode());
        // Credentials come from prefs and are empty strings if they were never stored;
        // is_standalone_ebook defaults to true.
        String userName = SharedPrefs.getString2("pref_key_user_name", "", this);
        String userPassword = SharedPrefs.getString2("pref_key_user_password", "", this);
        _Intent.putExtra("username", userName);
        _Intent.putExtra("password", userPassword);
        _Intent.putExtra("is_standalone_ebook", SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this));
        startActivityForResult(_Intent, 1001);
    }


    /*
    * This method saves the chosen product's details in shared preference.
    * */
    private void saveProductPrefs(ProductInfo product) {

        // The key combines user and product code. For user code U1 and product P9 it is
        // U1_P9_pref_user_product_dbversion, so each user keeps one database version per product.
        SharedPrefs.putString2(String.format("%1$s_%2$s_pref_user_product_dbversion", AppUtils.getUserCode(this), product.getProductCode()), product.getDatabaseVersion(), this);

        SharedPrefs.putString2("pref_uservo_productvo_validitystartdate", product.getValidityStartDate(),this);

        SharedPrefs.putString2("pref_uservo_productvo_validityenddate", product.getValidityEndDate(),this);

        // Product code, user product code and product name are stored under keys prefixed with the
        // user code; the other product keys are shared by all users.
        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productcode", AppUtils.getUserCode(this)), product.getProductCode(),this);

        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_userproductcode", AppUtils.getUserCode(this)), product.getUserProductCode(),this);

        SharedPrefs.putString2(String.format("%1$s_pref_uservo_productvo_productname", AppUtils.getUserCode(this)), product.getProductName(),this);
        SharedPrefs.putString2("pref_uservo_productvo_coursecode", product.getCourseCode(),this);

        SharedPrefs.putString2("pref_uservo_productvo_coursename", product.getCourseName(), this);

        SharedPrefs.putString2("pref_uservo_productvo_coursedisplayname", product.getCourseDisplayName(), this);

        SharedPrefs.putBoolean2("pref_uservo_productvo_isonline", product.isOnline(), this);

        SharedPrefs.putString2("pref_uservo_productvo_subscriptiontype", product.getSubscriptionType(), this);

        SharedPrefs.putString2("pref_uservo_productvo_subjectList", product.getSubjectLists(), this);

        SharedPrefs.putBoolean2("pref_productvo_monthly_subscription", product.isMonthlySubscription(), this);


        // All batch names are joined with commas, but batch code, center code and center name come
        // from the first batch only.
        if (product.getUserBatchDetailList() != null && product.getUserBatchDetailList().size() >= 1) {

            String batchName = "";

            for (UserBatch userBatch : product.getUserBatchDetailList()) {
                batchName += userBatch.getUserBatchName() + ",";
            }
            // Drops the trailing comma. Batches A and B build "A,B," and store "A,B". The loop ran
            // at least once, so the string is never empty here.
            batchName = (batchName.length() > 0) ? batchName.substring(0, batchName.length() - 1) : batchName;
            SharedPrefs.putString2("pref_uservo_productvo_batchname", batchName, this);

            SharedPrefs.putString2("pref_uservo_productvo_batchcode", product.getUserBatchDetailList().get(0).getUserBatchCode(), this);

            SharedPrefs.putString2("pref_uservo_productvo_centercode", product.getUserBatchDetailList().get(0).getCenterCode(), this);

            SharedPrefs.putString2("pref_uservo_productvo_centername", product.getUserBatchDetailList().get(0).getCenterName(), this);

        } else {

            // Without batches, the names are stored empty and the codes as "0".
            SharedPrefs.putString2("pref_uservo_productvo_batchname", "", this);

            SharedPrefs.putString2("pref_uservo_productvo_batchcode", "0", this);

            SharedPrefs.putString2("pref_uservo_productvo_centercode", "0", this);

            SharedPrefs.putString2("pref_uservo_productvo_centername", "", this);
        }


        // The course database name is the student_course_db format string filled with the product
        // code.
        SharedPrefs.putString2("pref_uservo_productvo_dbname", String.format(getResources().getString(R.string.student_course_db), product.getProductCode()), this);

    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still showing so it does not outlive the activity.
        AppUtils.hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished the activity; logOut then runs under the same
        // extras check as the back button.
        if (getIntent().getExtras() != null) {
            logOut();
        }
    }

    /*
    * This method logs the user out, clears user preferences and relaunches the app
    * */
    private void logOut() {
        if (AppUtils.isNetworkAvailable(RoboCourseActivity2.this)) {
            // The server logout is sent only when online and its callbacks do nothing. The local
            // logout below runs whether or not it is sent.
            ServiceController.getInstance(this).getService().sendRequest(AppConstants.RequestType.USER_LOG_OUT, new RequestListener() {
                @Override
                public void onRequestStart(RequestInfo requestInfo) {

                }

                @Override
                public void onRequestEnd(RequestInfo requestInfo) {

                }
            });
        }

        // The secure database is closed only when a database name is stored.
        String dbKey = AppUtils.getDatabaseName(this);
        if (!dbKey.isEmpty()) {
            // Close Database
            DatabaseController.getInstance(this).getSecureDatabase(dbKey, false).close();
        }
        //Reset App Instance
        SharedPrefs.putInt2("pref_app_process_id", 0,this);

        //Tracking Data - Started
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Action_performed", "log_out");
        AppUtils.trackEvent(RoboCourseActivity2.this, map, "General_Action");
        //Tracking Data - Ended

        SharedPrefs.putBoolean2("pref_key_user_logout", true, this);
        // Runs after the logout flag is set; the user's profile fields are emptied and the UAT
        // flag becomes false.
        clearUserPrefs();

        //Relaunch the application
        Intent i = getPackageManager().
                getLaunchIntentForPackage(getPackageName());
        // The app restarts in a fresh task with isLogOut set, and this activity finishes.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isLogOut", true);
        startActivity(i);
        finish();

    }

    /*
    * This method clears all user related preference.
    * */
    private void clearUserPrefs() {
        SharedPrefs.putString2("pref_uservo_usercode", "", this);

        SharedPrefs.putString2("pref_key_user_spicode", "", this);

        SharedPrefs.putString2("pref_uservo_firstname", "", this);

        SharedPrefs.putString2("pref_uservo_lastname", "", this);

        SharedPrefs.putString2("pref_uservo_doa", "", this);

        SharedPrefs.putString2("pref_uservo_contact1", "", this);

        SharedPrefs.putString2("pref_uservo_contact2", "", this);

        SharedPrefs.putString2("pref_uservo_emailid", "", this);

        SharedPrefs.putString2("pref_uservo_address", "", this);

        SharedPrefs.putString2("pref_uservo_pincode", "", this);

        SharedPrefs.putString2("pref_uservo_country", "", this);

        SharedPrefs.putBoolean2("pref_uservo_isuat", false, this);

        SharedPrefs.putString2("pref_key_profile_image", "", this);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled together by addFragment, so position
     * i maps to fragment i and title i. getItem returns the stored instance, which
     * showBoardCourses casts to BoardListFragment.
     */
    class BoardPagerAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public BoardPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(android.support.v4.app.Fragment fragment, String title) {
            // Underscores in category names show as spaces, so Class_10 becomes the title Class
            // 10.
            if (title.contains("_")) {
                title = title.replace("_", " ");
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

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
     * Shows a progress dialog, loads the boards for one category code off the main thread, then
     * gives them to the fragment of the selected tab.
     */
    private class CourseListTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), RoboCourseActivity2.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBoardCourses((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            showBoardCourses((ArrayList<Board>) s);
        }

        protected ArrayList<Board> loadBoardCourses(String... params) {
            // params[0] is the category code taken from the tab tag by setupBoardTabs or
            // selectCategory.
            ArrayList<Board> boardList = CourseDataStore.getInstance(RoboCourseActivity2.this).getCoursesByCategory(params[0]);
            return boardList;
        }

        protected void showBoardCourses(ArrayList<Board> boardList) {
            super.onPostExecute(boardList);
            AppUtils.hideProgress();
            // courseCode changes only when the first board has at least one product.
            if (boardList.size() > 0 && boardList.get(0).getProductList().size() > 0) {
                courseCode = boardList.get(0).getProductList().get(0).getCourseCode();
            }
            ((BoardListFragment) ((BoardPagerAdapter) mViewPagerPerformance.getAdapter())
                    .getItem(mTabLayoutSubjectPerformance.getSelectedTabPosition())).setCourses(boardList);
        }

    }
}
