package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.AuthResponse;
import com.quanenia.data.R;
import com.quanenia.model.StudentProfile;

/**
 * Registers a new student.
 */
public class SubmitResponsesRequest extends PostJsonRequest {

    final StudentProfile profile;

    public SubmitResponsesRequest(StudentProfile profile, Context context) {
        super(context, R.string.service_url_user_registration, profile);
        this.profile = profile;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        AuthResponse response = new AuthResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(success ? field(text, "Message", text) : text);
        response.setRequest(this);
        response.setUserName(success ? field(text, "UserName", profile.getUserCode()) : profile.getUserCode());
        response.setPassword(profile.getPassword());
        return response;
    }
}
