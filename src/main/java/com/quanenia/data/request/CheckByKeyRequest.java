package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The free courses offered to a user.
 */
public class CheckByKeyRequest extends GetByKeysRequest {

    public CheckByKeyRequest(String userCode, Context context) {
        super(context, R.string.service_url_free_course_list, userCode);
    }
}
