/*
 * Tests whether a latitude and longitude fall inside the map's current visible bounds, and treats
 * a missing visible region or missing bounds as not visible.
 */
package com.solnorix.plugin.gasstation.module.map;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLngBounds;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;

public final class MapRegionUtils {

    public static boolean isPointVisible(IMapView mapView, double lat, double lng) {
        // getVisibleRegion is called twice: once for the null check and once to read the bounds.
        MBLatLngBounds latLngBounds = mapView.getVisibleRegion() == null
                ? null
                : mapView.getVisibleRegion().latLngBounds;
        if (latLngBounds == null) {
            return false;
        }
        return latLngBounds.contains(new MBLatLng(lat, lng));
    }
}
