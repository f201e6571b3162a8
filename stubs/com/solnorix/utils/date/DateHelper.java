// Replacement of the maker's utility library (com.solnorix.utils.date): date formatting and comparison.
package com.solnorix.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateHelper {
    private DateHelper() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** Negative, zero or positive as the first time is before, equal to or after the second. */
    public static int compare(long first, long second) {
        return Long.compare(first, second);
    }
}
