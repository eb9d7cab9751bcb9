/*
 * Callback receiving a content item and whether bookmarking is allowed for it.
 */
package com.quanenia.draberen.listeners;

import com.quanenia.model.ContentItem;

public interface FlagCallback {
    void onFlagResult(ContentItem contentItem, Boolean IsBookMarkAllowed);
}
