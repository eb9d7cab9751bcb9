package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Sends a user's rating of a content item.
 */
public class SyncByThreeKeysRequest extends PostFieldsRequest {

    public SyncByThreeKeysRequest(String userCode, String productContentCode, String rating, Context context) {
        super(context, R.string.service_url_send_content_rating, "UserCode", userCode, "ProductContentCode", productContentCode, "Rating", rating);
    }
}
