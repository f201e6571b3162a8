package com.solnorix.plugin.gasstation.util;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Seconds as days, hours and minutes, leaving out the zero parts ("1天2小时", "35分钟"); under
     * a minute counts as one minute.
     */
    public static String formatDuration(long seconds, String day, String hour, String minute) {
        long minutes = Math.max(1, seconds / 60);
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append(day);
        }
        if (hours > 0) {
            text.append(hours).append(hour);
        }
        if (mins > 0 || text.length() == 0) {
            text.append(mins).append(minute);
        }
        return text.toString();
    }
}
