/*
 * Extends ContentItem with a saved video name, a thumbnail path that has only a getter, and a lock
 * flag that stays false until setLocked is called.
 */
package com.quanenia.model;

public class DownloadedVideo extends ContentItem {
    private String mSavedVideoName;
    private String mThumbPath;

    public String getSavedVideoName() {
        return mSavedVideoName;
    }

    public void setSavedVideoName(String savedVideoName) {
        mSavedVideoName = savedVideoName;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setLocked(boolean locked) {
        mIsLocked = locked;
    }

    private boolean mIsLocked;
    private int mSequence;
}
