package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.data.R;

/**
 * Checks a one-time password.
 */
public class VerifyByTwoKeysRequest extends PostFieldsRequest {

    public VerifyByTwoKeysRequest(String otp, String deviceKey, Context context) {
        super(context, R.string.service_url_verify_otp, "OTP", otp, "DeviceKey", deviceKey);
    }

    /** The verified OTP comes back as the body, which the caller sends with the registration. */
    @Override
    RequestInfo response(boolean success, int code, String text) {
        return notification(code, text, success ? field(text, "OTP", "") : "");
    }
}
