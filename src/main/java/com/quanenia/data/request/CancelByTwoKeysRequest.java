package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The recipients for a message type.
 */
public class CancelByTwoKeysRequest extends GetByKeysRequest {

    public CancelByTwoKeysRequest(String userId, String messageTypeCode, Context context) {
        super(context, R.string.service_url_recipient_list, userId, messageTypeCode);
    }
}
