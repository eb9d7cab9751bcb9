/*
 * Shows the user's books in a RecyclerView shelf and opens a tapped book either in a
 * BookDetailFragment nested inside this fragment (two-pane) or in BookDetailActivity. onCreateView
 * picks a layout, and initViews switches on two-pane mode when that layout holds the detail
 * container. showBooks is where data enters: it records the subscription flag, rebuilds the
 * adapter and shelf decoration, and routes clicks to openBook. openBook blocks the click when the
 * subscription has expired or a download is running. An expired subscription opens a dialog whose
 * button leads to RoboCourseActivity2 or to openStore. selectedPosition is shared by showBooks,
 * openBook and showBookInPane.
 */
package com.quanenia.mtbookshelf.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.adapter.BookShelfAdapter;
import com.quanenia.mtbookshelf.adapter.OnBookClickListener;
import com.quanenia.mtbookshelf.model.Book;
import com.quanenia.mtbookshelf.view.BookShelfItemDecoration;
import lorritra.WebViewActivity;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.SharedPrefs;

public class BookListFragment extends Fragment {

    private RecyclerView mBookShelfRecyclerView;
    private BookShelfAdapter mBookShelfAdapter;
    /**
     * Only initViews sets this, and only to true, so the inflated layout alone decides two-pane
     * mode.
     */
    private boolean mTwoPane;
    /**
     * Kept between showBooks calls so the old decoration can be removed before a new one is added;
     * otherwise the spacing would stack on each reload.
     */
    private BookShelfItemDecoration mBookShelfItemDecoration;
    /**
     * Index into the books list last passed to showBooks, not into any filtered view of it.
     */
    int selectedPosition = 0;
    TextView emptyView;
    /**
     * Copied from showBooks and forwarded to the detail screen under the
     * book_is_subscription_expired key.
     */
    boolean subscriptionExpired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;

