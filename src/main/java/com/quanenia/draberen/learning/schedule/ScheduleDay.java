/*
 * Plain holder for one day of a schedule: a day number, day name, day-month-year text, month name,
 * lecture-scheduled text and a completion flag, each with a getter and setter that store values
 * unchecked.
 */
package com.quanenia.draberen.learning.schedule;

public class ScheduleDay {
    private int mDay;
    private String mDayName;
    private String mDayMonthYear;
    private String mMonthName;
    private String mLectureScheduled;
    /**
     * Defaults to false until setCompleted is called; the getter isCompleted shares this field's
     * name.
     */
    private boolean isCompleted;
    public int getDay() {
        return mDay;
    }
    public void setDay(int day) {
        mDay = day;
    }
    public String getDayName() {
        return mDayName;
    }
    public void setDayName(String dayName) {
        mDayName = dayName;
    }
    public String getDayMonthYear() { return mDayMonthYear; }
    public void setDayMonthYear(String dayMonthYear) { mDayMonthYear = dayMonthYear; }
    public String getMonthName() {
        return mMonthName;
    }
    public void setMonthName(String monthName) {
        mMonthName = monthName;
    }
    public String getLectureScheduled() {
        return mLectureScheduled;
    }
    public void setLectureScheduled(String lectureScheduled) {
        mLectureScheduled = lectureScheduled;
    }
    public boolean isCompleted() {
        return isCompleted;
    }
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}
