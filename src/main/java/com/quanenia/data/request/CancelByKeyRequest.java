package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * A keyed GET with no caller in the app.
 */
public class CancelByKeyRequest extends ServiceRequest {

    final String userId;

    public CancelByKeyRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_cancel_by_key, userId));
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
