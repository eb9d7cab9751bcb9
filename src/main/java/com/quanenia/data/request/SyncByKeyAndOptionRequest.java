package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The products of a user.
 */
public class SyncByKeyAndOptionRequest extends ServiceRequest {

    final String userCode;
    final Notification2 option;

    public SyncByKeyAndOptionRequest(String userCode, Notification2 option, Context context) {
        super(context);
        this.userCode = userCode;
        this.option = option;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_user_product_details, userCode));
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
