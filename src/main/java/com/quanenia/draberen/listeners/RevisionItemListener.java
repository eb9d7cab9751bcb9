package com.quanenia.draberen.listeners;

import android.widget.ImageView;

/**
 * Callbacks of the revision list: thumbnail loading, a lesson tapped, its options menu tapped.
 */
public interface RevisionItemListener {
    void onLoadThumbnail(ImageView imageView, String thumbnail);

    void onRevisionItemClick(Object lesson);

    void onRevisionOptionsClick(Object anchor, Object lesson);
}
