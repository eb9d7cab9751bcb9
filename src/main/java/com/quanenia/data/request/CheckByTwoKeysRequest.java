package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Asks for a one-time password for a mobile number.
 */
public class CheckByTwoKeysRequest extends PostFieldsRequest {

    public CheckByTwoKeysRequest(String mobileNumber, String deviceKey, Context context) {
        super(context, R.string.service_url_generate_otp, "MobileNo", mobileNumber, "DeviceKey", deviceKey);
    }
}
