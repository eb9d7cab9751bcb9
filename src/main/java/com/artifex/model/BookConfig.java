/*
 * Holds book-wide settings in one shared instance: the open book's folder path and database path,
 * whether its download has begun, and the last dialog handed to it. The constructor is private, so
 * callers reach it only through getInstance, and a value set by one class is the value every other
 * class reads.
 */
package com.artifex.model;

import android.app.AlertDialog;

public class BookConfig {
    private static BookConfig globalRefrence = null;

    private String bookFolderpath;
    private AlertDialog dialog;
    private String mBookDBPath;
    private String dbName;
    private boolean mIsResourceAvalable = true;
    private float mScale;
    private boolean mIsBookDownloadStarted = false;

    private BookConfig() {
    }

    /**
     * Lazily creates the instance on the first call; every later call returns that same object.
     */
    public static BookConfig getInstance() {
        if (globalRefrence == null) {
            globalRefrence = new BookConfig();
        }
        return globalRefrence;
    }

    public String getBookFolderPath() {
        return bookFolderpath;
    }

    public void setBookFolderPath(String bookFolderpath) {
        this.bookFolderpath = bookFolderpath;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public String getBookDBPath() {
        return mBookDBPath;
    }

    public void setBookDBPath(String mBookDBPath) {
        this.mBookDBPath = mBookDBPath;
    }

    public boolean isBookDownloadStarted() {
        return mIsBookDownloadStarted;
    }

    public void setBookDownloadStarted(boolean mIsBookDownloadStarted) {
        this.mIsBookDownloadStarted = mIsBookDownloadStarted;
    }


}
