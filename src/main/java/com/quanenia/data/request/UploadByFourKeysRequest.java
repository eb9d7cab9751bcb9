package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Adds an attachment to a message.
 */
public class UploadByFourKeysRequest extends PostFieldsRequest {

    public UploadByFourKeysRequest(Context context, String fileUrl, String fileSize, String messageId, String userId) {
        super(context, R.string.service_url_message_attachment, "Url", fileUrl, "Size", fileSize, "MessageId", messageId, "UserId", userId);
    }
}
