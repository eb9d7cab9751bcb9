package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.Message2;

/**
 * Sends a message or a reply.
 */
public class FetchLessonRequest extends PostJsonRequest {

    public FetchLessonRequest(Message2 message, Context context) {
        super(context, R.string.service_url_send_message, message);
    }
}
