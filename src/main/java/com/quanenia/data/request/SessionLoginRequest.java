package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.LoginResponse;
import com.quanenia.data.R;
import com.quanenia.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device, for a user when a user name and password are given; the reply's DeviceCode comes back as the message.
 */
public class SessionLoginRequest extends ServiceRequest {

    final String userName;
    final String password;
    final DeviceInfo info;

    public SessionLoginRequest(String userName, String password, DeviceInfo info, Context context) {
        super(context);
        this.userName = userName;
        this.password = password;
        this.info = info;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        String device = toJson(info);
        try {
            JSONObject object = new JSONObject(device);
            object.put("UserName", userName);
            object.put("Password", password);
            device = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(showLog, listener, url(R.string.service_url_device_registration), device);
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        LoginResponse response = new LoginResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(success ? field(text, "DeviceCode", "") : text);
        response.setRequest(this);
        response.setUserName(userName);
        response.setPassword(password);
        return response;
    }
}
