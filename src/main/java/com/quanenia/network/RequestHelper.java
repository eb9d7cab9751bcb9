/*
 * Builds Volley requests that send the caller's headers, allow a single attempt within a given
 * timeout, and record the time of the last service access in shared preferences before reporting
 * to a VolleyCallback. createJsonRequest parses the body string as JSON. Its parseNetworkResponse
 * stores any "Token" response header and captures the "ENC" header, and the success listener later
 * reads that capture to decide whether to Base64-decode and decrypt the "ApiData" field before
 * passing a JSONObject on. With showLog, request and response details are logged and gathered in a
 * buffer, which writeCrashLog uploads as a crash log. createStringRequest follows the same pattern
 * without the header handling, decryption or crash logging, and two helpers URL-encode and decode
 * in UTF-8.
 */
package com.quanenia.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quanenia.data.AppResources;
import com.quanenia.api.RequestInfo;
import com.quanenia.api.RequestListener;
import com.quanenia.api.VolleyCallback;
import com.quanenia.data.db.ServiceController;
import com.quanenia.error.ErrorMessages;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import lorritra.lorritra.AppConstants;
import lorritra.lorritra.AppLogger;
import lorritra.lorritra.AppUtils;
import lorritra.lorritra.Base64Helper;
import lorritra.lorritra.CryptoUtils;
import lorritra.lorritra.SharedPrefs;

import org.json.JSONObject;

public class RequestHelper {
    /**
     * Returns the configured request without queuing it; the caller must add it to a RequestQueue
     * for anything to happen. The same context is used for logging, preferences, resources and the
     * crash-log service.
     */
    public static JsonObjectRequest createJsonRequest(final boolean writeCrashLog, final boolean showLog, final Context context, int method, String url, final Map<String, String> headers, final AppConstants.RequestType requestType, String jsonObject, final VolleyCallback callback, int timeoutCount) {

        // Collects the logged request and response lines so they can go out as one crash log; it
        // stays empty when showLog is false, and the crash-log listener clears it when the upload
        // starts and again when it ends.
        final StringBuilder builder = new StringBuilder();

        // Receives the "ENC" response header; "1" means the payload in "ApiData" is encrypted
        final StringBuilder stringBuilder = new StringBuilder();

        if (showLog) {
            String request = "REQUEST :" + requestType.toString();
            AppLogger.log(request,context);
            Log.d("SAN", request);
            builder.append(request +"\n");

            String strUrl = "URL:" + url;
            AppLogger.log(strUrl,context);
            Log.d("SAN", strUrl);
            builder.append(strUrl +"\n");

            // headers is dereferenced here, so it must be non-null whenever showLog is set.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String strValue = entry.getKey() + " = " + entry.getValue();
                AppLogger.log(strValue,context);
                Log.d("SAN", strValue);
                builder.append(strValue +"\n");
            }
            String body = "BODY:" + jsonObject;
            AppLogger.log(body,context);
            Log.d("SAN", body);
            builder.append(body +"\n");
        }

        JSONObject bodyObject = null;

