/*
 * Connects map marker taps and camera moves to a marker manager, listener registries and an event
 * bus. It keeps the code of the currently selected point, and every selection change goes through
 * setPointCode, which stores the code and dispatches it to the code listeners. Selecting a station
 * or load point also posts event 1007 with its bean. The marker manager is created in the
 * constructor and dropped by release; after that, only onCameraChanged checks it for null, and the
 * other methods assume it is still set.
 */
package com.solnorix.plugin.gasstation.module.map.controller;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.plugin.gasstation.map.marker.bean.LabeledValue;
import com.solnorix.plugin.gasstation.map.marker.manager.HomeMarkerManager;
import com.solnorix.plugin.gasstation.module.map.MapRegionUtils;
import com.solnorix.plugin.gasstation.module.map.listener.CameraListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.listener.GasCodeListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;

import java.util.List;

public class MapController {
    private HomeMarkerManager markerManager;
    /**
     * An empty string means no point is selected; clearPoint and loadPointIfNeeded reset it to
     * that.
     */
    private String currentPointCode = "";

    public MapController(IMapView mapView, Context context) {
        markerManager = new HomeMarkerManager(mapView, context);
    }

    private void selectPoint(MapLoadPoint mapLoadPoint) {
        setPointCode(mapLoadPoint.pointCode);
        RxBus.getInstance().post(1007, mapLoadPoint);
    }

    private void onGasStationClicked(LocationInfo lastLoc, String contextPageAlias, LabeledValue labeledValue) {
        MapGsBean value = (MapGsBean) labeledValue.value;
        GasMapTracker.reportMapBubble(lastLoc, contextPageAlias, value);
        setPointCode(value.gasStationCode);
        RxBus.getInstance().post(1007, value);
    }

    /**
     * Every code change, including clearing to empty, is dispatched to the code listener registry
     * with the fixed arguments 6 and 1.
     */
    private void setPointCode(String code) {
        currentPointCode = code;
        GasCodeListenerRegistry.getInstance().dispatch(currentPointCode, 6, 1);
    }

    public void clearPoint() {
        setPointCode("");
    }

    public void trackCamera(MBCameraPosition cameraPosition) {
        CameraListenerRegistry.getInstance().dispatch(cameraPosition, 1, 6, 5);
    }

    /**
     * The camera animates to the point and the zoom is then set directly. The point becomes the
     * selected one, which notifies the code listeners and posts 1007.
     */
    public void moveToPoint(IMapView mapView, MapLoadPoint loadPoint, float zoom) {
        mapView.animateCamera(MBCameraUpdate.build().setTarget(new MBLatLng(loadPoint.lat, loadPoint.lon)));
        mapView.setZoom(zoom);
        selectPoint(loadPoint);
    }

    public void showGasStations(List<MapGsBean> mapGsList) {
        markerManager.setData(mapGsList);
    }

    public void showCities(List<MapCityBean> mapCityList) {
        markerManager.setCityData(mapCityList);
    }

    public void release() {
        if (markerManager != null) {
            markerManager.clear();
            markerManager = null;
        }
    }

    public void showLoadPoints(List<MapLoadPoint> points) {
        markerManager.setLoadPoints(points);
    }

    /**
     * 清除点需求点
     */
    public void resume() {
        markerManager.clearAll();
    }

    public void clearLoadPointMarkers() {
        markerManager.clearLoadPoints();
    }

    public boolean hasMarkers() {
        return markerManager.hasVisibleMarkers();
    }

    public boolean onMarkerClick(IMapMarker marker, LocationInfo lastLoc, String pageAlias) {
        final LabeledValue labeledValue = (LabeledValue) marker.getObject();
        // disable any invalid marker
        if (labeledValue == null) {
            // don't consume the event
            marker.setZIndex(0.000001f);
            // Giving the invalid marker a tiny z-index and making it unclickable keeps it from
            // catching further taps.
            marker.setClickable(false);
            return false;
        }

        // Type 5 markers carry a city bean and post event 1008. Type 1 markers carry a station or
        // a load point, and any other value clears the selection. All other types are ignored.
        switch (labeledValue.type) {
            case 5:
                MapCityBean cityBean = (MapCityBean) labeledValue.value;
                if (cityBean != null) {
                    GasMapTracker.reportCityBubble(lastLoc, pageAlias, cityBean.cityName);
                    RxBus.getInstance().post(1008, cityBean);
                }
                break;
            case 1:
                if (labeledValue.value instanceof MapGsBean) {
                    onGasStationClicked(lastLoc, pageAlias, labeledValue);
                } else if (labeledValue.value instanceof MapLoadPoint) {
                    selectPoint((MapLoadPoint) labeledValue.value);
                } else {
                    clearPoint();
                }
                break;
            default:
                break;
        }

        // Any marker whose object is a LabeledValue consumes the click, even for unhandled types
        // or a null city bean.
        return true;
    }

    public boolean isAnyPointVisible(IMapView mapView, List<MapLoadPoint> mapLoadPoints) {
        if (mapLoadPoints == null) {
            return false;
        }

        boolean anyVisible = false;
        for (MapLoadPoint p : mapLoadPoints) {
            // The loop visits every point, but once one is visible the || skips further visibility
            // checks; an empty list yields false.
            anyVisible = anyVisible || MapRegionUtils.isPointVisible(mapView, p.lat, p.lon);
        }
        return anyVisible;
    }

    public void loadPointIfNeeded() {
        // A selected load point is kept. Any other code, including a station code or no selection,
        // is reset to empty and dispatched again.
        if (MapLoadPoint.isLoadPoint(currentPointCode)) {
            return;
        }
        setPointCode("");
    }

    public void onCameraChanged(MBCameraPosition cameraPosition) {
        if (markerManager == null) {
            return;
        }
        markerManager.onCameraChanged(cameraPosition);
    }
}
