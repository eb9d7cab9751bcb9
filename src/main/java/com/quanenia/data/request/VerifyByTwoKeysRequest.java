package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Checks a one-time password.
 */
public class VerifyByTwoKeysRequest extends PostFieldsRequest {

    public VerifyByTwoKeysRequest(String otp, String deviceKey, Context context) {
        super(context, R.string.service_url_verify_otp, "OTP", otp, "DeviceKey", deviceKey);
    }
}
