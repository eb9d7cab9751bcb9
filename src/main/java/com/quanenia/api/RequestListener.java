/*
 * Callback told when a request starts and ends, each time with its RequestInfo.
 */
package com.quanenia.api;

public interface RequestListener {
     void onRequestStart(RequestInfo info);
     void onRequestEnd(RequestInfo info);
}
