package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Assigns the sample dynamic test of a product to a user.
 */
public class ResetByTwoKeysRequest extends ServiceRequest {

    final String userId;
    final String productCode;

    public ResetByTwoKeysRequest(String userId, String productCode, Context context) {
        super(context);
        this.userId = userId;
        this.productCode = productCode;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_dynamic_assign_sample_test), body("UserId", userId, "ProductCode", productCode));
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
