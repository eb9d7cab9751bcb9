package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The report of an assigned dynamic test.
 */
public class UpdateByTwoKeysRequest extends ServiceRequest {

    final String userCode;
    final String assignmentId;

    public UpdateByTwoKeysRequest(String userCode, String assignmentId, Context context) {
        super(context);
        this.userCode = userCode;
        this.assignmentId = assignmentId;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_dynamic_test_report_info, userCode, assignmentId));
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
