// Replacement of the host map SDK's polyline options (com.solnorix.phantom.plugin.amap.service): kept as plain fields.
package com.solnorix.phantom.plugin.amap.service.bean;

import android.graphics.Bitmap;

import java.util.List;

public class MBPolylineOptions {
    public enum LineJoinType { LineJoinRound }

    public List<MBLatLng> points;
    public int width;
    public int color;
    public float zIndex;
    public boolean isUseTexture;
    public LineJoinType joinType;
    public Bitmap bitmap;
    public Bitmap tencentBitmap;
    public List<Integer> customColorList;
    public List<Integer> borderColorList;

    public static MBPolylineOptions build() {
        return new MBPolylineOptions();
    }

    public MBPolylineOptions setPoints(List<MBLatLng> points) {
        this.points = points;
        return this;
    }

    public MBPolylineOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public MBPolylineOptions setzIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MBPolylineOptions setColor(int color) {
        this.color = color;
        return this;
    }
}
