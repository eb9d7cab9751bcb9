/*
 * Runs the curriculum screen for one subject. It shows a horizontal strip of subjects, five tabs
 * (course structure, tests, notes, revision list, saved lectures) and a header that plays a
 * shared-element transition followed by a circular reveal. The subject list and the chapter tree
 * are loaded off the main thread, and the chapters go into the CourseDataStore singleton. That
 * singleton also holds the selected tab, which onClick, SubjectLoadTask and onActivityResult all
 * branch on. Tab fragments are swapped in the fragment2, revision_fragment and
 * saved_video_fragment containers, and fragments report back through the listener interfaces to
 * mark modules completed or change their download state. Sync settings are fetched from a service,
 * parsed in SyncSettingTask, and the pending count is shown on the sync badge.
 */
package com.quanenia.draberen.learning;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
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
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Module;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Subject;
import com.quanenia.model.Topic;
import com.quanenia.landing.OfflineSyncParser;
import com.quanenia.roboassessment.testomania.TestomaniaWelcomeActivity;
import com.quanenia.draberen.R;
import com.quanenia.draberen.SynchronizeActivity;
import com.quanenia.draberen.circularslider.LinkSlideShowDialog;
import com.quanenia.mtbookshelf.crash.CrashReportHandler;
import com.quanenia.draberen.utils.SharedElementCallback;
import com.quanenia.draberen.learning.adapters.CourseTabAdapter;
import com.quanenia.draberen.learning.fragments.ChapterTestFragment;
import com.quanenia.draberen.learning.fragments.CourseStructure;
import com.quanenia.draberen.learning.fragments.CourseStructureTab;
import com.quanenia.draberen.learning.fragments.SubjectwiseStudyNotesFragment;
import com.quanenia.draberen.learning.fragments.RevisionListFragment;
import com.quanenia.draberen.learning.fragments.SavedVideoFragment;
import com.quanenia.draberen.listeners.SubjectTabListener;
import com.quanenia.draberen.common.ColorItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lorritra.WebViewActivity;
import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Shows the curriculum of a subject with its tabs: course structure, tests,
 * notes, revision list and saved lectures.
 */

