package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The questions of an assigned dynamic test.
 */
public class DeleteByThreeKeysRequest extends AssignedTestRequest {

    public DeleteByThreeKeysRequest(String requestId, String testCode, String assignmentId, Context context) {
        super(context, R.string.service_url_dynamic_test_questions, requestId, testCode, assignmentId);
    }
}
