package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;

/**
 * A GET of a URL the caller built in full (restore data, sync settings).
 */
public class RestoreByKeyRequest extends ServiceRequest {

    final String url;

    public RestoreByKeyRequest(String url, Context context) {
        super(context);
        this.url = url;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        getText(showLog, listener, url);
    }
}
