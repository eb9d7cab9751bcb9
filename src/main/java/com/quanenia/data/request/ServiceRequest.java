package com.quanenia.data.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.ResultHandler;
import com.quanenia.api.VolleyCallback;
import com.quanenia.api.response.NotificationResponse;
import com.quanenia.api.response.PlainResponse;
import com.quanenia.data.R;
import com.quanenia.error.ErrorMessages;
import com.quanenia.mtbookshelf.h.VolleySingleton;
import com.quanenia.network.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.SharedPrefs;

/**
 * Common part of the request classes: the URL is the API root (pref pref_api_root_url, else the
 * resource service_url_root) plus a service_url_* path; the call goes through RequestHelper on the
 * shared Volley queue, tagged with its RequestType. The filled response reaches the listener's
 * onRequestStart on success and onRequestEnd on failure, with the HTTP status or the body's
 * ErrorCode as its code.
 */
abstract class ServiceRequest implements ResultHandler {

    static final int TIMEOUT_MS = 30000;

    final Context context;
    AppConstants.RequestType requestType;

    ServiceRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(AppConstants.RequestType output) {
        requestType = output;
    }

    @Override
    public void onComplete(boolean showLog, RequestListener listener) {
        send(showLog, listener);
    }

    /**
     * Builds and queues this request's call.
     */
    abstract void send(boolean showLog, RequestListener listener);

    /**
     * The response holder the callers read; text is the reply body on success and the error
     * message on failure. A plain holder unless the request carries more.
     */
    RequestInfo response(boolean success, int code, String text) {
        PlainResponse response = new PlainResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        return response;
    }

    /**
     * A notification holder with the shared fields and the given request id.
     */
    NotificationResponse notification(int code, String text, String requestId) {
        NotificationResponse response = new NotificationResponse();
        response.setStatus(requestType);
        response.setCode(code);
        response.setMessage(text);
        response.setRequest(this);
        response.setRequestId(requestId);
        return response;
    }

    String url(int pathRes, Object... args) {
        String root = SharedPrefs.getString2("pref_api_root_url", context.getString(R.string.service_url_root), context);
        Object[] encoded = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            encoded[i] = RequestHelper.urlEncode(args[i] == null ? "" : String.valueOf(args[i]));
        }
        return root + String.format(context.getString(pathRes), encoded);
    }

    Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Token", SharedPrefs.getString2("pref_key_user_token", "", context));
        headers.put("DeviceCode", SharedPrefs.getString2("pref_key_device_code", "", context));
        return headers;
    }

    /**
     * A JSON object body from key/value pairs.
     */
    static String body(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(String.valueOf(keyValues[i]), keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    void get(boolean showLog, RequestListener listener, String url) {
        queue(RequestHelper.createJsonRequest(false, showLog, context, Request.Method.GET, url, headers(), requestType, null, callback(listener), TIMEOUT_MS));
    }

    void post(boolean showLog, RequestListener listener, String url, String body) {
        queue(RequestHelper.createJsonRequest(false, showLog, context, Request.Method.POST, url, headers(), requestType, body, callback(listener), TIMEOUT_MS));
    }

    /**
     * A plain-text GET of a URL the caller built in full.
     */
    void getText(boolean showLog, RequestListener listener, String url) {
        queue(RequestHelper.createStringRequest(showLog, context, Request.Method.GET, url, headers(), requestType, null, callback(listener), TIMEOUT_MS));
    }

    void queue(Request<?> request) {
        request.setTag(requestType.toString());
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    VolleyCallback callback(final RequestListener listener) {
        return new VolleyCallback() {
            @Override
            public void onSuccess(Object result) {
                listener.onRequestStart(response(true, 200, String.valueOf(result)));
            }

            @Override
            public void onError(VolleyError error) {
                String message = ErrorMessages.getErrorMessage(error, context);
                listener.onRequestEnd(response(false, ErrorMessages.getLastStatusCode(), message));
            }
        };
    }

    /**
     * A field of a JSON reply, or the fallback when the reply has no such field.
     */
    static String field(String json, String name, String fallback) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(name) && !object.isNull(name)) {
                return object.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
