package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Checks a one-time password.
 */
public class VerifyByTwoKeysRequest extends ServiceRequest {

    final String otp;
    final String deviceKey;

    public VerifyByTwoKeysRequest(String otp, String deviceKey, Context context) {
        super(context);
        this.otp = otp;
        this.deviceKey = deviceKey;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_verify_otp), body("OTP", otp, "DeviceKey", deviceKey));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
