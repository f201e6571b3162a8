// Replacement of the host map SDK's marker options (com.solnorix.phantom.plugin.amap.service): kept as plain fields.
package com.solnorix.phantom.plugin.amap.service.bean;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class MBMarkerOptions {
    public MBLatLng mbLatLng;
    public Bitmap bitmap;
    public PointF anchor;
    public float zIndex;

    public static MBMarkerOptions build() {
        return new MBMarkerOptions();
    }

    public MBMarkerOptions mbLatLng(MBLatLng mbLatLng) {
        this.mbLatLng = mbLatLng;
        return this;
    }

    public MBMarkerOptions bitMap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public MBMarkerOptions anchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public MBMarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
