package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;

import java.util.ArrayList;

/**
 * Uploads an OMR dynamic test attempt with its answers.
 */
public class SyncTestAttemptRequest extends TestAttemptRequest {

    public SyncTestAttemptRequest(TestAttempt attempt, ArrayList<QuestionAttempt> attempts, Context context) {
        super(context, R.string.service_url_send_omr_dynamic_test, attempt, attempts);
    }
}
