package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The report of an assigned dynamic test.
 */
public class UpdateByTwoKeysRequest extends GetByKeysRequest {

    public UpdateByTwoKeysRequest(String userCode, String assignmentId, Context context) {
        super(context, R.string.service_url_dynamic_test_report_info, userCode, assignmentId);
    }
}
