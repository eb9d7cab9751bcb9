package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Signs the user out.
 */
public class FetchAllRequest extends PostFieldsRequest {

    public FetchAllRequest(Context context) {
        super(context, R.string.service_url_logout);
    }
}
