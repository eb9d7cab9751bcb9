package com.quanenia.roboassessment.testomania.adapter;

/**
 * Tap and long press on a chapter row; the long press returns whether it was handled.
 */
public interface ChapterClickListener {
    void onChapterClick(int position);

    boolean onChapterLongClick(int position);
}
