package com.quanenia.api;

import java.util.Map;

/**
 * Receives the bytes of a ByteArrayRequest with the response headers.
 */
public interface ByteArrayListener {
    void onResponse(byte[] response, Map<String, String> headers);
}
