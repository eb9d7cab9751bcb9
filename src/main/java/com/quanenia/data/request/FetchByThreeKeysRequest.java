package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Assigns a free course to a user.
 */
public class FetchByThreeKeysRequest extends ServiceRequest {

    final String courseCode;
    final String deviceCode;
    final String userCode;

    public FetchByThreeKeysRequest(String courseCode, String deviceCode, String userCode, Context context) {
        super(context);
        this.courseCode = courseCode;
        this.deviceCode = deviceCode;
        this.userCode = userCode;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_assign_free_course), body("UserCode", userCode, "CourseCode", courseCode, "DeviceCode", deviceCode));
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
