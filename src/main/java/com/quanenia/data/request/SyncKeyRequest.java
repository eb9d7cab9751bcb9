package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.AckResponse;
import com.quanenia.data.R;

/**
 * Acknowledges the use of a feature by its name.
 */
public class SyncKeyRequest extends ServiceRequest {

    final String feature;

    public SyncKeyRequest(String feature, Context context) {
        super(context);
        this.feature = feature;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_feature_ack), body("Feature", feature));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        AckResponse response = new AckResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
