// Replacement of the host map SDK's polygon options (com.solnorix.phantom.plugin.amap.service): kept as plain fields.
package com.solnorix.phantom.plugin.amap.service.bean;

import java.util.List;

public class MBPolygonOptions {
    public List<MBLatLng> points;
    public int strokeColor;
    public int fillColor;
    public float strokeWidth;

    public static MBPolygonOptions build() {
        return new MBPolygonOptions();
    }

    public MBPolygonOptions setPoints(List<MBLatLng> points) {
        this.points = points;
        return this;
    }

    public MBPolygonOptions setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public MBPolygonOptions setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public MBPolygonOptions setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
