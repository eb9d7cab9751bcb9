/*
 * Shows a list of boards in a vertically scrolling RecyclerView, or a "no course" text when there
 * is nothing to show. onCreateView binds the views and layout manager, and onActivityCreated
 * creates the adapter, so showBoards only works after both have run. When an item is picked, the
 * adapter calls back through onCourseReceived, and the pick is passed on to the host activity if
 * the host implements BoardCallbacks.
 */
package com.quanenia.mtbookshelf.fragments;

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
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.adapters.BoardAdapter;
import com.quanenia.mtbookshelf.listener.CourseCallback;

import java.util.ArrayList;

import lorritra.lorritra.AppUtils;

public class BoardListFragment extends Fragment implements CourseCallback {

    RecyclerView mRecyclerView;
    TextView mEmptyView;
    private BoardAdapter mAdapter;
    /**
     * Host activity as BoardCallbacks. It stays null if the host does not implement the interface,
     * because onAttach swallows the cast failure, and onDetach clears it.
     */
    BoardCallbacks mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.applyFont(getActivity(), mEmptyView, getString(R.string.opensans_regular_2));
        // Passes this fragment as the adapter's CourseCallback, so item picks come back through
        // onCourseReceived.
        mAdapter = new BoardAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public interface BoardCallbacks {
        void onBoardSelected(ProductInfo productInfo);
    }

    public void showBoards(ArrayList<Board> boardList) {
        Log.d("DEV" , "refresh");
        // Before onCreateView has run, this call does nothing and the list is not kept for later.
        // Callers must also wait for onActivityCreated, because mAdapter is created there.
        if (mRecyclerView != null) {
            Log.d("DEV" , "mRecyclerView");
            mEmptyView.setVisibility(View.VISIBLE);
            // A null or empty list takes the else branch: for example, a list of size 0 hides the
            // RecyclerView and shows the empty text. A non-empty list replaces the adapter data
            // and redraws every row.
            if (boardList != null && boardList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mAdapter.setData(boardList);
                mAdapter.notifyDataSetChanged();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews(View view) {
        mEmptyView = (TextView) view.findViewById(R.id.tv_no_course_avl);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (BoardCallbacks) context;
        } catch (ClassCastException e) {
            // The debug flag only decides whether the stack trace is printed. The fragment still
            // attaches, but without a listener.
            if (getResources().getBoolean(R.bool.is_debug_enabled))
                e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCourseReceived(ProductInfo productInfo) {
        // Relays the adapter's pick to the host. This needs mListener to be set, meaning the
        // fragment is attached to a host that implements BoardCallbacks.
        mListener.onBoardSelected(productInfo);
    }
}
