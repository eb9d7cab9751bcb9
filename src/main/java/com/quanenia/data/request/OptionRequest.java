package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.response.NotificationResponse;
import com.quanenia.model.Notification2;

/**
 * A keyed GET whose notification holder carries the notification it was made for.
 */
abstract class OptionRequest extends GetByKeysRequest {

    final Notification2 option;

    OptionRequest(Context context, int pathRes, Notification2 option, Object... keys) {
        super(context, pathRes, keys);
        this.option = option;
    }

    @Override
    NotificationResponse response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, option == null ? null : option.getNotificationId());
        response.setNotificationVo(option);
        return response;
    }
}
