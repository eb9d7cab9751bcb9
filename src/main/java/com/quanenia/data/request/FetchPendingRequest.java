package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Uploads a profile picture (Base64 text).
 */
public class FetchPendingRequest extends PostFieldsRequest {

    public FetchPendingRequest(Context context, String userCode, String profilePic) {
        super(context, R.string.service_url_profile_pic, "UserCode", userCode, "ProfilePic", profilePic);
    }
}
