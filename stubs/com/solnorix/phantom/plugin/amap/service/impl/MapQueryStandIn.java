// Plain stand-in for the host map plug-in's location, reverse-geocode and distance queries (com.solnorix.phantom.plugin.amap.service):
// the fix is the setting gas.location and places come from the places file (see com.ymm.lib.location.service.impl.Places);
// distances are haversine, driving time is at TruckNavStandIn.ROAD_SPEED. Results are posted on the main looper.
package com.solnorix.phantom.plugin.amap.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationOption;
import com.solnorix.phantom.plugin.amap.service.bean.MBMapLocation;
import com.solnorix.phantom.plugin.amap.service.bean.MBRegeocodeResult;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapQuery;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.ymm.lib.location.service.impl.Places;

public class MapQueryStandIn implements IMapQuery, IMapUtil {

    /** Error code of locFail when there is no fix. */
    public static final int ERROR_NO_FIX = 12;
    /** retCode of a reverse geocode that found no place. */
    public static final int ERROR_NO_PLACE = 1901;

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void requestLocation(Context context, ILocationCallback callback, MBLocationOption option) {
        double[] position = Places.currentPosition();
        if (position == null) {
            main.post(() -> callback.locFail(ERROR_NO_FIX, "location unavailable: gas.location is not set"));
            return;
        }
        Places.Place place = Places.nearest(position[0], position[1]);
        MBMapLocation location = place == null
                ? new MBMapLocation(position[0], position[1], null, null, null, null)
                : new MBMapLocation(position[0], position[1], place.formattedAddress(), place.province, place.city, place.cityCode);
        main.post(() -> callback.locSuccess(location));
    }

    @Override
    public void regeocode(MBLatLng latLng, OnGeocodeSearchListener listener) {
        Places.Place place = latLng == null ? null : Places.nearest(latLng.latitude, latLng.longitude);
        if (place == null) {
            main.post(() -> listener.onRegeocodeSearched(null, ERROR_NO_PLACE));
        } else {
            MBRegeocodeResult result = new MBRegeocodeResult(place.formattedAddress(), place.city, place.cityCode);
            main.post(() -> listener.onRegeocodeSearched(result, CODE_SUCCESS));
        }
    }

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
