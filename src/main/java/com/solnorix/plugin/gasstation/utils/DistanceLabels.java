/*
 * Builds localized distance labels from a length in meters, taking format strings from resources
 * through the shared ContextHolder context.
 */
package com.solnorix.plugin.gasstation.utils;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.utils.ContextHolder;

public final class DistanceLabels {

    /**
     * @param meters 单位为米
     */
    public static String formatKilometers(final double meters) {
        String sectionString = "";
        // Zero or negative meters give an empty string; 2500 passes 2.5 to the format.
        if (meters > 0) {
            sectionString = ContextHolder.getContext().getString(R.string.label_distance2, (meters / 1000));
        }
        return sectionString;
    }

    public static String formatDistance(final double meters) {
        // Under 100 the label takes no argument; from 100 to 999.x meters are passed unchanged;
        // 1000 and up pass kilometers, so 1500 becomes 1.5.
        if (meters < 100) {
            return ContextHolder.getContext().getString(R.string.label_distance_hm);
        } else if (meters < 1000) {
            return ContextHolder.getContext().getString(R.string.label_distance_m, meters);
        } else {
            return ContextHolder.getContext().getString(R.string.label_distance, (meters / 1000));
        }
    }
}
