package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The lecture schedule changed since a date.
 */
public class FetchWithTypeOptionRequest extends OptionRequest {

    public FetchWithTypeOptionRequest(String lastUpdateDate, String code1, String code2, Notification2 option, Context context) {
        super(context, R.string.service_url_lecture_schedule, option, code1, code2, lastUpdateDate);
    }
}
