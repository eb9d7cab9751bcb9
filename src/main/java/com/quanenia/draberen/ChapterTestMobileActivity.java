/*
 * Shows the selected chapter's tests on a tabbed screen and keeps a pending-sync badge in the
 * action bar. On create it styles the views from shared preferences. A background task then asks
 * the database which test groups exist for the chapter and adds one tab per group. Selecting a tab
 * starts a TestListLoader, which queries that group's tests and hands the list to the tab's
 * fragment. A sync-settings request arrives through the request listener and starts
 * SyncSettingTask, which stores the settings and then updates the badge or opens the synchronize
 * screen.
 */
package com.quanenia.draberen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.AnswerSheet;
import com.quanenia.model.ContentItem;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.learning.fragments.ChapterTestTabFragment;

import java.util.ArrayList;
import java.util.List;

import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppConstants.SubscriptionType;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class ChapterTestMobileActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    TextView backButton, titleView, subtitleView;
    RelativeLayout syncContainer;
    ViewPager viewPager;
    TabLayout tabLayout;
    String selectedTabName;
    /**
     * Position that setupTabs selects and highlights. It starts at 0, so the first tab is chosen
     * when tabs are first built, and selectTab updates it on every later selection.
     */
    int selectedTabIndex = 0;
    TextView syncText, syncCountView;
    TestPagerAdapter pagerAdapter;

    /**
     * Request code for the synchronize screen; onActivityResult compares against it to decide
     * whether to refresh the sync state.
     */
    private final int SYNC_ACTIVITY_RESULT = 1001;
    /**
     * Most recent tab-list loader. Tab setup, tab selection and onResume all cancel it if it is
     * still running, hide its progress dialog and then replace it, so a superseded load does not
     * leave its dialog showing.
     */
    TestListLoader testListLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler is installed before any other setup, and only when the boolean
        // resource enables it.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        // The layout must be set before initViews looks up views, and bindBackButton must follow
        // initViews because backButton is assigned there; tabs appear later, when loadChapterTests
        // finishes in the background.
        setContentView(R.layout.chapter_test_mobile_activity);
        initViews();
        applyOrientationAndStatusBar();
        bindBackButton();
        loadChapterTests();
        refreshSyncState();
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.backbutton);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        // The subtitle is replaced only when the preference holds a non-empty name; otherwise the
        // layout's own text stays.
        String subjectName = SharedPrefs.getString2("pref_uservo_productvo_coursedisplayname",
                "", ChapterTestMobileActivity.this);
        if(!TextUtils.isEmpty(subjectName)) {
            subtitleView.setText(subjectName);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_chapter_test);
        tabLayout = (TabLayout) findViewById(R.id.tabs_chapter_test);

        String tabColor = SharedPrefs.getString2("pref_key_course_structure_subject_color",
                "#478fcc", this);
        // Whitespace is stripped before parsing, so " #478fcc " becomes "#478fcc". If parseColor
        // throws on a malformed value, the tab bar and the action bar both fall back to the same
        // default, so they always match.
        try {
            tabLayout.setBackgroundColor(Color.parseColor(tabColor.replaceAll("\\s", "")));
            findViewById(R.id.actionbar_container).setBackgroundColor(Color.parseColor(tabColor.replaceAll("\\s", "")));
        } catch (Exception e) {
            tabLayout.setBackgroundColor(Color.parseColor("#478fcc"));
            findViewById(R.id.actionbar_container).setBackgroundColor(Color.parseColor("#478fcc"));
        }

        String courseDisplayName = SharedPrefs.getString2("pref_key_course_structure_subject_display_name",
                "", ChapterTestMobileActivity.this);
        // Unlike the subtitle, the title is set even when the preference is empty, which blanks
        // it.
        titleView.setText(courseDisplayName);

        AppUtils.setIconText(ChapterTestMobileActivity.this, backButton, "~", -1, 0, -1.0F);

        syncText = (TextView) findViewById(R.id.txt_sync);
        AppUtils.setIconText(ChapterTestMobileActivity.this, syncText, "S", -1, 0, -1.0F);

        syncCountView = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer= (RelativeLayout) findViewById(R.id.sync_container);
        syncCountView.setBackground(AppUtils.buildShapeBackground(getResources().getColor(R.color.performance_header_color), 0, 0));

        AppUtils.setSelectorBackground(ChapterTestMobileActivity.this, syncContainer, 0,
                R.color.transparent_bg, R.color.action_bar_button_pressed, R.color.transparent_bg, R.color.transparent_bg);

        // Online, a tap shows a progress dialog and requests the sync config with the action-bar
        // request type. The dialog is hidden in onRequestEnd or SyncSettingTask, which then opens
        // the synchronize screen. Offline, only a toast is shown and no request is sent.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ChapterTestMobileActivity.this)) {
                    AppUtils.showProgressDialog(
                            getString(R.string.please_wait), ChapterTestMobileActivity.this);
                    // The URL is the root URL preference (falling back to the resource value)
                    // followed by the sync-config path formatted with the user code and then the
                    // product code.
                    String url = SharedPrefs.getString2("pref_api_root_url",
                            getResources().getString(R.string.service_url_root), ChapterTestMobileActivity.this)
                            + String.format(getResources().getString(R.string.service_url_user_sync_config),
                            AppUtils.getUserCode(ChapterTestMobileActivity.this), AppUtils.getProductCode(ChapterTestMobileActivity.this));
                    ServiceController.getInstance(ChapterTestMobileActivity.this).getService().restoreByKey(url, RequestType.USER_GET_SYNC_SETTING_ACTIONBAR, ChapterTestMobileActivity.this);
                } else {
                    AppUtils.showToast(
                            ChapterTestMobileActivity.this, getResources().getString(
                                    R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Copies offline-sync flags into per-user, per-product preference values, then updates the
     * badge either locally or through a server request.
     */
    private void refreshSyncState() {
        ArrayList<Boolean> offlineSyncArr = new OfflineSyncParser().getBooleanFlags(ChapterTestMobileActivity.this);
        // At least four flags are needed because indices 0 to 3 are read; a shorter list skips all
        // the writes below.
        if (offlineSyncArr.size() > 3) {
            boolean uploadActivity = offlineSyncArr.get(0);
            boolean uploadTestScore = offlineSyncArr.get(1);
            boolean uploadLecture = offlineSyncArr.get(2);
            boolean uploadActivityAgain = offlineSyncArr.get(3);
            // Each true flag stores 1 under a key formatted with the user code and then the
            // product code. For example, user "U1" with product "P1" gives
            // "U1_P1_pref_key_activity_upload_diff". A false flag leaves the stored value as it
            // was.
            if (uploadActivity)
                SharedPrefs.putInt2(String.format(
                        "%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(ChapterTestMobileActivity.this),
                        AppUtils.getProductCode(ChapterTestMobileActivity.this)), 1, ChapterTestMobileActivity.this
                );
            if (uploadTestScore)
                SharedPrefs.putInt2(String.format(
                        "%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(ChapterTestMobileActivity.this),
                        AppUtils.getProductCode(ChapterTestMobileActivity.this)), 1,ChapterTestMobileActivity.this
                );
            if (uploadLecture)
                SharedPrefs.putInt2(String.format(
                        "%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(ChapterTestMobileActivity.this),
                        AppUtils.getProductCode(ChapterTestMobileActivity.this)), 1, ChapterTestMobileActivity.this
                );
            if (uploadActivityAgain)
                SharedPrefs.putInt2(String.format(
                        "%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(ChapterTestMobileActivity.this),
                        AppUtils.getProductCode(ChapterTestMobileActivity.this)), 1, ChapterTestMobileActivity.this
                );
        }
        // Offline, the badge comes straight from the local pending count: a count of 3 shows "3"
        // and 0 hides the badge. Online, the badge is set later by SyncSettingTask once the server
        // settings have been saved.
        if (!AppUtils.isNetworkAvailable(ChapterTestMobileActivity.this)) {
            if (AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this) > 0) {
                syncCountView.setVisibility(View.VISIBLE);
                syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this)));
            } else {
                syncCountView.setVisibility(View.GONE);
            }
        } else {
            String url = SharedPrefs.getString2("pref_api_root_url",
                    getResources().getString(R.string.service_url_root), ChapterTestMobileActivity.this)
                    + String.format(getResources().getString(R.string.service_url_user_sync_config),
                    AppUtils.getUserCode(ChapterTestMobileActivity.this), AppUtils.getProductCode(ChapterTestMobileActivity.this));
            ServiceController.getInstance(
                    ChapterTestMobileActivity.this).getService().restoreByKey(
                    url, RequestType.USER_GET_SYNC_SETTING, ChapterTestMobileActivity.this
            );
        }
    }

    private void loadChapterTests() {
        // The availability lookup runs off the UI thread; the tab views are built in onPostExecute
        // on the UI thread.
        new AsyncTask<Void, Void, ArrayList<Boolean>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<Boolean> doInBackground(Void... arg0) {
                String dbName = AppUtils.getDatabaseName(ChapterTestMobileActivity.this);
                ArrayList<Boolean> hasTabs = DatabaseController.getInstance(ChapterTestMobileActivity.this).
                        getSecureDatabase(dbName, false).getTestAvailability(
                        SharedPrefs.getString2("pref_key_selected_chapter_code", "", ChapterTestMobileActivity.this));
                return hasTabs;
            }

            @Override
            protected void onPostExecute(ArrayList<Boolean> result) {
                // Fewer than three entries, or three false entries, shows the no-data view. Index
                // 0 controls the module tab, 1 the lecture tab and 2 the chapter tab, in that tab
                // order.
                if (result.size() > 2) {
                    if (result.get(0) || result.get(1) || result.get(2)) {
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_no_data).setVisibility(View.GONE);

                        pagerAdapter = new TestPagerAdapter(getSupportFragmentManager());
                        // Premium and premium-plus subscriptions never get the lecture tab, even
                        // when index 1 is true. For example, [true, true, false] gives one Module
                        // tab on premium and Module plus Lecture tabs otherwise.
                        if (AppUtils.getSubscriptionType(ChapterTestMobileActivity.this).equalsIgnoreCase(SubscriptionType.PRIMIUM.toString()) || AppUtils.getSubscriptionType(ChapterTestMobileActivity.this).equalsIgnoreCase(SubscriptionType.PRIMIUMPLUS.toString())) {
                            if (result.get(0))
                                pagerAdapter.addFragment(new ChapterTestTabFragment(), getResources().getString(R.string.module_tests));
                            if (result.get(2))
                                pagerAdapter.addFragment(new ChapterTestTabFragment(), getResources().getString(R.string.chapter_tests));
                        } else {
                            if (result.get(0))
                                pagerAdapter.addFragment(new ChapterTestTabFragment(), getResources().getString(R.string.module_tests));
                            if (result.get(1))
                                pagerAdapter.addFragment(new ChapterTestTabFragment(), getResources().getString(R.string.lecture_tests));
                            if (result.get(2))
                                pagerAdapter.addFragment(new ChapterTestTabFragment(), getResources().getString(R.string.chapter_tests));
                        }
                        viewPager.setAdapter(pagerAdapter);

                        tabLayout.setupWithViewPager(viewPager);

                        // Each tab is tagged with its index because selectTab ignores tabs whose
                        // tag is null; untagged tabs would not reload their list.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            tabLayout.getTabAt(i).setTag(i);
                        }
                        // setupTabs reads the tabs, so it must run after setupWithViewPager has
                        // created them.
                        setupTabs();

                    } else {
                        tabLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so each time it is set it causes exactly one
        // refresh.
        if (SharedPrefs.getBoolean2("pref_key_refresh_screen", false, ChapterTestMobileActivity.this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen", false, ChapterTestMobileActivity.this);
            refreshSyncState();
            // Before the background tab build finishes, there are no tabs, so only the sync state
            // is refreshed. Otherwise the selected tab's list is reloaded, using the tab title to
            // choose the query.
            if (tabLayout!=null && tabLayout.getTabCount()>0){
                String selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();
                if(testListLoader != null) {
                    if (testListLoader.getStatus() == AsyncTask.Status.RUNNING) {
                        testListLoader.cancel(true);
                        AppUtils.hideProgress();
                    }
                    testListLoader = null;
                }
                testListLoader = new ChapterTestMobileActivity.TestListLoader();
                testListLoader.execute(selectedTab);

            }
        }

    }

    @Override
    public void onRequestStart(RequestInfo info) {
        // Only the two sync-setting request types are handled. The info's URL value is passed to
        // SyncSettingTask as the settings to store.
        RequestType requestType = info.getListener();
        switch (requestType) {
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                new SyncSettingTask(requestType).execute(info.getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestEnd(RequestInfo info) {
        // The progress dialog shown by the sync tap is hidden here for action-bar requests. For
        // every request type, any non-empty URL value is then shown as a toast.
        switch (info.getListener()) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.hideProgress();
                break;
            default:
                break;
        }
        if (info != null && info.getUrl() != null && !info.getUrl().equals(""))
            AppUtils.showToast(ChapterTestMobileActivity.this, info.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * The request type given to the constructor decides what onPostExecute does after the settings
     * are saved.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {
        RequestType requestType;

        public SyncSettingTask(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            return sendSyncRequest(params);
        }

        /**
         * params[0] is handed to saveDownloadDiffs on the background thread. The method always
         * returns null, and onPostExecute does not use the result.
         */
        protected Object sendSyncRequest(String... params) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    String syncSettings = params[0];
                    OfflineSyncParser parser = new OfflineSyncParser();
                    parser.saveDownloadDiffs(syncSettings, ChapterTestMobileActivity.this);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The plain request only updates the badge from the pending count. The action-bar
            // request hides the dialog and opens the synchronize screen for a result, which comes
            // back through onActivityResult.
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    if (AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this) > 0) {
                        syncCountView.setVisibility(View.VISIBLE);
                        syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(ChapterTestMobileActivity.this)));
                    } else {
                        syncCountView.setVisibility(View.GONE);
                    }
                    break;
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.hideProgress();
                    Intent synchronizeActivity = new Intent(ChapterTestMobileActivity.this, SynchronizeActivity.class);
                    startActivityForResult(synchronizeActivity, SYNC_ACTIVITY_RESULT);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindBackButton() {
        backButton.setOnClickListener(this);
    }

    private void applyOrientationAndStatusBar() {
        // Phones and tablets are both locked to sensor portrait; any other device gets sensor
        // landscape.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        Window window = getWindow();
        String tabColor = SharedPrefs.getString2("pref_key_course_structure_subject_color",
                "#478fcc", this);
        // The status bar colour needs API 21 or higher. The translucent flag is cleared and
        // system-bar backgrounds are enabled so the colour is drawn. It uses the same whitespace
        // stripping and default fallback as the tab bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                window.setStatusBarColor(
                        Color.parseColor(tabColor.replaceAll("\\s", "")));
            } catch (Exception e) {
                window.setStatusBarColor(Color.parseColor("#478fcc"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this activity as its click listener, so other views never
        // reach finish here.
        if (view == backButton) {
            finish();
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

    private void setupTabs() {

        // Selects the tab at selectedTabIndex, highlights it, loads its list and only then
        // installs the selection listener.
        if (tabLayout != null && tabLayout.getTabCount() > 0) {

            TabLayout.Tab defaultTab = tabLayout.getTabAt(selectedTabIndex);
            defaultTab.select();

            final ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            if (tabStrip != null) {
                AppUtils.highlightTab(ChapterTestMobileActivity.this, tabStrip, true, selectedTabIndex);
            }

            // TestListLoader picks its query by comparing this title with the string resources, so
            // tab titles must match those resources exactly.
            selectedTabName = defaultTab.getText().toString();

            if(testListLoader != null) {
                if (testListLoader.getStatus() == AsyncTask.Status.RUNNING) {
                    testListLoader.cancel(true);
                    AppUtils.hideProgress();
                }
                testListLoader = null;
            }
            testListLoader = new ChapterTestMobileActivity.TestListLoader();
            testListLoader.execute(selectedTabName);

            // The listener is installed after the default select(), so that first selection does
            // not pass through selectTab; its loader was started directly above instead.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectTab(tab);
                }


                // Shared by selection and first-tab reselection. It stores the position, redraws
                // the highlight, records the title and replaces any running loader with a new one
                // for this tab.
                private void selectTab(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        selectedTabIndex = tab.getPosition();
                        final ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                        if (tabStrip != null) {
                            AppUtils.highlightTab(ChapterTestMobileActivity.this, tabStrip, true, selectedTabIndex);
                        }

                        selectedTabName = tab.getText().toString();

                        if(testListLoader != null) {
                            if (testListLoader.getStatus() == AsyncTask.Status.RUNNING) {
                                testListLoader.cancel(true);
                                AppUtils.hideProgress();
                            }
                            testListLoader = null;
                        }
                        testListLoader = new ChapterTestMobileActivity.TestListLoader();
                        testListLoader.execute(selectedTabName);

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }


                // Reselecting the first tab reloads it once, then the listener is replaced by one that ignores reselection
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        selectTab(tab);
                        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                selectTab(tab);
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
     * Holds two parallel lists that addFragment keeps the same length, so position i yields both
     * the fragment and its title. getCount and getPageTitle therefore always agree.
     */
    class TestPagerAdapter extends FragmentPagerAdapter {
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

        public void addFragment(Fragment fragment, String title) {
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
     * The progress dialog is shown on the UI thread before the query, and the same dialog is
     * hidden once results arrive or when the loader is cancelled by a newer one.
     */
    public class TestListLoader extends AsyncTask<String, Void, Object> {

        String tabName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), ChapterTestMobileActivity.this);
        }

        @Override
        protected Object doInBackground(String... params) {
            return loadTests(params);

        }

        protected Object loadTests(String... params) {
            tabName = params[0];
            String dbName = AppUtils.getDatabaseName(ChapterTestMobileActivity.this);
            ArrayList<ContentItem> validTestList = new ArrayList<ContentItem>();
            // The branch is chosen by comparing the tab title with the string resources; a title
            // matching none returns the empty list. Each branch passes the selected chapter code,
            // product code and user code, plus a different test-type code string, to
            // getChapterTests.
            if (tabName.equals(getResources().getString(R.string.module_tests))) {
                validTestList = DatabaseController.getInstance(ChapterTestMobileActivity.this).
                        getSecureDatabase(dbName, false).getChapterTests(
                        SharedPrefs.getString2("pref_key_selected_chapter_code", "", ChapterTestMobileActivity.this), "02", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils.getUserCode(ChapterTestMobileActivity.this));
            } else if (tabName.equals(getResources().getString(R.string.lecture_tests))) {
                validTestList = DatabaseController.getInstance(ChapterTestMobileActivity.this).
                        getSecureDatabase(dbName, false).getChapterTests(
                        SharedPrefs.getString2("pref_key_selected_chapter_code", "", ChapterTestMobileActivity.this), "'04'", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils.getUserCode(ChapterTestMobileActivity.this));

                // Subjective tests, matched ignoring case, that have at least one stored answer
                // sheet get an attempt count of "1"; other tests keep the count from the database.
                if (validTestList != null && validTestList.size() > 0) {
                    for (ContentItem item : validTestList) {
                        if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            ArrayList<AnswerSheet> answerSheets = DatabaseController.getInstance(
                                    ChapterTestMobileActivity.this).getSecureDatabase(dbName, false).getAnswerSheets(item.getContentTypeCode(), item.getTestCode(), AppUtils.getUserCode(ChapterTestMobileActivity.this));
                            if (answerSheets != null && answerSheets.size() > 0) {
                                item.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            } else if (tabName.equals(getResources().getString(R.string.chapter_tests))) {
                validTestList = DatabaseController.getInstance(ChapterTestMobileActivity.this).
                        getSecureDatabase(dbName, false).getChapterTests(
                        SharedPrefs.getString2("pref_key_selected_chapter_code", "", ChapterTestMobileActivity.this), "'05','06'", AppUtils.getProductCode(ChapterTestMobileActivity.this), AppUtils.getUserCode(ChapterTestMobileActivity.this));

                if (validTestList != null && validTestList.size() > 0) {
                    for (ContentItem item : validTestList) {
                        if (item.getTestCategoryName() != null && item.getTestCategoryName().equalsIgnoreCase("subjective")) {
                            ArrayList<AnswerSheet> answerSheets = DatabaseController.getInstance(
                                    ChapterTestMobileActivity.this).getSecureDatabase(dbName, false).getAnswerSheets(item.getContentTypeCode(), item.getTestCode(), AppUtils.getUserCode(ChapterTestMobileActivity.this));
                            if (answerSheets != null && answerSheets.size() > 0) {
                                // Chapter tests also get solution status "R" when an answer sheet
                                // exists. Lecture tests only get the attempt count.
                                item.setSolutionStatus("R");
                                item.setTestAttemptCount("1");
                            }
                        }
                    }
                }
            }

            return validTestList;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            AppUtils.hideProgress();
            try {
                // The list goes to the fragment at the currently selected position. If there is no
                // adapter yet or the cast fails, the exception is printed and the list is dropped.
                ArrayList<ContentItem> tests = (ArrayList<ContentItem>) result;
                ChapterTestTabFragment chapterTestTabFragment = (ChapterTestTabFragment) ((TestPagerAdapter) viewPager.getAdapter()).getItem(tabLayout.getSelectedTabPosition());
                chapterTestTabFragment.setTests(tests);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the synchronize screen's return refreshes the sync state; the result code and the
        // returned data are not read.
        if (requestCode == SYNC_ACTIVITY_RESULT) {
            refreshSyncState();
        }
    }

}
