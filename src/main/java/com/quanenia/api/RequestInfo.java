/*
 * Describes one request: URL, body, RequestType, an int code and its result handler.
 */
package com.quanenia.api;

import lorritra.lorritra.AppConstants.RequestType;

public interface RequestInfo {
     String getUrl();
     String getBody();
     RequestType getListener();
     int getCode();
     ResultHandler getHandler();
}
