package com.quanenia.roboassessment.listener;

import android.widget.TextView;

import com.quanenia.model.TestInfo;

/**
 * Row actions of the dynamic test list; onTestAction carries the glyph of the action tapped.
 */
public interface DynamicTestListener {
    void onStartTest(TestInfo testInfo);

    void onMenuClick(TextView anchor, TestInfo testInfo);

    void onTestAction(TestInfo testInfo, String action);

    void onSubmitTest(TestInfo testInfo);
}
