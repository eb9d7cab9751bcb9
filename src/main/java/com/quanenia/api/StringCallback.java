/*
 * One-method callback that hands back a single String value.
 */
package com.quanenia.api;

public interface StringCallback {
    void onValue(String value);
}
