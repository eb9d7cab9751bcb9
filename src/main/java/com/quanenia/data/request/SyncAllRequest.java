package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The store products of the signed-in user.
 */
public class SyncAllRequest extends GetByKeysRequest {

    public SyncAllRequest(Context context) {
        super(context, R.string.service_url_store_user_products);
    }
}
