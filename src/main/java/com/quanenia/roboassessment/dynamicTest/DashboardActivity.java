/*
 * Runs the dynamic-test dashboard, which lists a user's test-series products and the course groups
 * inside them. onCreate records the test mode, builds the views, starts an upload sync and, if a
 * preference flag is set, device registration. It then loads the product course list, from the
 * server when online or from local storage otherwise. CourseListTask works the server payload in
 * the background, reads the products from the local database, and either opens
 * DynamicTestListActivity at once or shows the products and requests series details. A second task
 * turns those details into course groups, one tab and DynamicTestFragment per group. productInfos,
 * selectedTabIndex and isFirstTimeLaunch are shared by the callbacks and tasks.
 */
package com.quanenia.roboassessment.dynamicTest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.RoboAssesDatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.DeviceInfo;
import com.quanenia.model.ProductInfo;
import com.quanenia.intentservices.MTDataSyncService;
import com.quanenia.roboassessment.R;
import com.quanenia.draberen.listeners.CategoryClickListener;
import com.quanenia.roboassessment.repository.CourseRepository;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.adapter.ProductAdapter;
import com.quanenia.roboassessment.dynamicTest.fragments.DynamicTestFragment;
import com.quanenia.roboassessment.dynamicTest.fragments.NavigationDrawerFragment;
import com.quanenia.roboassessment.model.CourseGroup;

import java.util.ArrayList;
import java.util.List;

import lorritra.listener.ItemCallback;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

