package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;
import com.quanenia.model.Message2;

/**
 * Sends a message or a reply.
 */
public class FetchLessonRequest extends ServiceRequest {

    final Message2 message;

    public FetchLessonRequest(Message2 message, Context context) {
        super(context);
        this.message = message;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_send_message), toJson(message));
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
