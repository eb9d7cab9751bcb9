package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The server configuration, for a user when a user name and password are given.
 */
public class LoginRequest extends ServiceRequest {

    final String userName;
    final String password;

    public LoginRequest(String userName, String password, Context context) {
        super(context);
        this.userName = userName;
        this.password = password;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_configuration), body("UserName", userName, "Password", password));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setResponseMessageTypeOne(userName);
        response.setResponseMessageTypeTwo(password);
        return response;
    }
}
