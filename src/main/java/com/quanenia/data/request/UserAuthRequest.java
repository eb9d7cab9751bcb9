package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.RegisterResponse;
import com.quanenia.data.R;

/**
 * Signs a user in by user name and password, or by the unique key of a registered device; the reply header Token is kept by RequestHelper.
 */
public class UserAuthRequest extends ServiceRequest {

    final boolean byDeviceKey;
    final String userName;
    final String password;
    final String deviceKey;

    public UserAuthRequest(boolean byDeviceKey, String userName, String password, String deviceKey, Context context) {
        super(context);
        this.byDeviceKey = byDeviceKey;
        this.userName = userName;
        this.password = password;
        this.deviceKey = deviceKey;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        if (byDeviceKey) {
            post(showLog, listener, url(R.string.service_url_user_authentication_device_key), body("UserName", userName, "DeviceKey", deviceKey));
        } else {
            post(showLog, listener, url(R.string.service_url_user_authentication), body("UserName", userName, "Password", password));
        }
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        RegisterResponse response = new RegisterResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setUserName(success ? field(text, "UserName", userName) : userName);
        response.setPassword(success ? field(text, "Password", password) : password);
        response.setEmailId(success ? field(text, "EmailId", userName) : userName);
        return response;
    }
}
