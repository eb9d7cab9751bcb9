package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.data.R;

/**
 * The overall rating of a content item: a successful reply hands back its TotalRating as the text.
 */
public class SubmitByTwoKeysRequest extends GetByKeysRequest {

    public SubmitByTwoKeysRequest(String productContentCode, String userCode, Context context) {
        super(context, R.string.service_url_content_rating, productContentCode, userCode);
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        return super.response(success, code, success ? field(text, "TotalRating", "") : text);
    }
}
