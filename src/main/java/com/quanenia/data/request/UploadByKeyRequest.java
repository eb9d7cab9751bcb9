package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The course catalogue for a user.
 */
public class UploadByKeyRequest extends GetByKeysRequest {

    public UploadByKeyRequest(String userCode, Context context) {
        super(context, R.string.service_url_user_course_list, userCode);
    }
}
