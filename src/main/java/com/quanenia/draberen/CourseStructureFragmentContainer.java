/*
 * Hosts the per-subject course screens: a row of subject tabs over a ViewPager whose pages are
 * CourseStructure, RevisionListFragment or SavedVideoFragment, depending on which of four screen
 * buttons is selected, with that choice held in CourseDataStore. onCreate wires up the views and
 * transitions, then posts SubjectLoadTask, which reads the subjects from the database, builds the
 * pager and selects the saved subject. applySubjectTab then starts ContentLoadTask to load
 * chapters and refresh the current page, and every later subject or screen change repeats that
 * chain. The selected subject's details are passed on through SharedPrefs keys. Alongside this run
 * a step-by-step help overlay, a sync badge fed by a sync-settings request, and a circular reveal
 * tinted with the subject color.
 */
package com.quanenia.draberen;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.data.db.ServiceController;
import com.quanenia.model.Subject;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.roboassessment.testomania.TestomaniaWelcomeActivity;
import com.quanenia.draberen.learning.fragments.CourseStructure;
import com.quanenia.draberen.learning.fragments.RevisionListFragment;
import com.quanenia.draberen.learning.fragments.SavedVideoFragment;
import com.quanenia.draberen.common.ColorItem;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.utils.SharedElementCallback;

import java.util.ArrayList;
import java.util.List;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants.RequestType;
import lorritra.lorritra.AppConstants.ScreenType;
import lorritra.lorritra.AppConstants.TestMode;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Acts as its own click listener, help-overlay listener and request listener, so all of those
 * callbacks come back to methods of this activity.
 */
public class CourseStructureFragmentContainer extends AppCompatActivity implements View.OnClickListener, ExplanationListener, RequestListener {
    TextView backButton, courseTab, testTab, revisionTab;
    LinearLayout courseContainer, chapterTestContainer, revisionContainer, savedVideoContainer;
    TextView syncButton, savedVideoIcon, helpButton, savedVideoTitle;
    TextView courseTitle, chapterTestTitle, revisionTitle;
    Button dynamicTestButton;
    LinearLayout tabContainer;
    TextView typeTitle;
    RelativeLayout syncContainer;
    private ViewPager mViewPager;
    private TabLayout mTabLayoutSubject;
    /**
     * Index of the subject tab to select. SubjectLoadTask sets it from the saved subject code, and
     * applyTabSelection updates it when the user picks a tab.
     */
    private int mSelectedSubjectTabPosition = 0;
    ArrayList<Subject> subjects;
    /**
     * Color text and percentage parsed from the selected tab's tag, later handed to
     * CourseStructure.refreshWithSubject.
     */
    private String mSubjectProgressColor;
    private float mSubjectPercentage;
    private Dialog mDialog;
    RelativeLayout headerContainer, revealContainer;
    LinearLayout revealShow;
    TextView animationIcon;
    SharedElementCallback sharedElementCallback;
    /**
     * Icon text and color of the current subject. It is first read from the intent extra "sample",
     * then overwritten from each selected tab's tag, and read whenever a view is tinted.
     */
    ColorItem subjectInfo;

