package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Asks for a password reset.
 */
public class RemoveByTwoKeysRequest extends ServiceRequest {

    final String emailId;
    final String userName;

    public RemoveByTwoKeysRequest(String emailId, String userName, Context context) {
        super(context);
        this.emailId = emailId;
        this.userName = userName;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_forget_password), body("EmailId", emailId, "UserName", userName));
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
