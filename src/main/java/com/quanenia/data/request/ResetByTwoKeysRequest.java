package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Assigns the sample dynamic test of a product to a user.
 */
public class ResetByTwoKeysRequest extends PostFieldsRequest {

    public ResetByTwoKeysRequest(String userId, String productCode, Context context) {
        super(context, R.string.service_url_dynamic_assign_sample_test, "UserId", userId, "ProductCode", productCode);
    }
}
