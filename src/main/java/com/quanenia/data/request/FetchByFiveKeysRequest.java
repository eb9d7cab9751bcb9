package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Sends the status of an assigned dynamic test.
 */
public class FetchByFiveKeysRequest extends ServiceRequest {

    final String studentId;
    final String assignmentId;
    final String eventType;
    final String appName;
    final String status;

    public FetchByFiveKeysRequest(String studentId, String assignmentId, String eventType, String appName, String status, Context context) {
        super(context);
        this.studentId = studentId;
        this.assignmentId = assignmentId;
        this.eventType = eventType;
        this.appName = appName;
        this.status = status;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_dynamic_test_event_status), body("StudentId", studentId, "AssignmentId", assignmentId, "EventType", eventType, "AppName", appName, "Status", status));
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
