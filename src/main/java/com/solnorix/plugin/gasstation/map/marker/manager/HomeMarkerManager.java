/*
 * Manages the home map's marker layers. Gas station layers live in the inherited markerList, and a
 * city layer and a load point layer are held in their own fields. setData fills or extends the gas
 * layer, gathers corner mark and background image urls into a set, and hands them to
 * MarkerIconCache, whose completion callback redraws every layer in markerList. City and load
 * point layers are created on demand and cleared separately. clear also empties the shared
 * listener registries and the icon cache before delegating to the base class, while clearAll
 * releases the gas and city layers and the icon cache but leaves load points in place.
 */
package com.solnorix.plugin.gasstation.map.marker.manager;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.base.MarkerLayer;
import com.solnorix.plugin.gasstation.map.marker.home.HomeCityMarker;
import com.solnorix.plugin.gasstation.map.marker.home.HomeGasMarker;
import com.solnorix.plugin.gasstation.map.marker.home.LoadPointMarker;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.module.map.controller.MarkerIconCache;
import com.solnorix.plugin.gasstation.module.map.listener.CameraListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.listener.GasCodeListenerRegistry;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页（油站层级与城市层级）
 */

public class HomeMarkerManager extends MarkerLayer {

    /**
     * Created lazily by setCityData and reused across calls; null until then, and again after
     * clear or clearAll.
     */
    private HomeCityMarker cityLayer;
    /**
     * Replaced on every setLoadPoints call; null until then, and again after clearLoadPoints or
     * clear.
     */
    private LoadPointMarker loadPointLayer;

    public HomeMarkerManager(IMapView aMap, Context context) {
        super(aMap, context);
    }

    /**
     * 设置油站数据，没有油站层时新建，否则追加到已有油站层
     */
    private void setGasStationData(List<MapGsBean> gasData) {
        // The first call creates a single HomeGasMarker and adds whatever replaceItems returns.
        // Later calls append to every HomeGasMarker already in markerList, so station data builds
        // up until clearAll empties the list.
        if (CollectionUtils.isEmpty(markerList)) {
            BaseMarker gasLayer = new HomeGasMarker(mapView, context, 1);
            markerList.add(gasLayer.replaceItems(gasData));
            Logger.log("LbsFindGs.HomeMarkerManager", "setData size=%d", gasData.size());
        } else {
            for (BaseMarker item : markerList) {
                if (item instanceof HomeGasMarker) {
                    item.appendItems(gasData);
                }
            }
            Logger.log("LbsFindGs.HomeMarkerManager", "addData size=%d", gasData.size());
        }
    }

    /**
     * Redraws only the layers in markerList; the city and load point layers are not touched.
     */
    private void redrawAll() {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).showMarkers();
        }
    }

    private void releaseMarkers() {
        for (BaseMarker layer : markerList) {
            // Gas layers drop their listeners before their markers are cleared. The list is
            // emptied afterwards so that the next setData builds a fresh gas layer.
            if (layer instanceof HomeGasMarker) {
                ((HomeGasMarker) layer).unregisterListeners();
            }
            layer.clearMarkers();
        }
        markerList.clear();
    }

    private void releaseCityLayer() {
        if (cityLayer != null) {
            cityLayer.clearMarkers();
            cityLayer.unregisterListener();
            cityLayer = null;
        }
    }

    @Override
    public void clear() {
        if (cityLayer != null) {
            cityLayer.clearMarkers();
            cityLayer = null;
        }
        if (loadPointLayer != null) {
            loadPointLayer.clearMarkers();
            loadPointLayer.unregisterListeners();
            loadPointLayer = null;
        }
        // These getInstance singletons hold state shared with any other holder, so clearing them
        // affects more than this manager.
        GasCodeListenerRegistry.getInstance().clear();
        CameraListenerRegistry.getInstance().clear();
        MarkerIconCache.getInstance().clear();
        super.clear();
    }

    public void onCameraChanged(MBCameraPosition newCamera) {
        // Camera changes matter only to the city layer, so they are ignored before setCityData and
        // after the city layer is released.
        if (cityLayer == null) {
            return;
        }
        cityLayer.onCameraPositionChange(newCamera);
    }

    public void setData(List<MapGsBean> gasData) {
        setGasStationData(gasData);
        // Collecting into a set keeps each url once, even when many stations share the same mark
        // or background.
        Set<String> icons = new HashSet<>();
        //遍历收集图标数据
        for (MapGsBean entity : gasData) {
            if (entity.hasCornerMark()) {
                icons.add(entity.gsLabel.cornerMarkV2.url);
            }
            if (entity.hasMapBg()) {
                icons.add(entity.gsLabel.mapBgImgV2.url);
            }
        }

        loadIcons(icons);
    }

    @Override
    protected void loadIcons(Set<String> icons) {
        // When the cache reports that all icons are loaded, refresh redraws the gas layers so
        // their markers can use the icons.
        MarkerIconCache.getInstance().loadIcons(icons, new MarkerIconCache.OnIconsLoadedListener() {
            @Override
            public void onAllLoaded() {
                refresh();
            }
        });
    }

    @Override
    protected void refresh() {
        redrawAll();
    }

    /**
     * 设置首页城市层
     */
    public void setCityData(List<MapCityBean> cityData) {
        // The layer is reused if it already exists, so repeated calls replace its items instead of
        // stacking new layers.
        if (cityLayer == null) {
            cityLayer = new HomeCityMarker(mapView, context);
        }
        cityLayer.replaceItems(cityData);
        cityLayer.showMarkers();
    }

    /**
     * 清除所有图层
     */
    public void clearAll() {
        releaseMarkers();
        releaseCityLayer();
        MarkerIconCache.getInstance().clear();
    }

    public void setLoadPoints(List<MapLoadPoint> loadPoints) {
        // The old layer is cleared and its listeners are unregistered before a new one replaces
        // it, so repeated calls leave no stale markers behind.
        clearLoadPoints();
        loadPointLayer = new LoadPointMarker(mapView, context);
        loadPointLayer.replaceItems(loadPoints);
        loadPointLayer.showMarkers();
    }

    public void clearLoadPoints() {
        if (loadPointLayer != null) {
            loadPointLayer.clearMarkers();
            loadPointLayer.unregisterListeners();
            loadPointLayer = null;
        }
    }

    public boolean hasVisibleMarkers() {
        int count = 0;
        for (BaseMarker markerLayer : markerList) {
            count = markerLayer.count();
        }
        return count != 0;
    }
}
