/*
 * Binds a Message2 into a row's layout and three text views, and separately reports an attachment
 * bound at a given position.
 */
package com.quanenia.api;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanenia.model.MessageAttachment;
import com.quanenia.model.Message2;

public interface RowBinder {
    void onItemBound(int position, MessageAttachment lesson);
    void bindLessonView(Message2 lesson, int position, RelativeLayout topLayout, TextView tvItemTitle, TextView tvItemSubtitle, TextView tvItemDate);
}
