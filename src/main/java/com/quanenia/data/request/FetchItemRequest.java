package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.CorrectionRecord;

/**
 * Sends a correction record; no caller in the app.
 */
public class FetchItemRequest extends CorrectionRecordRequest {

    public FetchItemRequest(CorrectionRecord record, Context context) {
        super(context, R.string.service_url_fetch_item, record);
    }
}
