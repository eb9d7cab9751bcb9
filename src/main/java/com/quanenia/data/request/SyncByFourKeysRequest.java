package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;

/**
 * The messages of a user for a month.
 */
public class SyncByFourKeysRequest extends ServiceRequest {

    final String userId;
    final String month;
    final String year;
    final String lastDownloadDate;

    public SyncByFourKeysRequest(String userId, String month, String year, String lastDownloadDate, Context context) {
        super(context);
        this.userId = userId;
        this.month = month;
        this.year = year;
        this.lastDownloadDate = lastDownloadDate;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_message_list, userId, month, year, lastDownloadDate));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }
}
