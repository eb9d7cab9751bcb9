package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;

/**
 * A POST to a service_url_* path of one object as JSON.
 */
abstract class PostJsonRequest extends ServiceRequest {

    final int pathRes;
    final Object payload;

    PostJsonRequest(Context context, int pathRes, Object payload) {
        super(context);
        this.pathRes = pathRes;
        this.payload = payload;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(pathRes), toJson(payload));
    }
}
