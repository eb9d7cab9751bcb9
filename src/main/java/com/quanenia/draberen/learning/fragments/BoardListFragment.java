/*
 * Shows a list of boards in a vertical RecyclerView backed by CourseListAdapter, and shows a "no
 * course" text instead when there is nothing to list. onCreateView binds the views and
 * onActivityCreated creates the adapter, so setCourses uses the adapter that onActivityCreated
 * built. A tapped item reaches this fragment through ItemCallback.onResult and is passed on to the
 * host activity's BoardSelectionListener. That listener is captured in onAttach and cleared in
 * onDetach.
 */
package com.quanenia.draberen.learning.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanenia.model.Board;
import com.quanenia.model.ProductInfo;
import com.quanenia.draberen.AppResources;
import com.quanenia.draberen.learning.adapters.CourseListAdapter;
import com.quanenia.draberen.listeners.ItemCallback;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class BoardListFragment extends Fragment implements ItemCallback{

    TextView noCourseText;

    RecyclerView recyclerView;
    /**
     * Set in onAttach only when the host context implements BoardSelectionListener. Otherwise it
     * stays null, and it is reset to null in onDetach.
     */
    BoardSelectionListener listener;
    private CourseListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(AppResources.ResLayout.fragment_board_list, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs here rather than in initViews, but noCourseText is already bound because
        // onCreateView runs before onActivityCreated.
        AppUtils.applyFont(getActivity(),noCourseText,getString(AppResources.ResString.opensans_regular_2));


        mAdapter = new CourseListAdapter(getActivity(),this);
        recyclerView.setAdapter(mAdapter);




    }

    /**
     * The null check on recyclerView makes calls that arrive before onCreateView do nothing. A
     * null or empty list hides the list and shows the "no course" text. Otherwise the adapter gets
     * the new boards and is told to rebind everything.
     */
    public void setCourses(ArrayList<Board> boards) {
        Log.d("SAN", "refresh");
        if(recyclerView!=null) {
            Log.d("SAN", "mRecyclerView");
            // Shown up front, then hidden again just below when boards exist.
            noCourseText.setVisibility(View.VISIBLE);
            if (boards != null && boards.size() > 0) {


                recyclerView.setVisibility(View.VISIBLE);
                noCourseText.setVisibility(View.GONE);


                mAdapter.setDataSet(boards);
                // notifyDataSetChanged rebinds every row rather than diffing against the old list.
                mAdapter.notifyDataSetChanged();

            } else {
                recyclerView.setVisibility(View.GONE);
                noCourseText.setVisibility(View.VISIBLE);

            }
        }
    }



    private void initViews(View rootView) {

        noCourseText = (TextView) rootView.findViewById(AppResources.ResId.tv_no_course_avl);

        recyclerView=(RecyclerView)rootView.findViewById(AppResources.ResId.recyclerView);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when only the adapter
        // contents change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mlayoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mlayoutManager);

    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The host activity is expected to implement BoardSelectionListener. A failed cast is only
        // printed when the is_debug_enabled boolean resource is true, and it is otherwise
        // swallowed.
        try {
            listener = (BoardSelectionListener) context;
        } catch (ClassCastException e) {
            //activity doesnot implement the CallBack exception
            if (getResources().getBoolean(AppResources.ResBool.is_debug_enabled)){
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onDetach() {

        super.onDetach();

        listener = null;
    }

    /**
     * Called by CourseListAdapter for a chosen item. The ProductInfo is forwarded unchanged to the
     * host through listener.
     */
    @Override
    public void onResult(ProductInfo ProductInfo) {

        listener.onBoardChosen(ProductInfo);

    }


    /**
     * Implemented by the host activity to receive the product chosen from the board list.
     */
    public interface BoardSelectionListener{
        public void onBoardChosen(ProductInfo course);
    }

}
