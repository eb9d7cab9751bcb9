package lorritra.lorritra;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Turns calendar dates into instants.
 */
public class DateUtil {

    /**
     * The start (00:00:00.000) of the given day in the time zone, in milliseconds since the epoch.
     * The month is zero-based, as in {@link Calendar}.
     */
    public long toMillis(int year, int month, int day, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }
}
