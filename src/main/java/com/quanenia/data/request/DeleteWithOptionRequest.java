package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The chapter activations changed since a date.
 */
public class DeleteWithOptionRequest extends OptionRequest {

    public DeleteWithOptionRequest(String code1, String code2, String lastUpdateDate, Notification2 option, Context context) {
        super(context, R.string.service_url_chapter_activation, option, code1, code2, lastUpdateDate);
    }
}
