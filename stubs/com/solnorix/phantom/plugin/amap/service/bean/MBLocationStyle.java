// Replacement of the host map SDK's my-location style (com.solnorix.phantom.plugin.amap.service): kept as plain fields.
package com.solnorix.phantom.plugin.amap.service.bean;

import android.graphics.Bitmap;

public class MBLocationStyle {
    public int locationType;
    public int strokeWidth;
    public int radiusFillColor;
    public Bitmap bitmap;

    public static MBLocationStyle build() {
        return new MBLocationStyle();
    }

    public MBLocationStyle setLocationType(int locationType) {
        this.locationType = locationType;
        return this;
    }

    public MBLocationStyle setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public MBLocationStyle setRadiusFillColor(int radiusFillColor) {
        this.radiusFillColor = radiusFillColor;
        return this;
    }

    public MBLocationStyle setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
