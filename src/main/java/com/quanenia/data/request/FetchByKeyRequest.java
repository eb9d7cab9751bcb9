package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * Acknowledges a push notification by its id.
 */
public class FetchByKeyRequest extends PostFieldsRequest {

    final String notificationId;

    public FetchByKeyRequest(String notificationId, Context context) {
        super(context, R.string.service_url_notification_ack, "NotificationId", notificationId);
        this.notificationId = notificationId;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, notificationId);
        return response;
    }
}
