/*
 * One-method callback that delivers two Strings together in one call.
 */
package com.quanenia.api;

public interface PairCallback {
    void onPair(String first, String second);
}
