// Replacement of the host map SDK's circle options (com.solnorix.phantom.plugin.amap.service): kept as plain fields.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBCircleOptions {
    public MBLatLng center;
    public int radius;
    public int fillColor;
    public int strokeWidth;
    public float zIndex;

    public static MBCircleOptions build() {
        return new MBCircleOptions();
    }

    public MBCircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public MBCircleOptions strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MBCircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MBCircleOptions centerTarget(MBLatLng center) {
        this.center = center;
        return this;
    }

    public MBCircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }
}
