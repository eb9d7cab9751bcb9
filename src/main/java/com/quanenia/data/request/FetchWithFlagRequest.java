package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The premium video access count of a user.
 */
public class FetchWithFlagRequest extends GetByKeysRequest {

    public FetchWithFlagRequest(String userId, String productCode, boolean flag, Context context) {
        super(context, R.string.service_url_premium_access_count, userId, productCode, flag);
    }
}
