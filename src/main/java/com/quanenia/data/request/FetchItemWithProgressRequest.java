package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DataResponse;
import com.quanenia.data.R;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.Notification2;

/**
 * The teacher's correction of a subjective answer sheet.
 */
public class FetchItemWithProgressRequest extends ServiceRequest {

    final CorrectionRecord record;
    final Notification2 option;

    public FetchItemWithProgressRequest(CorrectionRecord record, Notification2 option, Context context) {
        super(context);
        this.record = record;
        this.option = option;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(R.string.service_url_subjective_correction, record.getSubjPaperCorrectionSummaryId()));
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