        // Tablets in portrait get fragment_book_list_portrait, and every other case gets
        // fragment_book_list. Which layout contains item_detail_container therefore decides the
        // mode.
        if (AppUtils.isTablet(getActivity()) && !AppUtils.isLandscape(getActivity())) {
            rootView = inflater.inflate(
                    R.layout.fragment_book_list_portrait, container,false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_book_list, container,
                    false);
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * Must run before showBooks, which writes to the recycler view and empty view found here.
     */
    private void initViews(View rootview) {
        mBookShelfRecyclerView = (RecyclerView) rootview
                .findViewById(R.id.book_shelf_list);
        emptyView = (TextView) rootview.findViewById(R.id.tv_no_ebook);
        if (rootview.findViewById(R.id.item_detail_container) != null) {

            // If the detail container view is present, the list is
            // shown in two-pane mode.
            mTwoPane = true;
        }
    }

    private void openBook(Book book, int position, boolean showhelp, ImageView bookImageView) {
        // The order of checks matters. An expired subscription always shows the dialog, even while
        // the download check would be true. selectedPosition changes only when neither branch blocks
        // the click, so blocked clicks keep the previous selection.
        if (subscriptionExpired)
            showSubscriptionExpiredDialog();
        else if (com.artifex.model.BookConfig.getInstance().isBookDownloadStarted())
            AppUtils.showToast(
                    getActivity(),
                    getResources().getString(
                            R.string.ebook_book_download_started), 0,
                    Gravity.CENTER);
        else {
            selectedPosition = position;
            if (mTwoPane) {
                showBookInPane(book, selectedPosition, showhelp);
            } else {
                // These extra keys are the ones BookDetailActivity reads from its intent and
                // copies into the fragment arguments.
                Intent detailIntent = new Intent(getActivity(),
                        BookDetailActivity.class);
                detailIntent.putExtra("position", selectedPosition);
                detailIntent.putExtra("book_detail", book);
                detailIntent.putExtra("book_showhelp", showhelp);
                detailIntent.putExtra("book_is_subscription_expired",
                        subscriptionExpired);
                // Pairs the tapped cover view with the transition name bookcover for the
                // shared-element animation into the detail activity.
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), bookImageView, "bookcover");
                startActivity(detailIntent, options.toBundle());
            }
        }
    }

    private void showBookInPane(Book book, int position, boolean showhelp) {
        // Set again here because showBooks calls this directly and does not go through openBook.
        selectedPosition = position;
        // Moves the adapter's highlight to the book now shown in the pane.
        mBookShelfAdapter.setSelectedPosition(selectedPosition);
        Bundle arguments = new Bundle();
        arguments.putInt("position", selectedPosition);
        arguments.putBoolean("book_showhelp", showhelp);
        arguments.putParcelable("book_detail", book);
        arguments.putBoolean("book_is_subscription_expired",
                (boolean) subscriptionExpired);
        // Uses the child fragment manager because the detail container lives inside this
        // fragment's view. replace swaps out any detail fragment from an earlier selection.
        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                .beginTransaction();
        BookDetailFragment fragment = new BookDetailFragment();
        fragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.item_detail_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showBooks(final CopyOnWriteArrayList<Book> books,
                          final boolean showhelp, boolean isSubscriptionExpired) {
        // Stored before the attachment check, so the flag updates even when the views below are
        // left untouched.
        this.subscriptionExpired = isSubscriptionExpired;
        // The views only exist while the fragment is attached. When it is not, the call leaves the
        // list as it was.
        if (getActivity() != null && isAdded()) {
            if (books != null && books.size() > 0) {
                emptyView.setVisibility(View.GONE);
                mBookShelfRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every non-empty load, which also drops any filter
                // applied to the previous one.
                mBookShelfAdapter = new BookShelfAdapter(getActivity(), books,
                        false);
                mBookShelfRecyclerView.setAdapter(mBookShelfAdapter);
                if (mBookShelfItemDecoration != null) {
                    mBookShelfRecyclerView.removeItemDecoration(mBookShelfItemDecoration);
                }
                mBookShelfItemDecoration = new BookShelfItemDecoration(getActivity(), 1);
                mBookShelfRecyclerView
                        .addItemDecoration(mBookShelfItemDecoration);
                // selectedPosition falls back to 0 when it no longer indexes into books. It starts
                // at 0, so the first load shows the first book.
                if (selectedPosition >= books.size()) {
                    selectedPosition = 0;
                }
                if (mTwoPane) {
                    // In two-pane mode the pane fills right away without a tap. For example, if
                    // selectedPosition was 5 and the reload brings 3 books, the reset above makes
                    // this show books.get(0).
                    showBookInPane(books.get(selectedPosition),
                            selectedPosition, showhelp);
                }
                mBookShelfAdapter
                        .setOnBookClickListener(new OnBookClickListener() {

                            @Override
                            public void onBookClick(int position, ImageView bookImageView) {
                                // The listener captures this call's books and showhelp. A later
                                // showBooks replaces it together with the adapter.
                                openBook(books.get(position), position, showhelp, bookImageView);
                            }
                        });
            } else {
                // A null or empty list shows the empty view. Any adapter from an earlier load
                // stays attached but hidden.
                emptyView.setVisibility(View.VISIBLE);
                mBookShelfRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    public void filter(String query) {
        // Delegates to the adapter from the latest non-empty showBooks call.
        mBookShelfAdapter.filter(query);
    }

    /**
     * The dialog ignores touches outside it, so the close text and the subscribe button are the
     * ways out offered here.
     */
    private void showSubscriptionExpiredDialog() {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.popup_subscription_expired);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        LinearLayout ll_container = (LinearLayout) dialog
                .findViewById(R.id.subs_expired_pop_container);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tv_close = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tv_heading1 = (TextView) dialog
                .findViewById(R.id.heading1);
        TextView tv_heading2 = (TextView) dialog
                .findViewById(R.id.heading2);
        TextView tv_heading3 = (TextView) dialog
                .findViewById(R.id.heading3);
        // heading3 is hidden before any text is chosen.
        tv_heading3.setVisibility(View.GONE);
        Button btn_popup_subscribe = (Button) dialog
                .findViewById(R.id.btn_popup_subscribe);

        // White rounded background with radius 4 on all four corners. The eight values are x/y
        // pairs per corner.
        ll_container.setBackground(AppUtils.getRoundedDrawable(Color.WHITE, new float[]{
                4, 4, 4, 4,
                4, 4, 4, 4}, 2, 0));

        AppUtils.setIconText(getActivity(), tv_close, "x",
                Color.BLACK, 0,
                getResources().getDimension(R.dimen.close_button_size));
        AppUtils.applyFont(getActivity(), tv_title,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), tv_heading1,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), tv_heading2,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), tv_heading3,
                getString(R.string.opensans_regular_2));
        AppUtils.applyFont(getActivity(), btn_popup_subscribe,
                getString(R.string.opensans_regular_2));
        AppUtils.setSelectorBackground(getActivity(), btn_popup_subscribe, 0,
                R.color.referal_dialog_color,
                R.color.referal_button_pressed,
                R.color.transparent_bg, R.color.transparent_bg);

        // validityfilter defaults to D when unset, and the comparison ignores case. With D, the
        // message depends on whether both stored product dates exist.
        if (SharedPrefs.getString2(
                "validityfilter", "D", getActivity()).equalsIgnoreCase(
                "D")) {
            // Stored dates are read as yyyy-MM-dd and shown as day, full English month name and
            // year.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.ENGLISH);
            if (!TextUtils.isEmpty(SharedPrefs.getString2(
                    "productstartdate", "",  getActivity()))
                    && !TextUtils.isEmpty(SharedPrefs.getString2(
                            "productenddate", "", getActivity()))) {
                SimpleDateFormat expected_sdf = new SimpleDateFormat(
                        "dd MMMM yyyy", Locale.ENGLISH);
                try {
                    // If either date fails to parse, the stack trace is printed and heading1 keeps
                    // whatever text the layout gives it.
                    Date startDate = sdf.parse(SharedPrefs.getString2(
                            "productstartdate", "", getActivity()));
                    Date endDate = sdf.parse(SharedPrefs.getString2(
                            "productenddate", "", getActivity()));
                    tv_heading1
                            .setText("Your current subscription has expired on "
                                    + expected_sdf.format(endDate) + ".");
                    tv_heading3.setText("Subscribed on: "
                            + expected_sdf.format(startDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                tv_heading1.setText("Your current subscription has expired.");
                tv_heading3.setVisibility(View.GONE);
            }

        } else {
            // Any other validityfilter value uses the fixed message resource instead of dates.
            tv_heading1
                    .setText(getResources()
                            .getString(
                                    R.string.free_video_test_expired_popup_message));
            tv_heading3.setVisibility(View.GONE);
        }
        btn_popup_subscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty product code sends the user to RoboCourseActivity2. Otherwise openStore
                // runs. Either way the dialog is dismissed after the new screen is started.
                if (AppUtils.getProductCode(getActivity()).isEmpty())
                    openSubscriptionPage();
                else
                    openStore();
                dialog.dismiss();
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openSubscriptionPage() {
        startActivity(new Intent(getActivity(), RoboCourseActivity2.class));
    }

    private void openStore() {
        // pref_estore_native defaults to true when unset. In that case this method only records a
        // tracking event tagged native_store.
        final boolean pref_use_native_store = SharedPrefs
                .getBoolean2(
                        "pref_estore_native",
                        true, getActivity());

        if (pref_use_native_store) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Action_performed", "native_store");
            AppUtils.trackEvent(getActivity(), map,
                    "General_Action");
        } else
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Action_performed", "online_store");
            AppUtils.trackEvent(getActivity(), map,
                    "General_Action");
            Intent weburl = new Intent(getActivity(),
                    WebViewActivity.class);
            String user_token = SharedPrefs.getString2(
                    "pref_key_user_token", "", getActivity());
            // The stored pref_store_url, or R.string.store_url when none is stored, serves as the
            // format pattern. It is filled with the user token and then the course code, in that
            // order, so the pattern's placeholders must follow that order. A missing token is
            // passed as an empty string.
            String storeurl = String.format(
                    SharedPrefs.getString2(
                            "pref_store_url",
                            getResources().getString(R.string.store_url), getActivity()),
                    user_token, AppUtils.getCourseCode(getActivity()));
            // These extras configure how WebViewActivity loads and frames the store page.
            weburl.putExtra("url", storeurl);
            weburl.putExtra("isbackEnabled", false);
            weburl.putExtra("statusbartype", "ST");
            weburl.putExtra("showLoader", true);
            weburl.putExtra("showHeader", "");

            startActivity(weburl);
            // The user token is masked so it never reaches the log.
            if (getResources().getBoolean(
                    R.bool.is_debug_enabled))
                Log.d("StoreUrl", TextUtils.isEmpty(user_token)
                        ? storeurl : storeurl.replace(user_token, "***"));
        }
    }
}
