// Replacement of the host map SDK's distance utility (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;

public interface IMapUtil {
    /** Straight-line distance in metres. */
    float calculateLineDistance(MBLatLng start, MBLatLng end);

    /** Truck driving distance (metres) and time (seconds), reported on the main thread. */
    void calculateDistance(MBLatLng start, MBLatLng end, CalculateDistanceCallback callback);

    interface CalculateDistanceCallback {
        void onCalculationSuccess(float distance, long time);

        void onCalculationFailure();
    }
}
