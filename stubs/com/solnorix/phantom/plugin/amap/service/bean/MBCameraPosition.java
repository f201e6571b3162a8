// Replacement of the host map SDK's camera position (com.solnorix.phantom.plugin.amap.service): centre and zoom.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBCameraPosition {
    public final MBLatLng target;
    public final float zoom;

    public MBCameraPosition(MBLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MBCameraPosition(" + target + ", zoom " + zoom + ")";
    }
}
