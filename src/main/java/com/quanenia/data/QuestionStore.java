/*
 * Keeps one lazily created instance whose question list callers store and read back through
 * getInstance, so all callers of getInstance share the same list reference.
 */
package com.quanenia.data;

import com.quanenia.model.PurchaseInfo;
import com.quanenia.model.Question;

import java.util.ArrayList;

public class QuestionStore {

    private static QuestionStore mInstance = null;
    private ArrayList<Question> mQuestionList;
    private PurchaseInfo mNativeEventVo;

    public static QuestionStore getInstance() {
        if (mInstance == null) {
            mInstance = new QuestionStore();
        }
        return mInstance;
    }

    /**
     * Returns null until setQuestionList has been called on this instance.
     */
    public ArrayList<Question> getQuestionList() {
        return mQuestionList;
    }

    public void setQuestionList(ArrayList<Question> mQuestionList) {
        // Stores the caller's list object itself, so later edits the caller makes to that list
        // show up in getQuestionList.
        this.mQuestionList = mQuestionList;
    }
}
