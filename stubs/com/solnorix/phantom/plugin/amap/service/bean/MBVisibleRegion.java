// Replacement of the host map SDK's visible region (com.solnorix.phantom.plugin.amap.service): the bounds the map shows.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBVisibleRegion {
    public final MBLatLngBounds latLngBounds;

    public MBVisibleRegion(MBLatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
