package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Assigns a free course to a user.
 */
public class FetchByThreeKeysRequest extends PostFieldsRequest {

    public FetchByThreeKeysRequest(String courseCode, String deviceCode, String userCode, Context context) {
        super(context, R.string.service_url_assign_free_course, "UserCode", userCode, "CourseCode", courseCode, "DeviceCode", deviceCode);
    }
}
