/*
 * Turns a Volley request failure into a user-facing message and records an HTTP status, or a
 * server-supplied ErrorCode, in the static lastStatusCode. getErrorMessage sorts the error by
 * Volley subclass. Timeouts and unrecognised errors get fixed resource strings. Server and auth
 * failures go to parseErrorResponse, while network and no-connection failures go to
 * parseUnauthorizedError. Both parsers prefer an Error text from a JSON body over their defaults.
 */
package com.quanenia.error;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenia.data.AppResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessages {
    /**
     * Holds 400 until a parse with a non-null response overwrites it.
     */
    public static int lastStatusCode = 400;

    /**
     * TimeoutError is tested first, so a timeout always yields the server-down string and leaves
     * lastStatusCode untouched. A null error fails every instanceof test and gets the generic
     * message.
     */
    public static String getErrorMessage(Object error, Context context){
            if (error instanceof TimeoutError) {
                return context.getResources().getString(AppResources.AppStrings.generic_server_down);
            } else if (isServerError(error)) {
                return parseErrorResponse(error, context);
            } else if (isNetworkError(error)) {
               return parseUnauthorizedError(error, context);
            } else {
                return context.getResources().getString(AppResources.AppStrings.generic_error);
            }
    }

    private static boolean isNetworkError(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    private static boolean isServerError(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Starts from the no-internet string, and the body is read only when a response exists with
     * status 401. For example, the body {"Error":"Session expired","ErrorCode":1001} yields
     * "Session expired" and sets lastStatusCode to 1001. A body that is not JSON is returned raw.
     */
    private static String parseUnauthorizedError(Object error, Context context){
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse response = volleyError.networkResponse;
        String errorMessage = context.getResources().getString(AppResources.AppStrings.al_no_internet_msg);
        if (response != null) {
            lastStatusCode = response.statusCode;
            if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                errorMessage = new String(response.data);
                try {
                    JSONObject errorObject = new JSONObject(errorMessage);
                    if (errorObject.has("Error")) {
                        errorMessage = errorObject.getString("Error");
                    }
                    if (errorObject.has("ErrorCode")) {
                        lastStatusCode = errorObject.getInt("ErrorCode");
                    }
                } catch (JSONException je) {
                }
            }
        }
        return errorMessage;
    }
    private static String parseErrorResponse(Object error,Context context){
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse response = volleyError.networkResponse;
        // Also covers statuses that match no case below: a 403 records 403 in lastStatusCode but
        // returns this generic string.
        String errorMessage = context.getResources().getString(AppResources.AppStrings.generic_error);
        if (response != null) {
            lastStatusCode = response.statusCode;
            switch (response.statusCode) {
                case 422:
                case HttpURLConnection.HTTP_NOT_FOUND:
                    // The parsed "error" entry is returned when present; otherwise the exception's own message is returned.
                    errorMessage = volleyError.getMessage();
                    try {
                        Map<String, String> errorListResponse;
                        Gson gson = new Gson();
                        String errorResponse = new String(response.data);
                        // Gson reads the body as a flat String-to-String map. A non-JSON body, or
                        // one with nested objects or arrays, throws; the broad catch swallows that
                        // and keeps the Volley message. An empty body makes fromJson return null,
                        // hence the null check.
                        errorListResponse = gson.fromJson(errorResponse,
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        if (errorListResponse != null && errorListResponse.containsKey("error")) {
                            String errorResp = errorListResponse.get("error");
                            errorMessage = errorResp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For 422 and 404 the text comes from the Volley error itself unless the body
                    // holds an "error" entry.
                    break;
                // Differs from the 400/500/417 case only in its catch, where a body that is not
                // JSON becomes the invalid-credentials string.
                case 401:
                    errorMessage = new String(response.data);
                    try {
                        JSONObject errorObject = new JSONObject(errorMessage);
                        if (errorObject.has("Error")) {
                            errorMessage = errorObject.getString("Error");
                        }
                        // A non-numeric ErrorCode makes getInt throw. The catch then replaces an
                        // Error text that was already read with the invalid-credentials string.
                        if (errorObject.has("ErrorCode")) {
                            lastStatusCode = errorObject.getInt("ErrorCode");
                        }
                    } catch (JSONException je) {
                        errorMessage = context.getResources().getString(AppResources.AppStrings.alert_invalid_username_password);
                        je.printStackTrace();
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case 417:
                    errorMessage = new String(response.data);
                    try {
                        JSONObject errorObject = new JSONObject(errorMessage);
                        if (errorObject.has("Error")) {
                            errorMessage = errorObject.getString("Error");
                        }
                        if (errorObject.has("ErrorCode"))
                            lastStatusCode = errorObject.getInt("ErrorCode");
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    break;
            }
        }
        return errorMessage;
    }
    /**
     * Reads the shared static, so the value reflects whichever call last set it.
     */
    public static int getLastStatusCode() {
        return lastStatusCode;
    }
}
