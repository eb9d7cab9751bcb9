package com.quanenia.draberen.listeners;

import android.view.View;

/**
 * A subject picked in the subject dialog, with its icon view, colour and icon glyph.
 */
public interface DialogListener {
    void onSubjectSelected(String subjectCode, String displayName, View icon, String color, String iconText);
}
