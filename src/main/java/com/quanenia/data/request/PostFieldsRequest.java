package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;

/**
 * A POST to a service_url_* path of a JSON object body from key/value pairs.
 */
abstract class PostFieldsRequest extends ServiceRequest {

    final int pathRes;
    final Object[] keyValues;

    PostFieldsRequest(Context context, int pathRes, Object... keyValues) {
        super(context);
        this.pathRes = pathRes;
        this.keyValues = keyValues;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(pathRes), body(keyValues));
    }
}