public class RoboCurriculumActivity extends AppCompatActivity implements View.OnClickListener,
        SubjectTabListener, CourseStructure.ScreenChangeListener, CourseStructureTab.DownloadStateListener ,ExplanationListener{

    /**
     * Header and tab views, all looked up in initViews; setClickListeners and applyFonts use them,
     * so initViews must run first.
     */
    TextView backButton;
    TextView titleView;
    TextView subjectsDropdown;
    TextView courseTab;
    TextView testTab;
    TextView revisionTab;
    TextView helpButton;
    Button dynamicTestButton;

    /**
     * syncCountView is the badge for pending sync items; it is assigned near the end of initViews
     * and written by loadSyncSettings and SyncSettingTask.
     */
    TextView notesTab, downloadsTab, animationIconView, syncButton, syncCountView;
    LinearLayout notesTabLayout, revisionTabLayout, downloadsTabLayout;
    LinearLayout courseTabLayout;
    LinearLayout testTabLayout;
    LinearLayout tabContainer;
    /**
     * Three parallel containers: fragmentsContainer hosts fragment2 (course, test and notes tabs),
     * the other two host the revision and saved-video fragments; each tab click shows exactly one
     * of them.
     */
    LinearLayout fragmentsContainer;
    LinearLayout revisionFragmentContainer;
    LinearLayout savedVideoFragmentContainer;
    RelativeLayout syncContainer;
    /**
     * Latest SubjectLoadTask, replaced each time initViews, onResume or onItemClick starts a new
     * chapter load.
     */
    private RoboCurriculumActivity.SubjectLoadTask mTask;

    /**
     * Set from outside through setFragmentRefreshListener; the tab clicks and
     * SubjectLoadTask.onDataLoaded call it without a null check, so it must be set before the
     * first subject load finishes or before the course, test or notes tab is clicked.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    /**
     * Created in initViews with this activity as its SubjectTabListener, so subject clicks arrive
     * in onItemClick; its selected position is what saveResultPosition returns to the caller.
     */
    protected CourseTabAdapter subjectTabAdapter;
    protected RecyclerView subjectRecyclerView;
    /**
     * Filled by the background task started from initViews and indexed by adapter position in
     * onItemClick; it stays null until that task has run.
     */
    ArrayList<Subject> subjectList;

    /**
     * Created only on Lollipop and above in initSharedElementCallback; onItemClick uses it only in
     * the same API branch.
     */
    private SharedElementCallback mSharedElementCallback;
    /**
     * Text colour and progress percentage of the selected subject, passed to updateSubjectStyle;
     * if the stored subject code matches no subject at startup they stay null and 0.
     */
    private String mSubjectColor;
    private float mPercentage;

    RelativeLayout headerContainer;
    RelativeLayout revealContainer;
    LinearLayout revealLayout;
    /**
     * Subject passed in the "sample" extra; onItemClick overwrites its colour so later reveals and
     * fallbacks use the newly chosen subject.
     */
    ColorItem subjectItem;

    /**
     * Receives one entry in onCreate with the time the page was opened.
     */
    Map<String, Object> trackingData = new HashMap<String, Object>();
    /**
     * Help overlay steps in the order they are shown; helpStep walks from HELP_SYNC to
     * HELP_SUBJECTS, and one step past the end hands over to the course structure fragment's own
     * help.
     */
    private final int HELP_SYNC = 1;
    private final int HELP_COURSE_STRUCTURE = 2;
    private final int HELP_TEST = 3;
    private final int HELP_REVISION_LIST = 4;
    private final int HELP_SAVED_LECTURES = 5;
    private final int HELP_SUBJECTS = 6;
    /**
     * Request code for SynchronizeActivity; any result under this code reloads the sync settings
     * in onActivityResult.
     */
    private final int SYNC_ACTIVITY_RESULT = 0;
    int helpStep = HELP_SYNC;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Callback for a fragment that restyles itself with the subject's text colour and progress
     * percentage after a tab change or a chapter reload.
     */
    public interface FragmentRefreshListener {
        void updateSubjectStyle(String color, float percentage);
    }

    /**
     * Called when the activity is first created. Sets up the views, the window,
     * the click listeners and the fonts, and loads the sync settings.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it
     * is null.</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The crash handler is installed before the layout is inflated, so failures from here on
        // go to it when enabled; it replaces the process-wide default handler for every thread.
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.is_exception_handler_enabled)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setContentView(R.layout.activity_robo_curriculum);
        // Order matters: initViews assigns every field that configureWindow, setClickListeners,
        // applyFonts and loadSyncSettings then use, including syncCountView, which
        // loadSyncSettings may write directly.
        initViews();
        configureWindow();
        setClickListeners();
        applyFonts();
        loadSyncSettings();
        // Formats the current time as day-month-year, 12-hour clock and AM/PM marker.
        trackingData.put("RoboCurriculam", "View RoboCurriculam Page from - " + new SimpleDateFormat("dd-MM-yyy hh:mm aa").format(new Date()));
        // Shared-element transitions exist only from Lollipop; below it initViews shows the header
        // at once without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initSharedElementCallback();
        }
    }

    /**
     * Registers the enter shared-element callback and then the bounds transition whose end
     * triggers the header reveal.
     */
    private void initSharedElementCallback() {
        mSharedElementCallback = new SharedElementCallback();
        setEnterSharedElementCallback(mSharedElementCallback);
        if (Build.VERSION.SDK_INT >= 19)
            initSharedElementTransition();
    }

    private void initSharedElementTransition() {
        // The transition comes from the changebounds_with_arcmotion resource; its listener is
        // attached after it is set as the window's enter transition, which still works because the
        // transition has not yet run.
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setSharedElementEnterTransition(transition);
        transition.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionStart(Transition arg0) {

            }

            @Override
            public void onTransitionResume(Transition arg0) {

            }

            @Override
            public void onTransitionPause(Transition arg0) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself, so a later end of the same transition does not hide
                // the icon and replay the reveal again.
                transition.removeListener(this);
                // The flying subject icon is hidden first, then the header colour spreads out from
                // the centre of reveal_show.
                hideAnimationIcon();
                playRevealAnimation();
            }

            @Override
            public void onTransitionCancel(Transition arg0) {

            }
        });
    }

    private void hideAnimationIcon() {
        animationIconView.setVisibility(View.GONE);

    }

    /**
     * Grows a circle from radius 0 to the larger side of reveal_show, centred on the midpoint of
     * its bounds. Example: left 0, right 400, top 100, bottom 300 gives cx 200, cy 200 and a final
     * radius of max(400, 200) = 400.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void playRevealAnimation() {

        LinearLayout myView = (LinearLayout) findViewById(R.id.reveal_show);

// get the center for the clipping circle

        int cx = (myView.getLeft() + myView.getRight()) / 2;
        int cy = (myView.getTop() + myView.getBottom()) / 2;

// get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight());

// create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        // The header becomes visible before the animation starts so the circle is drawn inside it.
        headerContainer.setVisibility(View.VISIBLE);
        try {
            // All whitespace is stripped before parsing, so "#12 34 56" becomes "#123456"; any
            // exception, including a null colour, falls back to the fixed default colour.
            myView.setBackgroundColor(Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")));
        } catch (Exception e) {
            myView.setBackgroundColor(Color.parseColor("#478fcc"));
        }
        // Duration comes from the anim_duration_long integer resource; the accelerate interpolator
        // starts slowly and speeds up toward the full radius.
        anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                try {
                    // Once the circle is fully open, revealContainer is painted with the same
                    // colour so the header keeps it after the animation.
                    revealContainer.setBackgroundColor(Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")));
                } catch (Exception e) {
                    revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

    }

    /**
     * check whether offline sync is enabled or not and update a preference
     * value in sharedprefs, if it is true, so that user can do sync later if
     * required
     */
    private void loadSyncSettings() {
        // Flags come from OfflineSyncParser; only lists with more than three entries are used, and
        // entries 0 to 3 are read by position.
        ArrayList<Boolean> flags = new OfflineSyncParser().getBooleanFlags(this);

        if (flags.size() > 3) {
            boolean isLiveActivityUpdateEnabled = flags.get(0);
            boolean isTestScoreUpdateEnabled = flags.get(1);
            boolean isLectureUpdateEnabled = flags.get(2);
            boolean isRevisionUpdateEnabled = flags.get(3);

            // Keys are built as "<userCode>_<productCode>_pref_key_activity_upload_diff"; for user
            // "U1" and product "P9" this gives "U1_P9_pref_key_activity_upload_diff". Writing 1
            // marks that kind of data as changed so a later sync picks it up.
            if (isLiveActivityUpdateEnabled)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);

            if (isTestScoreUpdateEnabled) {
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_test_score_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
            }

            if (isLectureUpdateEnabled)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_lecture_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);

            if (isRevisionUpdateEnabled)
                SharedPrefs.putInt2(String.format("%1$s_%2$s_pref_key_activity_upload_diff", AppUtils.getUserCode(this), AppUtils.getProductCode(this)), 1, this);
        }

        // When online, the sync config URL is the stored API root (or the service_url_root
        // resource) plus the user sync path formatted with user and product codes. The request's
        // onRequestStart hands that URL to SyncSettingTask, whose onPostExecute updates the badge.
        if (AppUtils.isNetworkAvailable(this)) {
            String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), this)
                    + String.format(getResources().getString(R.string.service_url_user_sync_config), AppUtils.getUserCode(this), AppUtils.getProductCode(this));

            ServiceController.getInstance(this).getService().restoreByKey(url,
                    AppConstants.RequestType.USER_GET_SYNC_SETTING, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo requestInfo) {
                            new RoboCurriculumActivity.SyncSettingTask(AppConstants.RequestType.USER_GET_SYNC_SETTING).execute(requestInfo
                                    .getUrl());
                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {

                        }
                    });
        } else {
            // Offline, the badge is updated straight from the stored pending count: shown with the
            // number when it is above 0, hidden otherwise.
            if (AppUtils.getPendingSyncCount(this) > 0) {
                syncCountView.setVisibility(View.VISIBLE);
                syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(this)));
            } else
                syncCountView.setVisibility(View.GONE);

        }
    }


    @Override
    public void onBackPressed() {
        // The selected subject position is put in the result before finishing, so the caller
        // receives it; clearTabFragment then removes any tab fragment from fragment2.
        saveResultPosition();
        supportFinishAfterTransition();
        clearTabFragment();
    }

    /**
     * used to initialize views
     */
    private void initViews() {
        // Each time the screen is created the stored tab is reset to course structure, matching
        // the tab highlighting and container visibility set below.
        CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.COURSE_STRUCTURE);
        backButton = (TextView) findViewById(R.id.robo_curriculum_tv_backbutton);
        dynamicTestButton = (Button) findViewById(R.id.btndynamictest);
        titleView = (TextView) findViewById(R.id.title);
        subjectsDropdown = (TextView) findViewById(R.id.robo_curriculum_tv_subjects_dropdown);
        tabContainer = (LinearLayout) findViewById(R.id.rltTabContainer);
        helpButton = (TextView) findViewById(R.id.txt_help);

        // The icon texts are glyphs of an icon font drawn by AppUtils.setIconText.
        AppUtils.setIconText(this, helpButton, "\u0169", -1, 0, -1);
        AppUtils.setIconText(this, backButton, "~", -1, 0, -1);
        AppUtils.setIconText(this, subjectsDropdown, "\u00bf", -1, 0, -1);

        courseTab = (TextView) findViewById(R.id.txtCourse);
        testTab = (TextView) findViewById(R.id.txtTest);
        notesTab = (TextView) findViewById(R.id.txtNotes);
        revisionTab = (TextView) findViewById(R.id.txtRevision);
        downloadsTab = (TextView) findViewById(R.id.txtDownloads);
        courseTabLayout = (LinearLayout) findViewById(R.id.lnrTabCourse);
        testTabLayout = (LinearLayout) findViewById(R.id.lnrTabTest);
        notesTabLayout = (LinearLayout) findViewById(R.id.lnrTabNotes);
        revisionTabLayout = (LinearLayout) findViewById(R.id.lnrTabRevision);
        downloadsTabLayout = (LinearLayout) findViewById(R.id.lnrTabDownloads);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        animationIconView = (TextView) findViewById(R.id.txtAnimationIcon);
        revealContainer = (RelativeLayout) findViewById(R.id.revealShowContainer);
        revealLayout = (LinearLayout) findViewById(R.id.reveal_show);

        // The launching intent must carry extras with a ColorItem under "sample"; getExtras() is
        // dereferenced without a check.
        subjectItem = (ColorItem) getIntent().getExtras().getSerializable("sample");

        // On Lollipop and above the subject icon is named after the stored subject code for the
        // shared-element transition and drawn in the subject colour; the header is made visible
        // later, in playRevealAnimation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            String subjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", this);
            animationIconView.setTransitionName(subjectCode);
            try {
                AppUtils.setIconText(this, animationIconView, subjectItem.getName(), Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")), 0, -1);
            } catch (Exception e) {
                AppUtils.setIconText(this, animationIconView, subjectItem.getName(), Color.parseColor("#478fcc"), 0, -1);

            }

        } else {
            // Below Lollipop nothing animates: the header colour is applied directly, the icon
            // hidden, the header shown, and the reveal layout made transparent so the coloured
            // container shows through.
            try {
                revealContainer.setBackgroundColor(Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")));
            } catch (Exception e) {
                revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
            }
            animationIconView.setVisibility(View.GONE);
            headerContainer.setVisibility(View.VISIBLE);
            revealLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }


        fragmentsContainer = (LinearLayout) findViewById(R.id.curriculum_fragments_container);
        revisionFragmentContainer = (LinearLayout) findViewById(R.id.revision_fragment_container);
        savedVideoFragmentContainer = (LinearLayout) findViewById(R.id.savedvideo_fragment_container);

        // Only the course structure container is visible at start, matching the course tab
        // selected just below.
        fragmentsContainer.setVisibility(View.VISIBLE);
        revisionFragmentContainer.setVisibility(View.GONE);
        savedVideoFragmentContainer.setVisibility(View.GONE);

        selectTab(courseTab);
        deselectTab(testTab);
        deselectTab(notesTab);
        deselectTab(revisionTab);
        deselectTab(downloadsTab);

        // With downloads disabled the notes tab is hidden only when the subject has no question
        // papers and no study notes; with downloads enabled it is always hidden.
        if (!AppUtils.isDownloadEnabled(this))
            hideNotesTabIfEmpty();
        else
            notesTabLayout.setVisibility(View.GONE);

        subjectRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_subject_tab);
        subjectRecyclerView.setHasFixedSize(true);
        // The subject strip scrolls horizontally, left to right.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(RoboCurriculumActivity.this, LinearLayoutManager.HORIZONTAL, false);
        subjectRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        subjectTabAdapter = new CourseTabAdapter(this, this);
        syncButton = (TextView) findViewById(R.id.txt_sync);
        AppUtils.setIconText(this, syncButton, "S", getResources().getColor(R.color.white), 0, -1);


        // The subject load starts 600 ms after the view is set up. Its background step reads the
        // subjects from the database and writes subjectList; onPostExecute then reads that field
        // on the main thread.
        headerContainer.postDelayed(new Runnable() {

            @Override
            public void run() {
                new AsyncTask<Void, Void, Integer>() {
                    protected void onPreExecute() {

                    }

                    @Override
                    protected Integer doInBackground(Void... voids) {
                        // selectedPos stays 0 when no subject matches the stored code. Example:
                        // codes [A, B, C] and stored code "B" give position 1, and B's colour and
                        // percentage; a stored "Z" gives position 0 with colour null and
                        // percentage 0.
                        int selectedPos = 0;
                        String subjectVOList = SharedPrefs.getString2("pref_uservo_productvo_subjectList", "", RoboCurriculumActivity.this);
                        subjectList = DatabaseController.getInstance(RoboCurriculumActivity.this).getSecureDatabase(AppUtils.getDatabaseName(RoboCurriculumActivity.this), false).
                                getSubjects(subjectVOList, AppUtils.getUserCode(RoboCurriculumActivity.this), false);
                        String preSubjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this);
                        for (int i = 0; i < subjectList.size(); i++) {
                            if (preSubjectCode.equals(subjectList.get(i).getSubjectCode())) {
                                selectedPos = i;
                                mSubjectColor = subjectList.get(selectedPos).getSubjectTextColor();
                                mPercentage = subjectList.get(selectedPos).getPercentage();
                                break;
                            }
                        }
                        return selectedPos;
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        // Only after the subjects are bound does the chapter load start, and the
                        // first-run help overlay appears when pref_key_is_help_show_curriculum is
                        // true, which is its default.
                        subjectTabAdapter.setSubjects(subjectList);
                        subjectTabAdapter.setSelectedPosition(integer);
                        subjectRecyclerView.setAdapter(subjectTabAdapter);
                        subjectRecyclerView.scrollToPosition(integer);
                        mTask = new SubjectLoadTask();
                        mTask.execute();
                        if (SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, RoboCurriculumActivity.this)) {
                            showHelpOverlay();
                        }
                    }
                }.execute();
            }

        }, 600);
        // The sync badge gets a shape background in the performance header colour.
        syncCountView = (TextView) findViewById(R.id.txt_sync_count);
        syncContainer = (RelativeLayout) findViewById(R.id.sync_container);
        syncCountView.setBackground(AppUtils.buildShapeBackground(getResources().getColor(R.color.performance_header_color), 0, 0));
        // Tapping the sync area when online shows a progress dialog and fetches sync settings with
        // the ACTIONBAR request type; SyncSettingTask then hides the dialog and opens
        // SynchronizeActivity for SYNC_ACTIVITY_RESULT. Offline, only a toast is shown.
        syncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(RoboCurriculumActivity.this)) {
                    AppUtils.showProgressDialog(getString(R.string.please_wait), RoboCurriculumActivity.this);
                    String url = SharedPrefs.getString2("pref_api_root_url", getResources().getString(R.string.service_url_root), RoboCurriculumActivity.this)
                            + String.format(getResources().getString(R.string.service_url_user_sync_config),
                            AppUtils.getUserCode(RoboCurriculumActivity.this), AppUtils.getProductCode(RoboCurriculumActivity.this));
                    ServiceController.getInstance(RoboCurriculumActivity.this).getService().restoreByKey(url,
                            AppConstants.RequestType.USER_GET_SYNC_SETTING_ACTIONBAR,
                            new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    new RoboCurriculumActivity.SyncSettingTask(AppConstants.RequestType.USER_GET_SYNC_SETTING_ACTIONBAR).execute(requestInfo
                                            .getUrl());
                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    // The progress dialog is also hidden when the request ends, so
                                    // it goes away even if the task does not open the sync screen.
                                    AppUtils.hideProgress();
                                }
                            });
                } else {
                    AppUtils.showToast(RoboCurriculumActivity.this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        });

    }

    /**
     * Builds one help step: helpStep picks the anchor view, the title and the description. Only
     * the sync step keeps arrow direction 0; the others use 1. A step outside 1 to 6 leaves the
     * anchor null.
     */
    private void showHelpOverlay() {
        boolean showThanksAfterLastStep = SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, this);
        String title = "", desc = "", nextBtnText = getResources().getString(R.string.next);
        int arrowDirection = 0;
        View button = null;

        switch (helpStep) {

            case HELP_SYNC:
                button = syncButton;
                title = getResources().getString(R.string.sync);
                desc = getResources().getString(R.string.sync_desc);
                break;

            case HELP_COURSE_STRUCTURE:
                button = courseTabLayout;
                title = getResources().getString(R.string.course_structure);
                desc = getResources().getString(R.string.course_structure_desc);
                arrowDirection = 1;
                break;

            case HELP_TEST:
                button = testTabLayout;
                title = getResources().getString(R.string.test);
                desc = getResources().getString(R.string.test_desc);
                arrowDirection = 1;
                break;

            case HELP_REVISION_LIST:
                button = revisionTabLayout;
                title = getResources().getString(R.string.revision_list);
                desc = getResources().getString(R.string.revision_list_desc);
                arrowDirection = 1;
                break;

            case HELP_SAVED_LECTURES:
                button = downloadsTabLayout;
                title = getResources().getString(R.string.help_saved_lecture_title);
                desc = getResources().getString(R.string.help_saved_lecture_desc);
                arrowDirection = 1;
                break;

            case HELP_SUBJECTS:
                button = subjectRecyclerView;
                title = getResources().getString(R.string.subjects);
                desc = getResources().getString(R.string.subjects_desc);
                arrowDirection = 1;
                break;
        }

        // The skip toggle state is read back from preferences so the overlay shows it as the user
        // last left it.
        boolean isSkipToggled = SharedPrefs.getBoolean2("pref_key_is_help_skip_show_curriculum", false, this);

        // This activity is passed as the ExplanationListener, so the overlay's buttons call back
        // into onHelpNext and onHelpShowChanged.
        AppUtils.showHelpOverlay(this, button, title, nextBtnText, desc, false, showThanksAfterLastStep, arrowDirection, this, isSkipToggled);


    }

    @Override
    public void onHelpNext(boolean isSkipToggled) {
        // Choosing skip records the skip preference and turns off the first-run overlay, so it is
        // not shown automatically on the next launch.
        if (isSkipToggled) {
            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_curriculum", true, this);

            boolean showThanksAfterLastStep = SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, this);
            if (showThanksAfterLastStep) {
                SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, this);
            }
        }

        // After the revision-list step the saved-lectures step is skipped when downloads are
        // disabled. Example: from step 4 with downloads disabled, helpStep becomes 6 (subjects);
        // with downloads enabled it becomes 5.
        if (helpStep == HELP_REVISION_LIST) {
            if (!AppUtils.isDownloadEnabled(this)) {
                helpStep += 2;
            } else {
                helpStep += 1;
            }
        } else {
            helpStep += 1;
        }


        // Steps up to HELP_SUBJECTS show another overlay; the step just past it hands off below,
        // and later steps do nothing.
        if (helpStep != 0 && helpStep <= HELP_SUBJECTS)
            showHelpOverlay();

        // after the last step the course structure fragment shows its own help
        if (helpStep == HELP_SUBJECTS + 1) {
            // The course structure fragment continues the tour with its own help, if it is present
            // as a CourseStructure.
            Fragment courseStructureFragment = getSupportFragmentManager().findFragmentById(R.id.course_structure_fragment);
            if (courseStructureFragment != null && (courseStructureFragment instanceof CourseStructure))
                ((CourseStructure) courseStructureFragment).showHelp();

        }
    }

    @Override
    public void onHelpShowChanged(boolean isSkipToggled) {
        // Stores the inverse of the toggle: toggled means the first-run overlay is no longer
        // shown.
        if (isSkipToggled)
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", false, this);
        else
            SharedPrefs.putBoolean2("pref_key_is_help_show_curriculum", true, this);
    }

    /**
     * Counts the question papers and study notes of the stored subject, treating a null list as 0.
     * Example: 2 papers and a null notes list give 2, so the tab stays; 0 and 0 hide it. The
     * database is read on the calling thread.
     */
    private void hideNotesTabIfEmpty() {
        int totalCount = 0;
        String dbName = AppUtils.getDatabaseName(this);
        ArrayList<ContentItem> paperSetList = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getQuestionPapers(SharedPrefs.getString2("pref_key_course_structure_subject_code", "", this));
        ArrayList<ContentItem> noteList = DatabaseController.getInstance(this).getSecureDatabase(dbName, false).getStudyNotes(SharedPrefs.getString2("pref_key_course_structure_subject_code", "", this));
        if (paperSetList != null && paperSetList.size() > 0)
            totalCount += paperSetList.size();
        if (noteList != null && noteList.size() > 0)
            totalCount += noteList.size();

        if (totalCount <= 0) {
            notesTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * used to highlight the selected tab
     *
     * @param textView
     */
    private void selectTab(TextView textView) {
        // Each selection also resets isVideoAccessServiceCalled to false.
        textView.setTextColor(getResources().getColor(R.color.robo_cur_subject_tab_selected_color));
        AppUtils.applyFont(this, textView, getResources().getString(R.string.opensans_bold_3));
        SharedPrefs.putBoolean2("isVideoAccessServiceCalled", false, this);

    }

    /**
     * used to deselect unselected tab
     *
     * @param textView
     */
    private void deselectTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.robo_cur_tab_non_selected_text_color));
        AppUtils.applyFont(this, textView, getResources().getString(R.string.opensans_regular_2));

    }

    /**
     * used to apply fonts programatically
     */
    private void applyFonts() {
        AppUtils.applyFont(this, titleView, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, dynamicTestButton, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, courseTab, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, testTab, getString(R.string.opensans_regular_2));
        AppUtils.applyFont(this, notesTab, getString(R.string.opensans_regular_2));
    }

    /**
     * configure window
     */
    private void configureWindow() {
        // Phones and portrait tablets are locked to sensor portrait, and every other device to
        // sensor landscape.
        if (AppUtils.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else if (AppUtils.isTabletPortrait(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        // Outside debug builds FLAG_SECURE keeps the window out of screenshots and off non-secure
        // displays.
        if (!getResources().getBoolean(R.bool.is_debug_enabled)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Keeps the screen on while this activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From Lollipop the translucent status bar is cleared and the window draws its own system
        // bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Used to set listeners in one place
     */
    private void setClickListeners() {
        // The sync area and the subject strip get their own listeners in initViews and the
        // adapter; everything here goes to onClick.
        backButton.setOnClickListener(this);
        dynamicTestButton.setOnClickListener(this);
        courseTabLayout.setOnClickListener(this);
        testTabLayout.setOnClickListener(this);
        notesTabLayout.setOnClickListener(this);
        revisionTabLayout.setOnClickListener(this);
        downloadsTabLayout.setOnClickListener(this);

        helpButton.setOnClickListener(this);
    }

    /**
     * Implemented methods of onClick listener
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Back takes the same path as the system back key, including returning the selected
        // position.
        if (view == backButton) {
            onBackPressed();
            return;
        }

        // Each tab branch sets the subject strip's visibility first; the rest runs only when the
        // tab is not already selected. That records the new tab in CourseDataStore, empties
        // fragment2, restyles, updates highlights and toggles the three containers.
        if (view == courseTabLayout) {

            subjectRecyclerView.setVisibility(View.VISIBLE);

            if (CourseDataStore.getInstance(this).getSelectedTab() != AppConstants.ScreenType.COURSE_STRUCTURE) {
                // Leaving another tab for course structure forgets the selected module.
                SharedPrefs.putString2("pref_key_selected_module_code", "", this);
                CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.COURSE_STRUCTURE);
                clearTabFragment();
                // getFragmentRefreshListener() must not be null here.
                getFragmentRefreshListener().updateSubjectStyle(mSubjectColor, mPercentage);

                selectTab(courseTab);
                deselectTab(testTab);
                deselectTab(notesTab);
                deselectTab(revisionTab);
                deselectTab(downloadsTab);
                fragmentsContainer.setVisibility(View.VISIBLE);
                revisionFragmentContainer.setVisibility(View.GONE);
                savedVideoFragmentContainer.setVisibility(View.GONE);
            }

        } else if (view == testTabLayout) {

            subjectRecyclerView.setVisibility(View.VISIBLE);

            if (CourseDataStore.getInstance(this).getSelectedTab() != AppConstants.ScreenType.CHAPTER_TEST) {
                CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.CHAPTER_TEST);
                clearTabFragment();
                getFragmentRefreshListener().updateSubjectStyle(mSubjectColor, mPercentage);

                deselectTab(courseTab);
                selectTab(testTab);
                deselectTab(notesTab);
                deselectTab(revisionTab);
                deselectTab(downloadsTab);
                fragmentsContainer.setVisibility(View.VISIBLE);
                revisionFragmentContainer.setVisibility(View.GONE);
                savedVideoFragmentContainer.setVisibility(View.GONE);
            }
        } else if (view == revisionTabLayout) {
            // The revision and saved-video tabs use their own containers, hide fragmentsContainer
            // and always build a fresh fragment; neither calls updateSubjectStyle.
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseDataStore.getInstance(this).getSelectedTab() != AppConstants.ScreenType.REVISION_LIST) {
                CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.REVISION_LIST);
                clearTabFragment();
                selectTab(revisionTab);
                deselectTab(courseTab);
                deselectTab(testTab);
                deselectTab(notesTab);
                deselectTab(downloadsTab);
                showRevisionFragment();
                fragmentsContainer.setVisibility(View.GONE);
                revisionFragmentContainer.setVisibility(View.VISIBLE);
                savedVideoFragmentContainer.setVisibility(View.GONE);
            }
        } else if (view == notesTabLayout) {
            // The notes tab hides the subject strip and resets the bookOpen preference before
            // loading the notes fragment into fragment2.
            subjectRecyclerView.setVisibility(View.GONE);
            SharedPrefs.putBoolean2("bookOpen", false, this);
            if (CourseDataStore.getInstance(this).getSelectedTab() != AppConstants.ScreenType.NOTES_PAPER_SETS) {
                CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.NOTES_PAPER_SETS);
                clearTabFragment();
                getFragmentRefreshListener().updateSubjectStyle(mSubjectColor, mPercentage);
                deselectTab(courseTab);
                deselectTab(testTab);
                deselectTab(revisionTab);
                selectTab(notesTab);
                deselectTab(downloadsTab);
                showNotesFragment();
                fragmentsContainer.setVisibility(View.VISIBLE);
                revisionFragmentContainer.setVisibility(View.GONE);
                savedVideoFragmentContainer.setVisibility(View.GONE);
            }
        } else if (view == downloadsTabLayout) {
            subjectRecyclerView.setVisibility(View.VISIBLE);
            if (CourseDataStore.getInstance(this).getSelectedTab() != AppConstants.ScreenType.SAVEDVIDEO_LIST) {
                CourseDataStore.getInstance(this).setSelectedTab(AppConstants.ScreenType.SAVEDVIDEO_LIST);
                clearTabFragment();
                selectTab(downloadsTab);
                deselectTab(courseTab);
                deselectTab(testTab);
                deselectTab(notesTab);
                deselectTab(revisionTab);
                showSavedVideoFragment();
                fragmentsContainer.setVisibility(View.GONE);
                revisionFragmentContainer.setVisibility(View.GONE);
                savedVideoFragmentContainer.setVisibility(View.VISIBLE);
            }
        } else if (view == dynamicTestButton) {

            // When the debug resource flag is set, the test button opens the Testomania welcome
            // screen and records the TESTOMANIA test type; otherwise it records NORMAL and goes
            // through authentication to a web view.
            if (getResources().getBoolean(R.bool.is_debug_enabled)) {
                startActivity(new Intent(this, TestomaniaWelcomeActivity.class));
                SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.TESTOMANIA.toString(), this);
            } else {
                SharedPrefs.putString2("pref_key_test_type", AppConstants.TestMode.NORMAL.toString(), this);

                if (AppUtils.isNetworkAvailable(this)) {
                    String userId = SharedPrefs.getString2("pref_key_user_name", "", this);
                    String password = SharedPrefs.getString2("pref_key_user_password", "", this);
                    // The stored user name and password are sent for token generation; the web
                    // view is launched from onRequestStart.
                    ServiceController.getInstance(this).getService().authenticateUser(userId, password, AppConstants.RequestType.USER_AUTHENTICATION_TOKEN_GENERATION, new RequestListener() {
                        @Override
                        public void onRequestStart(RequestInfo requestInfo) {

                            Intent intent = new Intent(RoboCurriculumActivity.this, WebViewActivity.class);

                            String token = SharedPrefs.getString2("pref_key_user_token", "", RoboCurriculumActivity.this);
                            // Empty codes become "0". Example: course code "" and product code
                            // "P9" format the stored (or resource default) dynamic test URL
                            // template with the token, "0" and "P9" in that order.
                            String code = AppUtils.getCourseCode(RoboCurriculumActivity.this).isEmpty() ? "0" : AppUtils.getCourseCode(RoboCurriculumActivity.this);
                            String subjectCode = AppUtils.getProductCode(RoboCurriculumActivity.this).isEmpty() ? "0" : AppUtils.getProductCode(RoboCurriculumActivity.this);

                            String dynamicTestUrl = SharedPrefs.getString2("pref_dynamic_test_url", getResources().getString(R.string.dynamic_test_url), RoboCurriculumActivity.this);

                            String url = String.format(dynamicTestUrl, token, code, subjectCode);

                            // The web view opens without back navigation, with status bar type
                            // "D", a loader and an empty header value.
                            intent.putExtra("url", url);
                            intent.putExtra("isbackEnabled", false);
                            intent.putExtra("statusbartype", "D");
                            intent.putExtra("showLoader", true);
                            intent.putExtra("showHeader", "");
                            startActivity(intent);
                        }

                        @Override
                        public void onRequestEnd(RequestInfo requestInfo) {
                            // Any non-empty URL on the finished request is shown as a short toast.
                            if (requestInfo != null && requestInfo.getUrl() != null && !requestInfo.getUrl().equals("")) {
                                AppUtils.showToast(RoboCurriculumActivity.this, requestInfo.getUrl(), Toast.LENGTH_SHORT, Gravity.CENTER);
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.al_no_internet_msg), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
        } else if (view == helpButton) {
            // The help button always restarts the tour at the sync step.
            helpStep = HELP_SYNC;
            showHelpOverlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request 1002, once the permissions array is non-empty the loop reaches its last
        // index and shows the feature slideshow, whatever the grant results, and returns. Other
        // request codes go to the superclass.
        switch (requestCode) {

            case 1002:
                if (permissions != null && permissions.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {

                        if (i == (permissions.length - 1)) {
                            // Slide texts come from the feature_list_messages string array.
                            String[] titles = getResources().getStringArray(R.array.feature_list_messages);
                            LinkSlideShowDialog alertDialog = new LinkSlideShowDialog(this, R.style.CustomDialogTheme);
                            alertDialog.setupSlides(titles, 5);
                            alertDialog.show();
                            return;
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onScreenChanged(AppConstants.ScreenType screenType) {
        // The course structure fragment asks for a new screen; fragment2 then gets a chapter test
        // or a course structure tab.
        replaceTabFragment(screenType);
    }

    /**
     * Opens notes fragment
     */

    private void showNotesFragment() {
        // Any existing notes fragment is removed and a new one put in fragment2 within a single
        // transaction.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment notesFragment = fragmentManager.findFragmentById(R.id.fragment2);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (notesFragment != null && (notesFragment instanceof SubjectwiseStudyNotesFragment)) {
            fragmentTransaction.remove(notesFragment);
        }
        // A new SubjectwiseStudyNotesFragment is created on every call, so notes reload from scratch.
        SubjectwiseStudyNotesFragment fragment = new SubjectwiseStudyNotesFragment();
        fragmentTransaction.replace(R.id.fragment2, fragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each refresh flag is reset before it is acted on, so a request is handled once. A screen
        // refresh reloads all chapters; otherwise a chapter refresh only re-highlights with an
        // empty module code.
        if (SharedPrefs.getBoolean2("pref_key_refresh_screen", false, RoboCurriculumActivity.this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_screen", false, RoboCurriculumActivity.this);
            mTask = new RoboCurriculumActivity.SubjectLoadTask();
            mTask.execute();
        } else if (SharedPrefs.getBoolean2("pref_key_refresh_chapter"
                , false, RoboCurriculumActivity.this)) {
            SharedPrefs.putBoolean2("pref_key_refresh_chapter", false, RoboCurriculumActivity.this);
            CourseStructure courseFrag = (CourseStructure) getSupportFragmentManager().findFragmentById(R.id.course_structure_fragment);
            if (courseFrag != null) {
                courseFrag.highlightChapter("");
            }
        }

    }


    /**
     * Removes a revision, course structure, saved video or chapter test fragment found in
     * revision_fragment, then places a new RevisionListFragment there in the same transaction.
     */
    private void showRevisionFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment revisionFragment = fragmentManager.findFragmentById(R.id.revision_fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (revisionFragment != null && (revisionFragment instanceof RevisionListFragment)) {
            fragmentTransaction.remove(revisionFragment);
        }
        if (revisionFragment != null && (revisionFragment instanceof CourseStructureTab)) {
            fragmentTransaction.remove(revisionFragment);
        }
        if (revisionFragment != null && (revisionFragment instanceof SavedVideoFragment)) {
            fragmentTransaction.remove(revisionFragment);
        }
        if (revisionFragment != null && (revisionFragment instanceof ChapterTestFragment)) {
            fragmentTransaction.remove(revisionFragment);
        }

        RevisionListFragment fragment = new RevisionListFragment();
        fragmentTransaction.replace(R.id.revision_fragment, fragment);
        fragmentTransaction.commit();


    }

    /**
     * Same pattern as showRevisionFragment, for the saved_video_fragment container with a new
     * SavedVideoFragment.
     */
    private void showSavedVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment savedVideoFragment = fragmentManager.findFragmentById(R.id.saved_video_fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (savedVideoFragment != null && (savedVideoFragment instanceof RevisionListFragment)) {
            fragmentTransaction.remove(savedVideoFragment);
        }
        if (savedVideoFragment != null && (savedVideoFragment instanceof CourseStructureTab)) {
            fragmentTransaction.remove(savedVideoFragment);
        }
        if (savedVideoFragment != null && (savedVideoFragment instanceof SavedVideoFragment)) {
            fragmentTransaction.remove(savedVideoFragment);
        }
        if (savedVideoFragment != null && (savedVideoFragment instanceof ChapterTestFragment)) {
            fragmentTransaction.remove(savedVideoFragment);
        }
        SavedVideoFragment fragment = new SavedVideoFragment();
        fragmentTransaction.replace(R.id.saved_video_fragment, fragment);
        fragmentTransaction.commit();


    }

    /**
     * Clears any of the four tab fragment types from fragment2, then adds a ChapterTestFragment
     * for CHAPTER_TEST and a CourseStructureTab for any other screen type.
     */
    private void replaceTabFragment(AppConstants.ScreenType screenType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment2);
        if (fragment != null && (fragment instanceof RevisionListFragment)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof CourseStructureTab)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof SavedVideoFragment)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof ChapterTestFragment)) {
            fragmentTransaction.remove(fragment);
        }

        if (screenType == AppConstants.ScreenType.CHAPTER_TEST) {
            ChapterTestFragment chapterTestFragment = new ChapterTestFragment();
            fragmentTransaction.replace(R.id.fragment2, chapterTestFragment);
        } else {
            CourseStructureTab courseStructureTab = new CourseStructureTab();
            fragmentTransaction.replace(R.id.fragment2, courseStructureTab);
        }
        fragmentTransaction.commit();

    }

    /**
     * Used on tab switches, subject changes and back to leave fragment2 without a tab fragment.
     */
    public void clearTabFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the four types below are matched in fragment2. A SubjectwiseStudyNotesFragment there matches none
        // of them.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment2);
        if (fragment != null && (fragment instanceof RevisionListFragment)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof CourseStructureTab)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof SavedVideoFragment)) {
            fragmentTransaction.remove(fragment);
        }
        if (fragment != null && (fragment instanceof ChapterTestFragment)) {
            fragmentTransaction.remove(fragment);
        }

        // The transaction is committed even when nothing was removed.
        fragmentTransaction.commit();

    }

    @Override
    public void onContentSelected(String moduleCode) {
        // Marks the chosen module completed in the cached chapter tree on a background thread,
        // then highlights it in the course structure fragment on the main thread.
        new AsyncTask<Void, Void, Integer>() {
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... voids) {

                String lastSelectedChapCode = SharedPrefs.getString2("pref_key_selected_chapter_code",
                        "", RoboCurriculumActivity.this);
                // With no stored chapter code nothing is marked, but the highlight in
                // onPostExecute still runs.
                if (!TextUtils.isEmpty(lastSelectedChapCode)) {
                    for (int i = 0; i < CourseDataStore.getInstance(RoboCurriculumActivity.this)
                            .getChapters().size(); i++) {
                        Chapter chapter = CourseDataStore.getInstance(RoboCurriculumActivity.this)
                                .getChapters().get(i);
                        if (chapter.getChapterCode()
                                .equalsIgnoreCase(lastSelectedChapCode)) {
                            // Modules are looked for at the lowest level that exists: subtopics
                            // when a topic has them, else the topic's modules, and the chapter's
                            // own modules when it has no topics. Example: a topic with no
                            // subtopics and modules [m1, M2] marks M2 for code "m2".
                            if (chapter.getTopicVoCol() != null && chapter.getTopicVoCol().size() > 0) {
                                for (Topic topic : chapter.getTopicVoCol()) {
                                    ArrayList<SubTopic> subTopicList = topic.getSubTopicVoCol();
                                    if (subTopicList != null && subTopicList.size() > 0) {
                                        for (SubTopic subTopic : topic.getSubTopicVoCol()) {
                                            ArrayList<Module> moduleList = subTopic.getModuleVoCol();
                                            if (moduleList != null && moduleList.size() > 0) {

                                                for (Module module : moduleList) {
                                                    if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                        module.setCompleted(true);
                                                        // Stops at the first module whose code matches,
                                                        // ignoring case.
                                                        return null;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        ArrayList<Module> moduleList = topic.getModuleVoCol();
                                        if (moduleList != null && moduleList.size() > 0) {

                                            for (Module module : moduleList) {
                                                if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                    module.setCompleted(true);
                                                    return null;
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                ArrayList<Module> moduleList = chapter.getModuleVoCol();
                                if (moduleList != null && moduleList.size() > 0) {

                                    for (Module module : moduleList) {
                                        if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                            module.setCompleted(true);
                                            return null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Integer result) {
                // The highlight runs whether or not a module was found.
                CourseStructure courseFrag = (CourseStructure) getSupportFragmentManager().findFragmentById(R.id.course_structure_fragment);
                if (courseFrag != null) {
                    courseFrag.highlightChapter(moduleCode);

                }
            }

        }.execute();


    }

    @Override
    public void onDownloadStatusChanged(int state, String moduleCode) {
        // Stores the new download state on the cached module, found by the same search as
        // onContentSelected, then refreshes that module's row in the course structure fragment.
        new AsyncTask<Void, Void, Integer>() {
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                String lastSelectedChapCode = SharedPrefs.getString2("pref_key_selected_chapter_code",
                        "", RoboCurriculumActivity.this);
                // Same search as onContentSelected: only the stored chapter, the lowest level of
                // topics, subtopics or modules that is present, and the first module whose code
                // matches ignoring case.
                if (!TextUtils.isEmpty(lastSelectedChapCode)) {

                    for (int i = 0; i < CourseDataStore.getInstance(RoboCurriculumActivity.this)
                            .getChapters().size(); i++) {
                        Chapter chapter = CourseDataStore.getInstance(RoboCurriculumActivity.this)
                                .getChapters().get(i);
                        if (chapter.getChapterCode()
                                .equalsIgnoreCase(lastSelectedChapCode)) {
                            if (chapter.getTopicVoCol() != null && chapter.getTopicVoCol().size() > 0) {
                                for (Topic topic : chapter.getTopicVoCol()) {

                                    ArrayList<SubTopic> subTopicList = topic.getSubTopicVoCol();
                                    if (subTopicList != null && subTopicList.size() > 0) {
                                        for (SubTopic subTopic : topic.getSubTopicVoCol()) {
                                            ArrayList<Module> moduleList = subTopic.getModuleVoCol();
                                            if (moduleList != null && moduleList.size() > 0) {

                                                for (Module module : moduleList) {
                                                    if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                        // The state is copied onto the cached Module so
                                                        // views built from CourseDataStore later show it.
                                                        module.setVideoDownloadState(state);

                                                        return null;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        ArrayList<Module> moduleList = topic.getModuleVoCol();
                                        if (moduleList != null && moduleList.size() > 0) {

                                            for (Module module : moduleList) {
                                                if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                                    module.setVideoDownloadState(state);

                                                    return null;
                                                }
                                            }
                                        }

                                    }

                                }
                            } else {
                                ArrayList<Module> moduleList = chapter.getModuleVoCol();
                                if (moduleList != null && moduleList.size() > 0) {

                                    for (Module module : moduleList) {
                                        if (module.getModuleCode().equalsIgnoreCase(moduleCode)) {
                                            module.setVideoDownloadState(state);

                                            return null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The fragment gets the same state and module code that were stored in the cache.
                CourseStructure courseFrag = (CourseStructure) getSupportFragmentManager().findFragmentById(R.id.course_structure_fragment);
                if (courseFrag != null) {
                    courseFrag.refreshChapterStateByIndex(state, moduleCode);
                }
            }

        }.execute();

    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still open from SubjectLoadTask or a sync request before the
        // activity goes away.
        AppUtils.hideProgress();

        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // pref_key_subject_tab_click blocks further subject clicks while one is being handled;
        // this class resets it to false only in the revision and saved-video branches of
        // onDataLoaded.
        if (!SharedPrefs.getBoolean2("pref_key_subject_tab_click", false, this)) {
            SharedPrefs.putBoolean2("pref_key_subject_tab_click", true, this);
            // The stored chapter code is cleared, so module lookups in onContentSelected and
            // onDownloadStatusChanged find nothing until a chapter of the new subject is selected.
            SharedPrefs.putString2("pref_key_selected_chapter_code", "", this);
            clearTabFragment();
            // Position, colour and percentage come from subjectList by the clicked position.
            // SubjectLoadTask, though, reads the subject code from preferences.
            subjectTabAdapter.setSelectedPosition(position);
            subjectRecyclerView.scrollToPosition(position);
            mSubjectColor = subjectList.get(position).getSubjectTextColor();
            mPercentage = subjectList.get(position).getPercentage();
            // The new colour is stored on subjectItem, so playRevealAnimation and the fallback
            // branches below paint with it.
            subjectItem.setColor(mSubjectColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animationIconView.setTransitionName(subjectList.get(position).getSubjectCode());
                try {
                    AppUtils.setIconText(this, animationIconView, subjectList.get(position).getSubjectIconText(), Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")), 0, -1);
                } catch (Exception e) {
                    AppUtils.setIconText(this, animationIconView, subjectList.get(position).getSubjectIconText(), Color.parseColor("#478fcc"), 0, -1);

                }
                // With no activity transition running, the icon is set as the shared element and
                // the reveal is played at once.
                mSharedElementCallback.setSharedElementView(animationIconView);
                playRevealAnimation();
            } else {
                try {
                    revealContainer.setBackgroundColor(Color.parseColor(subjectItem.getColor().replaceAll("\\s", "")));
                } catch (Exception e) {
                    revealContainer.setBackgroundColor(Color.parseColor("#478fcc"));
                }
                animationIconView.setVisibility(View.GONE);
                headerContainer.setVisibility(View.VISIBLE);
                revealLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            }

            // Reloads the chapters, which also restores tab highlighting in onDataLoaded.
            mTask = new RoboCurriculumActivity.SubjectLoadTask();
            mTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1887 returns playback state from a video screen. On RESULT_OK the extras are
        // read (data must not be null) and sent to the fragment of the currently stored tab.
        if (requestCode == 1887) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                boolean isResumeVideo = bundle.getBoolean("isResumeVideo");
                long resumePosition = bundle.getLong("resumePosition");
                int resumeWindow = bundle.getInt("resumeWindow");
                String url = bundle.getString("url");
                boolean isRevisionAdded = bundle.getBoolean("isRevisionAdded");
                ArrayList vNotesDataList = data.getExtras().getParcelableArrayList("vnotedata");
                long time = bundle.getLong("currentStatus");
                long diffTime = bundle.getLong("totalDuration");
                boolean isOnline = bundle.getBoolean("isOnline");
                String videoSpeed = bundle.getString("videospeed");
                String subtitlePath = bundle.getString("subtitlepath");
                AppConstants.ScreenType currentTab = CourseDataStore.getInstance(this).getSelectedTab();
                // On course structure, an existing CourseStructureTab resumes playback with all
                // returned values; otherwise a new one is placed in fragment2 and the values are
                // not passed on. The transaction is committed in both cases.
                if (currentTab == AppConstants.ScreenType.COURSE_STRUCTURE) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Fragment question = fragmentManager.findFragmentById(R.id.fragment2);
                    if (question != null && (question instanceof CourseStructureTab)) {
                        ((CourseStructureTab) question).playVideo(url, isResumeVideo, resumePosition, resumeWindow, vNotesDataList, isRevisionAdded, time, diffTime, isOnline, videoSpeed, subtitlePath);
                    } else {
                        CourseStructureTab courseStructureTab = new CourseStructureTab();
                        fragmentTransaction.replace(R.id.fragment2, courseStructureTab);
                    }
                    fragmentTransaction.commit();


                } else if (currentTab == AppConstants.ScreenType.REVISION_LIST) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment question = fragmentManager.findFragmentById(R.id.revision_fragment);
                    if (question != null && (question instanceof RevisionListFragment)) {
                        ((RevisionListFragment) question).loadRevisions(true, true, diffTime);
                    } else {
                        RevisionListFragment fragment = new RevisionListFragment();
                        fragmentTransaction.replace(R.id.revision_fragment, fragment);

                    }
                    fragmentTransaction.commit();
                } else if (currentTab == AppConstants.ScreenType.SAVEDVIDEO_LIST) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment question = fragmentManager.findFragmentById(R.id.saved_video_fragment);
                    if (question != null && (question instanceof SavedVideoFragment)) {
                        ((SavedVideoFragment) question).loadVideos(true, diffTime);
                    } else {
                        SavedVideoFragment fragment = new SavedVideoFragment();
                        fragmentTransaction.replace(R.id.saved_video_fragment, fragment);

                    }
                    fragmentTransaction.commit();
                }
            } else if (resultCode == RESULT_CANCELED) {
                AppConstants.ScreenType currentTab = CourseDataStore.getInstance(this).getSelectedTab();

                if (currentTab == AppConstants.ScreenType.REVISION_LIST) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment question = fragmentManager.findFragmentById(R.id.revision_fragment);
                    if (question != null && (question instanceof RevisionListFragment)) {
                        ((RevisionListFragment) question).loadRevisions(true, false, 0);
                    } else {
                        RevisionListFragment fragment = new RevisionListFragment();
                        fragmentTransaction.replace(R.id.revision_fragment, fragment);

                    }
                    fragmentTransaction.commit();


                } else if (currentTab == AppConstants.ScreenType.SAVEDVIDEO_LIST) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment question = fragmentManager.findFragmentById(R.id.saved_video_fragment);
                    if (question != null && (question instanceof SavedVideoFragment)) {
                        ((SavedVideoFragment) question).loadVideos(false, 0);
                    } else {
                        SavedVideoFragment fragment = new SavedVideoFragment();
                        fragmentTransaction.replace(R.id.saved_video_fragment, fragment);

                    }
                    fragmentTransaction.commit();

                }
            }
        } else if (requestCode == SYNC_ACTIVITY_RESULT) {
            loadSyncSettings();
        }
    }


    @Override
    public void finishAfterTransition() {
        // Finishing through a transition also stores the selected position as the result.
        saveResultPosition();
        super.finishAfterTransition();
    }

    private void saveResultPosition() {
        // Returns the adapter's selected position under "position" with RESULT_OK; in debug builds
        // it is also logged.
        int position = subjectTabAdapter.getSelectedPosition();

        if (getResources().getBoolean(R.bool.is_debug_enabled))
            Log.d("SAN", "position2-->" + position);
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The request type passed in decides both steps: the background step parses the fetched
     * settings, and onPostExecute either refreshes the badge or opens the sync screen.
     */
    public class SyncSettingTask extends AsyncTask<String, Void, Object> {
        AppConstants.RequestType syncType;

        public SyncSettingTask(AppConstants.RequestType type) {
            syncType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... strings) {
            return runSync(strings);
        }

        @Override
        protected void onPostExecute(Object result) {
            // USER_GET_SYNC_SETTING refreshes the pending-count badge;
            // USER_GET_SYNC_SETTING_ACTIONBAR hides the progress dialog and opens
            // SynchronizeActivity for SYNC_ACTIVITY_RESULT.
            switch (syncType) {
                case USER_GET_SYNC_SETTING:
                    if (AppUtils.getPendingSyncCount(RoboCurriculumActivity.this) > 0) {
                        syncCountView.setVisibility(View.VISIBLE);
                        syncCountView.setText(String.valueOf(AppUtils.getPendingSyncCount(RoboCurriculumActivity.this)));
                    } else
                        syncCountView.setVisibility(View.GONE);
                    break;
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    AppUtils.hideProgress();
                    Intent intent = new Intent(RoboCurriculumActivity.this, SynchronizeActivity.class);
                    startActivityForResult(intent, SYNC_ACTIVITY_RESULT);
                    break;
            }
        }

        /**
         * Both sync types pass the first argument, the request URL, to saveDownloadDiffs; any
         * other type does nothing. The method always returns null, so onPostExecute gets no data.
         */
        protected Object runSync(String... strings) {
            switch (syncType) {
                case USER_GET_SYNC_SETTING:
                case USER_GET_SYNC_SETTING_ACTIONBAR:
                    new OfflineSyncParser().saveDownloadDiffs(strings[0], RoboCurriculumActivity.this);
                    break;
            }
            return null;

        }
    }

    /**
     * Subject Load task to load course structure for particular subject
     */
    private class SubjectLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppUtils.showProgressDialog(RoboCurriculumActivity.this.getResources().getString(R.string.al_please_wait),
                    RoboCurriculumActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadSubjectData(params);

        }

        @Override
        protected void onPostExecute(Void result) {
            onDataLoaded(result);
        }

        protected Void loadSubjectData(Void... params) {
            String dbName = AppUtils.getDatabaseName(RoboCurriculumActivity.this);
            // Chapters are read from the secure database for the current user and the subject code
            // stored in preferences.
            ArrayList<Chapter> chapterList = DatabaseController.getInstance(RoboCurriculumActivity.this)
                    .getSecureDatabase(dbName, false).getChapters(
                            AppUtils.getUserCode(RoboCurriculumActivity.this)
                            , SharedPrefs.getString2("pref_key_course_structure_subject_code", "", RoboCurriculumActivity.this));

            // Later module searches in onContentSelected and onDownloadStatusChanged read this
            // cached list.
            CourseDataStore.getInstance(RoboCurriculumActivity.this).setChapters(chapterList);

            return null;
        }

        protected void onDataLoaded(Void result) {
            super.onPostExecute(result);
            AppUtils.hideProgress();
            // For the revision and saved-video tabs the subject-click gate is reopened and the
            // existing list fragment reloads; updateSubjectStyle is not called.
            if (CourseDataStore.getInstance(RoboCurriculumActivity.this).getSelectedTab() == AppConstants.ScreenType.REVISION_LIST) {
                SharedPrefs.putBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this);
                deselectTab(courseTab);
                deselectTab(testTab);
                deselectTab(notesTab);
                deselectTab(downloadsTab);
                selectTab(revisionTab);
                RevisionListFragment question = (RevisionListFragment) getSupportFragmentManager().findFragmentById(R.id.revision_fragment);
                if (question != null) {
                    question.loadRevisions(true, false, 0);
                }

            } else if (CourseDataStore.getInstance(RoboCurriculumActivity.this).getSelectedTab() == AppConstants.ScreenType.SAVEDVIDEO_LIST) {
                SharedPrefs.putBoolean2("pref_key_subject_tab_click", false, RoboCurriculumActivity.this);
                selectTab(downloadsTab);
                deselectTab(courseTab);
                deselectTab(testTab);
                deselectTab(notesTab);
                deselectTab(revisionTab);
                SavedVideoFragment question = (SavedVideoFragment) getSupportFragmentManager().findFragmentById(R.id.saved_video_fragment);
                if (question != null) {
                    question.loadVideos(true, 0);
                }

            } else {
                // Course structure also forgets the selected module. Notes highlights the notes
                // tab, and any other tab highlights the test tab.
                if (CourseDataStore.getInstance(RoboCurriculumActivity.this).getSelectedTab() == AppConstants.ScreenType.COURSE_STRUCTURE) {
                    selectTab(courseTab);
                    deselectTab(testTab);
                    deselectTab(notesTab);
                    deselectTab(revisionTab);
                    deselectTab(downloadsTab);
                    SharedPrefs.putString2("pref_key_selected_module_code", "", RoboCurriculumActivity.this);
                } else if (CourseDataStore.getInstance(RoboCurriculumActivity.this).getSelectedTab() == AppConstants.ScreenType.NOTES_PAPER_SETS) {
                    deselectTab(courseTab);
                    deselectTab(testTab);
                    selectTab(notesTab);
                    deselectTab(revisionTab);
                    deselectTab(downloadsTab);
                } else {
                    deselectTab(courseTab);
                    selectTab(testTab);
                    deselectTab(notesTab);
                    deselectTab(revisionTab);
                    deselectTab(downloadsTab);
                }

                // Restyles the fragment2 content with the subject's colour and percentage, then
                // resets the video access flag.
                getFragmentRefreshListener().updateSubjectStyle(mSubjectColor, mPercentage);

                SharedPrefs.putBoolean2("isVideoAccessServiceCalled", false, RoboCurriculumActivity.this);


            }

        }
    }

}
