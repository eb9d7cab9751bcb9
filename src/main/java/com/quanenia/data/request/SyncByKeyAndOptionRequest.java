package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The products of a user.
 */
public class SyncByKeyAndOptionRequest extends OptionRequest {

    public SyncByKeyAndOptionRequest(String userCode, Notification2 option, Context context) {
        super(context, R.string.service_url_user_product_details, option, userCode);
    }
}
