package com.quanenia.draberen.listeners;

import android.view.View;

/**
 * Click on a category or product row, with the row's adapter position.
 */
public interface CategoryClickListener {
    void onItemClick(View view, int position);
}
