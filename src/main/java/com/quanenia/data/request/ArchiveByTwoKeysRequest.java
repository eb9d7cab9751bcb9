package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Sets the status of a message.
 */
public class ArchiveByTwoKeysRequest extends ServiceRequest {

    final String status;
    final String messageId;

    public ArchiveByTwoKeysRequest(Context context, String status, String messageId) {
        super(context);
        this.status = status;
        this.messageId = messageId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_message_status), body("Status", status, "MessageId", messageId));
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
