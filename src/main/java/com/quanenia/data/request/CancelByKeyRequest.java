package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * A keyed GET with no caller in the app.
 */
public class CancelByKeyRequest extends GetByKeysRequest {

    public CancelByKeyRequest(Context context, String userId) {
        super(context, R.string.service_url_cancel_by_key, userId);
    }
}
