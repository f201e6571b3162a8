// Replacement of the host map SDK's camera update (com.solnorix.phantom.plugin.amap.service): a new centre and/or zoom; unset parts keep the map's own.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBCameraUpdate {
    public MBLatLng target;
    public Float zoom;

    public static MBCameraUpdate build() {
        return new MBCameraUpdate();
    }

    public MBCameraUpdate setTarget(MBLatLng target) {
        this.target = target;
        return this;
    }

    public MBCameraUpdate setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }
}
