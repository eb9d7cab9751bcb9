package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Sends the status of an assigned dynamic test.
 */
public class FetchByFiveKeysRequest extends PostFieldsRequest {

    public FetchByFiveKeysRequest(String studentId, String assignmentId, String eventType, String appName, String status, Context context) {
        super(context, R.string.service_url_dynamic_test_event_status, "StudentId", studentId, "AssignmentId", assignmentId, "EventType", eventType, "AppName", appName, "Status", status);
    }
}
