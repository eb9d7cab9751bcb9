package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The stored first and last data of an assigned dynamic test.
 */
public class FetchWithFlagsRequest extends GetByKeysRequest {

    public FetchWithFlagsRequest(String userId, String assignmentId, boolean first, boolean last, int count, Context context) {
        super(context, R.string.service_url_dynamic_existing_test_data, userId, assignmentId, first, last, count);
    }
}
