package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.AnswerSheet;

/**
 * Sends an answer sheet; no caller in the app.
 */
public class FetchItemTotalRequest extends PostJsonRequest {

    public FetchItemTotalRequest(AnswerSheet sheet, Context context) {
        super(context, R.string.service_url_answer_sheet, sheet);
    }
}
