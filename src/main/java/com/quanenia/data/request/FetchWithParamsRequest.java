package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The tests changed since a date.
 */
public class FetchWithParamsRequest extends ServiceRequest {

    final String key1;
    final String lastUpdateDate;
    final Notification2 option;
    final String key2;
    final String key3;

    public FetchWithParamsRequest(String key1, String lastUpdateDate, Notification2 option, String key2, String key3, Context context) {
        super(context);
        this.key1 = key1;
        this.lastUpdateDate = lastUpdateDate;
        this.option = option;
        this.key2 = key2;
        this.key3 = key3;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_test_details, key1, lastUpdateDate, key2, key3));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setNotificationVo(option);
        response.setRequestId(option == null ? null : option.getNotificationId());
        response.setResponseMessageTypeOne(key1);
        response.setResponseMessageTypeTwo(key3);
        return response;
    }
}
