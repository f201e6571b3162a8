/*
 * Formats a length in meters as a short "m" or "km" string, and a number of seconds as a localized
 * minutes or hours-and-minutes label from resources.
 */
package com.solnorix.plugin.gasstation.utils;

import android.content.Context;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.utils.ContextHolder;

import java.text.NumberFormat;

public final class DurationDistanceFormat {

    /**
     * 格式化距离
     *
     * @param meters 单位米，小于1000米时直接显示 xm，小于100公里时格式为x.xkm（x为整数时不显示.x），否则只显示整数公里
     * @return "x.xkm" 或 "xm"
     */
    public static String formatMeters(double meters) {
        String text;
        if (meters < 1000) {
            // The fraction is cut off, so 999.9 gives "999m".
            text = (int) meters + "m";
        } else if (meters >= 1000 && meters < 100000) {
            // Uses a default-locale NumberFormat with at most one fraction digit and no trailing
            // ".0": 12345 gives "12.3km", 12000 gives "12km".
            NumberFormat numberInstance = NumberFormat.getNumberInstance();
            numberInstance.setMaximumFractionDigits(1);
            text = numberInstance.format(meters / 1000) + "km";
        } else {
            // The cast comes before the integer division, so the result truncates: 150999 gives
            // "150km".
            text = (int) meters / 1000 + "km";
        }
        return text;
    }

    /**
     * 时间格式化
     *
     * @param seconds 秒
     * @return xx分钟 或 x小时xx分钟
     */
    public static String formatDuration(long seconds) {
        // Whole minutes, truncated: 119 seconds gives 1.
        int minutes = (int) seconds / 60;
        if (minutes < 60) {
            if (minutes < 1) {
                // Anything under one minute shows as 1 minute, so 30 seconds reads as 1.
                minutes = 1;
            }
            return ContextHolder.getContext().getString(R.string.gs_detail_minutes, minutes);
        } else {
            // 5400 s is 90 min, so hour 1 and min 30 select the hours-and-minutes string; 3600 s
            // gives min 0 and the hours-only string.
            int hour = minutes / 60;
            int min = minutes % 60;
            Context context = ContextHolder.getContext();
            if (min == 0) {
                return context.getString(R.string.gs_detail_hours, hour);
            } else {
                return context.getString(R.string.gs_detail_hours_minutes, hour, min);
            }
        }
    }

}
