// Replacement of the maker's utility library (com.solnorix.utils.date): start of the current day.
package com.solnorix.utils.date;

import java.util.Calendar;

public final class DateUtils {
    private DateUtils() {
    }

    /** Today 00:00:00.000 local time, in milliseconds. */
    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
