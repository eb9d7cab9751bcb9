/*
 * Shows a subject's curriculum as an expandable list of chapters, topics, subtopics and modules,
 * plus a search mode that lists matching modules in a RecyclerView. loadCourse cancels any running
 * work and starts a ModuleLoadTask. That task either queries the database for matching modules or
 * resets the chapter flags, then builds one row per chapter. Expanding a chapter runs a
 * ChapterLoadTask, which fetches the chapter's topics off the main thread and inflates the nested
 * rows the first time. Selection lives in SharedPrefs keys such as the selected chapter and module
 * codes, and in string view tags. applyStateToViews and applyLockIcons walk the view tree and
 * restyle each view whose tag matches those stored codes. On screens that are neither phone nor
 * tablet, navigation goes through ScreenChangeListener; otherwise activities are started directly.
 */
package com.quanenia.draberen.learning.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanenia.data.db.CourseDataStore;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Chapter;
import com.quanenia.model.Module;
import com.quanenia.model.SubTopic;
import com.quanenia.model.Topic;
import com.quanenia.api.DataStore;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.ChapterTestMobileActivity;
import com.quanenia.draberen.learning.ActivityCourseStructureMobile;
import com.quanenia.draberen.learning.RoboCourseActivity;
import com.quanenia.draberen.learning.RoboCurriculumActivity;
import com.quanenia.draberen.learning.adapters.SubTopicAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lorritra.listener.ExplanationListener;
import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

/**
 * Acts as the click handler for the search close icon and the search hint, receives module picks
 * from the search results adapter, and receives the help-overlay callbacks passed to
 * AppUtils.showHelpOverlay.
 */
