package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;

/**
 * The version update of a course database, from the URL the caller built.
 */
public class RestoreByTwoKeysRequest extends ServiceRequest {

    final String url;
    final String courseCode;

    public RestoreByTwoKeysRequest(String url, String courseCode, Context context) {
        super(context);
        this.url = url;
        this.courseCode = courseCode;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url);
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, courseCode);
        return response;
    }
}
