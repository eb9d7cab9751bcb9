package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The recipients for a message type.
 */
public class CancelByTwoKeysRequest extends ServiceRequest {

    final String userId;
    final String messageTypeCode;

    public CancelByTwoKeysRequest(String userId, String messageTypeCode, Context context) {
        super(context);
        this.userId = userId;
        this.messageTypeCode = messageTypeCode;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_recipient_list, userId, messageTypeCode));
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
