package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The details of a user.
 */
public class FetchByKeyAndOptionRequest extends OptionRequest {

    public FetchByKeyAndOptionRequest(String userCode, Notification2 option, Context context) {
        super(context, R.string.service_url_user_info, option, userCode);
    }
}
