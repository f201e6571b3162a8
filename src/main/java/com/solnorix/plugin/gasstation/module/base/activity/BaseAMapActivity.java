/*
 * Builds a map view through the map service, places it in a container the subclass supplies, and
 * wraps common map calls as protected helpers. onCreate applies the theme, sets the subclass
 * layout, then creates the view, adds it full size, starts it with the saved state, restricts its
 * controls and calls the onMapLoaded and onMapReady hooks. The pause, resume, destroy and
 * save-state callbacks forward to that same view, so every helper needs onCreate to have run
 * first. Listener setters either wrap the caller's listener or pass null through.
 */
package com.solnorix.plugin.gasstation.module.base.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationStyle;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.module.base.GestureListenerAdapter;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.utils.common.check.Asserts;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo;

import java.util.Map;

/**
 * @Description : 封装地图的Activity基类
 *
 */
public abstract class BaseAMapActivity extends PluginInterceptActivity implements ActivityProvider {

    /**
     * Assigned once in initMap during onCreate; the helpers and lifecycle overrides read it
     * without a null check, so none of them may run before onCreate.
     */
    protected IMapView mapView;

    /**
     * Set as content view in onCreate before initMap runs, so a container inside this layout
     * already exists when getMapContainer is called.
     */
    protected abstract int getContentLayoutId();

    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        // 地图容器
        ViewGroup mapContainer = getMapContainer();
        // Fails fast when the subclass returns no container, since the map view would have nowhere
        // to be added.
        Asserts.assertNotNull(mapContainer, "mapContainer must be not null.");
        // 初始化地图模型

        MBBizModel mbBizModel = new MBBizModel();
        // Page alias, the fixed module name "gas" and getBizName together describe this screen to
        // the map service that builds the view.
        mbBizModel.setPageName(getPageAlias());
        mbBizModel.setModuleName("gas");
        mbBizModel.setBizName(getBizName());
        mapView = ((IMapService)ApiManager.getImpl(IMapService.class)).getMapView(PhantomUtils.getHostContext(this), mbBizModel);

        mapContainer.addView(mapView.getMapView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Gets the bundle that onSaveInstanceState filled, so a recreated activity hands the map
        // its saved state; on a first launch Android passes null here.
        mapView.onCreate(savedInstanceState);
        configureMapControls();
        // 地图加载完毕的回调
        onMapLoaded();
        onMapReady();

    }

    protected String getBizName() {
        return "petrol";
    }

    /**
     * 配置地图控制的组件，如按钮，手势等
     */
    private void configureMapControls() {
        // 隐藏一些按钮，不让用户点击
        mapView.setMyLocationButtonEnabled(false);
        // Pinch zoom stays on while the zoom and my-location buttons are hidden; rotate and tilt
        // gestures are off, so the user cannot turn or tilt the map.
        mapView.setZoomControlsEnabled(false);

        mapView.setRotateGesturesEnabled(false);
        mapView.setTiltGesturesEnabled(false);
        mapView.setZoomGesturesEnabled(true);
    }

    /**
     * 返回地图容器用于装载地图View
     */
    protected abstract ViewGroup getMapContainer();

    @Override
    public Activity getActivity() {
        return this;
    }

    public Map<String, ?> getTrackValues() {
        return null;
    }

    public Map<String, ?> getMetricTags() {
        return null;
    }

    public TrackerModuleInfo getModuleInfo() {
        return TrackerModuleInfo.create("gas_7.36.0");
    }

    /**
     * Hands the options and this activity to the map view and returns the marker it creates.
     */
    protected IMapMarker addMarker(final MBMarkerOptions markerOptions) {
        return mapView.addMarker(markerOptions, this);
    }

    /**
     * 初始化定位显示效果
     */
    protected void enableMyLocation() {
        Asserts.assertNotNull(mapView, "map must be not null");
        // Location style: location type 5, no outline stroke, a transparent radius fill, and the
        // gas location drawable as the bitmap.
        MBLocationStyle myLocationStyle = MBLocationStyle.build()
                .setLocationType(5)
                .setStrokeWidth(0)
                .setRadiusFillColor(getResources().getColor(R.color.transparent))
                .setBitmap(BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.icon_gas_location
                ));
        // The style is set before location display is switched on, so it is in place when the
        // location is first shown.
        mapView.setMyLocationStyle(myLocationStyle);
        mapView.setMyLocationEnabled(true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map writes into the same bundle after the activity's own state; onCreate later
        // passes that bundle back to mapView.onCreate.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity, and in onResume it is likewise resumed
        // before the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout is inflated
        // with it.
        UiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        // Map setup comes last because it needs the container from the layout set just above.
        initMap(savedInstanceState);
    }

