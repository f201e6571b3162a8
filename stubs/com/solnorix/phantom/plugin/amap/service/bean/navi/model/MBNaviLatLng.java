// Replacement of the host navigation SDK's coordinate (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

public class MBNaviLatLng {
    private final double latitude;
    private final double longitude;

    public MBNaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
