package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The question sheet of a test; requestId (a notification id or a progress text) comes back as the body.
 */
public class RefreshByTwoKeysRequest extends GetByKeysRequest {

    final String testCode;
    final String requestId;

    public RefreshByTwoKeysRequest(String testCode, String requestId, Context context) {
        super(context, R.string.service_url_test_questions, testCode);
        this.testCode = testCode;
        this.requestId = requestId;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, requestId);
        response.setResponseMessageTypeOne(testCode);
        return response;
    }
}
