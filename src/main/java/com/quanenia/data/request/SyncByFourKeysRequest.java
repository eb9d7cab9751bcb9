package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * The messages of a user for a month.
 */
public class SyncByFourKeysRequest extends GetByKeysRequest {

    public SyncByFourKeysRequest(String userId, String month, String year, String lastDownloadDate, Context context) {
        super(context, R.string.service_url_message_list, userId, month, year, lastDownloadDate);
    }
}
