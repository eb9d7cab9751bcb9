package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.UserActivity;

/**
 * Uploads one content-access record.
 */
public class FetchAllowedItemRequest extends PostJsonRequest {

    final UserActivity activity;

    public FetchAllowedItemRequest(UserActivity activity, Context context) {
        super(context, R.string.service_url_content_access, activity);
        this.activity = activity;
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = notification(code, text, activity.getUserActivityIndividualId());
        response.setResponseMessageTypeOne(activity.getActivitySummeryId());
        return response;
    }
}
