/*
 * Shows a lecture attendance summary in an expandable list inside a sliding-up panel, or a no-data
 * message when there are no lecture groups. onCreateView inflates the layout and binds the list
 * and the message views. setLectureList, called later by the host, picks which of the two is
 * visible and attaches a newly built adapter. When the host panel changes, onPanelChanged installs
 * a ListScrollableViewHelper that reads the same list field to estimate how far the list is
 * scrolled.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quanenia.model.ContentGroup;
import com.quanenia.draberen.AppResources.ResId;
import com.quanenia.draberen.AppResources.ResLayout;
import com.quanenia.draberen.AppResources.ResString;
import com.quanenia.draberen.learning.adapters.AttendanceLectureAdapter;
import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;
import lorritra.note.PanelListener;

public class AttendanceFragment extends Fragment implements PanelListener {

    private ExpandableListView mListview;
    private AttendanceLectureAdapter mAdapter;
    TextView noDataMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResLayout.fragment_performance_attendence_tab, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyFont(getActivity(), noDataMessage, getString(ResString.opensans_regular_2));
    }

    /**
     * Needs the views bound in onCreateView, so it can only be called after that. Each call builds
     * a new adapter, but only attaches it when there are rows; a null or empty list leaves any
     * earlier adapter on the now hidden list.
     */
    public void setLectureList(ArrayList<ContentGroup> vlist) {
        mAdapter = new AttendanceLectureAdapter(getActivity());

        if (vlist == null || vlist.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        } else {
            noDataMessage.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            mAdapter.setLectureList(vlist);
            mListview.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {

        mListview = (ExpandableListView) view.findViewById(ResId.attendence_summary_list);
        noDataMessage=(TextView)view.findViewById(ResId.attendencenodatamessage);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPanelChanged(SlidingUpPanelLayout paramSlidingUpPanelLayout) {
        // A new helper is made on each panel change; it keeps no state of its own and reads
        // mListview every time it is asked.
        paramSlidingUpPanelLayout.setScrollableViewHelper(new ListScrollableViewHelper());
    }


    // Reports how far the attendance list is scrolled so the sliding panel knows when to take over the drag
    public class ListScrollableViewHelper extends ScrollableViewHelper {

        @Override
        public int getScrollableViewScrollPosition(View view, boolean isSlidingUp) {

            // This is also false while mListview is still null, before the view exists, so the
            // panel then sees a scroll position of zero.
            if (mListview instanceof ExpandableListView) {
                final ExpandableListView aslv = mListview;
                if (aslv.getChildCount() > 0) {
                    if (aslv.getAdapter() == null) return 0;
                    if (isSlidingUp) {
                        int firstVisiblePosition = aslv.getFirstVisiblePosition();
                        final View firstVisView = aslv.getChildAt(0);
                        // Estimates the pixels scrolled past the top by treating every row as tall
                        // as the first visible one, e.g. first visible position 3, row height 100
                        // and top -40 give 3 * 100 + 40 = 340.
                        return (firstVisiblePosition * firstVisView.getHeight() - firstVisView.getTop());
                    } else {
                        int lastVisiblePosition = aslv.getLastVisiblePosition();
                        final View lastVisView =
                                aslv.getChildAt(aslv.getChildCount() - 1);
                        // Estimates the pixels left below by counting the rows after the last
                        // visible one at its height, e.g. 10 rows, last visible 6, height 100,
                        // last bottom 750 and list bottom 700 give 3 * 100 + 750 - 700 = 350.
                        return ((aslv.getAdapter().getCount() - lastVisiblePosition - 1)
                                * lastVisView.getHeight() + lastVisView.getBottom()) - aslv.getBottom();
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }
}
