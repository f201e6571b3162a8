// Replacement of the host map SDK's marker (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;

public interface IMapMarker {
    MBLatLng getPosition();

    MBMarkerOptions getOptions();

    void setIcon(MBMarkerOptions options);

    Object getObject();

    void setObject(Object object);

    float getZIndex();

    void setZIndex(float zIndex);

    void setClickable(boolean clickable);

    void setVisible(boolean visible);

    void setToTop();

    void showInfoWindow();

    void hideInfoWindow();

    boolean isInfoWindowShown();

    void remove();

    void destroy();

    boolean isRemoved();
}
