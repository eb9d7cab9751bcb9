package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Asks for a one-time password for a mobile number.
 */
public class CheckByTwoKeysRequest extends ServiceRequest {

    final String mobileNumber;
    final String deviceKey;

    public CheckByTwoKeysRequest(String mobileNumber, String deviceKey, Context context) {
        super(context);
        this.mobileNumber = mobileNumber;
        this.deviceKey = deviceKey;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_generate_otp), body("MobileNo", mobileNumber, "DeviceKey", deviceKey));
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
