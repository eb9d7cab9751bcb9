package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;

/**
 * Asks for a password reset.
 */
public class RemoveByTwoKeysRequest extends PostFieldsRequest {

    public RemoveByTwoKeysRequest(String emailId, String userName, Context context) {
        super(context, R.string.service_url_forget_password, "EmailId", emailId, "UserName", userName);
    }
}
