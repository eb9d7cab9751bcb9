package com.quanenia.draberen.listeners;

import android.view.View;

/**
 * A subject tab tapped, with its position; onRefresh asks the host to reload the tabs.
 */
public interface SubjectTabListener {
    void onItemClick(View view, int position);

    void onRefresh();
}
