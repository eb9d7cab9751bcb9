/*
 * Shows the message list in a RecyclerView with a collapsible search box and routes a tapped
 * message either to the host activity's detail pane or to a separate detail screen. Views are
 * looked up in onCreateView and the adapter is created in onActivityCreated, so showMessages and
 * filterMessages rely on both having run. When AppUtils reports neither phone nor tablet, the host
 * is cast to MessageListActivity and its showMessageDetail is called whenever the list is set or a
 * row is tapped. Otherwise a tap starts MessageDetailActivity with a shared-element transition.
 * The fragment is the adapter's RowBinder, and selectedPosition follows the tapped row across list
 * updates.
 */
package com.quanenia.messages.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.data.R;
import com.quanenia.api.RowBinder;
import com.quanenia.model.Message2;
import com.quanenia.model.MessageAttachment;
import com.quanenia.messages.MessageDetailActivity;
import com.quanenia.messages.MessageListActivity;
import com.quanenia.messages.adapters.MessageAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.lorritra.AppUtils;

public class MessageListFragment extends Fragment implements View.OnClickListener, RowBinder {

    /**
     * The last list passed to showMessages; filterMessages does nothing while it is null or empty.
     */
    private CopyOnWriteArrayList<Message2> mMessageList;
    private MessageAdapter mAdapter;
    private RecyclerView mRecyclerViewList;
    private TextView mTvNoData;
    private EditText mEdtSearchText;
    private ImageView mSearchCloseIcon;
    SearchView searchView;
    LinearLayout searchContainer;
    TextView hintText;
    /**
     * Index of the last tapped row, kept across showMessages calls and reset to 0 when it falls
     * outside a new list.
     */
    int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_list, container, false);
        initViews(v);
        setupClickListeners();
        return v;
    }

    private void initViews(View v) {
        mRecyclerViewList = (RecyclerView) v.findViewById(R.id.message_recycler_list);
        mTvNoData = (TextView) v.findViewById(R.id.no_message_data);
        searchView = (SearchView) v.findViewById(R.id.searchview);
        // The listener is a field initialised when the fragment is constructed, so it already
        // exists here.
        searchView.setOnQueryTextListener(queryTextListener);
        // The SearchView's inner views are found by appcompat ids and may be null; later uses of
        // the close icon and plate check for that first.
        mEdtSearchText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        mSearchCloseIcon = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        ImageView searchButton = (ImageView) searchView.findViewById(android.support.v7.appcompat.R.id.search_button);
        View v1 = searchView.findViewById(android.support.v7.appcompat.R.id.search_plate);
        searchContainer = (LinearLayout) v.findViewById(R.id.search_container);
        hintText = (TextView) v.findViewById(R.id.hint_text_search);

        // The search plate background and the search button image are both replaced with the trans
        // drawable.
        if (v1 != null)
            v1.setBackgroundResource(R.drawable.trans);
        if (searchButton != null)
            searchButton.setImageResource(R.drawable.trans);
    }

    private void setupClickListeners() {
        // The close icon and the hint text both route to onClick, which tells them apart by
        // reference.
        if (mSearchCloseIcon != null)
            mSearchCloseIcon.setOnClickListener(this);
        if (hintText != null)
            hintText.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter receives this fragment as its RowBinder, so its RowBinder callbacks land in
        // bindLessonView and onItemBound here.
        mAdapter = new MessageAdapter(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewList.setLayoutManager(layoutManager);
        mRecyclerViewList.setAdapter(mAdapter);

        if (mEdtSearchText != null) {
            AppUtils.configureEditText(mEdtSearchText, getActivity());
            mEdtSearchText.setTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            mEdtSearchText.setHintTextColor(getResources().getColor(R.color.curriculam_tree_text_dark_color));
            mEdtSearchText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
            AppUtils.applyFont(getActivity(), mEdtSearchText, getResources().getString(R.string.opensans_regular_2));
        }
        if (mSearchCloseIcon != null)
            mSearchCloseIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_close));
    }

    public void showMessages(CopyOnWriteArrayList<Message2> messages) {
        // A list delivered after the fragment has detached is ignored.
        if (getActivity() != null && isAdded()) {
            mMessageList = messages;
            if (mMessageList != null && mMessageList.size() > 0) {
                mRecyclerViewList.setVisibility(View.VISIBLE);
                mTvNoData.setVisibility(View.GONE);
                mAdapter.setData(mMessageList);
                mAdapter.notifyDataSetChanged();
                // On large screens the item at selectedPosition is shown at once; an index past
                // the new list falls back to the first row. The host must be a MessageListActivity.
                if (!AppUtils.isPhone(getActivity()) && !AppUtils.isTablet(getActivity())) {
                    // For example, with selectedPosition 5 and a new list of 3 messages, both the
                    // stored index and the adapter highlight become 0 and message 0 is shown.
                    if (selectedPosition >= mMessageList.size()) {
                        selectedPosition = 0;
                        mAdapter.setSelectedPosition(0);
                    }
                    ((MessageListActivity) getActivity()).showMessageDetail(selectedPosition, mMessageList.get(selectedPosition));
                }
            } else {
                mRecyclerViewList.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                // An empty list still calls showMessageDetail, with a null message, on large
                // screens.
                if (!AppUtils.isPhone(getActivity()) && !AppUtils.isTablet(getActivity())) {
                    ((MessageListActivity) getActivity()).showMessageDetail(selectedPosition, null);
                }
            }
        }
    }

    /**
     * Filtering itself is done by the adapter; it is skipped until there is a non-empty list.
     */
    public void filterMessages(String text) {
        if (mMessageList != null && mMessageList.size() > 0) {
            mAdapter.filter(text);
        }
    }

    @Override
    public void bindLessonView(final Message2 message, final int position, RelativeLayout layout, TextView subject, TextView message2, TextView dateText) {
        // The highlight and stored index are updated, and the message marked read in memory,
        // before routing to the detail view.
        mAdapter.setSelectedPosition(position);
        selectedPosition = position;
        message.setRead(true);
        if (!AppUtils.isPhone(getActivity()) && !AppUtils.isTablet(getActivity())) {
            ((MessageListActivity) getActivity()).showMessageDetail(position, message);
        } else {
            // The message and its position go to the detail screen as extras; the tapped row's
            // layout is shared under the transition name "messagecontainer" for the animation.
            Intent detailIntent = new Intent(getActivity(), MessageDetailActivity.class);
            detailIntent.putExtra("message_detail", message);
            detailIntent.putExtra("message_position", position);
            Pair<View, String> pairs = Pair.create(layout, "messagecontainer");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs);
            startActivity(detailIntent, options.toBundle());
        }
    }

    /**
     * Attachment callbacks have no effect in the list.
     */
    @Override
    public void onItemBound(int position, MessageAttachment message) {
    }

    @Override
    public void onClick(View view) {
        // Closing hides the search box, shows the hint, clears the query and, if the list is
        // visible, resets the adapter filter to empty and clears the highlight with -1.
        if (view == mSearchCloseIcon) {
            hintText.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            mEdtSearchText.setText("");
            searchView.setQuery("", false);
            searchView.onActionViewCollapsed();
            if (mRecyclerViewList.getVisibility() == View.VISIBLE) {
                if (mAdapter != null) {
                    mAdapter.filter("");
                    mAdapter.setSelectedPosition(-1);
                }
            }
        } else if (view == hintText) {
            // Opening swaps the hint for an expanded search box with an empty query.
            hintText.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.onActionViewExpanded();
            mEdtSearchText.setText("");
            searchView.setQuery("", false);
        }
    }

    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Filtering starts at two characters: "a" leaves the list as it is, "ab" filters it.
            // An empty query only shows the close icon; the filter is reset when that icon is
            // clicked.
            if (s.length() > 1) {
                filterMessages(s);
            }
            if (s.length() < 1) {
                mSearchCloseIcon.setVisibility(View.VISIBLE);
            }
            // Returning true marks the change as handled here.
            return true;
        }
    };
}