    protected void setZoom(float zoomLevel) {
        mapView.setZoom(zoomLevel);
    }


    protected void moveCamera(MBCameraUpdate update) {
        mapView.moveCamera(update);
    }


    protected void setInfoWindowAdapter(IMapView.InfoWindowAdapter infoWindowAdapter) {
        mapView.setInfoWindowAdapter(infoWindowAdapter);
    }

    protected void setOnCameraChangeListener(final IMapView.OnCameraChangeListener listener) {
        // Null is passed through as null; otherwise a wrapper forwards both the ongoing and the
        // finished camera position unchanged to the caller's listener.
        mapView.setOnCameraChangeListener(listener == null ? null : new IMapView.OnCameraChangeListener() {
            @Override
            public void onCameraChange(MBCameraPosition cameraPosition) {
                listener.onCameraChange(cameraPosition);
            }

            @Override
            public void onCameraChangeFinish(MBCameraPosition cameraPosition) {
                listener.onCameraChangeFinish(cameraPosition);
            }
        });
    }

    /**
     * Same null pass-through as the camera listener; each tapped position reaches the caller's
     * listener as is.
     */
    protected void setOnMapClickListener(final IMapView.OnMapClickListener listener) {
        mapView.setOnMapClickListener(listener == null ? null : new IMapView.OnMapClickListener() {
            @Override
            public void onMapClick(MBLatLng mbLatLng) {
                listener.onMapClick(mbLatLng);
            }
        });
    }

    protected void setOnMapLongClickListener(final IMapView.OnMapLongClickListener listener) {
        mapView.setOnMapLongClickListener(listener == null ? null : new IMapView.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(MBLatLng mbLatLng) {
                listener.onMapLongClick(mbLatLng);
            }
        });
    }

    protected void setOnMarkerClickListener(final IMapView.OnMarkerClickListener listener) {
        mapView.setOnMarkerClickListener(listener == null ? null : new IMapView.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(IMapMarker marker) {
                return listener.onMarkerClick(marker);
            }
        });
    }

    public interface LocationListener {
        void locationChangedListener(LocationInfo locationInfo);
    }

    protected void setGestureListener(final GestureListenerAdapter listener) {
        // All eight gesture events are forwarded to the adapter, with x and y for every event
        // except onMapStable.
        mapView.setAMapGestureListener(listener == null ? null : new IMapView.OnAMapGestureListener() {
            public void onDoubleTap(float x, float y) {
                listener.onDoubleTap(x, y);
            }

            public void onDown(float x, float y) {
                listener.onDown(x, y);
            }

            public void onFling(float x, float y) {
                listener.onFling(x, y);
            }

            public void onLongPress(float x, float y) {
                listener.onLongPress(x, y);
            }

            public void onMapStable() {
                listener.onMapStable();
            }

            public void onScroll(float x, float y) {
                listener.onScroll(x, y);
            }

            public void onSingleTap(float x, float y) {
                listener.onSingleTap(x, y);
            }

            public void onUp(float x, float y) {
                listener.onUp(x, y);
            }
        });
    }

    protected void setLocationListener(final LocationListener listener) {
        // Does not touch the map view: LocationAuthHelper handles authorization and locating for
        // this activity, with null as the first argument, and every reported location goes to the
        // caller's listener.
        LocationAuthHelper.getInstance().authThenLocate(null, this, new LocationAuthHelper.LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo locationInfo) {
                listener.locationChangedListener(locationInfo);
            }
        });
    }

    protected void setGestureScaleByMapCenter(boolean enable) {
        mapView.setGestureScaleByMapCenter(enable);
    }

    /**
     * 地图加载完毕的回调
     */
    protected void onMapLoaded() {
    }

    /**
     * Empty hook run right after onMapLoaded at the end of initMap; subclasses override either one
     * to act once the map is set up.
     */
    protected void onMapReady() {

    }

    protected LocationInfo getLocationInfo() {
        return LocationAuthHelper.getInstance().getLocation();
    }

    protected void animateCamera(MBCameraUpdate mbCameraUpdate) {
        mapView.animateCamera(mbCameraUpdate);
    }

    protected void setTrafficEnabled(boolean enabled) {
        mapView.setTrafficEnabled(enabled);
    }

    protected IMapView getMapView() {
        return mapView;
    }

}
