/*
 * Callback for two kinds of change: a key/value pair, or an AnswerSheet at a list position.
 */
package com.quanenia.draberen.listeners;

import com.quanenia.model.AnswerSheet;

public interface SelectionCallback {
    void onValueChanged(String key, String value);
    void onItemChanged(int position,AnswerSheet answerSheet);
}
