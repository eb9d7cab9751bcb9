package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The test activations changed since a date.
 */
public class UploadWithOptionRequest extends ServiceRequest {

    final String code1;
    final String code2;
    final String lastUpdateDate;
    final Notification2 option;

    public UploadWithOptionRequest(String code1, String code2, String lastUpdateDate, Notification2 option, Context context) {
        super(context);
        this.code1 = code1;
        this.code2 = code2;
        this.lastUpdateDate = lastUpdateDate;
        this.option = option;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_test_activation, code1, code2, lastUpdateDate));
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
        return response;
    }
}
