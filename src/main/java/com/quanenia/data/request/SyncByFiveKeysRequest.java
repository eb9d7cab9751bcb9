package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * A five-key GET with no caller in the app.
 */
public class SyncByFiveKeysRequest extends ServiceRequest {

    final String key1;
    final String key2;
    final String key3;
    final String key4;
    final String key5;

    public SyncByFiveKeysRequest(Context context, String key1, String key2, String key3, String key4, String key5) {
        super(context);
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_sync_by_five_keys, key1, key2, key3, key4, key5));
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
