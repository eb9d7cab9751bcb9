package com.quanenia.draberen.listeners;

/**
 * A date picked in the lecture date strip, as its day-month-year text.
 */
public interface LectureClickListener {
    void onDateSelected(String dayMonthYear);
}
