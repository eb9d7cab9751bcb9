package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The OMR sheet and question paper of an assigned dynamic test.
 */
public class LoadByThreeKeysRequest extends ServiceRequest {

    final String testCode;
    final String assignmentId;
    final String requestId;

    public LoadByThreeKeysRequest(String testCode, String assignmentId, String requestId, Context context) {
        super(context);
        this.testCode = testCode;
        this.assignmentId = assignmentId;
        this.requestId = requestId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_dynamic_test_omr_questions, testCode, assignmentId));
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
