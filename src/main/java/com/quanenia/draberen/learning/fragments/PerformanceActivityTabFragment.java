/*
 * Shows per-chapter performance in an expandable list with a color legend, and lets the user open
 * a listed test for review. setPerformance builds a PerformanceExpandableAdapter whose
 * PairCallback loads the matching ContentItem on a background thread and then starts
 * TestDisplayActivity with isTest set to false. Group children are loaded on demand: onGroupClick
 * queries module test summaries for the stored chapterCode and the tapped group before the list
 * expands it. onPanelChanged installs a ScrollableViewHelper so the sliding-up panel can read the
 * list's scroll offset. setPerformance shows and hides views bound in initViews, so it relies on
 * onCreateView having run.
 */
package com.quanenia.draberen.learning.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.api.PairCallback;
import com.quanenia.data.db.DatabaseController;
import com.quanenia.model.Chapter;
import com.quanenia.model.ContentItem;
import com.quanenia.model.ModuleTestSummary;
import com.quanenia.roboassessment.test.TestDisplayActivity;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.learning.adapters.PerformanceExpandableAdapter;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;
import lorritra.note.PanelListener;

public class PerformanceActivityTabFragment extends Fragment implements ExpandableListView.OnGroupClickListener, PanelListener {

    private PerformanceExpandableAdapter mAdapter;
    private ExpandableListView mListview;

