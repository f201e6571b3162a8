/*
 * Snaps a zoom to fixed levels: 9.2 gives 8.0, 7.4 gives 7.0, and anything below 7 gives 11.5.
 */
package com.solnorix.plugin.gasstation.map.marker.bean;

/**
 * zoom分级
 */
public final class ZoomUtils {

    public static float pickZoom(float zoom) {
        if (zoom >= 8.0f) {
            return 8.0f;
        } else if (zoom >= 7.0f) {
            return 7.0f;
        } else {
            return 11.5f;
        }
    }
}
