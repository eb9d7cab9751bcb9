package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The question sheet of a test; requestId (a notification id or a progress text) comes back as the body.
 */
public class RefreshByTwoKeysRequest extends ServiceRequest {

    final String testCode;
    final String requestId;

    public RefreshByTwoKeysRequest(String testCode, String requestId, Context context) {
        super(context);
        this.testCode = testCode;
        this.requestId = requestId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_test_questions, testCode));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setRequestId(requestId);
        response.setResponseMessageTypeOne(testCode);
        return response;
    }
}
