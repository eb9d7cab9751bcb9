package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DataResponse;
import com.quanenia.data.R;
import com.quanenia.model.CorrectionRecord;

/**
 * Sends a correction record; no caller in the app.
 */
public class FetchItemRequest extends ServiceRequest {

    final CorrectionRecord record;

    public FetchItemRequest(CorrectionRecord record, Context context) {
        super(context);
        this.record = record;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_fetch_item), toJson(record));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        DataResponse response = new DataResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setData(record);
        return response;
    }
}
