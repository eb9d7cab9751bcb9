package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The premium video access count of a user.
 */
public class FetchWithFlagRequest extends ServiceRequest {

    final String userId;
    final String productCode;
    final boolean flag;

    public FetchWithFlagRequest(String userId, String productCode, boolean flag, Context context) {
        super(context);
        this.userId = userId;
        this.productCode = productCode;
        this.flag = flag;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_premium_access_count, userId, productCode, flag));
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
