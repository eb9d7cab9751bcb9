package lorritra.lorritra;

import java.util.Calendar;

/**
 * Builds the cells of a month grid for the class-schedule calendar.
 */
public class CalendarUtil {

    /**
     * One cell of the grid. The month is zero-based, as in {@link Calendar}. Days of the shown
     * month are enabled and labelled with their number; the neighbouring months' days that fill
     * the first and last week are disabled.
     */
    public static class DayItem {
        public int year;
        public int month;
        public int day;
        public long id;
        public boolean disabled;
        public String label;

        public DayItem(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            id = year * 10000L + (month + 1) * 100L + day;
            label = String.valueOf(day);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof DayItem)) {
                return false;
            }
            DayItem item = (DayItem) other;
            return year == item.year && month == item.month && day == item.day;
        }

        @Override
        public int hashCode() {
            return (int) id;
        }
    }

    /**
     * The cells for the month of the calendar, whole weeks from the first day of the week:
     * e.g. a month starting on a Wednesday (weeks starting Sunday) opens with three disabled days.
     */
    public static DayItem[] getMonthDays(Calendar monthCalendar) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), 1);
        int leading = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (leading + daysInMonth + 6) / 7 * 7;

        DayItem[] days = new DayItem[cells];
        Calendar cursor = (Calendar) first.clone();
        cursor.add(Calendar.DATE, -leading);
        for (int i = 0; i < cells; i++) {
            days[i] = new DayItem(cursor);
            days[i].disabled = i < leading || i >= leading + daysInMonth;
            cursor.add(Calendar.DATE, 1);
        }
        return days;
    }
}