    /**
     * Current step of the help tour, matching one of the HELP_ constants. onHelpNext advances it
     * and the help button resets it to 1.
     */
    int helpStep = 1;
    /**
     * Step numbers 1 to 6 in tour order; showHelp maps each one to the view it points at.
     */
    private int HELP_SYNC = 1, HELP_SUBJECTS = 2, HELP_COURSE_STRUCTURE = 3, HELP_TEST = 4, HELP_REVISION_LIST = 5,
            HELP_SAVEDVIDEO_LIST = 6;
    TextView syncCount;
    /**
     * Latest ContentLoadTask, kept so that a newer selection can cancel one still running before
     * it starts its own.
     */
    private CourseStructureFragmentContainer.ContentLoadTask mTask;
    /**
     * Request code for SynchronizeActivity; its result makes onActivityResult refresh the sync
     * badge.
     */
    private static final int SYNC_ACTIVITY_RESULT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this resource flag is on, uncaught exceptions from any thread go to
        // CrashReportHandler.
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.course_structure_fragment_container);
        initViews();
        // Transitions are set up only on LOLLIPOP and up; below that initViews shows the tab row
        // directly, without any animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupTransitions();
        }

        // This must follow initViews, because the status bar tint reads subjectInfo, which
        // initViews sets; a null subjectInfo would fall into the catch and get the fallback color.
        setOrientationAndWindow();
        setClickListeners();
        // Subjects load after a 600 ms post, so the pager has no adapter right after onCreate,
        // which is why onResume checks for one.
        startLoadingTask();
        applyButtonFont();
        updateSyncStatus();
    }

    /**
     * Registers the callback that supplies the shared element view on enter, then, on KITKAT and
     * up, the arc-motion shared element transition and the return fade.
     */
    private void setupTransitions() {
        sharedElementCallback = new SharedElementCallback();
        setEnterSharedElementCallback(sharedElementCallback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setupSharedElementTransition();
            setupReturnFade();
        }
    }

    private void setupSharedElementTransition() {
        // The transition is inflated from a resource and set as the window's shared element enter
        // transition before the listener is attached.
        Transition sharedElement = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementEnterTransition(sharedElement);
        }
        sharedElement.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself, so the reveal follows only the first end of this
                // transition; then the moving icon is hidden and the header reveal begins.
                transition.removeListener(this);
                hideAnimationIcon();
                startRevealAnimation();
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

    /**
     * The icon is only needed while it travels as the shared element; once it lands, the reveal
     * takes its place.
     */
    private void hideAnimationIcon() {
        animationIcon.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRevealAnimation() {
        LinearLayout revealShow = findViewById(R.id.reveal_show);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(revealShow,
                        (revealShow.getLeft() + revealShow.getRight()) / 2,
                        (revealShow.getTop() + revealShow.getBottom()) / 2,
                        0, Math.max(revealShow.getWidth(), revealShow.getHeight()));
        try {
            // Whitespace is stripped before parsing, so " #1A 2B3C" parses as "#1A2B3C"; a
            // malformed or null color lands in the catch and the fixed fallback color is used.
            revealShow.setBackgroundColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
        } catch (Exception e) {
            revealShow.setBackgroundColor(Color.parseColor("#478fcc"));
        }
        // Duration comes from the long animation resource; the accelerate interpolator makes the
        // circle grow faster toward the end.
        anim.setDuration(this.getResources().getInteger(R.integer.anim_duration_long));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tab row is made visible and the outer container given the subject color once
                // the reveal ends, with the same fallback color on a bad value.
                tabContainer.setVisibility(View.VISIBLE);
                try {
                    revealContainer.setBackgroundColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
                } catch (Exception e) {
                    revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * The return fade waits one medium duration, then fades over another; its listener does
     * nothing except detach itself at the first start.
     */
    private void setupReturnFade() {
        Fade returnTransition = new Fade();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setReturnTransition(returnTransition);
        }
        // The delay and the duration both use the medium animation resource, so the whole return
        // takes twice that value.
        returnTransition.setDuration(getResources().getInteger(R.integer.anim_duration_medium));
        returnTransition.setStartDelay(getResources().getInteger(R.integer.anim_duration_medium));
        returnTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                transition.removeListener(this);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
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

    /**
     * Records pending upload flags, then refreshes the sync badge. When online, it asks the
     * service for sync settings and SyncSettingTask updates the badge later; when offline, it
     * shows the locally counted pending items at once.
     */
    private void updateSyncStatus() {
        ArrayList<Boolean> arr = new OfflineSyncParser().getBooleanFlags(CourseStructureFragmentContainer.this);
        // The flags are used only when the parser returns at least four. Each true flag stores 1
        // under a key prefixed with the user and product codes; for example, user U1 and product
        // P1 give "U1_P1_pref_key_lecture_upload_diff".
        if (arr.size() > 3) {
            boolean isActivityUploadDiff = arr.get(0);
            boolean isTestScoreUploadDiff = arr.get(1);
            boolean isLectureUploadDiff = arr.get(2);
            boolean isActivityRetryDiff = arr.get(3);
            if (isActivityUploadDiff)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            if (isTestScoreUploadDiff)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            if (isLectureUploadDiff)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            if (isActivityRetryDiff)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
        }

        if (AppUtils.isNetworkAvailable(this)) {
            // The root URL comes from the saved preference, falling back to the service_url_root
            // resource, and the user and product codes are formatted into the sync-config path.
            String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), this)
                    + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));
            // This activity is the listener, so onRequestStart receives the USER_GET_SYNC_SETTING
            // type and runs SyncSettingTask.
            ServiceController.getInstance(this).getService().restoreByKey(url, RequestType.USER_GET_SYNC_SETTING, this);
        } else {
            // The badge shows the pending count when it is above zero and is hidden otherwise.
            if (AppUtils.getPendingSyncCount(this) > 0) {
                syncCount.setVisibility(View.VISIBLE);
                syncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            } else
                syncCount.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, marks COURSE_STRUCTURE as the starting screen and reads the subject passed
     * in the intent. It expects extras holding a ColorItem under "sample"; getExtras() returning
     * null would make the getSerializable call throw.
     */
    private void initViews() {
        // CourseDataStore's selected tab is reset here, so every new instance of this screen
        // starts on the course structure screen.
        CourseDataStore.getInstance(this).setSelectedTab(ScreenType.COURSE_STRUCTURE);
        backButton = findViewById(R.id.backbutton);
        // setIconText draws the given icon text in the given color; this screen uses the same
        // helper for every icon it tints.
        AppUtils.setIconText(this, backButton, "~", Color.WHITE, 0, -1);
        courseTab = findViewById(R.id.txtCourse);
        testTab = findViewById(R.id.txtTest);
        tabContainer = findViewById(R.id.rltTabContainer);
        revisionTab = findViewById(R.id.txtRevision);
        mViewPager = findViewById(R.id.viewpager_performance);
        mTabLayoutSubject = findViewById(R.id.tabs_subjects_performance);
        dynamicTestButton = findViewById(R.id.btndynamictest);
        typeTitle = findViewById(R.id.txtTypeTitle);
        helpButton = findViewById(R.id.txt_help);

        courseContainer = findViewById(R.id.course_container);
        chapterTestContainer = findViewById(R.id.chapter_test_container);
        revisionContainer = findViewById(R.id.revision_container);
        courseTitle = findViewById(R.id.txtCourseTitle);
        chapterTestTitle = findViewById(R.id.txtChapterTestTitle);
        revisionTitle = findViewById(R.id.txtRevisionTitle);

        savedVideoIcon = findViewById(R.id.tv_icon_savedvideo);
        savedVideoTitle = findViewById(R.id.tv_title_savedvideo);
        savedVideoContainer = findViewById(R.id.savedvideo_container);

        // Highlighting is driven by each container's tag text, which selectTab and deselectTab
        // compare against string resources.
        selectTab(courseContainer.getTag().toString());
        deselectTab(chapterTestContainer.getTag().toString());
        deselectTab(revisionContainer.getTag().toString());
        deselectTab(savedVideoContainer.getTag().toString());

        syncButton = findViewById(R.id.txt_sync);
        AppUtils.setIconText(this, syncButton, "S", Color.WHITE, 0, -1);
        AppUtils.setIconText(this, helpButton, "ũ", Color.WHITE, 0, -1);

        // The help tour starts automatically while the curriculum help preference is still true,
        // which is its default.
        if (SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, this))
            showHelp();
        syncCount = findViewById(R.id.txt_sync_count);
        syncContainer = findViewById(R.id.sync_container);

        // The badge background uses the header color, built as a shape by AppUtils.
        syncCount.setBackground(
                AppUtils.buildShapeBackground(getResources().getColor(R.color.performance_header_color), 0, 0));
        // The sync area needs a network. It shows a wait dialog and requests sync settings with
        // the ACTIONBAR type, whose task result opens SynchronizeActivity; when offline it only
        // shows a toast.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(CourseStructureFragmentContainer.this)) {
                    // The dialog opened here is closed either in onRequestEnd or in
                    // SyncSettingTask.onPostExecute.
                    AppUtils.showProgressDialog(getString(R.string.please_wait), CourseStructureFragmentContainer.this);
                    String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), CourseStructureFragmentContainer.this)
                            + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(CourseStructureFragmentContainer.this), AppUtils.getProductCode(CourseStructureFragmentContainer.this));
                    ServiceController.getInstance(CourseStructureFragmentContainer.this).getService().restoreByKey(url,
                            RequestType.USER_GET_SYNC_SETTING_ACTIONBAR, CourseStructureFragmentContainer.this);
                } else {
                    AppUtils.showToast(CourseStructureFragmentContainer.this, getResources().getString(R.string.al_no_internet_msg),
                            Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });

        headerContainer = findViewById(R.id.header_container);
        animationIcon = findViewById(R.id.txtAnimationIcon);
        revealContainer = findViewById(R.id.revealShowContainer);
        revealShow = findViewById(R.id.reveal_show);

        //Get Icon and Color
        subjectInfo = (ColorItem) getIntent().getExtras().getSerializable("sample");
        // On LOLLIPOP and up, the moving icon takes the saved subject code as its transition name
        // so the enter transition can match it by that name, and the icon is drawn in the subject
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String sharedElementName = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", this);
            animationIcon.setTransitionName("" + sharedElementName);
            try {
                AppUtils.setIconText(this, animationIcon, subjectInfo.getName(), Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")), 0, -1);
            } catch (Exception e) {
                AppUtils.setIconText(this, animationIcon, subjectInfo.getName(), Color.parseColor("#478fcc"), 0, -1);
            }
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            revealShow.setBackgroundColor(0);
            try {
                revealContainer.setBackgroundColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
            } catch (Exception e) {
                revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
            }
        }
    }

    /**
     * Gives the dynamic test button the regular font named by the resource string.
     */
    private void applyButtonFont() {
        AppUtils.applyFont(CourseStructureFragmentContainer.this, dynamicTestButton,
                (getString(R.string.opensans_regular_2)));
    }

    /**
     * Posts a fresh SubjectLoadTask 600 ms later on the header view. Each call rebuilds the pager,
     * which is how a change of screen type replaces all the pages.
     */
    private void startLoadingTask() {
        headerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SubjectLoadTask().execute();
            }
        }, 600);
    }

    /**
     * Points the overlay at the view for the current helpStep. Step 1 passes canSkip 0 and later
     * steps pass 1; a helpStep outside 1 to 6 leaves the target null and the title and message
     * empty.
     */
    private void showHelp() {
        boolean showHelp = SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, this);
        String next = "Next";
        int canSkip = 0;
        View targetView = null;
        String title = "", message = "";
        if (helpStep == HELP_SYNC) {
            targetView = syncButton;
            title = getResources().getString(R.string.sync);
            message = getResources().getString(R.string.sync_desc);
            canSkip = 0;
        } else if (helpStep == HELP_SUBJECTS) {
            targetView = mTabLayoutSubject;
            title = getResources().getString(R.string.subjects);
            message = getResources().getString(R.string.subjects_desc);
            canSkip = 1;
        } else if (helpStep == HELP_COURSE_STRUCTURE) {
            targetView = courseContainer;
            title = getResources().getString(R.string.course_structure);
            message = getResources().getString(R.string.course_structure_desc);
            canSkip = 1;
        } else if (helpStep == HELP_TEST) {
            targetView = chapterTestContainer;
            title = getResources().getString(R.string.test);
            message = getResources().getString(R.string.test_desc);
            canSkip = 1;
        } else if (helpStep == HELP_REVISION_LIST) {
            targetView = revisionContainer;
            title = getResources().getString(R.string.revision_list);
            message = getResources().getString(R.string.revision_list_desc);
            canSkip = 1;
        } else if (helpStep == HELP_SAVEDVIDEO_LIST) {
            targetView = savedVideoContainer;
            title = getResources().getString(R.string.help_saved_lecture_title);
            message = getResources().getString(R.string.help_saved_lecture_desc);
            canSkip = 1;
        }

        // This activity is passed as the overlay's listener, so the overlay's buttons come back to
        // onHelpNext and onHelpShowChanged; the skip preference is passed as the last argument.
        AppUtils.showHelpOverlay(this, targetView, title, next, message, false, showHelp, canSkip,
                this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_curriculum", false, this));
    }


    @Override
    public void onHelpNext(boolean isNext) {
        if (isNext) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_curriculum", true, this);
            if (SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, this))
                SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, this);
        }
        helpStep++;
        // With downloads disabled the tour ends after step 5, otherwise after step 6. The step
        // just past the last hands over to the current page's own help if that page is a
        // CourseStructure. For example, with downloads off, helpStep 5 becomes 6: that is beyond
        // 5, so no overlay is shown, but it equals 5 + 1, so the page's help starts.
        if (!AppUtils.isDownloadEnabled(this)) {
            if (helpStep != 0 && helpStep <= HELP_REVISION_LIST)
                showHelp();
            if (helpStep == HELP_REVISION_LIST + 1 && ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure) {
                ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).showHelp();
            }
        } else {
            if (helpStep != 0 && helpStep <= HELP_SAVEDVIDEO_LIST)
                showHelp();
            if (helpStep == HELP_SAVEDVIDEO_LIST + 1 && ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure) {
                ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).showHelp();
            }
        }

    }

    @Override
    public void onHelpClosed() {
    }

    @Override
    public void onHelpShowChanged(boolean helpOff) {
        if (helpOff)
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, this);
        else
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", true, this);
    }

    /**
     * Loads the chapters for the saved subject into CourseDataStore behind a wait dialog, then
     * re-highlights the selected screen button and tells the current page to reload. A task
     * cancelled while running does not reach onPostExecute, because AsyncTask calls onCancelled
     * instead.
     */
    private class ContentLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(CourseStructureFragmentContainer.this.getResources().getString(R.string.al_please_wait),
                    CourseStructureFragmentContainer.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The user code and the subject code saved in preferences select the chapters. On the
            // first run that saved code is left as it was, since applySubjectTab writes it only
            // when an earlier task exists.
            String databaseName = AppUtils.getDatabaseName(CourseStructureFragmentContainer.this);
            CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setChapters(
                    DatabaseController.getInstance(CourseStructureFragmentContainer.this).getSecureDatabase(databaseName, false).getChapters(
                    AppUtils.getUserCode(CourseStructureFragmentContainer.this),
                    SharedPrefs.getString2("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this)));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This closes the dialog opened in onPreExecute before any page work begins.
            AppUtils.hideProgress();
            // Each branch touches the page only when it is of the fragment type that screen
            // builds, so a page built for another screen type is skipped.
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.REVISION_LIST) {
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.REVISION_LIST);
                deselectTab(courseContainer.getTag().toString());
                deselectTab(chapterTestContainer.getTag().toString());
                deselectTab(savedVideoContainer.getTag().toString());
                selectTab(revisionContainer.getTag().toString());
                if (((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof RevisionListFragment) {
                    ((RevisionListFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()))
                            .loadRevisions(true, false, 0);
                }
            } else if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.SAVEDVIDEO_LIST) {
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.SAVEDVIDEO_LIST);
                deselectTab(courseContainer.getTag().toString());
                deselectTab(chapterTestContainer.getTag().toString());
                deselectTab(revisionContainer.getTag().toString());
                selectTab(savedVideoContainer.getTag().toString());
                if (((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof SavedVideoFragment) {
                    ((SavedVideoFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()))
                            .loadVideos(false, 0);
                }
            } else {
                if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.COURSE_STRUCTURE) {
                    // The course structure screen clears the saved module code before the page
                    // refreshes.
                    SharedPrefs.putString2("pref_key_selected_module_code", "", CourseStructureFragmentContainer.this);
                    CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.COURSE_STRUCTURE);
                    selectTab(courseContainer.getTag().toString());
                    deselectTab(chapterTestContainer.getTag().toString());
                    deselectTab(revisionContainer.getTag().toString());
                    deselectTab(savedVideoContainer.getTag().toString());
                } else if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.CHAPTER_TEST) {
                    CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.CHAPTER_TEST);
                    deselectTab(courseContainer.getTag().toString());
                    selectTab(chapterTestContainer.getTag().toString());
                    deselectTab(revisionContainer.getTag().toString());
                    deselectTab(savedVideoContainer.getTag().toString());
                }
                // Course structure and chapter test pages are both CourseStructure, so both get
                // refreshWithSubject with the tab's color and percentage.
                if (((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure) {
                    ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()))
                            .refreshWithSubject(false, "", mSubjectProgressColor, mSubjectPercentage);
                }
            }
        }
    }

    /**
     * Reads the subject list in the background and returns the index of the subject whose code
     * matches the saved one, or 0 when none matches or the list is empty. The list and the matched
     * index are stored in fields that onPostExecute then uses on the main thread.
     */
    public class SubjectLoadTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The saved subject list string and the user code are passed to getSubjects on the
            // secure database.
            String earlierProducts = SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", CourseStructureFragmentContainer.this);
            subjects = DatabaseController.getInstance(CourseStructureFragmentContainer.this)
                    .getSecureDatabase(AppUtils.getDatabaseName(CourseStructureFragmentContainer.this), false)
                    .getSubjects(earlierProducts, AppUtils.getUserCode(CourseStructureFragmentContainer.this), false);
            String selectedSubjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", CourseStructureFragmentContainer.this);
            // The first match wins, so duplicate codes resolve to the lowest index.
            for (int i = 0; i < subjects.size(); i++) {
                if (selectedSubjectCode.equals(subjects.get(i).getSubjectCode())) {
                    mSelectedSubjectTabPosition = i;
                    return i;
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer initialPagePosition) {
            populateTabs(initialPagePosition);
        }

        /**
         * Builds one page per subject, using the fragment type for the current screen, attaches
         * the pager to the tab row and tags each tab with that subject's details.
         */
        private void populateTabs(Integer initialPagePosition) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.COURSE_STRUCTURE ||
                    CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.CHAPTER_TEST) {
                for (int i = 0; i < subjects.size(); i++) {
                    TextView shareElement = new TextView(CourseStructureFragmentContainer.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        shareElement.setTransitionName("" + subjects.get(i).getSubjectCode());
                    }
                    // Underscores in display names become spaces, so "Social_Studies" becomes
                    // "Social Studies"; addFragment repeats the same replacement, which then
                    // changes nothing.
                    String displayName = subjects.get(i).getSubjectDisplayName().contains("_") ?
                            subjects.get(i).getSubjectDisplayName().replace("_", " ") :
                            subjects.get(i).getSubjectDisplayName();
                    // Course structure and chapter test both use CourseStructure pages; the
                    // fragment tells them apart through the selected tab in CourseDataStore.
                    adapter.addFragment(new CourseStructure(), displayName);
                }
            } else if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.REVISION_LIST) {
                for (int i = 0; i < subjects.size(); i++) {
                    String displayName = subjects.get(i).getSubjectDisplayName().contains("_") ?
                            subjects.get(i).getSubjectDisplayName().replace("_", " ") :
                            subjects.get(i).getSubjectDisplayName();
                    adapter.addFragment(new RevisionListFragment(), displayName);
                }
            } else if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.SAVEDVIDEO_LIST) {
                for (int i = 0; i < subjects.size(); i++) {
                    String displayName = subjects.get(i).getSubjectDisplayName().contains("_") ?
                            subjects.get(i).getSubjectDisplayName().replace("_", " ") :
                            subjects.get(i).getSubjectDisplayName();
                    adapter.addFragment(new SavedVideoFragment(), displayName);
                }
            }

            // setupWithViewPager creates the tabs from the adapter's page titles, so tab i belongs
            // to subjects.get(i).
            mViewPager.setAdapter(adapter);
            mTabLayoutSubject.setupWithViewPager(mViewPager);
            for (int i = 0; i < subjects.size(); i++) {
                // Tags are comma-joined as code, text color, name, percentage and icon text, with
                // a fixed icon text when the subject has none; a comma inside any field shifts the
                // later fields when the tag is split.
                String iconText = TextUtils.isEmpty(subjects.get(i).getSubjectIconText()) ? "±" : subjects.get(i).getSubjectIconText();
                mTabLayoutSubject.getTabAt(i).setTag(subjects.get(i).getSubjectCode() + "," +
                        subjects.get(i).getSubjectTextColor() + "," + subjects.get(i).getSubjectName() + "," + subjects.get(i).getPercentage() + "," + iconText);
            }
            // The first child of the TabLayout holds the tab views. highlightTab is called here
            // with false and 0, and later with true for the selected tab.
            ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (vg != null) {
                AppUtils.highlightTab(CourseStructureFragmentContainer.this, vg, false, 0);
            }
            applySubjectTab();
        }
    }

    /**
     * Selects the saved tab, copies its tagged details into the fields and subjectInfo, and starts
     * a ContentLoadTask, cancelling a running one first. It then installs the tab listener that
     * repeats the same steps for user selections. With no tabs it does nothing.
     */
    private void applySubjectTab() {
        if (mTabLayoutSubject != null && mTabLayoutSubject.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayoutSubject.getTabAt(mSelectedSubjectTabPosition);
            tab.select();
            ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
            if (vg != null) {
                AppUtils.highlightTab(CourseStructureFragmentContainer.this, vg, true, mSelectedSubjectTabPosition);
            }
            // The split indices follow the tag order from populateTabs:
            // "S1,#336699,Physics,42.5,P" gives code S1, color #336699, name Physics, percentage
            // 42.5f and icon text P. A percentage that is not a number throws
            // NumberFormatException.
            String[] nameAndColor = tab.getTag().toString().split(",");
            String subjectCode = nameAndColor[0];
            mSubjectProgressColor = nameAndColor[1];
            String subjectName = nameAndColor[2];
            mSubjectPercentage = Float.parseFloat(nameAndColor[3]);
            subjectInfo.setColor(mSubjectProgressColor);
            subjectInfo.setName(nameAndColor[4]);
            // Preferences are written only when an earlier task exists; on the first call they
            // keep the values already saved.
            if (mTask != null) {
                String displayName = tab.getText().toString(); // Tab display name
                SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectName, CourseStructureFragmentContainer.this); // Original subject name
                SharedPrefs.putString2("pref_key_course_structure_subject_code", subjectCode, CourseStructureFragmentContainer.this); // Original subject Code
                SharedPrefs.putString2("pref_key_course_structure_subject_color", mSubjectProgressColor, CourseStructureFragmentContainer.this);
                SharedPrefs.putString2("pref_key_course_structure_subject_display_name", displayName, CourseStructureFragmentContainer.this);
                // A cancelled task never reaches its own onPostExecute, so its wait dialog is
                // closed here instead.
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.hideProgress();
                }
                mTask = null;
            }
            // A new task is started on every call, since an AsyncTask instance can be executed
            // only once.
            mTask = new ContentLoadTask();
            mTask.execute();

            // The listener is set after select(), so on the first call that programmatic selection
            // does not reach applyTabSelection.
            mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    applyTabSelection(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting only the first tab reapplies it; after that, the listener is
                    // replaced with one that ignores reselection.
                    if (tab.getPosition() == 0) {
                        applyTabSelection(tab);

                        mTabLayoutSubject.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                applyTabSelection(tab);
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

                // Tabs without a tag are ignored. Otherwise it records the position,
                // re-highlights, saves the subject name, code, color and display name to
                // preferences (where ContentLoadTask reads the code), updates subjectInfo, retints
                // and reloads.
                private void applyTabSelection(TabLayout.Tab tab) {
                    if (tab.getTag() != null) {
                        mSelectedSubjectTabPosition = tab.getPosition();
                        ViewGroup vg = (ViewGroup) mTabLayoutSubject.getChildAt(0);
                        if (vg != null) {
                            AppUtils.highlightTab(CourseStructureFragmentContainer.this, vg, true, mSelectedSubjectTabPosition);
                        }
                        String[] nameAndColor = tab.getTag().toString().split(",");
                        String subjectCode = nameAndColor[0];
                        mSubjectProgressColor = nameAndColor[1];
                        String subjectName = nameAndColor[2];
                        mSubjectPercentage = Float.parseFloat(nameAndColor[3]);
                        String displayName = tab.getText().toString(); // Tab display name
                        SharedPrefs.putString2("pref_key_course_structure_subject_name", subjectName, CourseStructureFragmentContainer.this); // Original subject name
                        SharedPrefs.putString2("pref_key_course_structure_subject_code", subjectCode, CourseStructureFragmentContainer.this); // Original subject Code
                        SharedPrefs.putString2("pref_key_course_structure_subject_color", mSubjectProgressColor, CourseStructureFragmentContainer.this);
                        SharedPrefs.putString2("pref_key_course_structure_subject_display_name", displayName, CourseStructureFragmentContainer.this);
                        subjectInfo.setColor(mSubjectProgressColor);
                        subjectInfo.setName(nameAndColor[4]);
                        // On LOLLIPOP and up, the icon is renamed and recolored, handed to the
                        // enter callback, the reveal is replayed and the status bar is tinted;
                        // below that, the container is tinted directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            animationIcon.setTransitionName("" + subjectCode);
                            try {
                                AppUtils.setIconText(CourseStructureFragmentContainer.this, animationIcon, subjectInfo.getName(), Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")), 0, -1);
                            } catch (Exception e) {
                                AppUtils.setIconText(CourseStructureFragmentContainer.this, animationIcon, subjectInfo.getName(), Color.parseColor("#478fcc"), 0, -1);
                            }
                            sharedElementCallback.setSharedElementView(animationIcon);
                            startRevealAnimation();
                            // The status bar follows the subject color, with the same fallback
                            // color when parsing fails.
                            Window window = getWindow();
                            try {
                                window.setStatusBarColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
                            } catch (Exception e) {
                                window.setStatusBarColor(Color.parseColor("#478fcc"));
                            }
                        } else {
                            // Without the reveal, the tab row is shown at once and reveal_show's
                            // background is cleared to 0 so the container color shows through.
                            tabContainer.setVisibility(View.VISIBLE);
                            revealShow.setBackgroundColor(0);
                            try {
                                revealContainer.setBackgroundColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
                            } catch (Exception e) {
                                revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                            }
                        }
                        if (mTask != null) {
                            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                                mTask.cancel(true);
                                AppUtils.hideProgress();
                            }
                            mTask = null;
                        }
                        // The same cancel-then-restart steps as applySubjectTab, so at most one
                        // content load owns the wait dialog.
                        mTask = new ContentLoadTask();
                        mTask.execute();
                    }
                }
            });
        }
    }

    /**
     * Holds the page fragments and their titles in two parallel lists filled by addFragment.
     * getItem returns the stored instance, which is how the activity reaches the current page by
     * casting getItem at the selected tab position.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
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
            // Underscores become spaces here as well, so titles are cleaned even when callers pass
            // raw names.
            String displayName = title.contains("_") ? title.replace("_", " ") : title;
            mFragmentList.add(fragment);
            mFragmentTitleList.add(displayName);
        }

        @Override
        public int getItemPosition(Object object) {
            // super returns POSITION_UNCHANGED, so existing pages are kept on
            // notifyDataSetChanged; a new screen type is shown by setting a new adapter instead.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Highlights the screen button whose string resource matches tabName, ignoring case, and
     * copies that container's tag into the title line; a name that matches none changes nothing.
     */
    private void selectTab(String tabName) {
        if (tabName.equalsIgnoreCase(getResources().getString(R.string.course_structure))) {
            AppUtils.setIconText(this, courseTab, "Ć", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1);
            courseContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(courseContainer.getTag().toString());
            courseTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_selected_text_color));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.all_test))) {
            AppUtils.setIconText(this, testTab, "A", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1);
            chapterTestContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(chapterTestContainer.getTag().toString());
            chapterTestTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_selected_text_color));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.my_revision_list))) {
            AppUtils.setIconText(this, revisionTab, "ż", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1);
            revisionContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(revisionContainer.getTag().toString());
            revisionTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_selected_text_color));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.help_saved_lecture_title))) {
            AppUtils.setIconText(this, savedVideoIcon, "Ơ", getResources().getColor(R.color.curriculum_tab_selected_text_color), 0, -1);
            savedVideoContainer.setBackgroundColor(getResources().getColor(R.color.curriculum_tab_selected));
            typeTitle.setText(savedVideoContainer.getTag().toString());
            savedVideoTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_selected_text_color));
        }

    }

    /**
     * Counterpart of selectTab: it greys the matching button's icon and title and clears its
     * background, leaving the title line alone.
     */
    private void deselectTab(String tabName) {
        if (tabName.equalsIgnoreCase(getResources().getString(R.string.course_structure))) {
            AppUtils.setIconText(this, courseTab, "Ć", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1);
            courseContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            courseTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_non_selected));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.all_test))) {
            AppUtils.setIconText(this, testTab, "A", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1);
            chapterTestContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            chapterTestTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_non_selected));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.my_revision_list))) {
            AppUtils.setIconText(this, revisionTab, "ż", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1);
            revisionContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            revisionTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_non_selected));
        } else if (tabName.equalsIgnoreCase(getResources().getString(R.string.help_saved_lecture_title))) {
            AppUtils.setIconText(this, savedVideoIcon, "Ơ", getResources().getColor(R.color.curriculum_tab_non_selected), 0, -1);
            savedVideoContainer.setBackgroundColor(getResources().getColor(R.color.transparent_bg));
            savedVideoTitle.setTextColor(getResources().getColor(R.color.curriculum_tab_non_selected));
        }
    }

    private void setClickListeners() {
        // Every listed view routes to this activity's onClick, which tells them apart by identity.
        backButton.setOnClickListener(this);
        courseContainer.setOnClickListener(this);
        chapterTestContainer.setOnClickListener(this);
        dynamicTestButton.setOnClickListener(this);
        revisionContainer.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        savedVideoContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == courseContainer) {
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab()
                    != ScreenType.COURSE_STRUCTURE) {
                SharedPrefs.putString2("pref_key_selected_module_code", "", CourseStructureFragmentContainer.this);
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.COURSE_STRUCTURE);
                selectTab(courseContainer.getTag().toString());
                deselectTab(chapterTestContainer.getTag().toString());
                deselectTab(revisionContainer.getTag().toString());
                deselectTab(savedVideoContainer.getTag().toString());
                startLoadingTask();
            }
        } else if (v == chapterTestContainer) {
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab()
                    != ScreenType.CHAPTER_TEST) {
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.CHAPTER_TEST);
                deselectTab(courseContainer.getTag().toString());
                selectTab(chapterTestContainer.getTag().toString());
                deselectTab(revisionContainer.getTag().toString());
                deselectTab(savedVideoContainer.getTag().toString());
                startLoadingTask();
            }
        } else if (v == revisionContainer) {
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab()
                    != ScreenType.REVISION_LIST) {
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.REVISION_LIST);
                selectTab(revisionContainer.getTag().toString());
                deselectTab(courseContainer.getTag().toString());
                deselectTab(chapterTestContainer.getTag().toString());
                deselectTab(savedVideoContainer.getTag().toString());
                startLoadingTask();
            }
        } else if (v == savedVideoContainer) {
            if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab()
                    != ScreenType.SAVEDVIDEO_LIST) {
                CourseDataStore.getInstance(CourseStructureFragmentContainer.this).setSelectedTab(ScreenType.SAVEDVIDEO_LIST);
                selectTab(savedVideoContainer.getTag().toString());
                deselectTab(courseContainer.getTag().toString());
                deselectTab(chapterTestContainer.getTag().toString());
                deselectTab(revisionContainer.getTag().toString());
                startLoadingTask();
            }
        } else if (v == dynamicTestButton) {
            // The test type preference is written before the welcome activity is started.
            SharedPrefs.putString2("pref_key_test_type", TestMode.TESTOMANIA.toString(),
                    CourseStructureFragmentContainer.this);
            startActivity(new Intent(CourseStructureFragmentContainer.this, TestomaniaWelcomeActivity.class));
        } else if (v == helpButton) {
            // The help button turns automatic help back on and restarts the tour from step 1.
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", true, this);
            helpStep = 1;
            showHelp();
        }
    }

    @Override
    public void onBackPressed() {
        saveResultPosition();
        super.onBackPressed();
    }

    private void setOrientationAndWindow() {
        // Phones and tablets get sensor portrait, and any other device gets sensor landscape.
        if (AppUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (AppUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        Window window = getWindow();
        // Release builds set FLAG_SECURE, which blocks screenshots and screen recording of this
        // window; the screen is kept on in all builds.
        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On LOLLIPOP and up, the translucent status flag is cleared and the window draws the
        // system bar background, so the status bar takes the subject color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                window.setStatusBarColor(Color.parseColor(subjectInfo.getColor().replaceAll("\\s", "")));
            } catch (Exception e) {
                window.setStatusBarColor(Color.parseColor("#478fcc"));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each flag is cleared before it is handled, so it is handled once. Only the first set
        // flag is handled per resume. These branches act on the current page only when it is a CourseStructure;
        // a screen whose pages are not built yet keeps its flags for a later resume.
        if (mViewPager.getAdapter() == null) {
            return;
        }
        // After a video finishes, the page highlights the chapter saved as the selected module.
        if (SharedPrefs.getBoolean2("pref_key_video_completed", false, this)) {
            SharedPrefs.putBoolean2("pref_key_video_completed", false, this);
            if (((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure)
                ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).
                    highlightChapter(SharedPrefs.getString2("pref_key_selected_module_code", "", this));
        } else if (SharedPrefs.getBoolean2("pref_key_video_state_changed", false, this)) {
            SharedPrefs.putBoolean2("pref_key_video_state_changed", false, this);
            // The state is read from a per-module key, with -1 when it is absent; for example,
            // module code M7 gives "M7_pref_key_video_state". An empty module code skips the
            // refresh.
            String lVideoKey = SharedPrefs.getString2("pref_key_selected_module_code", "", this);
            if (!lVideoKey.isEmpty() && ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure) {
                int videoState = SharedPrefs.getInt2(
                        String.format("%1$s_pref_key_video_state", lVideoKey), -1, this);
                ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).
                        refreshChapterStateByIndex(videoState, lVideoKey);
            }
        } else if (SharedPrefs.getBoolean2("pref_key_refresh_chapter", false, this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_chapter", false, this);
            // An empty code is passed to highlightChapter here.
            if (((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition()) instanceof CourseStructure)
                ((CourseStructure) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).highlightChapter("");
        } else if (SharedPrefs.getBoolean2("pref_key_refresh_screen", false, this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen", false, this);

            // A full refresh recounts the sync badge and reloads the chapters with the same
            // cancel-then-restart steps as a tab change.
            updateSyncStatus();
            if (mTask != null) {
                if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTask.cancel(true);
                    AppUtils.hideProgress();
                }
                mTask = null;
            }
            mTask = new ContentLoadTask();
            mTask.execute();
        }
    }

    @Override
    public void onRequestStart(RequestInfo requestData) {
        RequestType requestType = requestData.getListener();
        switch (requestType) {
            case USER_GET_SYNC_SETTING:
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                new SyncSettingTask(requestType).execute(requestData.getUrl());
                break;
        }
    }

    /**
     * Runs OfflineSyncParser.saveDownloadDiffs off the main thread. On completion it either
     * refreshes the badge (for the plain request) or closes the wait dialog and opens
     * SynchronizeActivity (for the sync button request), whose result returns under
     * SYNC_ACTIVITY_RESULT.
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
            // Both request types do the same background work; they differ only in onPostExecute.
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    new OfflineSyncParser().saveDownloadDiffs(params[0], CourseStructureFragmentContainer.this);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object s) {
            switch (requestType) {
                case USER_GET_SYNC_SETTING:
                    // Same badge rule as the offline path in updateSyncStatus: the count is shown
                    // when above zero and the badge is hidden otherwise.
                    if (AppUtils.getPendingSyncCount(CourseStructureFragmentContainer.this) > 0) {
                        syncCount.setVisibility(View.VISIBLE);
                        syncCount.setText(String.valueOf(AppUtils.getPendingSyncCount(CourseStructureFragmentContainer.this)));
                    } else
                        syncCount.setVisibility(View.GONE);
                    break;

                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    // The dialog from the sync button is closed before SynchronizeActivity opens.
                    AppUtils.hideProgress();
                    Intent intent = new Intent(CourseStructureFragmentContainer.this, SynchronizeActivity.class);
                    startActivityForResult(intent, SYNC_ACTIVITY_RESULT);
                    break;
            }
        }
    }

    @Override
    public void onRequestEnd(RequestInfo requestData) {
        RequestType requestType = requestData.getListener();
        switch (requestType) {
            case USER_GET_SYNC_SETTING_ACTIONBAR:
                AppUtils.hideProgress();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1887) {
            if (resultCode == RESULT_OK) {
                long currentPendingTime = data.getExtras().getLong("totalDuration");
                if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.REVISION_LIST) {
                    ((RevisionListFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).
                            loadRevisions(true, true, currentPendingTime);
                } else if (CourseDataStore.getInstance(CourseStructureFragmentContainer.this).getSelectedTab() == ScreenType.SAVEDVIDEO_LIST) {
                    ((SavedVideoFragment) ((TabPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayoutSubject.getSelectedTabPosition())).
                            loadVideos(true, currentPendingTime);
                }
            }
        } else if (requestCode == SYNC_ACTIVITY_RESULT) {
            updateSyncStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any wait dialog left open by the tasks before the activity is destroyed.
        AppUtils.hideProgress();
        super.onDestroy();
    }

    @Override
    public void finishAfterTransition() {
        saveResultPosition();
        super.finishAfterTransition();
    }

    /**
     * Returns the pager's current index as the "position" extra with RESULT_OK; for example, the
     * third subject page gives 2. With debug enabled, the index is also logged.
     */
    private void saveResultPosition() {
        int position = mViewPager.getCurrentItem();
        if (getResources().getBoolean(R.bool.is_debug_enabled)) {
            Log.d("SAN", "position2-->" + position);
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position", position);
        setResult(RESULT_OK, returnIntent);
    }

}
