package com.quanenia.mtbookshelf.adapter;

import android.widget.ImageView;

/**
 * A book tapped on the shelf, with its cover view (for the shared-element transition).
 */
public interface OnBookClickListener {
    void onBookClick(int position, ImageView bookImageView);
}
