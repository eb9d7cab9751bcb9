package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The ratings of a content item.
 */
public class SubmitByTwoKeysRequest extends GetByKeysRequest {

    public SubmitByTwoKeysRequest(String productContentCode, String userCode, Context context) {
        super(context, R.string.service_url_content_rating, productContentCode, userCode);
    }
}
