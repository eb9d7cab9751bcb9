package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Uploads a crash or request log.
 */
public class UploadByThreeKeysRequest extends PostFieldsRequest {

    public UploadByThreeKeysRequest(Context context, String log, String deviceCode, String deviceDetails) {
        super(context, R.string.service_url_crash_log, "Log", log, "DeviceCode", deviceCode, "DeviceDetails", deviceDetails);
    }
}
