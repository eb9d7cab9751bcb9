package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The dynamic-test series of a user.
 */
public class LoadByKeyRequest extends GetByKeysRequest {

    public LoadByKeyRequest(String userCode, Context context) {
        super(context, R.string.service_url_dynamic_test_series_details, userCode);
    }
}
