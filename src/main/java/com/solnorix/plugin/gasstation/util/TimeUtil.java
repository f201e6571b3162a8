package com.solnorix.plugin.gasstation.util;

/**
 * Splits a span of milliseconds into clock parts.
 */
public final class TimeUtil {

    public enum Unit {
        HOUR, MINUTE, SEC
    }

    private TimeUtil() {
    }

    /**
     * Whole hours, then the minutes (0-59) and seconds (0-59) left over; a negative span gives 0.
     */
    public static long getUnitValue(Unit unit, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        switch (unit) {
            case HOUR:
                return seconds / 3600;
            case MINUTE:
                return seconds / 60 % 60;
            default:
                return seconds % 60;
        }
    }
}
