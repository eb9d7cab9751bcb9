package com.quanenia.roboassessment.listener;

/**
 * A section tab chosen: the tab's item (a Question) and its position.
 */
public interface HelpOverlayListener {
    void onSectionSelected(Object item, int position);
}
