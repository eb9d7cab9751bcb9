package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * A keyed GET with no caller in the app.
 */
public class ArchiveByKeyRequest extends ServiceRequest {

    final String key;

    public ArchiveByKeyRequest(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_archive_by_key, key));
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
