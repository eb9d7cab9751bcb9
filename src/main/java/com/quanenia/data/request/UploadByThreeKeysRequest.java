package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Uploads a crash or request log.
 */
public class UploadByThreeKeysRequest extends ServiceRequest {

    final String log;
    final String deviceCode;
    final String deviceDetails;

    public UploadByThreeKeysRequest(Context context, String log, String deviceCode, String deviceDetails) {
        super(context);
        this.log = log;
        this.deviceCode = deviceCode;
        this.deviceDetails = deviceDetails;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_crash_log), body("Log", log, "DeviceCode", deviceCode, "DeviceDetails", deviceDetails));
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
