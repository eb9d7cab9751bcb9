package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.data.R;
import com.quanenia.model.UserActivity;

/**
 * Uploads one content-access record.
 */
public class FetchAllowedItemRequest extends ServiceRequest {

    final UserActivity activity;

    public FetchAllowedItemRequest(UserActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_content_access), toJson(activity));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setRequestId(activity.getUserActivityIndividualId());
        response.setResponseMessageTypeOne(activity.getActivitySummeryId());
        return response;
    }
}
