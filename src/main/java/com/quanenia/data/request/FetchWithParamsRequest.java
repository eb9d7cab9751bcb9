package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The tests changed since a date.
 */
public class FetchWithParamsRequest extends OptionRequest {

    final String key1;
    final String key3;

    public FetchWithParamsRequest(String key1, String lastUpdateDate, Notification2 option, String key2, String key3, Context context) {
        super(context, R.string.service_url_test_details, option, key1, lastUpdateDate, key2, key3);
        this.key1 = key1;
        this.key3 = key3;
    }

    @Override
    NotificationResponse response(boolean success, int code, String text) {
        NotificationResponse response = super.response(success, code, text);
        response.setResponseMessageTypeOne(key1);
        response.setResponseMessageTypeTwo(key3);
        return response;
    }
}
