package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Uploads a profile picture (Base64 text).
 */
public class FetchPendingRequest extends ServiceRequest {

    final String userCode;
    final String profilePic;

    public FetchPendingRequest(Context context, String userCode, String profilePic) {
        super(context);
        this.userCode = userCode;
        this.profilePic = profilePic;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_profile_pic), body("UserCode", userCode, "ProfilePic", profilePic));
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
