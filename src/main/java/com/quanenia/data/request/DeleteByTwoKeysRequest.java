package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.TokenResponse;
import com.quanenia.data.R;

/**
 * The playable URL of a content file, whether it is encrypted, its token and subtitle path.
 */
public class DeleteByTwoKeysRequest extends GetByKeysRequest {

    public DeleteByTwoKeysRequest(String fileName, String productContentCode, Context context) {
        super(context, R.string.service_url_content_url, fileName, productContentCode);
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        TokenResponse response = new TokenResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(success ? field(text, "Url", "") : text);
        response.setRequest(this);
        if (success) {
            response.setEncrypted(Boolean.parseBoolean(field(text, "IsEncrypted", "false")));
            response.setToken(field(text, "Token", ""));
            response.setSubTitlePath(field(text, "SubTitlePath", ""));
        }
        return response;
    }
}