public class CourseStructure extends Fragment implements
        View.OnClickListener, SubTopicAdapter.OnTopicSelectedListener,ExplanationListener {
    /**
     * Static, so every instance shares it; the code here only reads it, and showHelp only picks a
     * target and text when it equals HELP_SEARCH.
     */
    static int helpStep = 1;
    private final static int HELP_SEARCH = 1;
    View rootView;
    /**
     * Searching starts only once the text is longer than two characters. For example "ab" does
     * nothing and "abc" runs a search load. Clearing the text to length 0 makes the close icon
     * visible again, and lengths 1 and 2 trigger nothing.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke past two characters calls loadCourse, which cancels the previous
            // search task before starting a new one, so only the latest query's results reach the
            // list.
            if (newText.length() > 2) {
                loadCourse(true, newText);
            }
            if (newText.length() < 1) {
                mSearchCloseIcon.setVisibility(View.VISIBLE);
            }
            return true;
        }


        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView itself; results already
            // follow the text changes above.
            return false;
        }
    };
    /**
     * A color string that is fed to Color.parseColor after its whitespace is removed, to tint each
     * chapter's progress bar. bindViews sets it from a resource, and the refresh listener or
     * refreshWithSubject replaces it before a reload.
     */
    String subjectColor;
    float progressValue;
    ScrollView mainScroller;
    SearchView searchView;
    LinearLayout progressContainer;
    /**
     * Shown in place of mainScroller while a search is active; ModuleLoadTask.onPreExecute swaps
     * the two.
     */
    RecyclerView moduleSearchResult;
    /**
     * Created on the first search result and reused afterwards; it stays null until a search has
     * finished, which is why every use checks for null.
     */
    SubTopicAdapter moduleAdapter;
    TextView hintTextSearch;
    private EditText mEdtSearchText;
    private ImageView mSearchCloseIcon;
    private LinearLayout mLinearListView;
    /**
     * Left indent for module, topic and subtopic rows so they sit under their chapter;
     * onActivityCreated sets it to 50 or 100 before any row is built.
     */
    private int leftpadding;
    private ProgressBar mProgressBar;
    /**
     * Passed to setTextSize on every chapter, topic, subtopic and module title.
     */
    private int textSize = 15;
    /**
     * Assigned only on screens that are neither phone nor tablet (see onAttach) and cleared in
     * onDetach; the onScreenChanged calls below sit in branches guarded by the same check.
     */
    private ScreenChangeListener mListener;
    /**
     * At most one chapter load runs at a time; every start goes through cancelChapterTask first.
     */
    ChapterLoadTask chapterTask;
    /**
     * The ModuleLoadTask now running, or null once cancelModuleLoad has run.
     */
    private ModuleLoadTask mChapterRefreshTask;
    // A load that onPause cancelled before it finished; onResume starts it again.
    private ModuleLoadTask mCancelledLoad;
    /**
     * Written by ModuleLoadTask.doInBackground on a worker thread and read by its onPostExecute on
     * the main thread.
     */
    private ArrayList<Module> moduleList;
    /**
     * Shown only on the course structure tab; showHelp does nothing unless this container is
     * visible.
     */
    LinearLayout searchContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHelpClosed() {

    }

    @Override
    public void onHelpShowChanged(boolean isSkipAll) {
    }

    /**
     * If a view from an earlier onCreateView is still attached to a parent, it is detached first.
     * A fresh layout is then always inflated and bound, so every view field points at the new
     * hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                AppResources.ResLayout.fragment_course_structure, container, false);

        // Must run before onActivityCreated, which styles mProgressBar and the search views that
        // this call looks up.
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The preloader drawable replaces both progress drawables only on phones and tablets;
        // larger screens keep the layout's own.
        if (AppUtils.isPhone(
                getActivity()) || AppUtils.isTablet
                (getActivity())) {
            // The getDrawable overload that takes a Theme exists from API 21; older versions fall
            // back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressBar.setIndeterminateDrawable(getResources()
                        .getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
                mProgressBar.setProgressDrawable(getResources()
                        .getDrawable(AppResources.ResDrawable.preloader_bg_mobile, null));
            } else {
                mProgressBar.setIndeterminateDrawable(getResources()
                        .getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
                mProgressBar.setProgressDrawable(getResources()
                        .getDrawable(AppResources.ResDrawable.preloader_bg_mobile));
            }

        }
        // mEdtSearchText comes from the SearchView's internal views and may be null, so it is
        // styled only when found.
        if (mEdtSearchText != null) {
            AppUtils.configureEditText(mEdtSearchText,getActivity());
            mEdtSearchText.setTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_dark_color));
            mEdtSearchText.setHintTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_dark_color));
            mEdtSearchText
                    .setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);

            AppUtils.applyFont(
                    getActivity(),
                    mEdtSearchText,
                    getResources().getString(
                            AppResources.ResString.opensans_regular_2));

        }
        if (mSearchCloseIcon != null) {
            mSearchCloseIcon.setImageDrawable(getResources().getDrawable(AppResources.ResDrawable.search_close));
        }

        // Runs after bindViews, which must already have set mSearchCloseIcon and hintTextSearch,
        // or no click handler is attached.
        bindSearchListeners();

        // On larger screens the host must be a RoboCurriculumActivity; a different host would fail
        // this cast.
        if (!AppUtils.isPhone(
                getActivity()) && !AppUtils.isTablet
                (getActivity())) {

            ((RoboCurriculumActivity) getActivity()).setFragmentRefreshListener(new RoboCurriculumActivity.FragmentRefreshListener() {
                // Stores the new subject style and then rebuilds the full chapter list, not a
                // search, so the progress bars pick up the new color.
                @Override
                public void updateSubjectStyle(String color, float progressValue) {
                    subjectColor = color;
                    CourseStructure.this.progressValue = progressValue;
                    loadCourse(false, "");
                }
            });
        }
        // Tablets and larger screens use 50 and phones use 100, so a module row on a phone starts
        // 100 pixels from the left.
        if (!AppUtils.isPhone(getActivity())) {
            leftpadding = 50;
        } else {
            leftpadding = 100;
        }

    }

    /**
     * Shows the help overlay only while the search container is visible. At step HELP_SEARCH the
     * overlay points at the search container with the search title and description. At any other
     * step the target is null and both texts stay empty. The onboarding flag defaults to true and
     * the skip flag to false when not yet stored.
     */
    public void showHelp() {
        if (searchContainer != null && searchContainer.getVisibility() == View.VISIBLE) {
            boolean onBoardingStatus = SharedPrefs.getBoolean2("pref_key_is_help_show_curriculum", true, getActivity());
            String next = getResources().getString(AppResources.ResString.next);
            String title = "";
            String desc = "";
            LinearLayout targetView = null;
            if (helpStep == HELP_SEARCH) {
                targetView = searchContainer;
                title = getResources().getString(AppResources.ResString.search_concept);
                desc = getResources().getString(AppResources.ResString.search_concept_desc);
            }

            AppUtils.showHelpOverlay(getActivity(),
                    targetView, title, next, desc, false, onBoardingStatus, 1, this, SharedPrefs.getBoolean2("pref_key_is_help_skip_show_curriculum", false, getActivity()));
        }
    }

    /**
     * When the user chose to skip, the skip flag is stored so later showHelp calls pass it on. On
     * larger screens the next help step belongs to the CourseStructureTab fragment, which is told
     * to advance its steps and show its own overlay.
     */
    @Override
    public void onHelpNext(boolean skipOnBoarding) {
        if (skipOnBoarding) {

            SharedPrefs.putBoolean2("pref_key_is_help_skip_show_curriculum", true, getActivity());

        }

        if (!AppUtils.isPhone(
                getActivity())
                && !AppUtils.isTablet(
                getActivity())) {

            // findFragmentById returns null when no fragment sits in that container, which the
            // check below handles.
            CourseStructureTab cs_tab = ((CourseStructureTab) getActivity()
                    .getSupportFragmentManager().findFragmentById(
                            AppResources.ResId.fragment2));
            if (cs_tab != null) {

                if (skipOnBoarding) {

                    SharedPrefs.putBoolean2("pref_key_is_help_skip_show_curriculum", true, getActivity());
                }
                cs_tab.updateHelpSteps();
                cs_tab.showHelpOverlay();
            }

        }
    }

    /*
     * refresh course structure screen by changing subjectcolor and % progress value
	 */
    public void refreshWithSubject(boolean isSearching, String query, String subjectColor, float progressValue) {
        // Both values are set before loading because the chapter rows built in onPostExecute read
        // subjectColor for the progress tint.
        this.subjectColor = subjectColor;
        this.progressValue = progressValue;
        loadCourse(isSearching, query);

    }

    /**
     * onClick tells these two views apart by identity, so both must be registered with this
     * fragment as the listener.
     */
    private void bindSearchListeners() {
        if (mSearchCloseIcon != null)
            mSearchCloseIcon.setOnClickListener(this);
        if (hintTextSearch != null)
            hintTextSearch.setOnClickListener(this);

    }

    /**
     * Looks up every view the fragment uses. The SearchView's text field, close button, search
     * icon and plate are found through the appcompat internal ids, and the plate and icon are
     * given the transparent drawable. subjectColor is reset to the generic color each time the
     * views are bound.
     */
    private void bindViews(View rootView) {

        subjectColor = getResources().getString(AppResources.ResString.generic_subject_color);
        mainScroller = (ScrollView) rootView.findViewById(AppResources.ResId.mainScroller);

        searchView = (SearchView) rootView.findViewById(AppResources.ResId.searchview);
        searchView.setOnQueryTextListener(queryTextListener);
        progressContainer = (LinearLayout) rootView.findViewById(AppResources.ResId.progressbar_container);
        mLinearListView = (LinearLayout) rootView.findViewById(AppResources.ResId.linear_listview);
        mProgressBar = (ProgressBar) rootView.findViewById(AppResources.ResId.progressbar);
        moduleSearchResult = (RecyclerView) rootView.findViewById(AppResources.ResId.module_search_result);
        // These lookups go inside the SearchView rather than the root layout because the widgets
        // belong to the appcompat SearchView layout.
        mEdtSearchText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        mSearchCloseIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        ImageView searchIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_button);
        View searchPlate = searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        searchContainer = (LinearLayout) rootView.findViewById(AppResources.ResId.search_container);
        hintTextSearch = (TextView) rootView.findViewById(AppResources.ResId.hint_text_search);

        if (searchPlate != null) {
            searchPlate.setBackgroundResource(AppResources.ResDrawable.trans);
        }
        if (searchIcon != null) {
            searchIcon.setImageResource(AppResources.ResDrawable.trans);
        }
    }

    /**
     * Skipped when the fragment is not attached, because the tasks call getActivity and resources.
     * Both running tasks are cancelled before the new one starts. AsyncTask delivers onCancelled
     * instead of onPostExecute for a cancelled task, so a stale load never builds rows over the
     * new one.
     */
    private void loadCourse(boolean isSearching, String query) {
        if (getActivity() != null && isAdded()) {

            cancelModuleLoad();
            cancelChapterTask();

            mChapterRefreshTask = new ModuleLoadTask(query, isSearching);
            mChapterRefreshTask.execute();
        }
    }

    /**
     * cancel(false) lets a running doInBackground finish but keeps its onPostExecute from running.
     * The spinner is hidden and the field cleared even when no task was running. onPause reads
     * this field before calling here, because afterwards it is null.
     */
    private void cancelModuleLoad() {
        if (mChapterRefreshTask != null
                && mChapterRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mChapterRefreshTask.cancel(false);
        }
        progressContainer.setVisibility(View.GONE);
        mChapterRefreshTask = null;

    }

    /**
     * Called by the search results adapter. The module's code and name are stored, and the adapter
     * is refreshed so its selection display follows the new stored code before the course screen
     * opens.
     */
    @Override
    public void onTopicSelected(Module module) {

        SharedPrefs.putString2("pref_key_selected_module_code", module.getModuleCode(), getActivity());
        SharedPrefs.putString2("pref_key_selected_module_name", module.getModuleDisplayName(), getActivity());
        if (moduleAdapter != null)
            moduleAdapter.notifyDataSetChanged();
        openCourseScreen();
    }

    /**
     * Opens the database named by AppUtils.getDatabaseName through the DatabaseController
     * singleton. ModuleLoadTask and ChapterLoadTask call it from their background methods.
     */
    private DataStore getCourseData() {
        String dbName = AppUtils.getDatabaseName(getActivity());
        return DatabaseController.getInstance(getActivity())
                .getSecureDatabase(dbName, false);
    }

    /**
     * Always restyles the whole chapter list, starting from mLinearListView.
     */
    private void refreshChapterState(int state, String videoCode) {
        applyStateToViews(mLinearListView, videoCode, state);

    }

    /**
     * Walks the tree below rootView depth first and restyles each view by its tag. Chapter child
     * containers are shown only for the stored chapter, module rows are highlighted for the stored
     * module, and the stored chapter's progress is reloaded from the database. Icon glyphs are
     * reset, and indicator or download badges change according to state. A state of -1 restyles
     * indicators. Other states move download badges for itemCode, using the codes in the comment
     * further down.
     */
    public void applyStateToViews(ViewGroup rootView, String itemCode, int state) {


        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);
            if (v != null) {
                if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;

                    // Only LinearLayouts count here: the chapter child containers tagged
                    // "chapter_" plus the chapter code. Every one is hidden first, then the stored
                    // chapter's is shown again. If the stored code is C2, only "chapter_C2" stays
                    // open, which collapses any other expanded chapter.
                    if (v instanceof LinearLayout
                            && v.getTag() != null
                            && v.getTag().toString()
                                    .contains("chapter")) {
                        v.setVisibility(View.GONE);
                        String chapterId = SharedPrefs.getString2(
                                "pref_key_selected_chapter_code", "", getActivity());
                        if (v.getTag().toString()
                                .equals("chapter_" + chapterId))
                            v.setVisibility(View.VISIBLE);


                    }
                    // Module rows are tagged "module_" plus the module code; each is cleared, then
                    // the row for the stored module code gets the fixed color #b6d8f2.
                    if (v instanceof RelativeLayout
                            && v.getTag() != null
                            && v.getTag().toString()
                            .contains("module")) {

                        v.setBackgroundColor(Color.TRANSPARENT);
                        String pref_key_selected_module_code = SharedPrefs.getString2(
                                "pref_key_selected_module_code", "", getActivity());
                        if (v.getTag().toString()
                                .equals("module_" + pref_key_selected_module_code))
                            v.setBackgroundColor(Color
                                    .parseColor("#b6d8f2"));


                    }

                    // Only the stored chapter's progress container is refreshed. Its score is read
                    // synchronously from the database for the stored subject code, that chapter
                    // and the current user.
                    if (v instanceof RelativeLayout && v.getTag() != null && v.getTag().toString().contains("progressContainer")) {
                        String chapterId = SharedPrefs.getString2(
                                "pref_key_selected_chapter_code", "", getActivity());
                        if (v.getTag().toString()
                                .equals("progressContainer_" + chapterId)) {

                            DataStore db = DatabaseController.getInstance(getActivity())
                                    .getSecureDatabase(AppUtils.getDatabaseName(getActivity()), false);
                            String pref_key_course_structure_subject_code = SharedPrefs.getString2(
                                    "pref_key_course_structure_subject_code", "", getActivity());

                            float chapterScoreValue = db.getScore(pref_key_course_structure_subject_code, chapterId,
                                    AppUtils.getUserCode(getActivity()));

                            for (int i1 = 0; i1 < vg.getChildCount(); i1++) {

                                View childView = vg.getChildAt(i1);
                                // The bar takes a whole number, so a score of 66.6 shows as 67 on
                                // the bar while the text below keeps one decimal.
                                int chapterProgressValue = Math.round(chapterScoreValue);


                                if (childView instanceof ProgressBar) {

                                    AppUtils.setProgressValue((ProgressBar) childView, chapterProgressValue, null, 0f);
                                }
                                if (childView instanceof TextView && childView.getTag() != null && childView.getTag().toString()
                                        .contains("progressText")) {
                                    // Formats with one decimal and drops a trailing ".0": 66.6
                                    // gives "66.6%" and 50.0 gives "50%".
                                    String value = String.format(Locale.US, "%.1f", chapterScoreValue);
                                    String sub = value
                                            .substring(value.lastIndexOf(".") + 1,
                                                    value.length());
                                    if (sub.equalsIgnoreCase("0")) {
                                        value = value.substring(0, value.lastIndexOf("."));
                                    }
                                    TextView chapterProgressText = (TextView) childView;
                                    chapterProgressText.setText(value
                                            + "%");
                                }
                            }


                        }
                    }
                    // Runs after the group's own checks so rows nested in chapter, topic and
                    // subtopic containers are visited too, including those in hidden containers.
                    applyStateToViews(vg, itemCode, state);
                } else if (v instanceof TextView
                        && v.getTag() != null) {

                    // Indicators react only to state -1. A tag "indicator_" plus itemCode becomes
                    // "viewed_" plus itemCode, so highlightChapter("M7") marks M7 as viewed. Then
                    // every viewed indicator gets the green circle and white text, and the rest
                    // get the transparent circle.
                    if (v.getTag().toString().contains("viewed") || v.getTag().toString().contains("indicator")) {
                        if (state == -1) {
                            if (v.getTag().toString().equals("indicator_" + itemCode)) {
                                v.setTag("viewed_" + itemCode);
                            }
                            ((TextView) v).setTextColor(getResources()
                                    .getColor(AppResources.ResColor.curriculam_tree_text_color));
                            if (v.getTag().toString().trim().contains("viewed")) {
                                v.setBackground(getResources()
                                        .getDrawable(
                                                AppResources.ResDrawable.circle_green_curriculam));
                                ((TextView) v).setTextColor(Color.WHITE);
                            } else {
                                v.setBackground(getResources()
                                        .getDrawable(
                                                AppResources.ResDrawable.circle_transparent_curriculam));
                            }
                        }
                    } else if (v.getTag().toString().contains("progressText")) {
                        v.setBackground(null);
                        ((TextView) v).setTextColor(Color.BLACK);
                    } else if (v.getTag().toString().contains("icon")) {
                        AppUtils.setIconText(getActivity(),
                                v,
                                "G",
                                getResources().getColor(
                                        AppResources.ResColor.up_down_arrow_color), 0,
                                -1);

                        if (v.getTag().toString().contains("lock")) {
                            AppUtils.setIconText(getActivity(),
                                    v,
                                    "l",
                                    getResources().getColor(
                                            AppResources.ResColor.up_down_arrow_color), 0,
                                    -1);

                        }
                        String chapterId = SharedPrefs.getString2(
                                "pref_key_selected_chapter_code", "", getActivity());
                        if (v.getTag().toString()
                                .equals("icon_" + chapterId)) {
                            AppUtils.setIconText(getActivity(),
                                    v,
                                    "H",
                                    getResources().getColor(
                                            AppResources.ResColor.up_down_arrow_color), 0,
                                    -1);
                        }
                    } else if (v.getTag().toString()
                            .contains("downloadstate")) {

                        if (state != -1) {
                            v.setBackground(getResources()
                                    .getDrawable(
                                            AppResources.ResDrawable.transparent));

                            // 1 = downloading, 2 = completed, 0 = deleted
                            if (state == 1) {
                                // Moves the item from not started to started; other starting
                                // states are left alone.
                                if (v.getTag().toString().equals("downloadstate_notstarted_" + itemCode)) {
                                    v.setTag("downloadstate_started_" + itemCode);
                                }
                            } else if (state == 2) {
                                // Started and not-started items both move to completed, so a
                                // finish can arrive without a start first.
                                if (v.getTag().toString().equals("downloadstate_started_" + itemCode)) {
                                    v.setTag("downloadstate_completed_" + itemCode);
                                }
                                if (v.getTag().toString().equals("downloadstate_notstarted_" + itemCode)) {
                                    v.setTag("downloadstate_completed_" + itemCode);
                                }
                            } else if (state == 0) {
                                // Deletion returns a started or completed item to not started,
                                // which hides it below.
                                if (v.getTag().toString().equals("downloadstate_started_" + itemCode)
                                        || v.getTag().toString().equals("downloadstate_completed_" + itemCode)) {
                                    v.setTag("downloadstate_notstarted_" + itemCode);
                                }
                            }

                            // Visibility and glyph follow the tag that results from the
                            // transitions above: not started is hidden, and started or completed
                            // shows its own glyph and color.
                            if (v.getTag().toString().equals("downloadstate_notstarted_" + itemCode)) {
                                v.setVisibility(View.GONE);
                            } else if (v.getTag().toString().equals("downloadstate_started_" + itemCode)) {
                                v.setVisibility(View.VISIBLE);
                                AppUtils.setIconText(getActivity(),
                                        v,
                                        "\u01a3",
                                        getResources().getColor(
                                                AppResources.ResColor.video_download_resume_color), 0,
                                        -1);
                            } else if (v.getTag().toString().equals("downloadstate_completed_" + itemCode)) {
                                v.setVisibility(View.VISIBLE);
                                AppUtils.setIconText(getActivity(),
                                        v,
                                        "\u01a0",
                                        getResources().getColor(
                                                AppResources.ResColor.video_download_compeleted_color), 0,
                                        -1);
                            }
                        }
                    }
                }

            }
        }


    }

    /**
     * Recursively restyles the tree for the chapter test tab. RelativeLayouts tagged with
     * "chapter" are cleared, and the one for the stored chapter gets the fixed color #b6d8f2.
     * Every TextView whose tag contains "lock" gets the "l" glyph.
     */
    public void applyLockIcons(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View v = rootView.getChildAt(i);
            if (v != null) {
                if (v instanceof ViewGroup) {
                    if (v instanceof RelativeLayout && v.getTag() != null && v.getTag().toString().contains("chapter")) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                        String chapterId = SharedPrefs.getString2("pref_key_selected_chapter_code", "", getActivity());
                        if (v.getTag().toString()
                                .equals("chapter_" + chapterId))
                            v.setBackgroundColor(Color
                                    .parseColor("#b6d8f2"));

                    }

                    applyLockIcons((ViewGroup) v);
                } else if (v instanceof TextView && v.getTag() != null && v.getTag().toString().contains("lock")) {
                    AppUtils.setIconText(getActivity(), v, "l",
                            getResources().getColor(AppResources.ResColor.up_down_arrow_color), 0,
                            -1);
                }
            }
        }


    }

    /**
     * Inflates one row per module into linkContainer; a null or empty list adds nothing. The tags
     * set here are what applyStateToViews matches later: the badge as "downloadstate_" plus state
     * plus code, the row as "module_" plus code, and the indicator as "viewed_" or "indicator_"
     * plus code.
     */
    private void addModuleRows(final ArrayList<Module> moduleVoCol, LinearLayout linkContainer) {
        if (moduleVoCol != null
                && moduleVoCol.size() > 0) {
            for (int m = 0; m < moduleVoCol.size(); m++) {
                // A final copy of the loop index is needed because the click listener below runs
                // later and looks the module up again by position.
                final int index = m;
                View view = ((LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.ResLayout.row_course_structure_with_arrow, null);
                TextView txtItem = (TextView) view.findViewById(AppResources.ResId.txtItem);


                TextView txtIcon = (TextView) view.findViewById(AppResources.ResId.txtIcon);
                // Download state 1 starts the badge as started and 2 as completed; any other value
                // is treated as not started and hides the badge.
                if (moduleVoCol.get(m).getVideoDownloadState() == 1) {
                    txtIcon.setTag("downloadstate_started_" + moduleVoCol.get(m).getModuleCode());
                    txtIcon.setVisibility(View.VISIBLE);
                    AppUtils.setIconText(getActivity(),
                            txtIcon,
                            "\u01a3",
                            getResources().getColor(
                                    AppResources.ResColor.video_download_resume_color), 0,
                            -1);
                } else if (moduleVoCol.get(m).getVideoDownloadState() == 2) {
                    txtIcon.setTag("downloadstate_completed_" + moduleVoCol.get(m).getModuleCode());
                    txtIcon.setVisibility(View.VISIBLE);
                    AppUtils.setIconText(getActivity(),
                            txtIcon,
                            "\u01a0",
                            getResources().getColor(
                                    AppResources.ResColor.video_download_compeleted_color), 0,
                            -1);
                } else {
                    txtIcon.setTag("downloadstate_notstarted_" + moduleVoCol.get(m).getModuleCode());
                    txtIcon.setVisibility(View.GONE);
                }
                // Runs after the download branch, so a new module always shows the badge with this
                // glyph in red, though its tag still records the download state.
                if (moduleVoCol.get(m).isNew()) {
                    txtIcon.setVisibility(View.VISIBLE);
                    AppUtils.setIconText(getActivity(), txtIcon, "\u00f8", getResources().getColor(AppResources.ResColor.red),
                            0, -1);
                }

                AppUtils.applyFont(getActivity(), txtItem,
                        getResources().getString(
                                AppResources.ResString.opensans_regular_2));
                txtItem.setMaxLines(2);
                txtItem.setTextColor(getResources().getColor(AppResources.ResColor.course_structure_list_sub_topic_color));
                txtItem.setEllipsize(TextUtils.TruncateAt.END);

                RelativeLayout linaerInfo = (RelativeLayout) view
                        .findViewById(AppResources.ResId.linear_container);
                linaerInfo.setTag("module_" + moduleVoCol.get(m).getModuleCode());
                TextView indicator = (TextView) view
                        .findViewById(AppResources.ResId.txtIndicator);


                // Completed modules start as viewed so applyStateToViews paints them green; the
                // others start as plain indicators.
                if (moduleVoCol.get(m).isCompleted()) {
                    indicator.setTag("viewed_" + moduleVoCol.get(m).getModuleCode());
                } else {
                    indicator.setTag("indicator_" + moduleVoCol.get(m).getModuleCode());
                }
                txtItem.setText(moduleVoCol.get(m).getModuleDisplayName());
                txtItem.setTextSize(textSize);
                indicator.setText("M");

                linkContainer.addView(view);

                indicator.setBackground(getResources().getDrawable(AppResources.ResDrawable.circle_transparent_curriculam));
                indicator.setTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_color));

                AppUtils.applyFont(getActivity(), txtItem,
                        getString(AppResources.ResString.opensans_regular_2));

                AppUtils.applyFont(getActivity(), indicator,
                        getString(AppResources.ResString.opensans_regular_2));
                AppUtils.setSelectorBackground(getActivity(),
                        linaerInfo,
                        0,
                        AppResources.ResColor.transparent_bg,
                        AppResources.ResColor.all_selection_color,
                        AppResources.ResColor.transparent_bg,
                        AppResources.ResColor.transparent_bg);

                // The left inset comes from leftpadding, and the top and bottom use the chapter
                // padding dimension with no right padding.
                linaerInfo.setPadding(leftpadding,
                        (int) getResources().getDimension(
                                AppResources.ResDimen.content_structure_chapter_padding_top), 0,
                        (int) getResources().getDimension(
                                AppResources.ResDimen.content_structure_chapter_padding_top));

                // On larger screens a tap acts only when the module differs from the stored one,
                // compared without regard to case, so tapping the selected module again does
                // nothing. On phones and tablets every tap stores the module and opens the course
                // screen. In both cases the tree is restyled before opening so the new module is
                // highlighted.
                linaerInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (!AppUtils.isPhone(
                                getActivity()) &&
                                !AppUtils.isTablet(
                                        getActivity())) {
                            if (!SharedPrefs.getString2(
                                    "pref_key_selected_module_code", "",
                                    getActivity()).equalsIgnoreCase(
                                    moduleVoCol.get(index).getModuleCode())) {
                                SharedPrefs.putString2(
                                        "pref_key_selected_module_code",
                                        moduleVoCol.get(index).getModuleCode(),
                                        getActivity());

                                SharedPrefs.putString2(
                                        "pref_key_selected_module_name",
                                        moduleVoCol.get(index).getModuleDisplayName(),
                                        getActivity());

                                refreshChapterState(-1, "");
                                openCourseScreen();
                            }


                        } else {
                            SharedPrefs.putString2(
                                    "pref_key_selected_module_code",
                                    moduleVoCol.get(index).getModuleCode(), getActivity());
                            SharedPrefs.putString2(
                                    "pref_key_selected_module_name",
                                    moduleVoCol.get(index).getModuleDisplayName(),
                                    getActivity());

                            refreshChapterState(-1, "");
                            openCourseScreen();

                        }

                    }
                });

            }
        }
    }

    /**
     * Large tablets switch the fragment through mListener; phones and small tablets start a
     * separate activity. For trial users whose validity filter is "v" in either case, two counters
     * are read from keys built from the user and product codes, such as
     * "A_B_key_user_video_view_count" for user A and product B. The screen opens if either
     * count is at least 1; otherwise the expired popup shows.
     */
    private void openCourseScreen() {
        if (!AppUtils.isPhone(
                getActivity()) && !AppUtils.isTablet(
                getActivity())) {

            // Offline mode skips the trial check and opens the screen at once.
            if (AppUtils.isOnlineMode(getActivity())) {
                // An unset filter reads as "D", which does not match "v", so the screen opens
                // without checking counters.
                String validityfilter = SharedPrefs.getString2("validityfilter", "D", getActivity());
                if (validityfilter.equalsIgnoreCase("v")) {
                    int videoCount = SharedPrefs.
                            getInt2(String.format
                                    ("%1$s_%2$s_key_user_video_view_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());

                    int testCount = SharedPrefs.
                            getInt2(String.format("%1$s_%2$s_key_user_test_count", AppUtils.getUserCode(getActivity()), AppUtils.getProductCode(getActivity())), 0, getActivity());


                    if (videoCount < 1 && testCount < 1) {
                        showSubscriptionExpired();
                    } else {

                        // The flag is reset before switching, the same as on the phone path below.
                        SharedPrefs.putBoolean2("isVideoAccessServiceCalled", false, getActivity());
                        mListener.onScreenChanged(AppConstants.ScreenType.COURSE_STRUCTURE);

                    }
                } else {
                    mListener.onScreenChanged(AppConstants.ScreenType.COURSE_STRUCTURE);

                }
            } else {

                mListener.onScreenChanged(AppConstants.ScreenType.COURSE_STRUCTURE);
            }
        } else {

            // Phones and tablets open the course screen as its own activity without the trial
            // check.
            startActivity(new Intent(getActivity(), ActivityCourseStructureMobile.class));
            SharedPrefs.putBoolean2("isVideoAccessServiceCalled", false, getActivity());

        }
    }

    /**
     * Builds the trial-ended dialog, which touches outside do not dismiss. Subscribe starts
     * RoboCourseActivity and then dismisses, and the close text only dismisses. heading3 stays
     * hidden, and heading1 gets the expired-trial message.
     */
    private void showSubscriptionExpired() {


        final Dialog dialog = new Dialog(getActivity(), AppResources.ResStyle.CustomDialogTheme);
        dialog.setContentView(AppResources.ResLayout.popup_subscription_expired);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));

        LinearLayout subsExpiry = (LinearLayout) dialog.findViewById(AppResources.ResId.subs_expired_pop_container);
        TextView tvTitle = (TextView) dialog.findViewById(AppResources.ResId.tvTitle);
        TextView tvClose = (TextView) dialog.findViewById(AppResources.ResId.tvClose);
        TextView heading1 = (TextView) dialog.findViewById(AppResources.ResId.heading1);
        TextView heading2 = (TextView) dialog.findViewById(AppResources.ResId.heading2);
        TextView heading3 = (TextView) dialog.findViewById(AppResources.ResId.heading3);
        heading3.setVisibility(View.GONE);
        Button btnSubscribe = (Button) dialog.findViewById(AppResources.ResId.btn_popup_subscribe);

        // Each of the eight entries is 4, so all corners share one rounding.
        float[] outerRadius = new float[]{4, 4,
                4, 4, 4, 4, 4, 4};
        subsExpiry.setBackground(AppUtils
                .getRoundedDrawable(Color.WHITE,
                        outerRadius, 2, Color.TRANSPARENT));


        AppUtils.setIconText(getActivity(), tvClose, "x",
                Color.BLACK, 0, getResources().getDimension(AppResources.ResDimen.close_button_size));

        AppUtils.applyFont(getActivity(), tvTitle,
                getString(AppResources.ResString.opensans_regular_2));

        AppUtils.applyFont(getActivity(), heading1,
                getString(AppResources.ResString.opensans_regular_2));

        AppUtils.applyFont(getActivity(), heading2,
                getString(AppResources.ResString.opensans_regular_2));

        AppUtils.applyFont(getActivity(), heading3,
                getString(AppResources.ResString.opensans_regular_2));
        AppUtils.applyFont(getActivity(), btnSubscribe,
                getString(AppResources.ResString.opensans_regular_2));

        AppUtils.setSelectorBackground(getActivity(),
                btnSubscribe,
                0,
                AppResources.ResColor.referal_dialog_color,
                AppResources.ResColor.referal_button_pressed,
                AppResources.ResColor.transparent_bg,
                AppResources.ResColor.transparent_bg);

        heading1.setText(getResources().getString(AppResources.ResString.free_video_test_expired_popup_message));
        heading3.setVisibility(View.GONE);

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCourseActivity();

                dialog.dismiss();

            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void openCourseActivity() {
        Intent intent = new Intent(getActivity(), RoboCourseActivity.class);
        startActivity(intent);

    }

    /**
     * The host is cast to ScreenChangeListener only on larger screens. A host that does not
     * implement it leaves mListener null, and the stack trace is printed only in debug builds.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (!AppUtils.isPhone(activity) && !AppUtils.isTablet(
                getActivity())) {
            try {
                mListener = (ScreenChangeListener) activity;
            } catch (ClassCastException e) {
                if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
                    e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that arrive after detach do not reach the old host.
        mListener = null;
    }

    /**
     * The close icon ends the search. It restores the hint, clears and collapses the SearchView
     * and reloads the full chapter list. It then clears the stored chapter and module codes and
     * the adapter selection. Larger screens are also told to show the course structure screen. The
     * hint opens an expanded, empty SearchView in its place.
     */
    @Override
    public void onClick(View v) {
        if (v == mSearchCloseIcon) {

            hintTextSearch.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            mEdtSearchText.setText("");
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
            loadCourse(false, "");

            SharedPrefs.putString2(
                    "pref_key_selected_chapter_code",
                    "", getActivity());
            SharedPrefs.putString2(
                    "pref_key_selected_module_code",
                    "", getActivity());
            if (moduleAdapter != null)
                moduleAdapter.setSelectedPosition(-1);
            if(!AppUtils.isPhone(getActivity()) && !AppUtils.isTablet(getActivity()) ){
                mListener.onScreenChanged(AppConstants.ScreenType.COURSE_STRUCTURE);
            }

        } else if (v == hintTextSearch) {
            hintTextSearch.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.onActionViewExpanded();
            mEdtSearchText.setText("");
            searchView.setQuery("", false);
        }

    }

    /**
     * The spinner is hidden only when a task was still running, but the field is cleared every
     * time.
     */
    private void cancelChapterTask() {
        if (chapterTask != null
                && chapterTask.getStatus() != AsyncTask.Status.FINISHED) {
            chapterTask.cancel(false);
            progressContainer.setVisibility(View.GONE);
        }
        chapterTask = null;
    }

    /**
     * Uses state -1, so only the indicator for videoCode is marked viewed and all highlights are
     * redrawn.
     */
    public void highlightChapter(String videoCode) {

        refreshChapterState(-1, videoCode);

    }

    /**
     * Passes state and item code straight through; the state values follow the download codes used
     * in applyStateToViews.
     */
    public void refreshChapterStateByIndex(int state, String itemCode) {
        refreshChapterState(state, itemCode);
    }

    /**
     * Reads the user code from its own preference, defaulting to an empty string, and is used for
     * the database lookups in the tasks.
     */
    private String getUserCode() {
        return SharedPrefs.getString2(
                "pref_uservo_usercode", "", getActivity());
    }

    /**
     * Indexes the chapter list held by the CourseDataStore singleton, so positions stay valid only
     * while that list is unchanged.
     */
    private Chapter getChapter(int position) {
        return CourseDataStore.getInstance(getActivity())
                .getChapters().get(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A chapter load is dropped outright and is not restarted on resume.
        cancelChapterTask();
        // The running module load must be remembered before cancelModuleLoad, which clears
        // mChapterRefreshTask.
        if (mChapterRefreshTask != null && mChapterRefreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCancelledLoad = mChapterRefreshTask;
        }
        cancelModuleLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled))
            Log.d("SAN", "CourseStructure-->onResume");
        // Restarts the remembered load with its own query and mode, then forgets it so a later
        // resume does not repeat it.
        if (mCancelledLoad != null) {
            loadCourse(mCancelledLoad.isSearching, mCancelledLoad.query);
            mCancelledLoad = null;
        }


    }

    /**
     * Implemented by the host on larger screens to swap the right-hand content; the fragment
     * passes COURSE_STRUCTURE or CHAPTER_TEST.
     */
    public interface ScreenChangeListener {
        void onScreenChanged(AppConstants.ScreenType screenType);
    }


    /**
     * query and isSearching keep their values after a cancel so onResume can start the same load
     * again.
     */
    public class ModuleLoadTask extends
            AsyncTask<Void, Void, String> {
        String query;
        boolean isSearching;

        ModuleLoadTask(String query, boolean isSearching) {
            this.query = query;
            this.isSearching = isSearching;

        }

        /**
         * Shows the spinner, then swaps in the search list or the scroller. A full load also
         * removes every existing row so the rebuild does not append a second copy. The search
         * container is shown on the course structure tab and hidden on the chapter test and notes
         * tabs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressContainer.setVisibility(View.VISIBLE);
            if (isSearching) {
                mainScroller.setVisibility(View.GONE);
                moduleSearchResult.setVisibility(View.VISIBLE);
            } else {
                mLinearListView.removeAllViews();
                mainScroller.setVisibility(View.VISIBLE);
                moduleSearchResult.setVisibility(View.GONE);
            }

            switch (CourseDataStore.getInstance(getActivity()).getSelectedTab()) {
                case COURSE_STRUCTURE:
                    searchContainer.setVisibility(View.VISIBLE);
                    break;
                case CHAPTER_TEST:
                    searchContainer.setVisibility(View.GONE);
                    break;
                case NOTES_PAPER_SETS:
                    searchContainer.setVisibility(View.GONE);
                    break;

            }

        }

        /**
         * A search asks the database for modules matching the query within the stored subject,
         * with empty strings for the other filters. A full load runs only when chapters exist. It
         * clears every chapter's loaded and clicked flags, and stores the first chapter as
         * selected when no chapter code is stored yet. The result is "success" only for a
         * non-empty search and an empty string otherwise.
         */
        @Override
        protected String doInBackground(Void... params) {

            if (isSearching) {
                String subjectCode = SharedPrefs.getString2("pref_key_course_structure_subject_code", "", getActivity());
                String examCategoryCode = "";
                moduleList = getCourseData().getFilteredRecords(query, subjectCode, "", examCategoryCode, getUserCode());
                if (!moduleList.isEmpty())
                    return "success";

            } else if (CourseDataStore.getInstance(getActivity()).getChapters() != null && CourseDataStore.getInstance(getActivity()).getChapters().size() > 0) {

                for (Chapter chapter : CourseDataStore.getInstance(getActivity())
                        .getChapters()) {

                    // The rows built earlier were removed in onPreExecute, so both flags must
                    // reset or ChapterLoadTask would treat a chapter as already built and only
                    // toggle an empty container.
                    chapter.setDataLoaded(false);
                    chapter.setClicked(false);
                }
                // With no stored chapter, the first chapter's code and name become the selection,
                // so chapter_ tags have a code to match.
                if (TextUtils.isEmpty(SharedPrefs.getString2(
                        "pref_key_selected_chapter_code", "",
                        getActivity()))) {

                    String chapterCode = CourseDataStore.getInstance(getActivity())
                            .getChapters().get(0).getChapterCode();
                    String chapterDisplayName = CourseDataStore.getInstance(getActivity())
                            .getChapters().get(0).getChapterDisplayName();
                    SharedPrefs.putString2(
                            "pref_key_selected_chapter_code", chapterCode,
                            getActivity());
                    SharedPrefs.putString2(
                            "pref_key_selected_chapter_display_name", chapterDisplayName,
                            getActivity());


                }


            }


            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            // Hides the spinner and shows the search container on any tab other than chapter test
            // and notes.
            progressContainer.setVisibility(View.GONE);
            AppConstants.ScreenType selectedTab = CourseDataStore.getInstance(getActivity()).getSelectedTab();
            if (selectedTab != AppConstants.ScreenType.CHAPTER_TEST
                    && selectedTab != AppConstants.ScreenType.NOTES_PAPER_SETS)
                searchContainer.setVisibility(View.VISIBLE);

            // Search results reuse the adapter after the first search and only swap in the new
            // list.
            if (isSearching) {
                if (moduleAdapter == null) {
                    moduleAdapter = new SubTopicAdapter(getActivity());
                    moduleAdapter.setItems(moduleList);
                    moduleAdapter.setListener(CourseStructure.this);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    moduleSearchResult.setLayoutManager(llm);
                    moduleSearchResult.setAdapter(moduleAdapter);
                } else {
                    moduleAdapter.setItems(moduleList);
                    moduleAdapter.notifyDataSetChanged();
                }
            } else {


                // Builds one row per chapter. Each row gets its glyph and tags, tab-specific
                // behavior, a tinted progress bar, a separator line and a click handler that
                // starts a ChapterLoadTask.
                for (int i = 0; i < CourseDataStore
                        .getInstance(getActivity())
                        .getChapters()
                        .size(); i++) {
                    View view = ((LayoutInflater) getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.ResLayout.row_course_structure_with_arrow, null);
                    TextView txtItem = (TextView) view.findViewById(AppResources.ResId.txtItem);

                    AppUtils.applyFont(getActivity(), txtItem,
                            getResources().getString(
                                    AppResources.ResString.opensans_regular_2));
                    txtItem.setMaxLines(2);
                    txtItem.setEllipsize(TextUtils.TruncateAt.END);
                    final RelativeLayout linaerInfo = (RelativeLayout) view
                            .findViewById(AppResources.ResId.linear_container);
                    final TextView txtIcon = (TextView) view
                            .findViewById(AppResources.ResId.txtIcon);
                    txtIcon.setVisibility(View.VISIBLE);
                    // The icon is tagged "icon", or "icon_lock" for a locked chapter, which is
                    // what applyStateToViews and applyLockIcons match on.
                    txtIcon.setTag("icon");
                    AppUtils.setIconText(getActivity(),
                            txtIcon,
                            "H",
                            getResources().getColor(
                                    AppResources.ResColor.up_down_arrow_color), 0,
                            -1);
                    if (CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i).isLock()) {

                        AppUtils.setIconText(getActivity(),
                                txtIcon,
                                "l",
                                getResources().getColor(
                                        AppResources.ResColor.up_down_arrow_color), 0,
                                -1);

                        txtIcon.setTag("icon_lock");
                    }
                    TextView txtIndicator = (TextView) view
                            .findViewById(AppResources.ResId.txtIndicator);


                    // The row's divider layout is the chapter's child container. Topic and module
                    // rows are later added to it, and it is tagged "chapter_" plus the chapter
                    // code so applyStateToViews can show or hide it.
                    final LinearLayout chapterContainer = (LinearLayout) view
                            .findViewById(AppResources.ResId.divider);

                    chapterContainer.setTag("chapter_"
                            + CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i)
                            .getChapterCode());


                    linaerInfo.setPadding(0,
                            (int) getResources().getDimension(
                                    AppResources.ResDimen.content_structure_chapter_padding_top), 15,
                            (int) getResources().getDimension(
                                    AppResources.ResDimen.content_structure_chapter_padding_top));
                    // On the notes tab every chapter row is dimmed to 0.7, disabled and made
                    // unfocusable, and its icon is hidden.
                    if (CourseDataStore
                            .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.NOTES_PAPER_SETS) {
                        txtIcon.setVisibility(View.GONE);
                        linaerInfo.setEnabled(false);
                        linaerInfo.setAlpha((float) 0.7);
                        linaerInfo.setAlpha((float) 0.7);
                        linaerInfo.setOnClickListener(null);
                        linaerInfo.setFocusableInTouchMode(false);
                        linaerInfo.setFocusable(false);

                    }else  if (CourseDataStore
                            .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.CHAPTER_TEST) {
                    if (CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i).isLock()) {

                        txtIcon.setVisibility(View.VISIBLE);
                    }else
                    {
                        txtIcon.setVisibility(View.GONE);

                    }
                  }
                    else  if (CourseDataStore
                            .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.COURSE_STRUCTURE) {

                        AppUtils.setSelectorBackground(getActivity(),
                                linaerInfo,
                                0,
                                AppResources.ResColor.transparent_bg,
                                AppResources.ResColor.all_selection_color,
                                AppResources.ResColor.transparent_bg,
                                AppResources.ResColor.transparent_bg);
                    }
                    // The row carries the same "chapter_" tag as its child container.
                    // applyStateToViews acts only on the LinearLayout, and applyLockIcons only on
                    // this RelativeLayout.
                    linaerInfo.setTag("chapter_"
                            + CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i)
                            .getChapterCode());

                    txtItem.setText(CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i)
                            .getChapterDisplayName());
                    txtItem.setTextSize(textSize);
                    txtIndicator.setText("C");

                    txtIndicator.setBackground(getResources().getDrawable(AppResources.ResDrawable.circle_transprent_curruculam_dark));
                    txtIndicator.setTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_dark_color));

                    AppUtils.applyFont(getActivity(), txtItem,
                            getString(AppResources.ResString.opensans_bold_3));
                    AppUtils.applyFont(getActivity(),
                            txtIndicator,
                            getString(AppResources.ResString.opensans_regular_2));

                    RelativeLayout progressRelativeContainer = (RelativeLayout) view
                            .findViewById(AppResources.ResId.progress_container);
                    progressRelativeContainer.setTag("progressContainer_"
                            + CourseDataStore
                            .getInstance(getActivity())
                            .getChapters().get(i)
                            .getChapterCode());
                    progressRelativeContainer.setVisibility(View.VISIBLE);


                    ProgressBar progressBar = (ProgressBar) view
                            .findViewById(AppResources.ResId.chapter_progressbar);

                    TextView chapterProgressText = (TextView) view
                            .findViewById(AppResources.ResId.chapter_progresstext);
                    chapterProgressText.setTag("progressText");

                    // Whitespace is removed before parsing, so "# 1A2B3C" becomes "#1A2B3C".
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read.
                    progressBar
                            .getProgressDrawable()
                            .setColorFilter(
                                    Color.parseColor(subjectColor
                                            .replaceAll("\\s", "")),
                                    PorterDuff.Mode.SRC_IN);


                    // a fixed locale keeps the decimal point parseable by Float.parseFloat
                    String progress = String
                            .format(Locale.US, "%.1f",
                                    CourseDataStore.getInstance(getActivity()).getChapters().get(i).getPercentage());
                    // Drops a trailing ".0" so 40.0 shows as "40", while 40.5 keeps its decimal.
                    String sub = progress
                            .substring(
                                    progress.lastIndexOf(".") + 1,
                                    progress.length());
                    if (sub.equalsIgnoreCase("0")) {
                        progress = progress.substring(0,
                                progress.lastIndexOf("."));
                    }
                    // The bar gets the rounded percentage and the text gets the float value, so
                    // 40.5 puts 41 on the bar and 40.5 in the text.
                    AppUtils.setProgressValue(progressBar, Math.round(CourseDataStore.getInstance(getActivity()).getChapters().get(i).getPercentage()), chapterProgressText, Float.parseFloat(progress));

                    mLinearListView.addView(view);

                    // A one-pixel gray separator with zero weight follows each chapter row.
                    View lineView = new View(getActivity());
                    lineView.setBackgroundColor(getActivity().getResources()
                            .getColor(AppResources.ResColor.gray));
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1, 0));

                    lineView.setPadding(0,
                            (int) getResources().getDimension(
                                    AppResources.ResDimen.content_structure_chapter_padding_top),
                            (int) getResources().getDimension(
                                    AppResources.ResDimen.content_structure_chapter_padding_top), 15);

                    mLinearListView.addView(lineView);
                    final int chapterPosition = i;
                    final TextView chapterTitle = txtIcon;
                    // Each tap replaces any running chapter task. The chapter's lock state is
                    // passed as the task's isClicked flag, so a locked chapter takes the locked
                    // path in ChapterLoadTask.
                    linaerInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            cancelChapterTask();
                            chapterTask = new ChapterLoadTask(
                                    chapterPosition,
                                    chapterTitle, chapterContainer,
                                    CourseDataStore
                                            .getInstance(
                                                    getActivity())
                                            .getChapters()
                                            .get(chapterPosition)
                                            .isLock());
                            chapterTask.execute();
                        }
                    });

                    // On the course structure tab the first chapter is loaded and expanded as soon
                    // as its row exists, so the list opens with chapter one showing.
                    if (i == 0 && CourseDataStore
                            .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.COURSE_STRUCTURE) {

                        cancelChapterTask();

                        chapterTask = new ChapterLoadTask(
                                0,
                                txtIcon,
                                chapterContainer,
                                CourseDataStore
                                        .getInstance(
                                                getActivity())
                                        .getChapters().get(0)
                                        .isLock());
                        chapterTask.execute();

                    }


                }
                // On the chapter test tab on larger screens the stored chapter is found by code,
                // ignoring case, with position 0 when none matches. Its task runs with null views,
                // so it selects the chapter without expanding anything.
                if (CourseDataStore
                        .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.CHAPTER_TEST) {

                    if (!AppUtils.isPhone(
                            getActivity()) && !AppUtils.isTablet(
                            getActivity())) {

                        int position = 0;
                        for (int x = 0; x < CourseDataStore
                                .getInstance(getActivity()).getChapters().size(); x++) {
                            String selectedChapterCode = SharedPrefs.getString2(
                                    "pref_key_selected_chapter_code", "", getActivity());
                            String chapterCode = CourseDataStore
                                    .getInstance(getActivity()).getChapters().get(x).getChapterCode();
                            if (chapterCode.equalsIgnoreCase(selectedChapterCode)) {
                                position = x;
                                break;
                            }

                        }

                        cancelChapterTask();

                        chapterTask = new ChapterLoadTask(
                                position,
                                null,
                                null,
                                CourseDataStore
                                        .getInstance(
                                                getActivity())
                                        .getChapters()
                                        .get(position)
                                        .isLock());
                        chapterTask.execute();
                    }
                }


            }


        }
    }

    /**
     * Loads and toggles one chapter's rows. Every caller passes the chapter's isLock() value as
     * isClicked, so true sends the task down the locked branch of onPostExecute. subjectCode is
     * read once, when the task is constructed.
     */
    private class ChapterLoadTask extends
            AsyncTask<Void, Void, Void> {
        int position;
        TextView txtIcon;
        LinearLayout chapterContainer;
        final String subjectCode = SharedPrefs.getString2(
                "pref_key_course_structure_subject_code", "", getActivity());
        boolean isClicked;

        public ChapterLoadTask(int position, TextView txtIcon,
                        LinearLayout chapterContainer, boolean isClicked) {

            this.position = position;
            this.txtIcon = txtIcon;
            this.chapterContainer = chapterContainer;
            this.isClicked = isClicked;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears only for unlocked chapters; the locked path finishes quickly and
            // never hides it again.
            if (!isClicked)
                progressContainer.setVisibility(View.VISIBLE);
            Log.d("SAN", "DATALOADING");
        }

        @Override
        protected Void doInBackground(Void... params) {


            // Background work runs only for unlocked chapters on the course structure tab. Topics
            // are fetched once and cached on the chapter. The first module found becomes the
            // selection, searched first through the first topic's first subtopic, then the first
            // topic's own modules, then the chapter's own modules.
            if (!isClicked && CourseDataStore
                    .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.COURSE_STRUCTURE) {

                if (getChapter(position).getTopicVoCol() == null
                        || getChapter(position).getTopicVoCol()
                        .size() == 0) {

                    ArrayList<Topic> topicVoCol = getCourseData()
                            .getRecordsByThree(
                                    getChapter(position)
                                            .getChapterCode(),
                                    subjectCode, getUserCode());
                    getChapter(position).setTopicVoCol(topicVoCol);
                }
                String pref_chapter_code = "";
                String pref_chapter_display_name = "";
                // A first topic with subtopics takes its module from the first subtopic, which has
                // priority over the topic's own modules.
                if (getChapter(position).getTopicVoCol() != null && getChapter(position).getTopicVoCol().size() > 0) {
                    ArrayList<SubTopic> subTopicVoCol = getChapter(position).getTopicVoCol().get(0).getSubTopicVoCol();
                    if (subTopicVoCol != null && subTopicVoCol.size() > 0) {
                        ArrayList<Module> moduleList = subTopicVoCol.get(0).getModuleVoCol();
                        if (moduleList != null && moduleList.size() > 0) {
                            pref_chapter_code = moduleList.get(0).getModuleCode();
                            pref_chapter_display_name = moduleList.get(0).getModuleDisplayName();
                        }
                    } else {
                        ArrayList<Module> moduleList = getChapter(position).getTopicVoCol().get(0).getModuleVoCol();
                        if (moduleList != null && moduleList.size() > 0) {
                            pref_chapter_code = moduleList.get(0).getModuleCode();
                            pref_chapter_display_name = moduleList.get(0).getModuleDisplayName();
                        }
                    }
                } else {
                    ArrayList<Module> moduleList = getChapter(position).getModuleVoCol();
                    if (moduleList != null && moduleList.size() > 0) {
                        pref_chapter_code = moduleList.get(0).getModuleCode();
                        pref_chapter_display_name = moduleList.get(0).getModuleDisplayName();
                    }
                }

                // The selection changes only when both the code and the name were found, so a
                // chapter with no modules keeps the previous module.
                if (!pref_chapter_code.equalsIgnoreCase("") && !pref_chapter_display_name.equalsIgnoreCase("")) {

                    SharedPrefs.putString2(
                            "pref_key_selected_module_code",
                            pref_chapter_code,
                            getActivity());

                    SharedPrefs.putString2(
                            "pref_key_selected_module_name",
                            pref_chapter_display_name,
                            getActivity());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The stored chapter code is read before this chapter's code replaces it, so the
            // comparisons below can tell whether the same chapter was tapped twice.
            if (!isClicked) {
                progressContainer.setVisibility(View.GONE);
                String selectedChapterCode = SharedPrefs.getString2(
                        "pref_key_selected_chapter_code", "", getActivity());
                SharedPrefs.putString2(
                        "pref_key_selected_chapter_code",
                        CourseStructure.this.getChapter(position)
                                .getChapterCode(), getActivity());
                SharedPrefs.putString2(
                        "pref_key_selected_chapter_display_name",
                        CourseStructure.this.getChapter(position)
                                .getChapterDisplayName(), getActivity());


                if (CourseDataStore
                        .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.COURSE_STRUCTURE) {

                    // Rows already exist, so a tap only toggles. Collapsing hides the container
                    // and, when this chapter was already the selected one, clears the stored
                    // module code. Expanding shows the container and redraws the highlights.
                    if (getChapter(position).isDataLoaded()) {
                        if (getChapter(position)
                                .isClicked()) {

                            getChapter(position).setClicked(false);
                            if (chapterContainer != null) {

                                chapterContainer.setVisibility(View.GONE);
                            }

                            // With C2 stored before the tap and C2 now stored again, the two match
                            // and the module selection is cleared; tapping a different chapter
                            // leaves it.
                            if (!selectedChapterCode.isEmpty() && SharedPrefs.getString2(
                                    "pref_key_selected_chapter_code", "",
                                    getActivity()).equalsIgnoreCase(
                                    selectedChapterCode)) {
                                SharedPrefs.putString2(
                                        "pref_key_selected_module_code", "",
                                        getActivity());
                            }
                        } else {
                            getChapter(position)
                                    .setClicked(true);

                            if (chapterContainer != null) {
                                chapterContainer.setVisibility(View.VISIBLE);
                                refreshChapterState(-1, "");
                            }
                        }
                        // On larger screens the right-hand course screen refreshes after every
                        // toggle.
                        if (!AppUtils.isPhone(
                                getActivity()) && !AppUtils.isTablet(
                                getActivity())) {
                            openCourseScreen();
                        }

                    } else {
                        // Marked loaded before the rows are built so the next tap only toggles
                        // them.
                        getChapter(position).setDataLoaded(
                                true);

                        if (CourseStructure.this.getChapter(position) != null && CourseStructure.this.getChapter(position).getTopicVoCol() != null
                                && CourseStructure.this.getChapter(position).getTopicVoCol().size() > 0) {
                            // Each topic gets a dimmed row with the "T" indicator. Subtopics nest
                            // inside the topic's divider with the "S" indicator and hold their own
                            // modules. A topic without subtopics holds its modules directly.
                            for (Topic topic : CourseStructure.this.getChapter(position).getTopicVoCol()) {
                                View view = ((LayoutInflater) getActivity()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.ResLayout.row_course_structure_with_arrow, null);
                                TextView txtItem = (TextView) view.findViewById(AppResources.ResId.txtItem);
                                txtItem.setAlpha((float) 0.5);
                                AppUtils.applyFont(getActivity(), txtItem,
                                        getResources().getString(AppResources.ResString.opensans_regular_2));

                                txtItem.setMaxLines(2);
                                txtItem.setEllipsize(TextUtils.TruncateAt.END);
                                txtItem.setTextSize(textSize);
                                txtItem.setEllipsize(TextUtils.TruncateAt.END);
                                RelativeLayout linaerInfo = (RelativeLayout) view
                                        .findViewById(AppResources.ResId.linear_container);

                                TextView txtIndicator = (TextView) view
                                        .findViewById(AppResources.ResId.txtIndicator);


                                LinearLayout divider = (LinearLayout) view
                                        .findViewById(AppResources.ResId.divider);


                                linaerInfo.setPadding(leftpadding,
                                        (int) getResources().getDimension(
                                                AppResources.ResDimen.content_structure_chapter_padding_top), 0,
                                        (int) getResources().getDimension(
                                                AppResources.ResDimen.content_structure_chapter_padding_top));

                                txtItem.setText(topic.getTopicDisplayName());
                                txtItem.setTextColor(getResources().getColor(AppResources.ResColor.course_structure_list_sub_topic_color));
                                txtIndicator.setText("T");

                                txtIndicator.setBackground(getResources().getDrawable(AppResources.ResDrawable.circle_transparent_curriculam));
                                txtIndicator.setTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_color));

                                AppUtils.applyFont(getActivity(), txtItem,
                                        getString(AppResources.ResString.opensans_regular_2));
                                AppUtils.applyFont(getActivity(), txtIndicator,
                                        getString(AppResources.ResString.opensans_regular_2));


                                ArrayList<SubTopic> subTopicVoCol = topic.getSubTopicVoCol();
                                if (subTopicVoCol != null && subTopicVoCol.size() > 0) {
                                    for (SubTopic subTopic : subTopicVoCol) {
                                        View subTopicView = ((LayoutInflater) getActivity()
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.ResLayout.row_course_structure_with_arrow, null);
                                        TextView txtSubTopicItem = (TextView) subTopicView.findViewById(AppResources.ResId.txtItem);

                                        AppUtils.applyFont(getActivity(), txtSubTopicItem,
                                                getResources().getString(AppResources.ResString.opensans_regular_2));
                                        txtSubTopicItem.setMaxLines(2);
                                        txtSubTopicItem.setEllipsize(TextUtils.TruncateAt.END);
                                        txtSubTopicItem.setAlpha((float) 0.5);
                                        txtSubTopicItem.setTextSize(textSize);
                                        txtSubTopicItem.setTextColor(getResources().getColor(AppResources.ResColor.course_structure_list_sub_topic_color));
                                        txtSubTopicItem.setEllipsize(TextUtils.TruncateAt.END);
                                        RelativeLayout linaerInfoSubTopic = (RelativeLayout) subTopicView
                                                .findViewById(AppResources.ResId.linear_container);

                                        TextView txtIndicatorSubTopic = (TextView) subTopicView
                                                .findViewById(AppResources.ResId.txtIndicator);


                                        LinearLayout dividerSubTopic = (LinearLayout) subTopicView
                                                .findViewById(AppResources.ResId.divider);


                                        linaerInfoSubTopic.setPadding(leftpadding,
                                                (int) getResources().getDimension(
                                                        AppResources.ResDimen.content_structure_chapter_padding_top), 0,
                                                (int) getResources().getDimension(
                                                        AppResources.ResDimen.content_structure_chapter_padding_top));

                                        txtSubTopicItem.setText(subTopic.getSubTopicDisplayName());
                                        txtIndicatorSubTopic.setText("S");

                                        txtIndicatorSubTopic.setBackground(getResources().getDrawable(AppResources.ResDrawable.circle_transparent_curriculam));
                                        txtIndicatorSubTopic.setTextColor(getResources().getColor(AppResources.ResColor.curriculam_tree_text_color));

                                        AppUtils.applyFont(getActivity(), txtSubTopicItem,
                                                getString(AppResources.ResString.opensans_regular_2));
                                        AppUtils.applyFont(getActivity(), txtIndicatorSubTopic,
                                                getString(AppResources.ResString.opensans_regular_2));


                                        // Module rows go into the subtopic's own divider, so each
                                        // module sits under its subtopic.
                                        addModuleRows(subTopic.getModuleVoCol(), dividerSubTopic);


                                        divider.addView(subTopicView);


                                    }
                                } else {
                                        addModuleRows(topic.getModuleVoCol()
                                                , divider);


                                }

                                // Topic rows are added only when the task was given a container;
                                // tasks started with null views build nothing visible.
                                if (chapterContainer != null)
                                    chapterContainer.addView(view);


                            }

                        } else {


                            // A chapter with no topics lists its modules directly in its own
                            // container.
                            addModuleRows(CourseStructure.this.getChapter(position).getModuleVoCol()
                                    , chapterContainer);


                        }


                        // The same toggle as for a built chapter. After a reload both flags start
                        // false, so the first tap after building expands the chapter.
                        if (getChapter(position)
                                .isClicked()) {
                            getChapter(position).setClicked(false);
                            chapterContainer.setVisibility(View.GONE);

                            if (!selectedChapterCode.isEmpty() && SharedPrefs.getString2(
                                    "pref_key_selected_chapter_code", "",
                                    getActivity()).equalsIgnoreCase(
                                    selectedChapterCode)) {
                                SharedPrefs.putString2(
                                        "pref_key_selected_module_code", "",
                                        getActivity());
                            }
                        } else {
                            getChapter(position)
                                    .setClicked(true);
                            chapterContainer.setVisibility(View.VISIBLE);
                            refreshChapterState(-1, "");

                        }
                        if (!AppUtils.isPhone(
                                getActivity()) && !AppUtils.isTablet(
                                getActivity())) {

                            openCourseScreen();


                        }


                    }
                    // Swaps the chapter icon between the "H" and "G" glyphs based on its current
                    // text. Tasks started without an icon skip this.
                    if (txtIcon != null) {
                        if ((txtIcon.getText().toString().equalsIgnoreCase("H"))) {
                            AppUtils.setIconText(getActivity(), txtIcon, "G",
                                    getResources().getColor(AppResources.ResColor.up_down_arrow_color), 0,
                                    -1);
                        } else {
                            AppUtils.setIconText(getActivity(), txtIcon, "H",
                                    getResources().getColor(AppResources.ResColor.up_down_arrow_color), 0,
                                    -1);
                        }
                    }
                } else {

                    // For unlocked chapters on the chapter test tab, lock glyphs and the selected
                    // row's color are applied. Then the chapter test opens, through the listener
                    // on larger screens or as an activity otherwise.
                    if (CourseDataStore
                            .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.CHAPTER_TEST) {
                        applyLockIcons(mLinearListView);
                        if (!AppUtils.isPhone(
                                getActivity()) && !AppUtils.isTablet(
                                getActivity())) {
                            mListener.onScreenChanged(AppConstants.ScreenType.CHAPTER_TEST);
                        } else {
                            Intent intent = new Intent(getActivity(), ChapterTestMobileActivity.class);
                            startActivity(intent);

                        }
                    }


                }

                // The subject tab click flag is cleared on both the unlocked and the locked path.
                SharedPrefs.putBoolean2(
                        "pref_key_subject_tab_click", false, getActivity());
            } else {
                SharedPrefs.putBoolean2(
                        "pref_key_subject_tab_click", false, getActivity());
                // A locked chapter stores "lock_" plus its display name as the module code, so a
                // chapter named Algebra stores "lock_Algebra". It also becomes the selected
                // chapter but is never expanded.
                SharedPrefs.putString2(
                        "pref_key_selected_module_code",
                        "lock_" + CourseStructure.this.getChapter(position).getChapterDisplayName(), getActivity());
                SharedPrefs.putString2(
                        "pref_key_selected_chapter_code",
                        CourseStructure.this.getChapter(position)
                                .getChapterCode(), getActivity());
                SharedPrefs.putString2(
                        "pref_key_selected_chapter_display_name",
                        CourseStructure.this.getChapter(position)
                                .getChapterDisplayName(), getActivity());


                // Redraws highlights for the new selection. Larger screens then show the course
                // structure screen, and on the chapter test tab the lock glyphs are applied again.
                refreshChapterState(-1, "");
                if (!AppUtils.isPhone(
                        getActivity()) && !AppUtils.isTablet(
                        getActivity())) {
                    mListener.onScreenChanged(AppConstants.ScreenType.COURSE_STRUCTURE);
                }
                if (CourseDataStore
                        .getInstance(getActivity()).getSelectedTab() == AppConstants.ScreenType.CHAPTER_TEST) {
                    applyLockIcons(mLinearListView);
                }

            }

        }
    }

}
