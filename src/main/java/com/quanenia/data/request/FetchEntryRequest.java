package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.UserActivityResponse;
import com.quanenia.data.R;
import com.quanenia.model.TestResult;

/**
 * Uploads one test result.
 */
public class FetchEntryRequest extends PostJsonRequest {

    final TestResult result;

    public FetchEntryRequest(TestResult result, Context context) {
        super(context, R.string.service_url_send_test_details, result);
        this.result = result;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        UserActivityResponse response = new UserActivityResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setUserActivityTestDetail(result);
        return response;
    }
}