//DynamicTest Dashboard - All the test series list is there
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener,
        RequestListener, CategoryClickListener, NavigationDrawerFragment.NavigationDrawerCallbacks, ItemCallback {


    /**
     * These views are bound in initViews, so anything that touches them must run after it.
     */
    TextView subtitle, backButton, browseCourse;
    RelativeLayout subHeader;
    LinearLayout mainContainer;
    DrawerLayout drawerLayout;
    /**
     * Created in initViews and used by CourseListTask on its background thread to turn server
     * payloads into stored products or course groups.
     */
    CourseRepository courseRepository;
    protected RecyclerView productRecyclerView;
    private ProductAdapter mProductAdapter;
    /**
     * Null until the first product-course task finishes; onItemClick indexes it by adapter
     * position, and the adapter is given this same list.
     */
    private ArrayList<ProductInfo> productInfos;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Holds the position of the last tab handled by selectTab; setupTabSelectionListener selects
     * this index again when tabs are rebuilt, so it must stay below the new tab count.
     */
    int selectedTabIndex = 0;
    /**
     * Assigned only in standalone builds (is_standalone_dynamic_test); in other builds it stays
     * null.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    //Auto launch the only product on the first launch
    boolean isFirstTimeLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Installed before any other setup so failures during the rest of onCreate are handled by
        // CrashReportHandler, but only when the resource flag enables it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {

            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.DYNAMICTEST.toString(), this);
        setContentView(R.layout.activity_dashboard);
        // initViews has to come before setBackListener and applyFonts because they use backButton,
        // subtitle and browseCourse, which it binds.
        initViews();
        setBackListener();
        applyFonts();
        configureOrientation();
        startDataSync();
        registerDeviceIfNeeded();
        // Online, the response arrives in onRequestStart, which hides this dialog and starts
        // CourseListTask with the payload. Offline, the task runs with an empty argument, so the
        // screen shows whatever products the local database already holds.
        if (AppUtils.isNetworkAvailable(this)) {
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            //Fetch the product course list from the server
            ServiceController.getInstance(this).getService().fetchProductCourseList(AppUtils.getUserCode(this), AppConstants.RequestType.DYNAMIC_TEST_PRODUCT_COURSE_LIST, this);
        } else {
            //Populate the data from local storage
            new CourseListTask(AppConstants.RequestType.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute("");
            ((TextView) findViewById(R.id.tv_no_course_avl)).setText(getResources().getString(R.string.al_no_internet_msg));
            // The no-internet message stays visible until populateTabs hides it after finding at
            // least one course group.
            findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    // Start Upload the Data to the Server
    private void startDataSync() {
        // Uploads are only started when a network is available; offline the sync is skipped for
        // this launch, with no retry here.
        if (AppUtils.isNetworkAvailable(this)) {

            MTDataSyncService.startUploadDynamicTest(this, "0", AppUtils.getUserCode(this), AppUtils.getUserCode(this));
        }

    }

    /**
     * Tablets and large tablets get sensor portrait and every other device gets sensor landscape;
     * both tablet branches set the same value.
     */
    private void configureOrientation() {
        if (AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (AppUtils.isLargeTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        //Change status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // the window draws system bar backgrounds, so these two flag changes must come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.course_selection_action_bar));
        }
        // Set on every dashboard start, regardless of device type or platform version.
        SharedPrefs.putBoolean2("pref_key_killapp_popup_show", true, this);
    }

    //Initialise the Views
    private void initViews() {
        courseRepository = new CourseRepository();

        setupActionBar();
        // With no extras the flag keeps its default of true. With extras that lack the key,
        // getBoolean returns false, which turns off the single-product auto-launch in
        // CourseListTask.
        if (getIntent().getExtras() != null) {
            isFirstTimeLaunch = getIntent().getExtras().getBoolean("isFirstTimeLaunch");
        }
        subtitle = findViewById(R.id.subtitle);
        subHeader = findViewById(R.id.lnrSubHeader);
        // Tablets get the small background and other devices get the big one.
        if (AppUtils.isTablet(this))
            subHeader.setBackground(getResources().getDrawable(R.drawable.curriculum_bg_small));
        else
            subHeader.setBackground(getResources().getDrawable(R.drawable.tablet_curriculum_bg_big));

        mainContainer = findViewById(R.id.mainContainer);
        backButton = findViewById(R.id.backbutton);
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1.0F);

        browseCourse = findViewById(R.id.browseCourse);


        drawerLayout = findViewById(R.id.drawer_layout);
        // In standalone builds the navigation drawer is set up and unlocked but starts closed.
        // Otherwise it is locked closed, so it cannot be opened.
        if (getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {

            mNavigationDrawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
// Set up the drawer.
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
            drawerLayout.closeDrawer(Gravity.LEFT);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        productRecyclerView = findViewById(R.id.recyclerView_product);
        productRecyclerView.setHasFixedSize(true);
        // Products scroll horizontally in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productRecyclerView.setLayoutManager(linearLayoutManager);
        mProductAdapter = new ProductAdapter(this, this, true);
        productRecyclerView.setAdapter(mProductAdapter);
        // The pager and tabs stay empty until populateTabs runs with the series-details result.
        mViewPager = (ViewPager) findViewById(R.id.viewpager_test_series);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout_stream);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Outside standalone builds the toolbar home/up item closes this screen. In standalone
        // builds it falls through to the superclass without finishing.
        if (!getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
            }
        }


        return super.onOptionsItemSelected(item);
    }

    //Setup Action Bar
    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Both branches enable the home button and hide the title; only the non-standalone branch
        // shows the up arrow.
        if (getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    //Apply the fonts
    private void applyFonts() {
        AppUtils.applyFont(this, subtitle, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, browseCourse, getString(R.string.opensans_regular_2));
    }

    private void setBackListener() {
        backButton.setOnClickListener(this);
    }

    // OnClick Listener
    @Override
    public void onClick(View v) {
        // The icon-text back button simply finishes the activity; it does not share the standalone
        // exit prompt in onBackPressed.
        if (v == backButton) {
            finish();
        }

    }

    /**
     * Used as the success callback. For the course list, the payload string carried in getUrl is
     * handed to a new CourseListTask, whose onPreExecute shows the progress dialog again. A
     * successful device registration clears the forceful-register flag so registerDeviceIfNeeded
     * skips it on later launches.
     */
    @Override
    public void onRequestStart(RequestInfo requestInfo) {
        switch (requestInfo.getListener()) {
            case DYNAMIC_TEST_PRODUCT_COURSE_LIST:     //Process the received course list
                AppUtils.hideProgress();
                new CourseListTask(AppConstants.RequestType.DYNAMIC_TEST_PRODUCT_COURSE_LIST).execute(requestInfo.getUrl());
                break;
            case USER_DEVICE_REGISTRATION:  //Device Registration Request Call Back
                SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
                break;

        }
    }

    //If API Call faces Error
    @Override
    public void onRequestEnd(RequestInfo requestInfo) {
        // Checked first so that a null request never reaches the getCode and getListener calls
        // below. A null or empty payload shows the generic error, code 600 only hides progress,
        // and any other failure toasts the payload text.
        if (requestInfo == null || requestInfo.getUrl() == null || requestInfo.getUrl().equals("")
                ) {
            AppUtils.hideProgress();
            AppUtils.showToast(this,
                    getResources().getString(R.string.generic_error), Toast.LENGTH_SHORT,
                    Gravity.CENTER);
        } else if (requestInfo.getCode() == 600) {

            AppUtils.hideProgress();

        } else if (requestInfo.getListener().equals(AppConstants.RequestType.USER_DEVICE_REGISTRATION)) {
            // A failed device registration also clears the flag, with no toast and no progress
            // change. For example, a failure with code 500 and a non-empty payload ends here, and
            // registration is not retried on the next launch.
            SharedPrefs.putBoolean2("pref_key_is_forceful_register_new", false, this);
        } else {
            AppUtils.hideProgress();
            AppUtils.showToast(this,
                    requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }


    @Override
    public void onItemSelected(int position, String title) {
        // Drawer titles are matched case-insensitively against string resources; only the share
        // entry has an action, and the other matches do nothing.
        if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_sync))) {

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_course))) {

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_share))) {


            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_robomate));
            // The share text is the formatted share message holding the stored referral code in
            // upper case, defaulting to an empty code, followed by a link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.msg_app_share), SharedPrefs.getString2("pref_key_referal_code", "", this).toUpperCase()) + " http://link.example/app");

            startActivity(Intent.createChooser(sendIntent, "Share Robomate+"));

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_content_setting))) {

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_about))) {

        } else if (title.equalsIgnoreCase(getResources().getString(R.string.title_section_referals))) {

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The extras set here must match those in the single-product auto-launch in
        // CourseListTask, because both open DynamicTestListActivity the same way.
        ProductInfo productObj = productInfos.get(position);
        Intent intent = new Intent(this, DynamicTestListActivity.class);
        intent.putExtra("productCode", productObj.getProductCode());
        intent.putExtra("testSeriesName", productObj.getProductName());
        intent.putExtra("type", productObj.getSubscriptionType());
        startActivity(intent);
        // The dashboard finishes after opening the test list, so going back from the list does not
        // return here.
        finish();

    }

    @Override
    public void onItemChanged(Object product) {
        // Any item change reported through ItemCallback just closes the dashboard.
        finish();
    }


    /**
     * Keeps two parallel lists in which index i holds a group's fragment and its tab title;
     * getItem returns the stored instance rather than creating a new one.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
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
            // Underscores become spaces in tab titles, so a title such as "Mock_Test_1" shows as
            // "Mock Test 1".
            if (title.contains("_")) {
                title = title.replace("_", " ");
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to FragmentPagerAdapter, which by default reports every item as unchanged,
            // so pages are not recreated when the data set changes.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    private void populateTabs(ArrayList<CourseGroup> courseGroups) {
        // An empty group list leaves the pager untouched and shows the no-course message instead.
        if (courseGroups.size() > 0) {
            findViewById(R.id.tv_no_course_avl).setVisibility(View.GONE);

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

            // Create new fragment add it to PagerAdapter
            for (int i = 0; i < courseGroups.size(); i++) {
                adapter.addFragment(
                        DynamicTestFragment.newInstance((List) courseGroups.get(i).getCourses()),
                        courseGroups.get(i).getTitle());
            }

            // setupWithViewPager builds one tab per adapter page using getPageTitle, so the tab
            // count equals the group count and getTabAt(i) in the next loop is in range.
            mViewPager.setAdapter(adapter);


            mTabLayout.setupWithViewPager(mViewPager);

            // Tag each tab with its group name
            for (int i = 0; i < courseGroups.size(); i++) {

                // Tabs are tagged with the group's name, which is separate from its display title;
                // selectTab matches on this tag and ignores untagged tabs.
                mTabLayout.getTabAt(i).setTag((Object) courseGroups.get(i).getName());


            }


            // The TabLayout's first child is the strip that holds the tab views; the highlight is
            // skipped if it is missing.
            ViewGroup vgTabs = (ViewGroup) mTabLayout.getChildAt(0);

            if (vgTabs != null) {

                AppUtils.highlightTab(DashboardActivity.this, vgTabs, false, 0);

            }
            // Must run after the tags are set, because selectTab does nothing for a tab without a
            // tag.
            setupTabSelectionListener(courseGroups);
        } else
            findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);


    }

    private void setupTabSelectionListener(final ArrayList<CourseGroup> courseGroups) {
        // select() is called before this listener is attached, so the direct selectTab call is
        // what loads tests into the initially selected tab.
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            TabLayout.Tab tabObj = mTabLayout.getTabAt(selectedTabIndex);
            tabObj.select();
            selectTab(tabObj, courseGroups);
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab, courseGroups);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tabObj) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab reselectedTab) {
                    // Reselecting the first tab reloads its tests and then replaces this whole
                    // listener with one whose reselect handler is empty, so from then on
                    // reselecting any tab does nothing.
                    if (reselectedTab.getPosition() == 0) {
                        selectTab(reselectedTab, courseGroups);
                        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab, courseGroups);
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

    private void selectTab(TabLayout.Tab tab, final ArrayList<CourseGroup> courseGroups) {


        // Records the tab position, then scans for every group whose name equals the tag ignoring
        // case. For example, a tab at position 2 tagged "PHYSICS" matches a group named "physics",
        // the pager moves to page 2, and that page's fragment receives the group's courses. If two
        // groups share a name, showTests runs for each and the last one wins.
        if (tab.getTag() != null) {
            selectedTabIndex = tab.getPosition();
            for (int i = 0; i < courseGroups.size(); i++) {

                if (tab.getTag().toString().equalsIgnoreCase(courseGroups.get(i).getName())) {
                    mViewPager.setCurrentItem(tab.getPosition());

                    ((DynamicTestFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition()))
                            .showTests(courseGroups.get(i).getCourses());
                }
            }
        }
    }


    //Processes the course data in the background and updates the screen
    public class CourseListTask extends AsyncTask<String, Void, Object> {

        /**
         * Filled only by the series-details branch of fetchData on the background thread and read
         * by onPostExecute on the main thread after that work ends.
         */
        ArrayList<CourseGroup> courses = new ArrayList<CourseGroup>();
        AppConstants.RequestType requestType;

        public CourseListTask(AppConstants.RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows the progress dialog, including a task started from a request
            // callback that has just hidden it.
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), DashboardActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            // Always returns null; results travel through the courses field or the local database
            // instead.
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            switch (requestType) {
                case DYNAMIC_TEST_PRODUCT_COURSE_LIST:
                    // Products are read from the database on the main thread after fetchData has
                    // passed the payload to the repository, so the offline path shows products
                    // stored by earlier runs.
                    productInfos = RoboAssesDatabaseController.getInstance(DashboardActivity.this).getRoboAssesDatabase(getResources().getString(R.string.roboasses_db_name)).getProducts(AppUtils.getUserCode(DashboardActivity.this));
                    if (productInfos.size() > 0) {
                        // With isFirstTimeLaunch true and exactly one product, the dashboard is
                        // skipped and that product's test list opens directly. With two products,
                        // or after an intent that turned the flag off, the product row is shown
                        // instead.
                        if (isFirstTimeLaunch && productInfos.size() == 1) {
                            ProductInfo productObj = productInfos.get(0);
                            AppUtils.hideProgress();
                            Intent intent = new Intent(DashboardActivity.this, DynamicTestListActivity.class);
                            intent.putExtra("productCode", productObj.getProductCode());
                            intent.putExtra("testSeriesName", productObj.getProductName());
                            intent.putExtra("type", productObj.getSubscriptionType());
                            startActivity(intent);

                            finish();

                        } else {
                            productRecyclerView.setVisibility(View.VISIBLE);
                            mProductAdapter.setProducts(productInfos);
                            mProductAdapter.notifyDataSetChanged();

                            if (AppUtils.isNetworkAvailable(DashboardActivity.this)) {
                                // A successful series-details request starts a second task of type
                                // DYNAMIC_TEST_SERIES_DETAILS with its payload, which ends in
                                // populateTabs. A failure shows the no-data message.
                                ServiceController.getInstance(DashboardActivity.this).getService().fetchSeriesDetails(AppUtils.getUserCode(DashboardActivity.this), AppConstants.RequestType.DYNAMIC_TEST_SERIES_DETAILS, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {
                                        AppUtils.hideProgress();
                                        new CourseListTask(AppConstants.RequestType.DYNAMIC_TEST_SERIES_DETAILS).execute(requestInfo.getUrl());

                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {
                                        AppUtils.hideProgress();
                                        ((TextView) findViewById(R.id.tv_no_course_avl)).setText(getResources().getString(R.string.dynamic_test_no_data_fount));
                                        findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                AppUtils.hideProgress();
                                ((TextView) findViewById(R.id.tv_no_course_avl)).setText(getResources().getString(R.string.al_no_internet_msg));
                                findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // With no products, the header loses its background, the divider, browse
                        // label and product row are hidden, and the tab layout is placed below the
                        // product list container. The same series-details request then follows.
                        subHeader.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        subHeader.setLayoutParams(layoutParams);
                        findViewById(R.id.divider_container).setVisibility(View.GONE);
                        findViewById(R.id.browseCourse).setVisibility(View.GONE);
                        subtitle.setText(getResources().getString(R.string.select_first_test));
                        productRecyclerView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.addRule(RelativeLayout.BELOW, R.id.lnrProductListContainer);
                        mTabLayout.setLayoutParams(layoutParams1);

                        if (AppUtils.isNetworkAvailable(DashboardActivity.this)) {
                            ServiceController.getInstance(DashboardActivity.this).getService().fetchSeriesDetails(AppUtils.getUserCode(DashboardActivity.this), AppConstants.RequestType.DYNAMIC_TEST_SERIES_DETAILS, new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    AppUtils.hideProgress();
                                    new CourseListTask(AppConstants.RequestType.DYNAMIC_TEST_SERIES_DETAILS).execute(requestInfo.getUrl());

                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    AppUtils.hideProgress();
                                    ((TextView) findViewById(R.id.tv_no_course_avl)).setText(getResources().getString(R.string.dynamic_test_no_data_fount));
                                    findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            AppUtils.hideProgress();
                            ((TextView) findViewById(R.id.tv_no_course_avl)).setText(getResources().getString(R.string.al_no_internet_msg));
                            findViewById(R.id.tv_no_course_avl).setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case DYNAMIC_TEST_SERIES_DETAILS:
                    AppUtils.hideProgress();
                    // The groups parsed in fetchData become one tab each; an empty result shows
                    // the no-course message.
                    populateTabs(courses);
                    break;
            }
        }

        protected Object fetchData(String[] params) {

            // params[0] is either the payload from a request callback or the empty argument of the
            // offline start. Any return value from fetchProductCourses is ignored; only
            // getCourseGroups sets a result.
            switch (requestType) {
                case DYNAMIC_TEST_PRODUCT_COURSE_LIST:
                    courseRepository.fetchProductCourses(DashboardActivity.this, params[0]);

                    break;
                case DYNAMIC_TEST_SERIES_DETAILS:
                    courses = courseRepository.getCourseGroups(DashboardActivity.this, params[0]);
                    break;
            }
            return null;
        }

    }

    @Override
    public void onBackPressed() {
        // In standalone builds, back only shows an exit prompt. Tapping yes calls finishAffinity
        // to close this activity and those below it in the task; otherwise nothing else happens.
        if (getResources().getBoolean(R.bool.is_standalone_dynamic_test)) {
            Snackbar.make(subtitle, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAffinity();
                }
            }).show();

        } else
            super.onBackPressed();
    }


    /*
     * Device Registration
     */
    private void registerDeviceIfNeeded() {
        // The flag defaults to the is_forceful_register resource and is set to false by either
        // registration callback, so after the first finished request it stops firing until
        // something sets it true again.
        boolean isForcefulRegister = SharedPrefs.getBoolean2("pref_key_is_forceful_register_new", getResources().getBoolean(R.bool.is_forceful_register), this);
        if (AppUtils.isNetworkAvailable(this) && isForcefulRegister) {
            // Both ids are fetched on a background thread because the token and advertising-id
            // lookups may block. The result is then handed to registerDevice on the main thread.
            new AsyncTask<Void, Void, String[]>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String[] gcmId) {
                    registerDevice(gcmId);
                }

                @Override
                protected String[] doInBackground(Void... voids) {
                    return fetchIds(voids);
                }

                // Returns the push token and the advertising id
                protected String[] fetchIds(Void... voids) {
                    // Each slot starts empty, and an exception keeps whatever was filled before
                    // it. For example, a token found before the advertising-id lookup fails gives
                    // the token in slot 0 and an empty slot 1.
                    String[] arrIds = {"", ""};
                    try {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        if (!TextUtils.isEmpty(token)) {
                            arrIds[0] = token;
                        }
                        arrIds[1] = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(DashboardActivity.this).getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return arrIds;
                }


                // Saves the push token to preferences, sets the device details on the DeviceInfo
                // returned by getUserPrefs, then sends CourseDataStore's device info in a
                // USER_DEVICE_REGISTRATION request whose reply reaches onRequestStart or
                // onRequestEnd here.
                protected void registerDevice(String[] gcmId) {

                    SharedPrefs.putString2("pref_key_gcm_id", gcmId[0], DashboardActivity.this);
                    getUserPrefs().setDeviceID(AppUtils.getDeviceId(DashboardActivity.this));
                    getUserPrefs().setDeviceImeiNo(AppUtils.getDeviceImei(DashboardActivity.this));
                    getUserPrefs().setGcmID(gcmId[0]);
                    getUserPrefs().setManufacturer(AppUtils.getManufacturer());
                    getUserPrefs().setModel(AppUtils.getModel());
                    getUserPrefs().setVersion(AppUtils.getAppVersion(DashboardActivity.this));
                    getUserPrefs().setWifiMacID(AppUtils.getWifiMac(DashboardActivity.this));
                    getUserPrefs().setDeviceSerialNo(AppUtils.getSerialNumber());
                    getUserPrefs().setDeviceOS(AppUtils.getOsVersion());
                    getUserPrefs().setGoogleAdvertisingID(gcmId[1]);
                    ServiceController.getInstance(DashboardActivity.this).getService().registerDevice("", "", CourseDataStore.getInstance(DashboardActivity.this).getDeviceInfo(), AppConstants.RequestType.USER_DEVICE_REGISTRATION, DashboardActivity.this);

                }
            }.execute();


        }

    }

    /**
     * Each call asks CourseDataStore for its device info again; nothing is cached in the activity.
     */
    private DeviceInfo getUserPrefs() {
        return CourseDataStore.getInstance(this).getDeviceInfo();
    }


}
