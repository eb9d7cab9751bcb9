package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The message types a user can send.
 */
public class RefreshByKeyRequest extends GetByKeysRequest {

    public RefreshByKeyRequest(String userId, Context context) {
        super(context, R.string.service_url_message_type_list, userId);
    }
}
