package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The dynamic-test tiles of a product.
 */
public class FetchByFourKeysRequest extends ServiceRequest {

    final String userId;
    final String productCode;
    final String productType;
    final String key;

    public FetchByFourKeysRequest(String userId, String productCode, String productType, String key, Context context) {
        super(context);
        this.userId = userId;
        this.productCode = productCode;
        this.productType = productType;
        this.key = key;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_dynamic_test_tiles, userId, productCode, productType, key));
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
