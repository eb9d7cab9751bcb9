package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;
import com.quanenia.model.AnswerSheet;

/**
 * Sends an answer sheet; no caller in the app.
 */
public class FetchItemTotalRequest extends ServiceRequest {

    final AnswerSheet sheet;

    public FetchItemTotalRequest(AnswerSheet sheet, Context context) {
        super(context);
        this.sheet = sheet;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_answer_sheet), toJson(sheet));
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
