package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The questions of an assigned dynamic test.
 */
public class DeleteByThreeKeysRequest extends ServiceRequest {

    final String requestId;
    final String testCode;
    final String assignmentId;

    public DeleteByThreeKeysRequest(String requestId, String testCode, String assignmentId, Context context) {
        super(context);
        this.requestId = requestId;
        this.testCode = testCode;
        this.assignmentId = assignmentId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_dynamic_test_questions, testCode, assignmentId));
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
        response.setResponseMessageTypeTwo(assignmentId);
        return response;
    }
}
