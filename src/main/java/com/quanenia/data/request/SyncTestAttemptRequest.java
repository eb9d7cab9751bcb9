package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DynamicTestResponse;
import com.quanenia.data.R;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;

import java.util.ArrayList;

/**
 * Uploads an OMR dynamic test attempt with its answers.
 */
public class SyncTestAttemptRequest extends ServiceRequest {

    final TestAttempt attempt;
    final ArrayList<QuestionAttempt> attempts;

    public SyncTestAttemptRequest(TestAttempt attempt, ArrayList<QuestionAttempt> attempts, Context context) {
        super(context);
        this.attempt = attempt;
        this.attempts = attempts;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(R.string.service_url_send_omr_dynamic_test), FetchTestAttemptRequest.attemptBody(attempt, attempts));
    }

    @Override
    RequestInfo response(boolean success, int code, String text) {
        DynamicTestResponse response = new DynamicTestResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setDynamicTestIndividualVo(attempt);
        response.setQuestionList(attempts);
        return response;
    }
}
