package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The content structure changed since a date.
 */
public class SyncWithOptionRequest extends OptionRequest {

    public SyncWithOptionRequest(String lastUpdateDate, String code1, String code2, Notification2 option, Context context) {
        super(context, R.string.service_url_content_structure, option, code1, code2, lastUpdateDate);
    }
}
