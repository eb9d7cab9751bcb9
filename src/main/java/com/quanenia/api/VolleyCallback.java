/*
 * Volley callback: an untyped result on success, a VolleyError on failure.
 */
package com.quanenia.api;

import com.android.volley.VolleyError;

public interface VolleyCallback {
    void onSuccess(Object result);
    void onError(VolleyError error);
}
