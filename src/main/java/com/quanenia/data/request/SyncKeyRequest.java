package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.AckResponse;
import com.quanenia.data.R;

/**
 * Acknowledges the use of a feature by its name.
 */
public class SyncKeyRequest extends PostFieldsRequest {

    public SyncKeyRequest(String feature, Context context) {
        super(context, R.string.service_url_feature_ack, "Feature", feature);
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
