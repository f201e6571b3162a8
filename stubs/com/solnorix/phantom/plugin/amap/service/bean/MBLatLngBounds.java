// Replacement of the host map SDK's bounds (com.solnorix.phantom.plugin.amap.service): a south-west/north-east box.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBLatLngBounds {
    public final MBLatLng southwest;
    public final MBLatLng northeast;

    public MBLatLngBounds(MBLatLng southwest, MBLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(MBLatLng point) {
        return point != null
                && point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
