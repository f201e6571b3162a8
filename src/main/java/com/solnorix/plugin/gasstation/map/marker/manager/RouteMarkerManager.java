/*
 * Manages route markers in two parts: a RouteMarker layer placed in the inherited markerList at
 * construction, and a separate entityLayer for the sliding list's stations that stays outside
 * markerList. Zoom changes, selection changes, icon-load refreshes and clearLayers act only on
 * markerList. setRouteEntities, refreshEntities, refreshOverlay and release act on entityLayer.
 * setEntities gives every markerList layer the same stations and collects their corner mark and
 * route background urls for MarkerIconCache, whose completion callback redraws markerList.
 */
package com.solnorix.plugin.gasstation.map.marker.manager;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.base.MarkerIconCache;
import com.solnorix.plugin.gasstation.map.marker.base.MarkerLayer;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.map.marker.home.RouteMarker;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 路线图层管理
 */
public class RouteMarkerManager extends MarkerLayer {
    /**
     * Starts at 0.0f, so a first setZoom(0) is ignored. The stored value is used only to skip
     * redraws when the zoom has not changed.
     */
    private float zoom;
    /**
     * The previously selected marker, passed to each layer together with the new one; null until
     * the first setSelectedMarker.
     */
    private IMapMarker selectedMarker;

    private RouteMarker entityLayer; //滑动列表对应layer


    public RouteMarkerManager(IMapView mapView, Context context) {
        super(mapView, context);
        BaseMarker routeLayer = new RouteMarker(mapView, this.context);
        markerList.add(routeLayer);
        this.entityLayer = new RouteMarker(mapView, this.context);
    }

    /**
     * 更新可见图层
     */
    public void setZoom(float zoom) {
        if (this.zoom == zoom) {
            return;
        }
        this.zoom = zoom;
        for (BaseMarker layer : markerList) {
            layer.showMarkers();
        }
    }

    /**
     * 路线层也需要对点选状态进行更新
     */
    public void setSelectedMarker(IMapMarker marker) {
        // The cast relies on markerList holding only RouteMarker layers, which is true because
        // only the constructor adds to it.
        for (BaseMarker layer : markerList) {
            ((RouteMarker) layer).moveCameraToMarker(marker, selectedMarker);
        }
        selectedMarker = marker;
    }

    public void setEntities(List<MarkerEntity> routeStations) {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).replaceItems(routeStations);
        }

        // A set keeps each url once when several stations share the same corner mark or
        // background.
        Set<String> icons = new HashSet<>();
        //遍历收集图标数据
        for (MarkerEntity entity : routeStations) {
            if (StringUtils.isNotEmpty(entity.getConnerMarker())) {
                icons.add(entity.getConnerMarker());
            }
            if (StringUtils.isNotEmpty(entity.getRouteBg())) {
                icons.add(entity.getRouteBg());
            }
        }
        loadIcons(icons);
    }

    @Override
    protected void loadIcons(Set<String> icons) {
        MarkerIconCache.getInstance().loadIcons(icons, new MarkerIconCache.Callback() {
            @Override
            public void onAllLoaded() {
                RouteMarkerManager.this.refresh();
            }
        });
    }

    @Override
    protected void refresh() {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).showMarkers();
        }
    }

    /**
     * 滑动列表数据，只设置到entityLayer，不加入markerList
     */
    public void setRouteEntities(List<MarkerEntity> gsEntities) {
        // Copying the list means later changes to the caller's list do not reach the layer.
        // setMode(1) is applied after the items are set.
        entityLayer.replaceItems(new ArrayList<MarkerEntity>(gsEntities));
        entityLayer.setMode(1);
    }

    public void updateSelection() {
        // Passes the currently selected marker to each layer's deselectMarker; selectedMarker
        // itself keeps its value.
        for (BaseMarker layer : markerList) {
            ((RouteMarker) layer).deselectMarker(selectedMarker);
        }
    }

    public void clearAll() {
        // clearLayers covers markerList only, so entityLayer needs its own clear here.
        clearLayers();
        entityLayer.clearMarkers();
    }

    public void clearLayers() {
        for (BaseMarker layer : markerList) {
            layer.clearMarkers();
        }
    }

    public void refreshEntities() {
        entityLayer.showMarkers();
    }

    /**
     * entityLayer刷新
     */
    public void refreshOverlay() {
        entityLayer.showMarkers();
    }

    /**
     * After release, entityLayer is null, so clearAll, setRouteEntities, refreshEntities and
     * refreshOverlay must not be called on this instance again.
     */
    public void release() {
        clear();
        MarkerIconCache.getInstance().clearCache();
        entityLayer.clearMarkers();
        entityLayer = null;
    }
}
