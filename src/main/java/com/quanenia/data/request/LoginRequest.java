package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;

/**
 * The server configuration, for a user when a user name and password are given.
 */
public class LoginRequest extends PostFieldsRequest {

    final String userName;
    final String password;

    public LoginRequest(String userName, String password, Context context) {
        super(context, R.string.service_url_configuration, "UserName", userName, "Password", password);
        this.userName = userName;
        this.password = password;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, null);
        response.setResponseMessageTypeOne(userName);
        response.setResponseMessageTypeTwo(password);
        return response;
    }
}
