package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * A two-key GET with no caller in the app.
 */
public class FetchQueuedRequest extends ServiceRequest {

    final String userId;
    final String courseId;

    public FetchQueuedRequest(String userId, String courseId, Context context) {
        super(context);
        this.userId = userId;
        this.courseId = courseId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_fetch_queued, userId, courseId));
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
