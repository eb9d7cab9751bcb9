package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestListener;
import com.quanenia.data.R;
import com.quanenia.model.CorrectionRecord;
import com.quanenia.model.Notification2;

/**
 * The teacher's correction of a subjective answer sheet.
 */
public class FetchItemWithProgressRequest extends CorrectionRecordRequest {

    final Notification2 option;

    public FetchItemWithProgressRequest(CorrectionRecord record, Notification2 option, Context context) {
        super(context, R.string.service_url_subjective_correction, record);
        this.option = option;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        get(showLog, listener, url(pathRes, record.getSubjPaperCorrectionSummaryId()));
    }
}
