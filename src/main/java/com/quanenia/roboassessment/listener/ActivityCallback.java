package com.quanenia.roboassessment.listener;

/**
 * An item picked in a list the activity hosts (e.g. a product row).
 */
public interface ActivityCallback {
    void onItemClicked(Object item);
}
