package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Sends the download status of a video.
 */
public class FetchPageRequest extends PostFieldsRequest {

    public FetchPageRequest(String userCode, String productContentCode, int status, Context context) {
        super(context, R.string.service_url_video_download_status, "UserCode", userCode, "ProductContentCode", productContentCode, "Status", status);
    }
}
