/*
 * Draws load and unload points on the map and highlights the point whose code arrives through the
 * listener registered under key 6. The constructor registers a camera listener and a code
 * listener. selectCode stores the code and redraws, and setMarkersVisible then swaps the matching
 * regular marker for a separate top-most marker built by addLoadPointMarker. On camera moves, the
 * selection is dropped when that marker leaves the screen or the zoom falls below 8, and event
 * 1019 is posted with an empty string. The highlight marker is kept outside the base class's
 * markers, so removeLoadPointMarker disposes of it, and unregisterListeners undoes the
 * constructor's registrations.
 */
package com.solnorix.plugin.gasstation.map.marker.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.bean.LabeledValue;
import com.solnorix.plugin.gasstation.module.map.MapRegionUtils;
import com.solnorix.plugin.gasstation.module.map.listener.CameraListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.listener.GasCodeListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.text.StringUtils;

import java.util.List;

/**
 * 货点
 */
public class LoadPointMarker extends BaseMarker {

    /**
     * The separate highlight marker for the selected code; null when nothing is highlighted or
     * after removeLoadPointMarker.
     */
    private IMapMarker loadPointMarker;
    /**
     * Point code currently selected; empty means no highlight, and it is compared with the name of
     * each marker's LabeledValue tag.
     */
    private String selectedCode;

    public LoadPointMarker(IMapView mapView, Context context) {
        super(mapView, context);
        markerVisible = false;
        // Both listeners use key 6, the same key unregisterListeners removes; until then the
        // registries hold lambdas that call back into this instance.
        CameraListenerRegistry.getInstance().register(6, position -> {
            onCameraPositionChanged(position);
        });
        GasCodeListenerRegistry.getInstance().register(6, s -> {
            selectCode(s);
        });
    }

    private View inflateLoadPointView(MapLoadPoint entity, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.gas_view_marker_load_point, null);
        ImageView imageView = view.findViewById(R.id.iv_point);
        int icon;
        // Loading and unloading points get separate icon sets; within each, a point that shares a
        // list with others uses the _2 icon when it is the list's end point and _1 otherwise,
        // while a lone point uses the plain icon.
        if (entity.isLoadingPoint()) {
            if (entity.isMoreOneInList) {
                if (entity.isEndPointInList) {
                    icon = R.drawable.gs_ic_map_pop_loading_point_2;
                } else {
                    icon = R.drawable.gs_ic_map_pop_loading_point_1;
                }
            } else {
                icon = R.drawable.gs_ic_map_pop_loading_point;
            }
        } else {
            if (entity.isMoreOneInList) {
                if (entity.isEndPointInList) {
                    icon = R.drawable.gs_ic_map_pop_un_load_point_2;
                } else {
                    icon = R.drawable.gs_ic_map_pop_un_load_point_1;
                }
            } else {
                icon = R.drawable.gs_ic_map_pop_un_load_point;
            }
        }

