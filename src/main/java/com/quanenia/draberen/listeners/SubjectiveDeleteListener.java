package com.quanenia.draberen.listeners;

/**
 * Told when the subjective answer delete dialog has finished.
 */
public interface SubjectiveDeleteListener {
    void onDeleteDone();
}
