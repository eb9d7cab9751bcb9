package com.quanenia.roboassessment.listener;

/**
 * An OMR answer changed: rescore from the given question number.
 */
public interface HelpStepListener {
    void startScoreTask(int questionNo);
}
