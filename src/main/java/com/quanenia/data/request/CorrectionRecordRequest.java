package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.response.DataResponse;
import com.quanenia.model.CorrectionRecord;

/**
 * A request about a correction record, which its data holder carries back.
 */
abstract class CorrectionRecordRequest extends PostJsonRequest {

    final CorrectionRecord record;

    CorrectionRecordRequest(Context context, int pathRes, CorrectionRecord record) {
        super(context, pathRes, record);
        this.record = record;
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
