package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.NotificationResponse;

/**
 * A GET of an assigned dynamic test by test code and assignment id.
 */
abstract class AssignedTestRequest extends GetByKeysRequest {

    final String requestId;
    final String testCode;
    final String assignmentId;

    AssignedTestRequest(Context context, int pathRes, String requestId, String testCode, String assignmentId) {
        super(context, pathRes, testCode, assignmentId);
        this.requestId = requestId;
        this.testCode = testCode;
        this.assignmentId = assignmentId;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, requestId);
        response.setResponseMessageTypeOne(testCode);
        response.setResponseMessageTypeTwo(assignmentId);
        return response;
    }
}
