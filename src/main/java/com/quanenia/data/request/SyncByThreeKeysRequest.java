package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Sends a user's rating of a content item.
 */
public class SyncByThreeKeysRequest extends ServiceRequest {

    final String userCode;
    final String productContentCode;
    final String rating;

    public SyncByThreeKeysRequest(String userCode, String productContentCode, String rating, Context context) {
        super(context);
        this.userCode = userCode;
        this.productContentCode = productContentCode;
        this.rating = rating;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_send_content_rating), body("UserCode", userCode, "ProductContentCode", productContentCode, "Rating", rating));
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
