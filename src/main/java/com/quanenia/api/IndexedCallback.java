/*
 * One-method callback passing an int index, an untyped payload and an extra int.
 */
package com.quanenia.api;

public interface IndexedCallback {
    void onEvent(int index, Object payload, int extra);
}
