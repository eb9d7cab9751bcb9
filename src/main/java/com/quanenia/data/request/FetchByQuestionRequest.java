package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Question;

/**
 * Submits a testomania answer.
 */
public class FetchByQuestionRequest extends PostJsonRequest {

    public FetchByQuestionRequest(Question question, Context context) {
        super(context, R.string.service_url_testomania_submit, question);
    }
}
