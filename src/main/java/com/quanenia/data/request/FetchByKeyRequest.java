package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * Acknowledges a push notification by its id.
 */
public class FetchByKeyRequest extends ServiceRequest {

    final String notificationId;

    public FetchByKeyRequest(String notificationId, Context context) {
        super(context);
        this.notificationId = notificationId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_notification_ack), body("NotificationId", notificationId));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setRequestId(notificationId);
        return response;
    }
}
