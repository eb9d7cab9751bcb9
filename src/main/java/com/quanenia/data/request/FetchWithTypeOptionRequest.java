package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The lecture schedule changed since a date.
 */
public class FetchWithTypeOptionRequest extends ServiceRequest {

    final String lastUpdateDate;
    final String code1;
    final String code2;
    final Notification2 option;

    public FetchWithTypeOptionRequest(String lastUpdateDate, String code1, String code2, Notification2 option, Context context) {
        super(context);
        this.lastUpdateDate = lastUpdateDate;
        this.code1 = code1;
        this.code2 = code2;
        this.option = option;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_lecture_schedule, code1, code2, lastUpdateDate));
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
