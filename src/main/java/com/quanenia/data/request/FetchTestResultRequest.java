package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Notification2;

/**
 * The batches of a user.
 */
public class FetchTestResultRequest extends OptionRequest {

    public FetchTestResultRequest(String userCode, String key, Notification2 option, Context context) {
        super(context, R.string.service_url_user_batch_details, option, userCode, key);
    }
}
