package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The dynamic-test products and courses of a user.
 */
public class SubmitByKeyRequest extends GetByKeysRequest {

    public SubmitByKeyRequest(String userCode, Context context) {
        super(context, R.string.service_url_dynamic_test_product_course_list, userCode);
    }
}
