/*
 * Shows a tabbed bookshelf: one tab per course category, each holding a list of books, plus a
 * toolbar with search, help and subscription controls. On start it copies the launch extras into
 * SharedPrefs, builds the views, checks the subscription state and may register the device. If the
 * network is up, it starts BookShelfListService; when that reports result code 1000, or at once
 * when offline, CourseLoadTask builds the tabs. After that, each tab selection, search reset or
 * refresh cancels the running BookShelfListTask and starts a new one, which pushes books into the
 * selected tab's fragment. Many methods read the "pref_key_standalone_ebook" flag, so it must be
 * stored before initViews runs.
 */
package com.quanenia.mtbookshelf.ui;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.DeviceInfo;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.mtbookshelf.fragments.NavigationDrawerFragment;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.model.Course;
import com.quanenia.mtbookshelf.repository.BookRepository;
import com.quanenia.mtbookshelf.repository.CategoryRepository;
import com.quanenia.mtbookshelf.service.BookShelfListService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.WebViewActivity;
import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the bookshelf screen. It is also the click listener for its header views, the
 * navigation drawer callback target and the help-overlay listener that receives next and
 * show-again events.
 */
public class BookShelfListActivity extends AppCompatActivity implements
        View.OnClickListener, NavigationDrawerFragment.Callbacks,
        ExplanationListener {

    Button changeSettingButton;
    LinearLayout bookDetailContainer;
    SearchView searchView;
    TextView helpText;
    TextView courseChangeIcon;
    TextView courseNameText;
    TextView bookAnimationIcon;
    TextView noInternetIcon;
    TextView noInternetLabel;
    TextView oopsLabel;

    RelativeLayout courseHeaderContainer;
    /**
     * Set only by applyFreeCourseData from the free video and test counts. Every BookShelfListTask
     * passes it to the fragment so books can be shown as locked once the free quota is used up.
     */
    boolean subscriptionExpired;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    Button subscribeButton;
    TextView subscriptionDaysText;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private String mUserCode;
    private String mCourseCode;
    /**
     * Holds at most one running book query. cancelBookListTask is called before each new task is
     * assigned, so a slow query for an older tab cannot deliver its result after a newer one
     * starts.
     */
    private BookShelfListTask mGetBookShelfListTask;
    TextView backButton;
    ImageView actionBarLogo;
    private String mProductName;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so any exception raised later while building the screen also
        // reaches CrashReportHandler, when the resource flag enables it.
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_book_shelf_book_list);

        // Extras are absent when the activity is recreated without its launch intent. In that case
        // mCourseCode and mUserCode stay null, startBookShelfService does nothing, and the prefs
        // keep the values stored by an earlier launch.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mCourseCode = bundle.getString("courseCode");
            mUserCode = bundle.getString("userCode");

            SharedPrefs.putString2("pref_uservo_usercode"
                    , bundle.getString("userCode")
                    , this);

            SharedPrefs.putString2("pref_key_user_name"
                    , bundle.getString("username")
                    , this);

            SharedPrefs.putString2("pref_key_user_password"
                    , bundle.getString("password")
                    , this);

            // Clears any pending refresh request so the first onResume after launch does not start
            // a second book query on top of the one from tab setup.
            SharedPrefs.putBoolean2("pref_key_is_book_list_refresh"
                    , false
                    , this);


            SharedPrefs.putBoolean2("pref_key_standalone_ebook"
                    , bundle.getBoolean("is_standalone_ebook")
                    , this);

            SharedPrefs.putString2("pref_uservo_productvo_coursecode"
                    , mCourseCode
                    , this);

            // Resets the shared download flag. onClick and onBackPressed check that flag and block
            // navigation while it is set, so a stale true value would lock the screen.
            com.artifex.model.BookConfig.getInstance().setBookDownloadStarted(false);
        }

        setScreenOrientation();

        mProductName = AppUtils.getProductName(this);

        if (TextUtils.isEmpty(mProductName)) {
            mProductName = getResources().getString(R.string.landing_page_icon_my_bag_text);
        }

        // initViews reads the standalone flag stored just above and assigns subscribeButton and
        // the other views. checkSubscription, which runs next, writes to those views, so this
        // order must stay.
        initViews();

        checkSubscription();

        registerDeviceIfNeeded();

        // Online, the service refreshes data first and its callback loads the tabs without a
        // progress dialog, because startBookShelfService already shows one. Offline, the tabs are
        // built from whatever CategoryRepository returns, and the task shows its own dialog.
        if (AppUtils.isNetworkAvailable(BookShelfListActivity.this)) {
            startBookShelfService();
        } else {
            loadCourseTabs(true);
        }
    }

    /**
     * Tablets and large tablets are held in portrait and phones in landscape, both following the
     * sensor. On Lollipop and later it also recolours the status bar.
     */
    private void setScreenOrientation() {
        if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isLargeTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.bag_statusbar));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In standalone mode, returning to this screen closes the navigation drawer if it was left
        // open. The isAdded check keeps hideDrawer from being called on a fragment that is not
        // attached.
        if (SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this)) {
            if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isAdded() && mNavigationDrawerFragment.isDrawerOpen()) {
                mNavigationDrawerFragment.hideDrawer();
            }
        }

        // Another screen can set this flag to ask for a reload. It is cleared before the reload
        // starts so a single request gives a single refresh. The selected tab's tag has the form
        // "id,code,categoryCode", and only the id is passed on.
        boolean isRefresh = SharedPrefs.getBoolean2("pref_key_is_book_list_refresh", false, this);
        if (isRefresh) {
            SharedPrefs.putBoolean2("pref_key_is_book_list_refresh", false, this);
            if (mTabLayout != null) {
                String[] tabCourseCode = mTabLayout.getTabAt(
                        mTabLayout
                                .getSelectedTabPosition())
                        .getTag()
                        .toString()
                        .split(",");

                if (tabCourseCode != null && tabCourseCode.length > 0) {
                    cancelBookListTask();
                    mGetBookShelfListTask = new BookShelfListTask(false);
                    mGetBookShelfListTask
                            .execute(new String[]{tabCourseCode[0], mUserCode, mCourseCode});
                }
            }
        }
    }

    @Override
    public void onItemSelected(int position, String courseName) {

    }

    public void onDrawerClosed() {
    }

    /**
     * State for the help walkthrough. helpStep is the step now shown, and the other four hold the
     * step number assigned to each target by setupHelpSteps. A target that was not given a number
     * keeps its earlier value, or 0 at first.
     */
    int helpStep = 1;
    int searchStep;
    int browseStep;
    int subscribeStep;
    int subjectStep;

    /**
     * Numbers the help targets according to mode and whether the subscribe button is visible.
     * Standalone with the button shown gives search 1, browse 2, subscribe 3, subject 4.
     * Non-standalone with the button hidden gives search 1, subject 2. subjectStep is always the
     * last step, and onHelpNext uses it to detect the end of the walkthrough.
     */
    private void setupHelpSteps() {
        helpStep = 1;
        boolean isStandalone = SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this);
        if (isStandalone) {
            searchStep = 1;
            browseStep = 2;
            if (subscribeButton.getVisibility() == View.VISIBLE) {
                subscribeStep = 3;
                subjectStep = 4;
            } else {
                subjectStep = 3;
            }
        } else {
            searchStep = 1;
            if (subscribeButton.getVisibility() == View.VISIBLE) {
                subscribeStep = 2;
                subjectStep = 3;
            } else {
                subjectStep = 2;
            }
        }
    }

    /**
     * Picks the view, title and description for the current helpStep by comparing it with each
     * step number in turn, so the first match wins. The position value, 0 for search and browse
     * and 1 for subscribe and subject, is passed unchanged to AppUtils.showHelpOverlay. When no
     * step matches, the target stays null.
     */
    private void showHelpOverlay() {
        View target = null;
        String description = "", title = "";
        int position = 0;
        boolean showHelpText = SharedPrefs.getBoolean2("pref_key_is_help_show_ebook", true, this);
        String nextButtonText = getResources().getString(R.string.next);
        if (helpStep == searchStep) {
            target = searchView;
            description = getResources().getString(R.string.ebook_search_desc);
            title = getResources().getString(R.string.ebook_search);
            position = 0;
        } else if (helpStep == browseStep) {
            target = courseChangeIcon;
            description = getResources().getString(R.string.ebook_browse_course_desc);
            title = getResources().getString(R.string.ebook_browse_course);
            position = 0;
        } else if (helpStep == subscribeStep) {
            target = subscribeButton;
            description = getResources().getString(R.string.ebook_subscribe_desc);
            title = getResources().getString(R.string.ebook_subscribe);
            position = 1;
        } else if (helpStep == subjectStep) {
            target = mTabLayout;
            description = getResources().getString(R.string.ebook_subject_desc);
            title = getResources().getString(R.string.ebook_subject);
            position = 1;
        }

        AppUtils.showHelpOverlay(this
                , target
                , title, nextButtonText
                , description, false
                , showHelpText
                , position
                , this
                , SharedPrefs.getBoolean2("pref_key_is_help_skip_show_ebook"
                        , false
                        , this));
    }

    @Override
    public void onHelpNext(boolean isCheckChange) {
        if (isCheckChange) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_ebook", true, this);

            boolean showHelpText = SharedPrefs.getBoolean2("pref_key_is_help_show_ebook", true, this);
            if (showHelpText) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_ebook", false, this);
            }
        }
        // Advances the walkthrough and shows the next page while steps remain. In the four-step
        // case, pressing next on step 4 makes helpStep 5, which equals subjectStep + 1, so no
        // overlay appears and the end branch below runs.
        helpStep += 1;
        if (helpStep != 0 && helpStep <= subjectStep) {
            showHelpOverlay();
        }

        // After the last help page, phones re-highlight the first tab and reload the selected
        // tab's books with animate set to true, so the list plays its entry animation once the
        // overlay is gone. Tablets skip the reload.
        if (helpStep == subjectStep + 1) {
            if (!AppUtils.isTablet(this) && !AppUtils.isLargeTablet(this)) {
                if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
                    TabLayout.Tab tabSelected = mTabLayout.getTabAt(
                            mTabLayout.getSelectedTabPosition());

                    tabSelected.select();

                    ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                    if (tabStrip != null) {
                        AppUtils.highlightTab(this, tabStrip, true, 0);
                    }

                    String[] tabCourseCode = tabSelected
                            .getTag()
                            .toString()
                            .split(",");

                    cancelBookListTask();

                    mGetBookShelfListTask = new BookShelfListTask(true);
                    mGetBookShelfListTask
                            .execute(new String[]{tabCourseCode[0], mUserCode, mCourseCode});
                }
            }
        }
    }

    @Override
    public void onHelpShowChanged(boolean isChecked) {
        // The checkbox means "don't show again", so the stored show flag is its inverse: checked
        // stores false and unchecked stores true.
        if (isChecked) {
            SharedPrefs.putBoolean2("pref_key_is_help_show_ebook", false, this);
        } else {
            SharedPrefs.putBoolean2("pref_key_is_help_show_ebook", true, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels an unfinished book query when the activity is no longer visible. A cancelled
        // AsyncTask does not call onPostExecute, so it cannot push books into fragments
        // afterwards. The field is not cleared here, and the next cancelBookListTask clears it.
        if (mGetBookShelfListTask != null
                && mGetBookShelfListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetBookShelfListTask.cancel(true);
        }
    }

    /**
     * Used before every new BookShelfListTask. It cancels the old task if it is still pending or
     * running, then drops the reference so a finished task is never cancelled or reused.
     */
    private void cancelBookListTask() {
        if (mGetBookShelfListTask != null
                && mGetBookShelfListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetBookShelfListTask.cancel(true);
        }
        mGetBookShelfListTask = null;
    }

    /**
     * Looks up and styles the fixed views, sets up the drawer according to the standalone flag,
     * configures the no-internet panel and, on Lollipop and later, prepares the book icon for the
     * shared-element entry animation. It calls setupToolbar first, because that method assigns
     * searchView, subscribeButton and the header views used later.
     */
    private void initViews() {
        setupToolbar();

        mViewPager = (ViewPager) findViewById(R.id.viewpager_ebook);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_subjects_ebook);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        backButton = (TextView) findViewById(R.id.backbutton);
        actionBarLogo = (ImageView) findViewById(R.id.book_actionBarLogo);

        // On phones the logo is centred in its RelativeLayout parent. The -1 passed to addRule
        // equals RelativeLayout.TRUE.
        if (!AppUtils.isTablet(this) && !AppUtils.isLargeTablet(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBarLogo.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            actionBarLogo.setLayoutParams(layoutParams);
        }

        bookDetailContainer = (LinearLayout) findViewById(R.id.book_detail_container);

        backButton.setOnClickListener(this);
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);

        boolean isStandalone = SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this);
        // Standalone mode finds the drawer fragment in the layout, wires it to the DrawerLayout,
        // starts it closed and unlocked, and shows the logo instead of the title. Otherwise the
        // drawer is locked closed and the text title is shown.
        if (isStandalone) {
            mNavigationDrawerFragment = (NavigationDrawerFragment)
                    getSupportFragmentManager().findFragmentById(
                            R.id.navigation_drawer);
            mNavigationDrawerFragment.setUp(
                    R.id.navigation_drawer,
                    drawerLayout);

            drawerLayout.closeDrawer(Gravity.LEFT);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            actionBarLogo.setVisibility(View.VISIBLE);
            findViewById(R.id.tvEbookTitle).setVisibility((View.GONE));
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            findViewById(R.id.tvEbookTitle).setVisibility((View.VISIBLE));
            actionBarLogo.setVisibility(View.GONE);
        }
        FrameLayout bokopentransparentpattern = (FrameLayout) findViewById(R.id.book_transparent_pattern);

        if (AppUtils.isTablet(this)) {
            bokopentransparentpattern.setBackground(getResources().getDrawable(R.drawable.transprent_pattern_mobile));
        } else {
            bokopentransparentpattern.setBackground(getResources().getDrawable(R.drawable.transprent_pattern));
        }

        //no internet view
        noInternetIcon = (TextView) findViewById(R.id.icon_no_internet);
        //Apply icoomon font for No internet symbol
        AppUtils.setIconText(this, noInternetIcon, "ŋ", -7233612, 0, -1);

        noInternetLabel = (TextView) findViewById(R.id.lbl_no_internet);
        oopsLabel = (TextView) findViewById(R.id.lbl_oops);

        //Apply font style to Label
        AppUtils.applyFont(this, noInternetLabel, this.getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, oopsLabel, this.getString(R.string.opensans_bold_3));

        changeSettingButton = (Button) findViewById(R.id.btn_change_setting);
        AppUtils.applyFont(this, changeSettingButton, this.getString(R.string.opensans_regular_2));

        AppUtils.setSelectorBackground(this, changeSettingButton, 2, R.color.no_internet_enable_botton_color_primary, R.color.no_internet_enable_botton_color_secondary, R.color.no_internet_enable_botton_color_primary,
                R.color.no_internet_enable_botton_color_secondary, 5);

        // The Wi-Fi settings shortcut works only when the named launcher package is not installed.
        // When that package is present, the button is disabled and given no click listener.
        if (!AppUtils.isAppInstalled("com.aujas.scms.mdm.launcher", this)) {
            changeSettingButton.setEnabled(true);
            changeSettingButton.setFocusable(true);
            changeSettingButton.setFocusableInTouchMode(true);
            changeSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        } else {
            changeSettingButton.setEnabled(false);
            changeSettingButton.setFocusable(false);
            changeSettingButton.setFocusableInTouchMode(false);
        }


        bookAnimationIcon = (TextView) this.findViewById(R.id.txtBookAnimationIcon);

        // The animation icon and the shared-element transition exist only on Lollipop and later.
        // On older versions the icon is hidden, revealBookShelf is never reached, and the shelf
        // appears without the reveal.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            bookAnimationIcon.setVisibility(View.VISIBLE);
            AppUtils.setIconText(this, bookAnimationIcon, "b", -1, 0, -1);
            bookAnimationIcon.setBackground(
                    AppUtils.buildShapeBackground(
                            getResources().getColor(R.color.book_shelf_header_color)
                            , 0
                            , 0));

            setupSharedElementTransition();
        } else {
            bookAnimationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the inflated change-bounds transition as the window's shared-element enter transition.
     * When it ends, the listener removes itself so it fires only once, hides the moving book icon
     * and starts the circular reveal of the shelf.
     */
    private void setupSharedElementTransition() {
        Transition transition = TransitionInflater.from(this)
                .inflateTransition(R.transition.changebounds_with_arcmotion);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementEnterTransition(transition);
        }

        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                transition.removeListener(this);
                bookAnimationIcon.setVisibility(View.GONE);
                revealBookShelf();
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealBookShelf() {
        RelativeLayout bookContainer = (RelativeLayout) findViewById(R.id.bookrevealShowContainer);

        int cx = (bookContainer.getLeft() + bookContainer.getRight()) / 2;
        int cy = (bookContainer.getTop() + bookContainer.getBottom()) / 2;

        int finalRadius = Math.max(bookContainer.getWidth(), bookContainer.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(bookContainer, cx, cy, 0, finalRadius);
        bookContainer.setBackgroundColor(getResources().getColor(R.color.book_shelf_header_color));

        anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();

        // Once the reveal starts, the book icon is redrawn with a different colour argument and
        // its shaped background is removed. onBackPressed restores both before the return
        // transition.
        AppUtils.setIconText(this, bookAnimationIcon, "b", 0, 0, -1);
        bookAnimationIcon.setBackground(null);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void startBookShelfService() {
        // Runs only when the launch extras supplied both codes. The dialog shown here is dismissed
        // by AppUtils.hideProgress in CourseLoadTask.onPostExecute, which runs after the service
        // reports result code 1000.
        if (mCourseCode != null && mUserCode != null) {
            AppUtils.showProgressDialog(getResources().getString(R.string.al_please_wait), this);
            Intent bookshelfListService = new Intent(BookShelfListActivity.this
                    , BookShelfListService.class);
            bookshelfListService.putExtra("courseCode", mCourseCode);
            bookshelfListService.putExtra("userCode", mUserCode);
            // A ResultReceiver created with a null Handler delivers results on the sender's
            // thread, not the UI thread. loadCourseTabs is still safe to call here, because it
            // posts its work through the tab layout and the task therefore starts on the UI
            // thread.
            bookshelfListService.putExtra("com.quanenia.mtbookshelf.service.BookShelfListService", new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 1000) {
                        loadCourseTabs(false);
                    }
                }
            });

            startService(bookshelfListService);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only non-standalone mode treats the toolbar home item as a way to leave the screen. In
        // standalone mode that item is left to the superclass, so the drawer fragment can handle
        // it.
        boolean isStandalone = SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this);
        if (!isStandalone) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as the action bar and assigns the header views. Standalone mode hides
     * the up arrow. Otherwise the up arrow is shown and routed to onBackPressed, so the download
     * guard and the return transition still apply.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        boolean isStandalone = SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this);

        if (isStandalone) {
            actionBar.setHomeButtonEnabled(true);

            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            actionBar.setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        courseNameText = (TextView) findViewById(R.id.tvBookCourseName);
        courseChangeIcon = (TextView) findViewById(R.id.tvCourseChageIcon);
        courseHeaderContainer = (RelativeLayout) findViewById(R.id.bcourseheader_container);
        helpText = (TextView) findViewById(R.id.txt_help);
        searchView = (SearchView) findViewById(R.id.search_view);

        subscriptionDaysText = (TextView) findViewById(R.id.tv_book_subscription_days);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);

        // Reaches into the SearchView's internal text field through its appcompat id to make typed
        // text white, and on tablets to match the header colour.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);

        if (AppUtils.isTablet(this)) {
            searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)
                    .setBackgroundColor(getResources().getColor(R.color.book_shelf_header_color));
        }

        searchView.setOnQueryTextListener(queryTextListener);

        courseNameText.setText(mProductName);

        AppUtils.setIconText(this, courseChangeIcon, "Ɣ"
                , getResources().getColor(R.color.course_change_icon_color), 0, -1);
        AppUtils.setIconText(this, helpText, "ũ", -1, 0, -1);

        AppUtils.setSelectorBackground(this, courseHeaderContainer, 0, R.color.landing_header_color,
                R.color.login_focused, R.color.landing_header_color,
                R.color.landing_header_color);

        helpText.setOnClickListener(this);
        courseHeaderContainer.setOnClickListener(this);

        if (SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this)) {
            courseChangeIcon.setVisibility(View.VISIBLE);
            courseHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            courseChangeIcon.setVisibility(View.GONE);
            courseHeaderContainer.setVisibility(View.GONE);
        }

        // When the current course code equals the product code, the label shows the freemium type.
        // Otherwise it shows the label for the stored subscription type. applyFreeCourseData may
        // overwrite this text later.
        if (AppUtils
                .getCourseCode(this)
                .equalsIgnoreCase(AppUtils.getProductCode(this))) {
            subscriptionDaysText.setText(getResources().getString(R.string.user_subscription_type_freemium));
        } else {
            subscriptionDaysText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this)
                    , this));
        }

        // The subscribe button starts hidden. Only checkSubscription and applyFreeCourseData make
        // it visible, which is why setupHelpSteps reads its visibility to decide whether the
        // subscribe step exists.
        if (subscribeButton != null) {
            subscribeButton.setVisibility(View.GONE);
            AppUtils.setSelectorBackground(this, subscribeButton, 1, R.color.transparent_bg, R.color.login_focused,
                    R.color.subscribe_btn_border, R.color.subscribe_btn_border, 5);
            subscribeButton.setOnClickListener(this);
        }
    }

    /**
     * Delays tab construction by 600 ms and posts it through the tab layout, so CourseLoadTask is
     * created and run on the UI thread even when the caller is the service result callback.
     */
    private void loadCourseTabs(final boolean isShowProgress) {
        mTabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                CourseLoadTask ebookTabAsyncTask = new CourseLoadTask(isShowProgress);
                ebookTabAsyncTask.execute();
            }
        }, 600);
    }

    /**
     * Text changes drive the search. A non-empty query filters the selected tab's fragment in
     * memory, and clearing the query reloads that tab's books from the repository. Returning false
     * on submit leaves that event to the SearchView's default handling.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            if (!TextUtils.isEmpty(query)) {
                // The cast works because CourseLoadTask installs a TabPagerAdapter whose getItem
                // returns the stored BookListFragment instance for each tab. Before the adapter is
                // set, getAdapter returns null.
                BookListFragment bookListFragment = (BookListFragment)((TabPagerAdapter)mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition());
                bookListFragment.filter(query);
            } else {
                if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
                    String[] tabCourseCode = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition())
                            .getTag()
                            .toString()
                            .split(",");

                    if (tabCourseCode != null && tabCourseCode.length > 0) {
                        cancelBookListTask();
                        mGetBookShelfListTask = new BookShelfListTask(false);
                        mGetBookShelfListTask.execute(new String[]{tabCourseCode[0], mUserCode, mCourseCode});
                    }
                }
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        if (com.artifex.model.BookConfig.getInstance().isBookDownloadStarted()) {
            AppUtils.showToast(this, getResources().getString(R.string.ebook_book_download_started), 0, Gravity.CENTER);
        } else {
            if (v == courseHeaderContainer) {
                Intent intent = new Intent(this, RoboCourseActivity2.class);
                startActivity(intent);
            } else if (v == helpText) {
                setupHelpSteps();
                showHelpOverlay();
            } else if (v == backButton) {
                onBackPressed();
            } else if (v == subscribeButton) {
                if (AppUtils.isNetworkAvailable(this)) {
                    // The button text picks the flow. "Subscribe", in any case, opens the store.
                    // Any other text, such as the "Renew" set by applyFreeCourseData, goes through
                    // the re-authentication renew flow. Both send a tracking event first.
                    String text = subscribeButton.getText().toString().trim();
                    if (text.equalsIgnoreCase("Subscribe")) {
                        HashMap<String, Object> registerEvent = new HashMap<>();
                        registerEvent.put("Action_performed", R.string.btn_text_buy);
                        AppUtils.trackEvent(this, registerEvent, "General_Action");
                        openStore();
                    } else {
                        HashMap<String, Object> registerEvent = new HashMap<String, Object>();

                        registerEvent.put("Action_performed", "renew");
                        AppUtils.trackEvent(this, registerEvent, "General_Action");
                        openRenewStore();
                    }
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        }
    }

    /**
     * When the native store pref is true (the default), only a tracking event is sent. Otherwise
     * the web store is opened in WebViewActivity with a URL built from a template: the pref
     * template, or the resource template if none is stored, filled with the user token and then
     * the course code.
     */
    private void openStore() {
        if (SharedPrefs.getBoolean2("pref_estore_native", true, this)) {
            HashMap<String, Object> registerEvent = new HashMap<String, Object>();
            registerEvent.put("Action_performed", "native_store");

            AppUtils.trackEvent(this, registerEvent, "General_Action");
        } else {
            HashMap<String, Object> registerEvent = new HashMap<String, Object>();
            registerEvent.put("Action_performed", "online_store");

            AppUtils.trackEvent(this, registerEvent, "General_Action");

            Intent intent = new Intent(this, WebViewActivity.class);

            String mUserToken = SharedPrefs.getString2("pref_key_user_token", "", this);

            String mStaticUrl = SharedPrefs.getString2("pref_store_url", getResources().getString(R.string.store_url), this);

            String mURL = String.format(mStaticUrl, mUserToken, AppUtils.getCourseCode(this));

            intent.putExtra("url", mURL);
            intent.putExtra("isbackEnabled", false);
            intent.putExtra("statusbartype", "ST");
            intent.putExtra("showLoader", true);
            intent.putExtra("showHeader", "");
            startActivity(intent);

            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                // the formatted url carries the user token, so only the template is logged
                Log.d("StoreUrl", mStaticUrl);
            }
        }
    }

    /**
     * Renewal chains two requests. The authentication callback issues the product-details request,
     * and that request's callback opens the renew URL when the store is not native. The renew
     * template is filled with token, course code and product code, in that order.
     */
    private void openRenewStore() {
        if(AppUtils.isNetworkAvailable(this)) {
            String username = SharedPrefs.getString2("pref_key_user_name", "", this);
            String password = SharedPrefs.getString2("pref_key_user_password", "", this);

            AppUtils.showProgressDialog(getResources().getString(R.string.please_wait),this);
            ServiceController.getInstance(this).getService().authenticateUser(username, password,
                    AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo info) {
                            ServiceController.getInstance(BookShelfListActivity.this).getService().postRequest(AppConstants.RequestType.APP_STORE_USER_PRODUCT_DETAILS,
                                    new RequestListener() {
                                        @Override
                                        public void onRequestStart(RequestInfo info) {
                                            if (!SharedPrefs.getBoolean2("pref_estore_native", true, BookShelfListActivity.this)) {
                                                AppUtils.hideProgress();
                                                String mUserToken = SharedPrefs.getString2("pref_key_user_token", "", BookShelfListActivity.this);

                                                String mStaticUrl = SharedPrefs.getString2("pref_store_url_renew", BookShelfListActivity.this.getResources().getString(R.string.store_url_renew), BookShelfListActivity.this);

                                                String mURL = String.format(mStaticUrl, mUserToken, AppUtils.getCourseCode(BookShelfListActivity.this), AppUtils.getProductCode(BookShelfListActivity.this));

                                                Intent intent = new Intent(BookShelfListActivity.this, WebViewActivity.class);

                                                intent.putExtra("url", mURL);
                                                intent.putExtra("isbackEnabled", false);
                                                intent.putExtra("statusbartype", "ST");
                                                intent.putExtra("showLoader", true);
                                                intent.putExtra("showHeader", "");
                                                startActivity(intent);

                                                if (getResources().getBoolean(R.bool.is_debug_enabled)){
                                                    // the formatted url carries the user token, so only the template is logged
                                                    Log.d("StoreUrl",mStaticUrl);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onRequestEnd(RequestInfo info) {
                                            AppUtils.hideProgress();
                                        }
                                    });
                        }

                        // The outer request's end callback dismisses the dialog and, when the
                        // returned info carries a non-empty getUrl value, shows that text as a
                        // short toast.
                        @Override
                        public void onRequestEnd(RequestInfo info) {
                            AppUtils.hideProgress();

                            if (info != null) {
                                if (info.getUrl() != null) {
                                    if (!info.getUrl().equals(""))
                                        AppUtils.showToast(BookShelfListActivity.this, info.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }
                        }
                    });
        }
        else{
            AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Sets up subscription state and tracking by branch. Online PRIMIUM users fetch the free
     * course list and apply it. Other online non-MTCLASSROOM users have their stored validity end
     * date parsed and tracked. Online MTCLASSROOM users are only tracked. Offline non-MTCLASSROOM
     * users may get the no-internet panel instead of the book list.
     */
    private void checkSubscription() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (!AppUtils.getSubscriptionType(this).equals(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
                if (AppUtils.getSubscriptionType(this).equals(AppConstants.SubscriptionType.PRIMIUM.toString())) {
                    ServiceController.getInstance(this).getService().
                            getRequest(AppUtils.getUserCode(this), AppConstants.RequestType.USER_FREE_COURSE_LIST,
                                    new RequestListener() {
                                        @Override
                                        public void onRequestStart(RequestInfo info) {

                                            // The response payload arrives through info.getUrl()
                                            // and is stored before applyFreeCourseData reads it
                                            // back from the same pref key.
                                            SharedPrefs.putString2("pref_key_free_course_data", info.getUrl(), BookShelfListActivity.this);

                                            applyFreeCourseData();
                                            String _validityEndDate = SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", BookShelfListActivity.this);
                                            trackProductSelection(_validityEndDate);
                                        }

                                        @Override
                                        public void onRequestEnd(RequestInfo info) {

                                        }
                                    });
                } else {
                    // The end date is stored as yyyy-MM-dd'T'HH:mm:ss and reduced to yyyy-MM-dd
                    // before comparison with today. When no end date is stored, parsing the empty
                    // string throws ParseException, so trackProductSelection below the parse is
                    // skipped as well.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                    String dateNow = dateFormat.format(new java.util.Date());

                    Date expiryDate;
                    try {

                        expiryDate = dateFormat2.parse(SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this));

                        trackProductSelection(SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this));

                        AppUtils.checkValidity(dateNow, dateFormat.format(expiryDate), "yyyy-MM-dd");
                        subscribeButton.setVisibility(View.VISIBLE);

                        subscribeButton.setVisibility(View.GONE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                trackProductSelection(SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this));
            }
        } else {
            if (!AppUtils.getSubscriptionType(this).equals(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
                // Offline viewing is capped: the limit defaults to a resource value and the count
                // to 0. If a logged-in user has a count of 4 against a limit of 3, the book list
                // is replaced by the no-internet panel. A count equal to the limit still passes.
                int saved_video_total_count = SharedPrefs.getInt2("pref_config_saved_video_total_count", getResources().getInteger(R.integer.saved_video_view_played_count_without_login)
                        , this);
                int saved_pref_key_saved_video_count = SharedPrefs.getInt2("pref_config_saved_video_count", 0, this);

                if (AppUtils.isLoggedIn(this) && saved_pref_key_saved_video_count > saved_video_total_count) {
                    findViewById(R.id.no_internet_container).setVisibility(View.VISIBLE);
                    bookDetailContainer.setVisibility(View.GONE);
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                    String dateNow = dateFormat.format(new java.util.Date());

                    Date expiryDate;
                    try {

                        expiryDate = dateFormat2.parse(SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this));
                        AppUtils.checkValidity(dateNow, dateFormat.format(expiryDate), "yyyy-MM-dd");

                        subscribeButton.setVisibility(View.VISIBLE);

                        subscribeButton.setVisibility(View.GONE);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //region Private Method to check freemium course
    private void applyFreeCourseData(){
        String courseList = SharedPrefs.getString2("pref_key_free_course_data", "", this);
        if (!courseList.isEmpty()) {
            try {
                JSONObject courseListJsonObject = new JSONObject(courseList);
                JSONArray courseArray = courseListJsonObject.getJSONArray("courses");

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String dateNow = dateFormat.format(new java.util.Date());
                if (AppUtils.hasValue(courseListJsonObject, "ToDay")) {
                    dateNow = courseListJsonObject.getString("ToDay");
                }

                boolean isFreeCourse = false;

                if (courseArray.length() > 0) {
                    // These defaults live outside the loop, so a course entry that omits
                    // FreeVideo, FreeTest or ValidateOn keeps the value read from an earlier
                    // entry. After the loop they hold whatever the last examined entry supplied.
                    int freeVideo = 0;
                    int freeTest = 0;
                    String validateOn = "D";
                    for (int i = 0; i < courseArray.length(); i++) {
                        JSONObject courseObject = courseArray.getJSONObject(i);

                        String courseCode = null;
                        if (AppUtils.hasValue(courseObject, "courseCode")) {
                            courseCode = courseObject.getString("courseCode");
                        }

                        String endDate = null;
                        if (AppUtils.hasValue(courseObject, "endDate")) {
                            endDate = courseObject.getString("endDate");
                        }

                        String startDate = null;
                        if (AppUtils.hasValue(courseObject, "startDate")) {
                            startDate = courseObject.getString("startDate");
                        }

                        if (AppUtils.hasValue(courseObject, "FreeVideo")) {
                            freeVideo = courseObject.getInt("FreeVideo");
                        }

                        if (AppUtils.hasValue(courseObject, "FreeTest")) {
                            freeTest = courseObject.getInt("FreeTest");
                        }

                        if (AppUtils.hasValue(courseObject, "ValidateOn")) {
                            validateOn = courseObject.getString("ValidateOn");
                        }

                        // Quotas are stored under keys made of user code and product code. For
                        // user "U1" and product "P9", the test key is "U1_P9_key_user_test_count".
                        // The loop stops at the first match.
                        if (!TextUtils.isEmpty(courseCode) && AppUtils.getProductCode(this).equals(courseCode)) {

                            SharedPrefs.putInt2(String.format("%1$s_%2$s_key_user_test_count",
                                    AppUtils.getUserCode(this)
                                    , AppUtils.getProductCode(this))
                                    , freeTest
                                    , this);

                            SharedPrefs.putInt2(String.format("%1$s_%2$s_key_user_video_view_count",
                                    AppUtils.getUserCode(this)
                                    , AppUtils.getProductCode(this)),
                                    freeVideo,
                                    this);

                            SharedPrefs.putString2(
                                    "productstartdate"
                                    , startDate
                                    , BookShelfListActivity.this);

                            SharedPrefs.putString2(
                                    "productenddate"
                                    , endDate
                                    , BookShelfListActivity.this);

                            SharedPrefs.putString2("validityfilter"
                                    , validateOn
                                    , BookShelfListActivity.this);
                            // ValidateOn "D" means the course is checked by dates. With no end
                            // date, the button is hidden and a plain label is shown. Any other
                            // ValidateOn value means quota-based access: the button is shown and,
                            // for example, FreeVideo 2 and FreeTest 0 gives subscriptionExpired
                            // false with "2" and "0" in the message, while both at 0 marks it
                            // expired.
                            if (validateOn.equalsIgnoreCase("D")) {
                                if(TextUtils.isEmpty(endDate)){
                                    subscribeButton.setVisibility(View.GONE);
                                    if (AppUtils
                                            .getCourseCode(this)
                                            .equalsIgnoreCase(AppUtils.getProductCode(this))) {
                                        subscriptionDaysText.setText(getResources().getString(R.string.user_subscription_type_freemium));
                                    } else {
                                        subscriptionDaysText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString()
                                                , this));
                                    }
                                }
                                else {
                                    AppUtils.checkValidity(dateNow, endDate, "yyyy-MM-dd");
                                    subscribeButton.setVisibility(View.VISIBLE);
                                    subscribeButton.setVisibility(View.GONE);
                                    subscribeButton.setText(R.string.btn_text_buy);
                                }
                            } else {
                                subscribeButton.setVisibility(View.VISIBLE);

                                if (freeVideo > 0 || freeTest > 0) {
                                    subscriptionExpired = false;
                                    subscriptionDaysText.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + freeVideo, "" + freeTest));
                                } else {
                                    subscriptionExpired = true;
                                    subscriptionDaysText.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                                }
                            }

                            isFreeCourse = true;
                            break;
                        }
                    }

                    // When no course matched and the user is not MTCLASSROOM, the button is shown
                    // only to logged-in users and "validityfilter" is forced to "D". The stored
                    // product validity end date then decides the label, and "Renew" becomes the
                    // button text that onClick uses to choose the renew flow.
                    if (!isFreeCourse
                            && !AppUtils.getSubscriptionType(this).equals(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
                        if (!AppUtils.isLoggedIn(this)) {
                            subscribeButton.setVisibility(View.GONE);
                        } else {
                            subscribeButton.setVisibility(View.VISIBLE);
                        }

                        SharedPrefs.putString2("validityfilter"
                                , "D"
                                , this);

                        String validityFilterData = "D";

                        if (validityFilterData.equalsIgnoreCase("D")) {

                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                            Date expiryDate;
                            try {
                                String validityEndDate = SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this);

                                if (validityEndDate.isEmpty()) {
                                    subscribeButton.setVisibility(View.GONE);
                                    if (AppUtils
                                            .getCourseCode(this)
                                            .equalsIgnoreCase(AppUtils.getProductCode(this))) {
                                        subscriptionDaysText.setText(getResources().getString(R.string.user_subscription_type_freemium));
                                    } else {
                                        subscriptionDaysText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString()
                                                , this));
                                    }
                                } else {
                                    expiryDate = dateFormat2.parse(validityEndDate);

                                    // The start date is parsed only for its side effect: an empty
                                    // or malformed start date throws ParseException and skips the
                                    // remaining steps in this block.
                                    dateFormat2.parse(SharedPrefs
                                            .getString2("pref_uservo_productvo_validitystartdate", "", this));
                                    AppUtils.checkValidity(dateNow, dateFormat.format(expiryDate), "yyyy-MM-dd");
                                    subscribeButton.setVisibility(View.GONE);
                                    subscribeButton.setText("Renew");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (freeVideo <= 0 && freeTest <= 0) {
                            subscriptionExpired = true;
                            subscriptionDaysText.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                        } else {
                            subscriptionExpired = false;
                            subscriptionDaysText.setText(String.format(getResources().getString(R.string.free_video_remaining_message), "" + freeVideo, "" + freeTest));
                        }
                    }
                } else if (!AppUtils.getSubscriptionType(this).equals(AppConstants.SubscriptionType.MTCLASSROOM.toString())) {
                    if (!AppUtils.isLoggedIn(this)) {
                        subscribeButton.setVisibility(View.GONE);
                    } else {
                        subscribeButton.setVisibility(View.VISIBLE);
                    }

                    SharedPrefs.putString2("validityfilter"
                            , "D"
                            , this);

                    String validityFilterData = "D";

                    if (validityFilterData.equalsIgnoreCase("D")) {

                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

                        Date expiryDate;
                        try {
                            String validityEndDate = SharedPrefs.getString2("pref_uservo_productvo_validityenddate", "", this);

                            if (validityEndDate.isEmpty()) {
                                subscribeButton.setVisibility(View.GONE);
                                subscriptionDaysText.setText(AppUtils.getSubscriptionLabel(AppUtils.getSubscriptionType(this).toString(), this));
                            } else {
                                expiryDate = dateFormat2.parse(validityEndDate);

                                dateFormat2.parse(SharedPrefs.getString2("pref_uservo_productvo_validitystartdate", "", this));
                                AppUtils.checkValidity(dateNow, dateFormat.format(expiryDate), "yyyy-MM-dd");
                                subscribeButton.setVisibility(View.GONE);
                                subscribeButton.setText("Renew");
                           }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        subscriptionExpired = true;
                        subscriptionDaysText.setText(getResources().getString(R.string.free_video_test_expired_popup_message));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region Private method to track product selection
    private void trackProductSelection(String _validityEndDate){
        HashMap<String, Object> registerEvent = new HashMap<String, Object>();
        registerEvent.put("Action_performed"
                , "course_select");
        registerEvent.put("Product_Category"
                , SharedPrefs.getString2("pref_key_user_course_category_name", "", this));

        registerEvent.put("Product_Package"
                , AppUtils.getProductName(this));

        registerEvent.put("Product_EndDate"
                , _validityEndDate);

        boolean isTrack = SharedPrefs.getBoolean2(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select",
                AppUtils.getUserCode(this)
                , AppUtils.getProductCode(this)), true, this);

        if (isTrack) {
            SharedPrefs.putBoolean2(String.format("%1$s_%2$s_pref_clevertap_notfn_course_select",
                            AppUtils.getUserCode(this)
                            , AppUtils.getProductCode(this))
                    , false, this);
        }

        registerEvent.put("notification_show", isTrack);

        AppUtils.trackEvent(this, registerEvent, "Product_Selection");
    }
    //endregion


    private void setupTabListener() {
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            TabLayout.Tab tabSelected = mTabLayout.getTabAt(
                    mTabLayout.getSelectedTabPosition());

            tabSelected.select();

            ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
            if (tabStrip != null) {
                AppUtils.highlightTab(this, tabStrip, true, 0);
            }

            // Tags hold "id,code,categoryCode". Only index 0, the numeric id, is sent, and
            // loadBooks parses it with Integer.parseInt, so "12,ABC,CAT" queries id 12.
            String[] tabCourseCode = tabSelected
                    .getTag()
                    .toString()
                    .split(",");

            cancelBookListTask();

            mGetBookShelfListTask = new BookShelfListTask(false);
            mGetBookShelfListTask.execute(new String[]{tabCourseCode[0], mUserCode, mCourseCode});

            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    reselectTab(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    reselectTab(tab);
                    mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            reselectTab(tab);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
                }

                // Tabs without a tag are ignored. Otherwise the tapped tab is highlighted by its
                // position, and any running query is replaced by one for this tab's id, so the
                // last tap wins.
                private void reselectTab(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                        if (tabStrip != null) {
                            AppUtils.highlightTab(BookShelfListActivity.this, tabStrip, true, tab.getPosition());
                        }

                        String[] tabCourseCode = tab
                                .getTag()
                                .toString()
                                .split(",");

                        cancelBookListTask();

                        mGetBookShelfListTask = new BookShelfListTask(false);
                        mGetBookShelfListTask.execute(new String[]{tabCourseCode[0], mUserCode, mCourseCode});
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (com.artifex.model.BookConfig.getInstance().isBookDownloadStarted()) {
            AppUtils.showToast(this, getResources().getString(R.string.ebook_book_download_started), 0, Gravity.CENTER);
        } else {
            boolean isStandalone = SharedPrefs.getBoolean2("pref_key_standalone_ebook", true, this);
            if (isStandalone) {
                Snackbar.make(mTabLayout, getResources().getString(R.string.al_exit_app), Snackbar.LENGTH_LONG)
                        .setAction(getResources().getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishAffinity();
                            }
                        })
                        .show();
            } else {
                AppUtils.setIconText(this, bookAnimationIcon, "b", -1, 0, -1);
                bookAnimationIcon.setBackground(
                        AppUtils.buildShapeBackground(
                                getResources().getColor(R.color.book_shelf_header_color)
                                , 0
                                , 0));

                supportFinishAfterTransition();
            }
        }
    }

    /**
     * Registers the device only when online and when the force flag is set. The flag's default
     * comes from a resource. Both request callbacks clear it, so registration happens once until
     * something sets the flag again.
     */
    private void registerDeviceIfNeeded(){
        boolean isForceRegister = SharedPrefs.getBoolean2("pref_key_is_forceful_register_new"
                , getResources().getBoolean(R.bool.is_forceful_register)
                , this);
        if (AppUtils.isNetworkAvailable(this)) {
            if (isForceRegister){
                new AsyncTask<Void, Void, String[]>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected String[] doInBackground(Void... voids) {
                        return fetchDeviceIds(voids);
                    }

                    @Override
                    protected void onPostExecute(String[] mDeviceIds) {
                        saveDeviceInfo(mDeviceIds);
                    }

                    // Runs on the background thread because both lookups block, and the
                    // advertising-ID lookup must not be made on the main thread. Both slots start
                    // as empty strings, so a failure leaves "" for whatever was not fetched, and a
                    // token fetched before a failure is kept.
                    protected String[] fetchDeviceIds(Void... voids) {
                        String[] deviceToken = new String[2];
                        deviceToken[0] = "";
                        deviceToken[1] = "";
                        try {
                            String registrationToken = FirebaseInstanceId.getInstance()
                                    .getToken();

                            if (!TextUtils.isEmpty(registrationToken)) {
                                deviceToken[0] = registrationToken;
                            }

                            deviceToken[1] = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(BookShelfListActivity.this).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return deviceToken;
                    }

                    // Runs on the UI thread. It stores the push token, fills the DeviceInfo from
                    // CourseDataStore with device and app details, and sends the same store's
                    // DeviceInfo to registerDevice. Index 0 holds the push token and index 1 the
                    // advertising ID.
                    protected void saveDeviceInfo(String[] deviceTokens) {
                        SharedPrefs.putString2("pref_key_gcm_id", deviceTokens[0], BookShelfListActivity.this);

                        BookShelfListActivity.this.getDeviceInfo().setDeviceID(AppUtils.getDeviceId(BookShelfListActivity.this));
                        BookShelfListActivity.this.getDeviceInfo().setDeviceImeiNo(AppUtils.getDeviceImei(BookShelfListActivity.this));
                        BookShelfListActivity.this.getDeviceInfo().setGcmID(deviceTokens[0]);
                        BookShelfListActivity.this.getDeviceInfo().setManufacturer(AppUtils.getManufacturer());
                        BookShelfListActivity.this.getDeviceInfo().setModel(AppUtils.getModel());
                        BookShelfListActivity.this.getDeviceInfo().setVersion(AppUtils.getAppVersion(BookShelfListActivity.this));
                        BookShelfListActivity.this.getDeviceInfo().setWifiMacID(AppUtils.getWifiMac(BookShelfListActivity.this));
                        BookShelfListActivity.this.getDeviceInfo().setDeviceSerialNo(AppUtils.getSerialNumber());
                        BookShelfListActivity.this.getDeviceInfo().setDeviceOS(AppUtils.getDeviceOs());
                        BookShelfListActivity.this.getDeviceInfo().setGoogleAdvertisingID(deviceTokens[1]);

                        ServiceController.getInstance(BookShelfListActivity.this).getService().registerDevice("", "", CourseDataStore.getInstance(BookShelfListActivity.this).getDeviceInfo(),
                                AppConstants.RequestType.USER_DEVICE_REGISTRATION, new RequestListener() {
                                    @Override
                                    public void onRequestStart(RequestInfo requestInfo) {
                                        SharedPrefs.putBoolean2("pref_key_is_forceful_register_new"
                                                , false
                                                , BookShelfListActivity.this);
                                    }

                                    @Override
                                    public void onRequestEnd(RequestInfo requestInfo) {
                                        SharedPrefs.putBoolean2("pref_key_is_forceful_register_new"
                                                , false
                                                , BookShelfListActivity.this);
                                    }
                                });
                    }
                }.execute();
            }
        }
    }

    /**
     * Every field assignment in saveDeviceInfo goes through this accessor, so they all target the
     * object CourseDataStore returns.
     */
    private DeviceInfo getDeviceInfo() {
        return CourseDataStore.getInstance(BookShelfListActivity.this).getDeviceInfo();
    }

    /**
     * Raw AsyncTask that queries one tab's books. Its parameters are id, user code and course
     * code. Callers pass a String[], which is itself an Object[], so doInBackground receives that
     * array and the String[] cast succeeds.
     */
    private class BookShelfListTask extends AsyncTask {

        /**
         * Passed on to the fragment. Only the reload after the help walkthrough sets it to true.
         */
        boolean animate;
        public BookShelfListTask(boolean animate) {
            this.animate = animate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBooks((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBooks((CopyOnWriteArrayList<Book>)o);
        }

        protected CopyOnWriteArrayList<Book> loadBooks(String... params) {
            return BookRepository.getBooks(BookShelfListActivity.this, Integer.parseInt(params[0]), params[1], params[2]);
        }

        /**
         * Delivers the result to the fragment of the tab selected when the task finishes, not
         * necessarily the tab that started it. It also passes the current subscriptionExpired
         * value.
         */
        protected void showBooks(CopyOnWriteArrayList<Book> books) {
            super.onPostExecute(books);
            BookListFragment bookListFragment = (BookListFragment)((TabPagerAdapter)
                    mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition());
            bookListFragment.showBooks(books, animate, subscriptionExpired);
        }
    }

    /**
     * Pager adapter that keeps fragments and titles in two lists filled together by addFragment,
     * so index i in each list belongs to the same tab. getItem returns the stored instance instead
     * of creating one, which lets the activity call filter and showBooks on a tab's fragment
     * directly.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<android.support.v4.app.Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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

    //region Async task to load Course for the student against which books will be display in separate tabs
    public class CourseLoadTask extends AsyncTask<String, Void, Object> {
        boolean showProgress;
        public CourseLoadTask(boolean showProgress){
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress)
                AppUtils.showProgressDialog(BookShelfListActivity.this.getResources().getString(R.string.al_please_wait),
                        BookShelfListActivity.this);
        }

        @Override
        protected Object doInBackground(String... objects) {
            return loadCourses(objects);
        }

        protected Object loadCourses(String... params) {
            return CategoryRepository.getCategories(BookShelfListActivity.this
                    , mUserCode, mCourseCode);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Always dismisses the progress dialog, whether this task showed it or
            // startBookShelfService did.
            AppUtils.hideProgress();
            CopyOnWriteArrayList<Course> courses = (CopyOnWriteArrayList<Course>)o;
            if (courses != null && courses.size() > 0) {
                findViewById(R.id.tv_no_ebook).setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);

                TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
                for (int x = 0; x < courses.size(); x++) {
                    adapter.addFragment(new BookListFragment(), courses.get(x).getName());
                }

                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);

                // Tags must be set after setupWithViewPager, because that call rebuilds the tabs
                // from the adapter and would drop tags set earlier. setupTabListener reads these
                // tags right after.
                for (int x = 0; x < courses.size(); x++) {
                    mTabLayout.getTabAt(x)
                            .setTag((courses.get(x).getId()
                                    + "," + courses.get(x).getCode()
                                    + "," + courses.get(x).getCategoryCode()));
                }

                ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
                if (tabStrip != null) {
                    AppUtils.highlightTab(BookShelfListActivity.this, tabStrip, false, 0);
                }
                setupTabListener();
                helpText.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                mTabLayout.setVisibility(View.VISIBLE);

                // Help starts by itself only until the user turns it off. The step numbers are
                // recomputed first, because subscribe button visibility may have changed since the
                // last walkthrough.
                if (SharedPrefs.getBoolean2("pref_key_is_help_show_ebook", true, BookShelfListActivity.this)) {
                    setupHelpSteps();
                    showHelpOverlay();
                }
            } else {
                findViewById(R.id.tv_no_ebook).setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                helpText.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.GONE);
            }
        }
    }
    //endregion
}
