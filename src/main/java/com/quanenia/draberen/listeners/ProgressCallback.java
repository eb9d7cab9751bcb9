/*
 * Callback that reports progress as a LectureSchedule object to its implementer.
 */
package com.quanenia.draberen.listeners;

import com.quanenia.model.LectureSchedule;

public interface ProgressCallback {
    void onProgress(LectureSchedule lectureSchedule);
}
