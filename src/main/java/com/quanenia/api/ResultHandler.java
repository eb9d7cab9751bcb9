/*
 * Receives a success flag with a listener, and separately a RequestType result.
 */
package com.quanenia.api;

import lorritra.lorritra.AppConstants.RequestType;

public interface ResultHandler {
     void onComplete(boolean success, RequestListener fromScreen);
     void onResult(RequestType output);
}
