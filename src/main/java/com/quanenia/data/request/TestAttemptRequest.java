package com.quanenia.data.request;

import android.content.Context;

import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.response.DynamicTestResponse;
import com.quanenia.model.QuestionAttempt;
import com.quanenia.model.TestAttempt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Uploads a dynamic test attempt with its answers.
 */
abstract class TestAttemptRequest extends ServiceRequest {

    final int pathRes;
    final TestAttempt attempt;
    final ArrayList<QuestionAttempt> attempts;

    TestAttemptRequest(Context context, int pathRes, TestAttempt attempt, ArrayList<QuestionAttempt> attempts) {
        super(context);
        this.pathRes = pathRes;
        this.attempt = attempt;
        this.attempts = attempts;
    }

    @Override
    void send(boolean showLog, RequestListener listener) {
        post(showLog, listener, url(pathRes), attemptBody(attempt, attempts));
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

    static String attemptBody(TestAttempt attempt, ArrayList<QuestionAttempt> attempts) {
        try {
            JSONObject object = new JSONObject();
            object.put("Attempt", new JSONObject(toJson(attempt)));
            object.put("Questions", new JSONArray(toJson(attempts)));
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
