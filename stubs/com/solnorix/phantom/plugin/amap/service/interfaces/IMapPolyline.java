// Replacement of the host map SDK's polyline (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;

import java.util.List;

public interface IMapPolyline {
    List<MBLatLng> getPoints();

    void setVisible(boolean visible);

    void remove();
}
