package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.ActivityLog;

import java.util.ArrayList;

/**
 * Uploads activity logs; no caller in the app.
 */
public class FetchAllWithListRequest extends PostJsonRequest {

    public FetchAllWithListRequest(ArrayList<ActivityLog> logs, Context context) {
        super(context, R.string.service_url_activity_logs, logs);
    }
}
