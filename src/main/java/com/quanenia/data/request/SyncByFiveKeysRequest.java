package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * A five-key GET with no caller in the app.
 */
public class SyncByFiveKeysRequest extends GetByKeysRequest {

    public SyncByFiveKeysRequest(Context context, String key1, String key2, String key3, String key4, String key5) {
        super(context, R.string.service_url_sync_by_five_keys, key1, key2, key3, key4, key5);
    }
}
