package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;
import com.quanenia.model.ActivityLog;

import java.util.ArrayList;

/**
 * Uploads activity logs; no caller in the app.
 */
public class FetchAllWithListRequest extends ServiceRequest {

    final ArrayList<ActivityLog> logs;

    public FetchAllWithListRequest(ArrayList<ActivityLog> logs, Context context) {
        super(context);
        this.logs = logs;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_activity_logs), toJson(logs));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
