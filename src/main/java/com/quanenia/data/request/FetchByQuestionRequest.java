package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;
import com.quanenia.model.Question;

/**
 * Submits a testomania answer.
 */
public class FetchByQuestionRequest extends ServiceRequest {

    final Question question;

    public FetchByQuestionRequest(Question question, Context context) {
        super(context);
        this.question = question;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_testomania_submit), toJson(question));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
