package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The store boards and courses for a course code and platform.
 */
public class LoadByTwoKeysRequest extends GetByKeysRequest {

    public LoadByTwoKeysRequest(String courseCode, String platform, Context context) {
        super(context, R.string.service_url_store_board_courses, courseCode, platform);
    }
}
