package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The OMR sheet and question paper of an assigned dynamic test.
 */
public class LoadByThreeKeysRequest extends AssignedTestRequest {

    public LoadByThreeKeysRequest(String testCode, String assignmentId, String requestId, Context context) {
        super(context, R.string.service_url_dynamic_test_omr_questions, requestId, testCode, assignmentId);
    }
}
