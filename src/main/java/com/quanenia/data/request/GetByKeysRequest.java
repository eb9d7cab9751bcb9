package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;

/**
 * A GET of a service_url_* path filled with keys.
 */
abstract class GetByKeysRequest extends ServiceRequest {

    final int pathRes;
    final Object[] keys;

    GetByKeysRequest(Context context, int pathRes, Object... keys) {
        super(context);
        this.pathRes = pathRes;
        this.keys = keys;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(pathRes, keys));
    }
}