    TextView noDataText;
    RelativeLayout infoContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(AppResources.ResLayout.fragment_performance_activites_tab, container, false);
        initViews(rootView);
        // Must follow initViews, because mListview is only assigned there.
        attachGroupClickListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }



    /**
     * A null or empty chapter list shows the no-data text and hides the list and info area.
     * Otherwise a new adapter is built for these chapters. chapterCode is stored only on the
     * non-empty path, so an empty call keeps the previous code.
     */
    public void setPerformance(ArrayList<Chapter> chapters, String productCode, final String chapterCode) {

        if (chapters != null && chapters.size() > 0) {


            mAdapter = new PerformanceExpandableAdapter(getActivity(), productCode, true, new PairCallback() {
                @Override
                public void onPair(final String code, final String displayName) {
                    // load test and launch it
                    new AsyncTask<Void, Void, ContentItem>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected ContentItem doInBackground(Void... params) {
                            return loadTest(params);
                        }

                        @Override
                        protected void onPostExecute(ContentItem result) {
                            launchTest(result);
                        }

                        protected ContentItem loadTest(Void... params) {

                            String userCode = AppUtils.getUserCode(getActivity());
                            // Looks up the test by the code the adapter passed to onPair, in the
                            // current user's secure database.
                            return DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getContentItem(code, AppUtils.getUserCode(getActivity()));

                        }

                        protected void launchTest(ContentItem result) {

                            super.onPostExecute(result);


                            Intent intent = new Intent(getActivity(), TestDisplayActivity.class);
                            intent.putExtra("QuestionCode", result.getQuestionPaperCode());
                            // Integer.parseInt throws NumberFormatException if dimension 3 is not
                            // a plain integer.
                            intent.putExtra("Duration", Integer.parseInt(result.getDimension3Value()));
                            intent.putExtra("TestCode", result.getTestCode());
                            intent.putExtra("ProductContentCode", result.getProductContentCode());
                            intent.putExtra("isTest", false);
                            intent.putExtra("testTypeCode", result.getContentTypeCode());
                            intent.putExtra("isAvSolution", result.getPendingFlag());
                            intent.putExtra("isTextSolution", result.getCompletedFlag());
                            // The display name comes from the adapter's callback, not from the
                            // loaded ContentItem.
                            intent.putExtra("testDisplayName",displayName);
                            intent.putExtra("solutionStatus",result.getSolutionStatus());
                            startActivity(intent);

                        }
                    }.execute();
                }
            });
            noDataText.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
            mAdapter.setGroups(chapters);
            mListview.setAdapter(mAdapter);
            this.chapterCode = chapterCode;

        } else {
            noDataText.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);

        }
    }

    /**
     * Written by setPerformance and read by onGroupClick to scope the module test summary query.
     */
    String chapterCode;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews(View rootView) {

        noDataText = (TextView) rootView.findViewById(AppResources.ResId.activitynodatamessage);
        infoContainer=(RelativeLayout) rootView.findViewById(AppResources.ResId.info_container);
        AppUtils.applyFont(getActivity(), noDataText, getString(AppResources.ResString.opensans_regular_2));
        legendContainerTop = (LinearLayout) rootView.findViewById(AppResources.ResId.performanceCalenderContainer);


        mListview = (ExpandableListView) rootView.findViewById(AppResources.ResId.attendence_activity_Table);

        hintText = (TextView)rootView.findViewById(AppResources.ResId.hint_text);
        AppUtils.applyFont(getActivity(), hintText, getString(AppResources.ResString.opensans_regular_2));
        legendContainer = (LinearLayout) rootView.findViewById(AppResources.ResId.lagendContainer);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View legendView=null;
        // Tablets inflate one legend layout and phones the other. The legend is inflated with no
        // parent and appended to legendContainer.
        if(AppUtils.isTablet(getActivity())) {
             legendView = li.inflate(AppResources.ResLayout.performance_lagends_mob, null);
        }
        else
        {
             legendView = li.inflate(AppResources.ResLayout.performance_lagends_tab, null);
        }
        // Each swatch gets a shape background with the same progress color for both color
        // arguments and 2 as the last argument.
        legendView.findViewById(AppResources.ResId.legend_av_color).setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.performance_av_progress_color), getResources().getColor(AppResources.ResColor.performance_av_progress_color), 2));
        legendView.findViewById(AppResources.ResId.legend_test_color).setBackground(AppUtils.buildShapeBackground(getResources().getColor(AppResources.ResColor.performance_test_progress_color), getResources().getColor(AppResources.ResColor.performance_test_progress_color),2));
        legendContainer.addView(legendView);


    }

    LinearLayout legendContainerTop,legendContainer;
    TextView hintText;



    private void attachGroupClickListener() {

        mListview.setOnGroupClickListener(this);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * isGroupExpanded still holds the state from before the tap, because the list toggles the
     * group only after this returns false. An expanded group plays the reverse rotation on its
     * indicator. A collapsed group first loads its children, then plays the forward rotation.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        Log.d("san","Group click expanded "+parent.isGroupExpanded(groupPosition));

        if(parent.isGroupExpanded(groupPosition)){
            (v.findViewById(AppResources.ResId.groupIndicator)).startAnimation(AnimationUtils.loadAnimation(getActivity(), AppResources.ResAnim.rotate_45_reverse));
        }else{


            String userCode = AppUtils.getUserCode(getActivity());
            // The group is identified by the tag on its title view. A title view with no tag makes
            // getTag().toString() throw NullPointerException.
            ArrayList<ModuleTestSummary> moduleTestModelListing = DatabaseController.getInstance(getActivity()).getSecureDatabase(userCode, false).getModuleTestSummaries(chapterCode, v.findViewById(AppResources.ResId.txtTitle).getTag().toString(), AppUtils.getUserCode(getActivity()), "", "");

            this.mAdapter.setChildren(groupPosition, moduleTestModelListing);
            mAdapter.notifyDataSetChanged();

            (v.findViewById(AppResources.ResId.groupIndicator)).startAnimation(AnimationUtils.loadAnimation(getActivity(), AppResources.ResAnim.rotate_45));
        }


        // Returning false lets ExpandableListView carry out its normal expand or collapse.
        return false;
    }




    @Override
    public void onPanelChanged(SlidingUpPanelLayout panel) {
        // A new helper is installed on every panel change, and it reads this fragment's mListview.
        panel.setScrollableViewHelper(new PerformanceScrollableViewHelper());
    }

    public class PerformanceScrollableViewHelper extends ScrollableViewHelper {

        // Estimated scroll offset of the list: from the top when header is set, otherwise from the bottom
        @Override
        public int getScrollableViewScrollPosition(View scrollableView, boolean header) {

            int ret;
            // Returns 0 when the list has no child views or no adapter, which the panel reads as
            // an unscrolled list.
            if (mListview instanceof ExpandableListView && mListview.getChildCount() > 0) {

                if (mListview.getAdapter() == null)
                    ret = 0;
                else if (header) {
                    View c0 = mListview.getChildAt(0);
                    // Assumes every row is as tall as the first visible one. For example, first
                    // visible position 3, row height 100 and top -40 give 3*100+40 = 340.
                    ret = mListview.getFirstVisiblePosition() * c0.getHeight() - c0.getTop();
                }

                else {
                    View c0 = mListview.getChildAt(mListview.getChildCount() - 1);
                    // Counts the rows below the last visible one, times the last child's height,
                    // plus how far that child sticks out past the list. For example, 20 items,
                    // last visible 15, height 100, child bottom 1050 and list bottom 1000 give
                    // 4*100+50 = 450.
                    ret = (mListview.getAdapter().getCount() - mListview.getLastVisiblePosition() - 1) * c0.getHeight()
                            + c0.getBottom()
                            - mListview.getBottom();
                }
            } else
                ret = 0;


            return ret;
        }

    }
}
