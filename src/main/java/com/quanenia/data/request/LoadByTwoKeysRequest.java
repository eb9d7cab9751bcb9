package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The store boards and courses for a course code and platform.
 */
public class LoadByTwoKeysRequest extends ServiceRequest {

    final String courseCode;
    final String platform;

    public LoadByTwoKeysRequest(String courseCode, String platform, Context context) {
        super(context);
        this.courseCode = courseCode;
        this.platform = platform;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_store_board_courses, courseCode, platform));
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
