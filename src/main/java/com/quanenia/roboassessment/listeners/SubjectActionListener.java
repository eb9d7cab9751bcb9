package com.quanenia.roboassessment.listeners;

import com.quanenia.model.AnswerSheetEntry;

/**
 * An answer sheet entry whose check state was flipped.
 */
public interface SubjectActionListener {
    void updateTest(AnswerSheetEntry entry);
}
