package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The stored first and last data of an assigned dynamic test.
 */
public class FetchWithFlagsRequest extends ServiceRequest {

    final String userId;
    final String assignmentId;
    final boolean first;
    final boolean last;
    final int count;

    public FetchWithFlagsRequest(String userId, String assignmentId, boolean first, boolean last, int count, Context context) {
        super(context);
        this.userId = userId;
        this.assignmentId = assignmentId;
        this.first = first;
        this.last = last;
        this.count = count;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_dynamic_existing_test_data, userId, assignmentId, first, last, count));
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
