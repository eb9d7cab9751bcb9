package com.quanenia.roboassessment.listener;

import android.widget.LinearLayout;

import com.quanenia.model.ContentItem;

/**
 * Question grid and test list taps: a question chosen (with the one left), or a test row chosen.
 */
public interface TestSelectionListener {
    void onQuestionSelected(int position, int previousPosition);

    void onItemSelected(ContentItem item, Boolean isTest, LinearLayout layout);
}
