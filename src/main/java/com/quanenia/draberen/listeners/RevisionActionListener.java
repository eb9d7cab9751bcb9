package com.quanenia.draberen.listeners;

import android.widget.ImageView;

/**
 * Callbacks of the saved-video grid: thumbnail loading, a video tapped, its options menu tapped.
 */
public interface RevisionActionListener {
    void loadThumbnail(ImageView imageView, String thumbnail);

    void onVideoSelected(Object video);

    void showOptions(Object anchor, Object video);
}
