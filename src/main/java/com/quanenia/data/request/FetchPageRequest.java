package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * Sends the download status of a video.
 */
public class FetchPageRequest extends ServiceRequest {

    final String userCode;
    final String productContentCode;
    final int status;

    public FetchPageRequest(String userCode, String productContentCode, int status, Context context) {
        super(context);
        this.userCode = userCode;
        this.productContentCode = productContentCode;
        this.status = status;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_video_download_status), body("UserCode", userCode, "ProductContentCode", productContentCode, "Status", status));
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
