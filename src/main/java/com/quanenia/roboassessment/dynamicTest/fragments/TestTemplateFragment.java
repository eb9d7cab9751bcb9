/*
 * Builds a drawer panel with a five-column grid of questions and a legend that counts questions in
 * each answer state. The host activity must implement TestTemplateCallbacks, which onAttach
 * checks, and must call setUp with its DrawerLayout. When the drawer starts settling, the host is
 * told whether the panel is being shown or hidden and is given the grid adapter. When the drawer
 * opens, the legend counts are also recomputed from the shared QuestionStore list. A tap on a grid
 * item reaches the host through onQuestionSelected.
 */
package com.quanenia.roboassessment.dynamicTest.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanenia.data.QuestionStore;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.model.ContentItem;
import com.quanenia.model.Question;
import com.quanenia.roboassessment.AppResources;
import com.quanenia.roboassessment.listener.ActivityCallback;
import com.quanenia.roboassessment.listener.TestSelectionListener;
import com.quanenia.roboassessment.test.adapter.QuestionGridAdapter;

import lorritra.listener.AddRemoveCallback;
import lorritra.lorritra.AppUtils;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class TestTemplateFragment extends Fragment implements View.OnClickListener, RequestListener,
        ActivityCallback, TestSelectionListener, AddRemoveCallback {

    /**
     * Key under which onCreate reads back the selected position from saved state.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * The host activity, set in onAttach and cleared in onDetach. The drawer state handler checks
     * it for null; onQuestionSelected calls it directly.
     */
    TestTemplateCallbacks callbacks;
    RecyclerView questionTemplateRecycler;
    /**
     * Created in onActivityCreated and handed to the host on every opening or closing of the
     * drawer.
     */
    QuestionGridAdapter adapter;
    /**
     * Legend count labels, filled each time the drawer starts to open. The matching icon views
     * below get their glyph and colour once, in onActivityCreated.
     */
    TextView answeredText, notVisitedText, unansweredText, markForReviewText, answeredAndMfrText;
    TextView answeredIcon, notVisitedIcon, unansweredIcon, markForReviewIcon, answeredAndMfrIcon;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Only a recreated fragment receives a bundle.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
        initViews();
        // The fragment itself is passed to the adapter as its callback target.
        adapter = new QuestionGridAdapter(getActivity(), this, true, true);
        // The grid and its spacing decoration use the same column count of 5. The 15dp gap is
        // converted to pixels for the current screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        questionTemplateRecycler.addItemDecoration(new GridSpacingItemDecoration(5, dpToPx(15), true));
        questionTemplateRecycler.setLayoutManager(gridLayoutManager);
        questionTemplateRecycler.setItemAnimator(new DefaultItemAnimator());
        questionTemplateRecycler.setAdapter(adapter);

        // Each legend icon view gets a glyph string and a colour through AppUtils. The
        // mark-for-review and answered-and-marked icons share the same glyph and colour.
        AppUtils.setIconText(getActivity(), answeredIcon, "\u00f6",
                Color.parseColor("#63B246"), 0, -1.0F);
        AppUtils.setIconText(getActivity(), unansweredIcon, "\u0100",
                Color.parseColor("#C42B27"), 0, -1.0F);
        AppUtils.setIconText(getActivity(), notVisitedIcon, "\u010e",
                Color.parseColor("#C1C1C1"), 0, -1.0F);
        AppUtils.setIconText(getActivity(), markForReviewIcon, "\u00c3",
                Color.parseColor("#FF8F00"), 0, -1.0F);
        AppUtils.setIconText(getActivity(), answeredAndMfrIcon, "\u00c3",
                Color.parseColor("#FF8F00"), 0, -1.0F);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container);
        // Making the root clickable keeps taps on empty parts of the panel from reaching views
        // behind the drawer.
        view.setClickable(true);
        return view;
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = null;
        if (AppUtils.isPhone(TestTemplateFragment.this.getActivity()))
            view = inflater.inflate(AppResources.Layout.test_template, container, false);
        else
            view = inflater.inflate(AppResources.Layout.test_template, container, false);
        answeredText = (TextView) view.findViewById(AppResources.Id.answered_text);
        unansweredText = (TextView) view.findViewById(AppResources.Id.unanswered_text);
        notVisitedText = (TextView) view.findViewById(AppResources.Id.notvisited_text);
        markForReviewText = (TextView) view.findViewById(AppResources.Id.markforreview_text);
        answeredAndMfrText = (TextView) view.findViewById(AppResources.Id.answered_and_mfr_text);
        answeredIcon = (TextView) view.findViewById(AppResources.Id.answered_icon);
        unansweredIcon = (TextView) view.findViewById(AppResources.Id.unanswered_icon);
        notVisitedIcon = (TextView) view.findViewById(AppResources.Id.notvisited_icon);
        markForReviewIcon = (TextView) view.findViewById(AppResources.Id.markforreview_icon);
        answeredAndMfrIcon = (TextView) view.findViewById(AppResources.Id.answered_and_mfr_icon);
        questionTemplateRecycler = (RecyclerView) view.findViewById(AppResources.Id.question_template_recycler);
        return view;
    }

    /**
     * Returns false until setUp has supplied the layout and container view.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                AppResources.Strings.navigation_drawer_open,
                AppResources.Strings.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (getActivity() != null && isAdded()) {
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (getActivity() != null && isAdded()) {
                    getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Only the start of settling is handled; the idle and dragging states are ignored.
                // If the drawer is open when settling starts, it is closing, so the host gets
                // show=false. Otherwise it is opening, so the host gets show=true and the legend
                // is recounted.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (isDrawerOpen()) {
                        if (callbacks != null) {
                            callbacks.onTemplateStateChanged(false, adapter);
                            // The grid is redrawn right after the host has been told of the
                            // change.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (callbacks != null) {
                            callbacks.onTemplateStateChanged(true, adapter);
                            adapter.notifyDataSetChanged();
                            // Each question falls into exactly one bucket, decided first by
                            // whether an option was chosen. With no option chosen: mark-for-review
                            // comes before skip, then skip, then not visited. With an option
                            // chosen: marked or plain answered. For example, one answered
                            // question, one empty marked question and one empty skipped question
                            // give answered 1, mark-for-review 1, unanswered 1, and 0 for the
                            // rest.
                            int answeredCount = 0, unansweredCount = 0, notVisitedCount = 0, markForReviewCount = 0, answeredAndMfrCount = 0;
                            for (int i = 0; i < QuestionStore.getInstance().getQuestionList().size(); i++) {
                                Question question = QuestionStore.getInstance().getQuestionList().get(i);
                                boolean isMarkForReview = question.getIsMarkForReview();
                                if (TextUtils.isEmpty(question.getUserSelectedOption())) {
                                    if (isMarkForReview) {
                                        markForReviewCount++;
                                    } else {
                                        boolean isSkip = question.getIsSkip();
                                        if (isSkip) {
                                            unansweredCount++;
                                        } else {
                                            notVisitedCount++;
                                        }
                                    }
                                } else {
                                    if (isMarkForReview) {
                                        answeredAndMfrCount++;
                                    } else {
                                        answeredCount++;
                                    }
                                }
                            }
                            // Labels are filled only if the layout provided them.
                            if (answeredText != null) {
                                answeredText.setText("" + answeredCount);
                            }
                            if (notVisitedText != null) {
                                notVisitedText.setText("" + notVisitedCount);
                            }
                            if (unansweredText != null) {
                                unansweredText.setText("" + unansweredCount);
                            }
                            if (markForReviewText != null) {
                                markForReviewText.setText("" + markForReviewCount);
                            }
                            if (answeredAndMfrText != null) {
                                answeredAndMfrText.setText("" + answeredAndMfrCount);
                            }
                        }
                    }
                    // The menu is invalidated for both directions of settling.
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        };
        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast checks that the host implements TestTemplateCallbacks; a host that doesn't
            // fails here with this message.
            callbacks = (TestTemplateCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestStart(RequestInfo requestInfo) {

    }

    @Override

    public void onRequestEnd(RequestInfo requestInfo) {

    }

    @Override
    public void onAdded(Object dialog) {

    }

    @Override
    public void onRemoved(Object dialog) {
        // Closes the drawer that holds this fragment, once setUp has run.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onQuestionSelected(int realPosition, int adapterPosition) {

        // By the interface's parameter names, realPosition is passed to the host as selectedTab
        // and adapterPosition as position.
        callbacks.onTemplateItemClicked(realPosition, adapterPosition);
    }

    @Override
    public void onItemClicked(Object dialog) {

    }

    @Override
    public void onItemSelected(ContentItem item, Boolean shouldShow, LinearLayout linearLayout) {

    }

    /**
     * onTemplateItemClicked reports grid taps. onTemplateStateChanged gets show=true when the
     * drawer starts opening and false when it starts closing.
     */
    public interface TestTemplateCallbacks {
        void onTemplateItemClicked(int selectedTab, int position);

        void onTemplateStateChanged(boolean show, QuestionGridAdapter adapter);
    }

    /**
     * Converts density-independent pixels to pixels and rounds the result. For example, 15dp at
     * density 2.0 gives 30 px, and at density 1.5 gives 22.5, which rounds to 23.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; must equal the layout manager's span count for the column arithmetic
         * to line up.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position modulo the span count. Integer division
            // splits the spacing between neighbouring items. With spacing 30 and 5 columns and
            // edges included, column 0 gets left 30 and right 6, and column 1 gets left 24 and
            // right 12. Each inner gap is therefore 6 + 24 = 30, and the outer edges are 30 as
            // well.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Every item gets bottom spacing, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, the outer columns get no outer margin and rows after the first
                // are spaced from above. For example, with spacing 30 and 5 columns, column 0 gets
                // left 0 and right 24.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private void initViews() {

    }


}
