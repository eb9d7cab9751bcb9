package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The dynamic-test tiles of a product.
 */
public class FetchByFourKeysRequest extends GetByKeysRequest {

    public FetchByFourKeysRequest(String userId, String productCode, String productType, String key, Context context) {
        super(context, R.string.service_url_dynamic_test_tiles, userId, productCode, productType, key);
    }
}