        imageView.setImageResource(icon);
        return view;
    }

    private void onCameraPositionChanged(MBCameraPosition position) {
        // The zoom check runs first, so a dropped selection is already cleared when showMarkers
        // redraws.
        onZoomLevelChanged(position.zoom);
        showMarkers();
    }

    private void addLoadPointMarker(MBLatLng mbLatLng, MapLoadPoint tempLoadPoint) {
        // Anchored at (0.5, 0.85) like the regular markers so the highlight sits over the hidden
        // one; it is not clickable, is raised to the top and carries the same kind of LabeledValue
        // tag.
        loadPointMarker = mapView.addMarker(MBMarkerOptions.build()
                .bitMap(getPointBitmap(tempLoadPoint))
                .anchor(new PointF(0.5f, 0.85f))
                .mbLatLng(mbLatLng), context);
        loadPointMarker.setVisible(true);
        loadPointMarker.setObject(createMarkerTag(tempLoadPoint));
        loadPointMarker.setClickable(false);
        loadPointMarker.setToTop();
    }

    private void updateMarkerVisibility(IMapMarker marker) {
        LabeledValue labeledValue = (LabeledValue) marker.getObject();
        // Only a marker whose tag name equals the non-empty selected code is swapped; the
        // highlight is created once and reused on later passes, and the regular marker is hidden
        // so the two do not overlap.
        if (StringUtils.isNotEmpty(selectedCode) && labeledValue != null && selectedCode.equals(labeledValue.name)) {
            if (loadPointMarker == null) {
                addLoadPointMarker(marker.getPosition(), (MapLoadPoint) labeledValue.value);
            } else {
                loadPointMarker.setVisible(true);
            }
            marker.setVisible(false);
        } else {
            marker.setVisible(true);
        }
    }

    private void onZoomLevelChanged(float zoom) {
        if (StringUtils.isEmpty(selectedCode)) {
            return;
        }
        // Keep the selection while the highlight is on screen and the zoom is at least 8;
        // otherwise remove it, clear the code and post 1019 with an empty string so listeners
        // learn nothing is selected.
        if (loadPointMarker != null && !loadPointMarker.isRemoved()) {
            if (MapRegionUtils.isPointVisible(
                    mapView,
                    loadPointMarker.getPosition().latitude,
                    loadPointMarker.getPosition().longitude)
                    && isVisibleAtZoom(zoom)) {
                return;
            }
            removeLoadPointMarker();
            selectedCode = "";
            RxBus.getInstance().post(1019, "");
        }
    }

    private void selectCode(String code) {
        // Selecting a different code discards the old highlight so the next showMarkers pass
        // builds one for the new point; reselecting the same code keeps it.
        if (StringUtils.isEmpty(selectedCode) || !selectedCode.equals(code)) {
            removeLoadPointMarker();
        }
        selectedCode = code;
        showMarkers();
    }

    private Bitmap buildPointBitmap(MapLoadPoint loadPoint) {
        return DistanceUtil.viewToBitmap(context, inflateLoadPointView(loadPoint, 1));
    }

    private void removeLoadPointMarker() {
        if (loadPointMarker != null && !loadPointMarker.isRemoved()) {
            // remove takes it off the map and destroy frees it; nulling the field lets
            // updateMarkerVisibility build a fresh one later.
            loadPointMarker.remove();
            loadPointMarker.destroy();
            loadPointMarker = null;
        }
    }

    protected MBMarkerOptions buildMarkerOptions(MapLoadPoint entity) {
        // Loading points get 10.1 so they draw above unloading points at 10.0 where the two
        // overlap.
        float zIndex = 10.0f;
        if (entity.isLoadingPoint()) {
            zIndex = 10.1f;
        }
        Bitmap bitmap = buildPointBitmap(entity);
        MBMarkerOptions markerOptions = MBMarkerOptions.build()
                .mbLatLng(new MBLatLng(entity.lat, entity.lon))
                .bitMap(bitmap)
                .anchor(new PointF(0.5f, 0.85f))
                .zIndex(zIndex);
        return markerOptions;
    }

    @Override
    protected void onDrawn(boolean visible) {

    }

    @Override
    protected void setMarkersVisible(boolean visible, List markers) {
        for (IMapMarker marker : (List<IMapMarker>) markers) {
            if (visible) {
                updateMarkerVisibility(marker);
            } else {
                marker.setVisible(false);
            }
        }
        // The highlight is only hidden here, not removed, so updateMarkerVisibility shows it again
        // when the layer becomes visible.
        if (!visible && loadPointMarker != null && !loadPointMarker.isRemoved()) {
            loadPointMarker.setVisible(false);
        }
    }

    @Override
    protected boolean isVisibleAtZoom(float mapZoom) {
        // Regular markers show from zoom 8 upward; at 7.9 the layer hides, and onZoomLevelChanged
        // uses the same test to drop the selection.
        return mapZoom >= 8f;
    }

    // 获取覆盖物显示的Bitmap
    public Bitmap getPointBitmap(MapLoadPoint loadPoint) {
        return DistanceUtil.viewToBitmap(context, inflateLoadPointView(loadPoint, 999));
    }

    @Override
    protected MBMarkerOptions buildOptions(Object item) {
        MapLoadPoint loadPoint = (MapLoadPoint) item;
        return buildMarkerOptions(loadPoint);
    }

    protected Object createMarkerTag(MapLoadPoint item) {
        // The point code becomes the tag name that updateMarkerVisibility matches against
        // selectedCode, and the point itself is kept as the value for building the highlight.
        return new LabeledValue<>(item.pointCode, 1, item);
    }

    @Override
    protected Object buildTag(Object obj) {
        return createMarkerTag((MapLoadPoint) obj);
    }

    @Override
    public void clearMarkers() {
        super.clearMarkers();
        // The highlighted marker is not tracked by the base class, so clearMarkers must remove it here.
        removeLoadPointMarker();
    }

    /**
     * Removes the key-6 registrations made in the constructor; call it when this marker layer is
     * discarded.
     */
    public void unregisterListeners() {
        CameraListenerRegistry.getInstance().remove(6);
        GasCodeListenerRegistry.getInstance().remove(6);
    }
}
