package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The ratings of a content item.
 */
public class SubmitByTwoKeysRequest extends ServiceRequest {

    final String productContentCode;
    final String userCode;

    public SubmitByTwoKeysRequest(String productContentCode, String userCode, Context context) {
        super(context);
        this.productContentCode = productContentCode;
        this.userCode = userCode;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_content_rating, productContentCode, userCode));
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
