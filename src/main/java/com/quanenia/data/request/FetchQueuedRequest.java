package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * A two-key GET with no caller in the app.
 */
public class FetchQueuedRequest extends GetByKeysRequest {

    public FetchQueuedRequest(String userId, String courseId, Context context) {
        super(context, R.string.service_url_fetch_queued, userId, courseId);
    }
}
