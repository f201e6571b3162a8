// Replacement of the host navigation SDK's route point (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;

public class MBNaviPoi {
    private MBLatLng coordinate;

    public MBLatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(MBLatLng coordinate) {
        this.coordinate = coordinate;
    }
}