        // A blank or unparsable body leaves bodyObject null, so the request goes out with no JSON
        // body instead of failing; the parse error is only printed.
        if (!TextUtils.isEmpty(jsonObject) && jsonObject != null) {
            try {
                bodyObject = new JSONObject(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        JsonObjectRequest jsonObj = new JsonObjectRequest(method, url, bodyObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleSuccess(response);
                    }

                    public void handleSuccess(JSONObject response) {
                        if (showLog) {
                            String responseString = "RESPONSE:SUCCESS:" + response.toString();
                            AppLogger.log(responseString,context);
                            Log.d("SAN", responseString);
                            builder.append(responseString +"\n");
                        }
                        // The uploaded text is whatever the buffer holds at this point, the
                        // request lines plus this response line, or an empty string when showLog
                        // is off.
                        if (writeCrashLog) {
                            String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", context);
                            ServiceController serviceController = ServiceController.getInstance(context);
                            serviceController.getService().sendCrashLog(builder.toString(), deviceCode, AppUtils.getUserKey(context), AppConstants.RequestType.DEVICE_CRASHLOG, new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    builder.setLength(0);
                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    builder.setLength(0);
                                }
                            });
                        }
                        // An empty capture means no ENC header arrived, so the response is handed
                        // on unchanged; any ENC value other than "1" is treated the same way.
                        if (TextUtils.isEmpty(stringBuilder.toString())) {
                            SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                            callback.onSuccess(response);
                        } else if (stringBuilder.toString().equals("1")) {
                            // Only when ENC is "1" and the body has an ApiData field is it
                            // unpacked: Base64 text becomes bytes, CryptoUtils.decrypt turns them
                            // into JSON text, and that text is parsed. A failure at any of these
                            // steps goes to onError instead of onSuccess.
                            if (response.has("ApiData")) {
                                try {
                                    byte[] data = Base64Helper.decode(response.getString("ApiData"));
                                    String tempKey = context.getResources().getString(AppResources.AppStrings.admin_temp_key);
                                    String userKey = tempKey;
                                    // The second key argument starts as the resource key and
                                    // switches to the first 16 chars of the user key only when
                                    // that key has at least 16 chars. For example, a 20-char user
                                    // key contributes its first 16, while a 10-char or empty one
                                    // leaves the resource key in both arguments.
                                    if (!AppUtils.getUserKey(context).equals("") && AppUtils.getUserKey(context).length() >= 16) {
                                        userKey = AppUtils.getUserKey(context).substring(0, 16);
                                    }
                                    data = CryptoUtils.decrypt(data, tempKey, userKey);
                                    String decryptedData = new String(data);
                                    JSONObject responseObj = new JSONObject(decryptedData);
                                    SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                                    callback.onSuccess(responseObj);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                                    callback.onError(new VolleyError(ex));
                                }
                            } else {
                                // ENC "1" without an ApiData field passes the response through
                                // undecrypted.
                                SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                                callback.onSuccess(response);
                            }
                        } else {
                            SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                            callback.onSuccess(response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        // The error path logs and uploads in the same way as the success path,
                        // using the message from ErrorMessages.
                        if (showLog) {
                            String responseString = "RESPONSE:ERROR:" + ErrorMessages.getErrorMessage(error, context);
                            AppLogger.log(responseString,context);
                            Log.d("SAN", responseString);
                            builder.append(responseString +"\n");
                        }
                        if (writeCrashLog) {
                            String deviceCode = SharedPrefs.getString2("pref_key_device_code", "", context);
                            ServiceController serviceController = ServiceController.getInstance(context);
                            serviceController.getService().sendCrashLog(builder.toString(), deviceCode, AppUtils.getUserKey(context), AppConstants.RequestType.DEVICE_CRASHLOG, new RequestListener() {
                                @Override
                                public void onRequestStart(RequestInfo requestInfo) {
                                    builder.setLength(0);
                                }

                                @Override
                                public void onRequestEnd(RequestInfo requestInfo) {
                                    builder.setLength(0);
                                }
                            });
                        }
                        // Failures stamp the access time too, so the stamp follows the last
                        // finished exchange whether it succeeded or not.
                        SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                        callback.onError(error);

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the caller's map unchanged as the request headers.
                return headers;
            }


            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                // Volley runs this before the success listener, which is why the ENC value
                // captured below can steer decryption there. A Token header is saved as the user
                // token and also counts as a service access.
                if (response.headers.containsKey("Token")) {
                    if (showLog) {
                        Log.d("SAN", "Token received");
                    }
                    SharedPrefs.putString2("pref_key_user_token", response.headers.get("Token"), context);
                    SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                }
                if (response.headers.containsKey("ENC")) {
                    if (showLog) {
                        Log.d("SAN", response.headers.get("ENC"));
                    }
                    String enc = response.headers.get("ENC");
                    stringBuilder.append(enc);
                }

                // Turning the body into a JSONObject is left to JsonObjectRequest, so a body that
                // is not JSON becomes a parse error delivered to onErrorResponse rather than
                // onResponse.
                return super.parseNetworkResponse(response);
            }

            ;
        };

        // timeoutCount is the timeout in milliseconds for the single attempt; with zero retries,
        // the 1.0 backoff multiplier never comes into play.
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(timeoutCount,
                0,
                1.0F));
        return jsonObj;
    }

    /**
     * Returns an empty string instead of throwing when encoding fails, for example on a null
     * input, so that case looks the same as encoding an empty value.
     */
    public static String urlEncode(String strValue) {
        String strEncodedValue = "";
        try {
            strEncodedValue = URLEncoder.encode(strValue, "UTF-8");
        } catch (Exception ex) {

        }
        return strEncodedValue;
    }


    /**
     * Uses the same fallback: a malformed escape such as "%zz" or a null input yields an empty
     * string rather than an exception.
     */
    public static String urlDecode(String strValue) {
        String decoded = "";
        try {
            decoded = URLDecoder.decode(strValue, "UTF-8");
        } catch (Exception ex) {

        }
        return decoded;
    }

    /**
     * The response text reaches callback.onSuccess as a String, with no ENC check, Token capture
     * or crash-log upload; logging and the timeout follow createJsonRequest.
     */
    public static StringRequest createStringRequest(final boolean showLog, final Context context, int method, String url, final Map<String, String> headers, final AppConstants.RequestType requestType, String jsonObject, final VolleyCallback callback, int timeoutCount) {

        if (showLog) {
            String request = "REQUEST :" + requestType.toString();
            AppLogger.log(request,context);
            Log.d("SAN", request);

            String strUrl = "URL:" + url;
            AppLogger.log(strUrl,context);
            Log.d("SAN", strUrl);

            // As in createJsonRequest, headers must be non-null whenever showLog is set.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String strValue = entry.getKey() + " = " + entry.getValue();
                AppLogger.log(strValue,context);
                Log.d("SAN", strValue);
            }
            String body = "BODY:" + jsonObject;
            AppLogger.log(body,context);
            Log.d("SAN", body);
        }

        StringRequest jsonObj = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleSuccess(response);
                    }

                    public void handleSuccess(String response) {
                        if (showLog) {
                            String responseString = "RESPONSE:SUCCESS:" + response;
                            AppLogger.log(responseString,context);
                            Log.d("SAN", responseString);
                        }

                        // The access time is recorded before the callback runs, as on the error
                        // path below.
                        SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        if (showLog) {
                            String responseString = "RESPONSE:ERROR:" + ErrorMessages.getErrorMessage(error, context);
                            AppLogger.log(responseString,context);
                            Log.d("SAN", responseString);
                        }

                        SharedPrefs.putString2("key_last_time_service_accessed", AppUtils.getCurrentTime(), context);
                        callback.onError(error);

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the caller's map unchanged as the request headers.
                return headers;
            }
        };

        // Same single attempt as createJsonRequest: timeoutCount milliseconds, with no retries.
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(timeoutCount,
                0,
                1.0F));
        return jsonObj;
    }

}
