package com.quanenia.mtbookshelf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanenia.mtbookshelf.R;
import com.quanenia.mtbookshelf.model.Book;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The books of one shelf tab: cover and name. A tap reports the book's position in the list the
 * adapter was given, also while a filter is on.
 */
public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.BookViewHolder> {

    private final Context mContext;
    private final CopyOnWriteArrayList<Book> mBooks;
    private final ArrayList<Book> mShown = new ArrayList<>();
    private final boolean mShowSelection;
    private int mSelectedPosition = -1;
    private OnBookClickListener mListener;

    public BookShelfAdapter(Context context, CopyOnWriteArrayList<Book> books, boolean showSelection) {
        mContext = context;
        mBooks = books;
        mShowSelection = showSelection;
        mShown.addAll(books);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the books whose name or display name contains query, ignoring case; an empty query
     * shows them all.
     */
    public void filter(String query) {
        mShown.clear();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        for (Book book : mBooks) {
            if (q.isEmpty() || contains(book.getName(), q) || contains(book.getBookDisplayName(), q)) {
                mShown.add(book);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_book_shelf, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final Book book = mShown.get(position);
        holder.title.setText(TextUtils.isEmpty(book.getBookDisplayName()) ? book.getName() : book.getBookDisplayName());
        Glide.with(mContext).load(book.getThumbnail())
                .apply(RequestOptions.placeholderOf(R.drawable.book_cover))
                .into(holder.cover);
        final int bookPosition = mBooks.indexOf(book);
        holder.itemView.setBackgroundColor(mShowSelection && bookPosition == mSelectedPosition
                ? mContext.getResources().getColor(R.color.book_selected_bg) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBookClick(bookPosition, holder.cover);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        BookViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.book_shelf_cover);
            title = (TextView) itemView.findViewById(R.id.book_shelf_title);
        }
    }
}
