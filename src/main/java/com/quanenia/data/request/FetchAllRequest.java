package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Signs the user out.
 */
public class FetchAllRequest extends ServiceRequest {


    public FetchAllRequest(Context context) {
        super(context);
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_logout), body());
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
