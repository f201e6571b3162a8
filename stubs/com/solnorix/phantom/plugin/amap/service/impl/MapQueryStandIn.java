// Plain stand-in for the host map plug-in's distance queries (com.solnorix.phantom.plugin.amap.service): distances are
// haversine (see com.ymm.lib.location.service.impl.Places), driving time is at TruckNavStandIn.ROAD_SPEED. Results are
// posted on the main looper.
package com.solnorix.phantom.plugin.amap.service.impl;

import android.os.Handler;
import android.os.Looper;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.ymm.lib.location.service.impl.Places;

public class MapQueryStandIn implements IMapUtil {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public float calculateLineDistance(MBLatLng start, MBLatLng end) {
        return (float) Places.distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    @Override
    public void calculateDistance(MBLatLng start, MBLatLng end, CalculateDistanceCallback callback) {
        if (start == null || end == null) {
            main.post(callback::onCalculationFailure);
            return;
        }
        float distance = calculateLineDistance(start, end);
        long time = Math.round(distance / TruckNavStandIn.ROAD_SPEED);
        main.post(() -> callback.onCalculationSuccess(distance, time));
    }
}
