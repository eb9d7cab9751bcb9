package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.data.R;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;

import java.util.ArrayList;

/**
 * Uploads a dynamic test attempt with its answers.
 */
public class FetchTestAttemptRequest extends TestAttemptRequest {

    public FetchTestAttemptRequest(TestAttempt attempt, ArrayList<QuestionAttempt> attempts, Context context) {
        super(context, R.string.service_url_send_dynamic_test, attempt, attempts);
    }
}
