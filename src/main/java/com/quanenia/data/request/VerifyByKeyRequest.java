package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The e-books of a course.
 */
public class VerifyByKeyRequest extends GetByKeysRequest {

    public VerifyByKeyRequest(String courseCode, Context context) {
        super(context, R.string.service_url_book_details, courseCode);
    }
}
