package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Sets the status of a message.
 */
public class ArchiveByTwoKeysRequest extends PostFieldsRequest {

    public ArchiveByTwoKeysRequest(Context context, String status, String messageId) {
        super(context, R.string.service_url_message_status, "Status", status, "MessageId", messageId);
    }
}
