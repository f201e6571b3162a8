package com.solnorix.plugin.gasstation.util;

import java.text.NumberFormat;

public final class DistanceUtils {

    private DistanceUtils() {
    }

    /**
     * Metres under 1000 show as whole metres ("850米"), longer ones as kilometres with at most one
     * decimal ("12.3公里").
     */
    public static String formatDistance(double meters, String unitM, String unitKm) {
        if (meters < 1000) {
            return (long) meters + unitM;
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);
        return format.format(meters / 1000) + unitKm;
    }
}
