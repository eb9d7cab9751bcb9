package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Adds an attachment to a message.
 */
public class UploadByFourKeysRequest extends ServiceRequest {

    final String fileUrl;
    final String fileSize;
    final String messageId;
    final String userId;

    public UploadByFourKeysRequest(Context context, String fileUrl, String fileSize, String messageId, String userId) {
        super(context);
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.messageId = messageId;
        this.userId = userId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_message_attachment), body("Url", fileUrl, "Size", fileSize, "MessageId", messageId, "UserId", userId));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
