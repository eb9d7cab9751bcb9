package com.quanenia.mtbookshelf.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps space dp around each book of the shelf.
 */
public class BookShelfItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public BookShelfItemDecoration(Context context, int space) {
        mSpace = (int) (space * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
