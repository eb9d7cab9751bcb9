package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * A keyed GET with no caller in the app.
 */
public class ArchiveByKeyRequest extends GetByKeysRequest {

    public ArchiveByKeyRequest(Context context, String key) {
        super(context, R.string.service_url_archive_by_key, key);
    }
}
