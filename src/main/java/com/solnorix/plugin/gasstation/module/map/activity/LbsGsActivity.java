/*
 * Drives a map screen that finds fuel stations around the user. A location fix, or the map centre
 * when locating fails, is handed to the filter helper, and the filter result it posts sets the
 * search radius, the zoom and the oil model before stations or cities are requested. Results and
 * user actions arrive as typed RxBus events, each handled by an observer held in one
 * CompositeDisposable that onDestroy disposes. Camera and drag callbacks decide when to search
 * again, and the bottom panels swap visibility and re-anchor the location button and scale bar
 * through ConstraintSet.
 */
package com.solnorix.plugin.gasstation.module.map.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBCircleOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMBCircle;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.map.marker.bean.ZoomUtils;
import com.solnorix.plugin.gasstation.map.overlay.RestrictionOverlay;
import com.solnorix.plugin.gasstation.module.base.GestureListenerAdapter;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.tracking.GasLevelInfo;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.track.LocationParams;
import com.solnorix.plugin.gasstation.module.base.activity.BaseAMapActivity;
import com.solnorix.plugin.gasstation.module.gasstation.UuidHolder;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;
import com.solnorix.plugin.gasstation.module.home.bean.GasInfoPanel;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.map.view.LoadPointCard;
import com.solnorix.plugin.gasstation.module.map.view.WayBillCard;
import com.solnorix.plugin.gasstation.module.map.controller.GuideController;
import com.solnorix.plugin.gasstation.module.map.controller.MapController;
import com.solnorix.plugin.gasstation.module.map.controller.MapFilterHelper;
import com.solnorix.plugin.gasstation.module.map.controller.ScaleBarController;
import com.solnorix.plugin.gasstation.module.map.bean.FilterParamBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityListBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsListBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.module.map.bean.RestrictAreaBean;
import com.solnorix.plugin.gasstation.module.map.repository.EntranceRepository;
import com.solnorix.plugin.gasstation.module.map.repository.MapGsDataRepository;
import com.solnorix.plugin.gasstation.module.map.repository.RestrictAreaRepository;
import com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.observer.DefaultObserver;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.plugin.gasstation.widget.NoticeViewFlipper;
import com.solnorix.plugin.gasstation.widget.ScaleView;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.wlresources.widget.toast.CustomToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreate reads trafficCheckBox, fenceCheckBox and filterView right after super.onCreate, so
 * findView in onMapReady must already have run by then or those reads fail.
 */
public class LbsGsActivity extends BaseAMapActivity {

    private static final String TAG = "LbsFindGs.LbsGsActivity";

    private ConstraintLayout contentLayout;
    private View loadPointSwitchLayout;
    private TextView loadPointSwitchText;
    private NoticeViewFlipper filterPanel;
    private LinearLayout filterContainer;
    private CompositeDisposable disposables;
    private UuidHolder pageTracker;
    /**
     * Marker level that ZoomUtils picks from the last settled camera zoom; it is passed to station
     * and city requests and written into the registered GasLevelInfo.
     */
    private float currentLevel;
    /**
     * Zoom of the last camera settle that started a search; starts at 0 and is also the zoom used
     * for searches after a filter change.
     */
    private float lastZoom;
    /**
     * Camera target when the current drag started; null means no drag distance is being measured.
     * onScroll sets it once per drag and resetDragCenter clears it.
     */
    private MBLatLng dragStartTarget;
    /**
     * Location the filter helper was last asked to load for; when the filter result arrives,
     * zoomToRange centres on it.
     */
    private LocationInfo lastLocation;
    /**
     * Search radius from the latest filter result or range event; it becomes the drawn circle
     * radius and the input of zoomToRange, and stays 0 until one of those events arrives.
     */
    private int range;
    /**
     * Zoom computed by zoomToRange so that the range fits on screen; it is reused whenever the
     * camera jumps to a location, a city or a load point.
     */
    private float rangeZoom;
    /**
     * Latest user position, or the map centre put in by locateCurrentPoint; null until the first
     * result, in which case routes start without coordinates.
     */
    private LocationInfo myLocation;
    private MapController markerManager;
    private GasInfoPanel cardNavigator;
    private ScaleBarController scaleController;
    private LoadPointCard loadPointPanel;
    private WayBillCard roadInfoPanel;
    private RestrictionOverlay restrictAreaManager;
    private RestrictAreaRepository fenceLoader;
    private MapGsDataRepository stationRequester;
    private EntranceRepository entranceRequester;
    private LinearLayout routeOilLayout;
    // 各缩放级别对应的距离（米）
    private static final int[] SCALE_DISTANCES = new int[]{
            10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000, 30000,
            20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5
    };
    /**
     * Built from the intent extras in onCreate; getTrackValues copies it, and copying a null map
     * would throw, so tracking must not ask for values before onCreate sets it.
     */
    private Map<String, String> trackParams;
    private MapFilterHelper presenter;
    private CheckBox fenceCheckBox;
    private CheckBox trafficCheckBox;
    private GasFilterView filterView;
    /**
     * Built once on first use with fill colour, zero stroke and a tiny z-index; each redraw only
     * updates its centre and radius.
     */
    private MBCircleOptions circleOptions;
    /**
     * The single range circle on the map; it is removed before each redraw so drags do not stack
     * circles.
     */
    private IMBCircle circle;
    /**
     * Gate for searchStations: set by the filter-loaded event and cleared by the String event that
     * reports a filter failure, so no station or city request goes out without filter parameters.
     */
    private boolean filterLoaded = false;
    /**
     * Makes the map-centre fallback in onLocationFailed run at most once, even if several
     * first-location attempts fail.
     */
    private boolean locationLoaded = false;
    /**
     * Forces the next camera settle to search even when the zoom did not change; set after the
     * camera jumps to a fresh location fix.
     */
    private boolean movedToLocation = false;
    /**
     * Same role as movedToLocation, set when the camera jumps to a loading or unloading point.
     */
    private boolean movedToLoadPoint = false;
    /**
     * Query parameters shared by station, city and detail requests: filter params are merged in,
     * and this class writes "model" and "range" into it.
     */
    private final Map<String, Object> filterParams = new HashMap<>();
    /**
     * At most two loading points from the latest waybill entrance, in response order.
     */
    private final List<MapLoadPoint> loadPoints = new ArrayList<>();
    private final List<MapLoadPoint> unloadPoints = new ArrayList<>();
    /**
     * Loading points followed by unloading points; showLoadPointPanel walks this list to find the
     * next point to offer.
     */
    private final List<MapLoadPoint> mapPoints = new ArrayList<>();
    /**
     * Edition name last applied by applyOilModel; the empty start value differs from any applied
     * name, so the first call always applies.
     */
    private String oilModel = "";
    /**
     * False from the start of each loadEntrance until its response has been handled;
     * tryShowResults waits for it.
     */
    private boolean isWayBillNotNull = false;
    /**
     * Cleared when a station request goes out and set when the station list event arrives;
     * tryShowResults also waits for it.
     */
    private boolean isGsRequestSuccess = false;

    /**
     * Looks up views and attaches listeners; it only wires UI, while search starts from onCreate
     * and the map callbacks.
     */
    @Override
    protected void onMapReady() {
        findView();
        initListener();
    }

    /**
     * 初始化地图的基础功能
     * <ul>
     * <li>定位图层</li>
     * <li>地图变化监听</li>
     * <li>地图手势监听</li>
     * <li>地图点击监听</li>
     * </ul>
     */
    @Override
    protected void onMapLoaded() {
        // 需要显示自己位置图层
        enableMyLocation();
        // Enables the location layer first, then camera, gesture and click listeners, so the
        // searches they trigger run against a loaded map.
        setGestureScaleByMapCenter(true);
        // 地图变化监听
        initCameraListener();
        // 手势监听
        initGestureListener();
        // 地图点击监听
        setOnMapClickListener(this::onMapClick);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gas_oil;
    }

    @Override
    protected ViewGroup getMapContainer() {
        return findViewById(R.id.fl_map_container);
    }

    @Override
    public String getPageAlias() {
        return "gas_map_find_gs_detail";
    }

    /**
     * Works on a copy, so adding the oil number and location fields never changes trackParams
     * itself.
     */
    @Override
    public Map<String, ?> getTrackValues() {
        Map<String, Object> values = new HashMap<>(trackParams);
        values.put("oil_number", GasMapTracker.getOilNumber());
        LocationParams.fillLocation2(values);
        return values;
    }

    /**
     * Releases the page tracker that was created before super.onCreate; called after each search
     * outcome and filter result. The field is not cleared, so every call reaches release on the
     * same instance.
     */
    public void configureMapControls() {
        if (pageTracker != null) {
            pageTracker.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the tracker and its refreshed uuid exist before the
        // base activity runs.
        startPageTracking();
        super.onCreate(savedInstanceState);
        // 接收参数构建参数 Map
        trackParams = ParamUtils.fromIntentExtras(getIntent());

        // The filter helper comes first because the station card reads its filter config; the
        // traffic layer then starts in the state the checkbox has in the layout.
        presenter = new MapFilterHelper(this, filterView);
        setTrafficEnabled(trafficCheckBox.isChecked());

        // The restriction overlay starts visible only if the fence checkbox is already checked.
        restrictAreaManager = new RestrictionOverlay(getMapView(), this);
        restrictAreaManager.setVisible(fenceCheckBox.isChecked());
        markerManager = new MapController(getMapView(), this);

        stationRequester = new MapGsDataRepository(this);
        cardNavigator = new GasInfoPanel("gas_map_find_gs_card_nav"
                , findViewById(R.id.ll_station_info), presenter.getFilterConfig(), this);
        scaleController = new ScaleBarController(this, mapView,
                findViewById(R.id.lbs_gas_map_scale_view));
        fenceLoader = new RestrictAreaRepository();
        entranceRequester = new EntranceRepository();

        loadPointPanel = new LoadPointCard(findViewById(R.id.ll_load_point_info),
                this::navigateToStation);
        roadInfoPanel = new WayBillCard(findViewById(R.id.ll_road_info),
                this::startRouteFromWayBill);

        // Has to exist before the subscribe methods below, which all add to it.
        disposables = new CompositeDisposable();

        subscribeMapEvents();
        subscribeRestrictEvents();
        subscribeFilterEvents();
        subscribeToastEvents();
        subscribeLoadPointEvents();

        // Runs after every subscriber is registered, so the filter result that a first location
        // leads to is observed.
        requestLocation(true);
    }


    /**
     * 解绑 Disposables，释放地图相关资源。
     */
    @Override
    protected void onDestroy() {
        Logger.log(TAG, "onDestroy");
        // Disposing first stops bus events from reaching markers, overlays and panels while they
        // are released below.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
        if (restrictAreaManager != null) {
            restrictAreaManager.reset();
        }
        if (markerManager != null) {
            markerManager.release();
        }
        if (scaleController != null) {
            scaleController.destroy();
        }
        // Clears the level registry, so the next first location can register its home entry again
        // through registerIfAbsent.
        GasLevelInfo.clearAll();
        // Resets the filter config that the station card and the oil model read, then empties the
        // oil number and model used by tracking.
        presenter.getFilterConfig().reset();
        // 清除埋点用的油号和车型
        GasMapTracker.setOilNumber("");
        GasMapTracker.setModel("");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The flipper runs only while the page is in front; onResume restarts it only if its
        // container is visible.
        if (filterPanel != null) {
            filterPanel.stopFlipping();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is only visible in the mode where toggleFilterPanel shows it or after
        // showFilterLayout found an important notice; otherwise flipping stays stopped.
        if (filterContainer != null && filterContainer.getVisibility() == View.VISIBLE) {
            if (filterPanel != null) {
                filterPanel.startFlipping();
            }
        }
    }

    private void findView() {
        filterView = findViewById(R.id.fv_filter);
        fenceCheckBox = findViewById(R.id.cb_fence);
        trafficCheckBox = findViewById(R.id.cb_traffic);
        contentLayout = findViewById(R.id.cl_content);
        routeOilLayout = findViewById(R.id.ll_route_oil);
        loadPointSwitchText = findViewById(R.id.tv_load_point_switch);
        loadPointSwitchLayout = findViewById(R.id.fl_load_point_switch);
    }

    private void initListener() {
        fenceCheckBox.setOnCheckedChangeListener(this::onFenceChecked);
        trafficCheckBox.setOnCheckedChangeListener(this::onTrafficChecked);
        // The location button asks for a non-first location, which moves the camera to the fix
        // instead of reloading the filter data.
        findViewById(R.id.iv_location).setOnClickListener(
                new PreventOverFastClickListener() {
                    @Override
                    public void onFastClick(View v) {
                        GasMapTracker.reportLocationClick();
                        requestLocation(false);
                    }
                });

        routeOilLayout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                openNavigation();
            }
        });
        setOnMarkerClickListener(this::onMarkerClick);
        findViewById(R.id.iv_back).setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only the start point is filled in: "my place" with the current coordinates, or a null
     * coordinate when no location is known yet.
     */
    private void openNavigation() {
        GasMapTracker.reportPathFindGas();
        RoutePoints route = new RoutePoints();
        MBLatLng startLatLng = myLocation == null ? null : new MBLatLng(myLocation.lat, myLocation.lon);
        route.start = new MapPoint(getString(R.string.gas_my_place), startLatLng);
        ReferHolder.saveRefer(getPageAlias(), null, "path_find_gas");
        GasNavigationRouteActivity.openRoutePage(this, route, getOilParam());
    }

    /**
     * With no presenter, null is passed to EditionUtils instead of a filter config.
     */
    private String getOilParam() {
        return EditionUtils.getEditionModeName(presenter == null ? null : presenter.getFilterConfig());
    }

    private void startPageTracking() {
        pageTracker = new UuidHolder(getPageAlias());
        pageTracker.refreshUuid();
    }

    /**
     * 绑定装卸点的观察者。
     */
    private void subscribeLoadPointEvents() {

        // Index events select one of the at most two loading points; an index at or above the list
        // size is ignored. Setting movedToLoadPoint makes the following camera settle search even
        // when rangeZoom equals the previous zoom.
        disposables.add(RxBus.getInstance().observeEvent(1022, Integer.class)
                .subscribeWith(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer index) {
                        super.onNext(index);
                        if (!CollectionUtils.isEmpty(loadPoints) && loadPoints.size() > index) {
                            MapLoadPoint loadPoint = loadPoints.get(index);
                            if (loadPoint != null) {
                                markerManager.moveToPoint(mapView, loadPoint, rangeZoom);
                                movedToLoadPoint = true;
                                GasMapTracker.reportPointClick("loading_location_click", myLocation, loadPoint);
                            }
                        }
                    }
                }));
        // Same handling for unloading points, reported under a separate tracking event name.
        disposables.add(RxBus.getInstance().observeEvent(1023, Integer.class)
                .subscribeWith(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer index) {
                        super.onNext(index);
                        if (!CollectionUtils.isEmpty(unloadPoints) && unloadPoints.size() > index) {
                            MapLoadPoint loadPoint = unloadPoints.get(index);
                            if (loadPoint != null) {
                                markerManager.moveToPoint(mapView, loadPoint, rangeZoom);
                                movedToLoadPoint = true;
                                GasMapTracker.reportPointClick("unloading_location_click", myLocation, loadPoint);
                            }
                        }
                    }
                }));
    }

    /**
     * 油站与入口数据都返回后，若既没有可见的装卸点也没有油站，则展示无油站提示。
     */
    private void tryShowResults() {
        // Acts only once both the station list and the entrance response have arrived. Example:
        // entrance handled, empty station list, no load point inside the view and no markers left,
        // so the no-station hint is shown; any visible load point or marker releases the tracker
        // instead.
        if (isGsRequestSuccess && isWayBillNotNull) {
            if (markerManager.isAnyPointVisible(mapView, loadPoints) || markerManager.isAnyPointVisible(mapView, unloadPoints)) {
                configureMapControls();
            } else if (markerManager.hasMarkers()) {
                configureMapControls();
            } else {
                showNoStationView();
            }
        }
    }

    /**
     * 展示默认的入口信息。
     */
    private void showDefaultEntrance() {
        // Binds a bean of type "NONE" to the road panel; used after an entrance error, for
        // subscribed routes with an empty list and for entrances that are neither route nor
        // waybill.
        MapEntranceBean empty = new MapEntranceBean();
        empty.mapEntranceType = "NONE";
        roadInfoPanel.bind(empty);
        showRoadPanel();
    }

    /**
     * 展示路线引导
     */
    private void showRouteGuide() {
        // A new controller is built on every location result and shown with a null argument.
        GuideController controller = new GuideController(findViewById(R.id.iv_route_guide));
        controller.show(null);
    }

    /**
     * 搜索开始
     */
    private void onSearchStarted() {
    }

    /**
     * 搜索结束
     */
    private void onSearchFinished() {
    }

    /**
     * 根据中心点进行搜索
     * 滑动缩放使用，该方法只执行搜索
     *
     * @param zoom   当前地图缩放级别
     * @param center 当前地图中心点
     */
    private void searchByScroll(float zoom, MBLatLng center) {
        // Uses the same threshold of 8 as the station branch of searchStations, so a drag below
        // that zoom never requests anything, not even cities.
        if (zoom >= 8.0f) {
            Logger.logf(TAG, "searchStationByScroll() center: %s", new Gson().toJson(center));
            searchStations(true, false, zoom, new MBLatLng(center.latitude, center.longitude));
        } else {
            Logger.log(TAG, "searchStationByScroll() zoom < ZoomLevel.LEVEL_1, 不请求油站");
        }
    }

    /**
     * Each zoom step halves the ground distance per pixel, so the target zoom is the current zoom
     * plus log2(current scale per pixel / needed scale per pixel), where the needed scale
     * stretches the range diameter over 80% of the screen width.
     */
    private void zoomToRange(int range, MBLatLng center) {
        final float currentZoom = mapView.getCameraPosition().zoom;
        final float currentScalePerPixel = mapView.getScalePerPixel();
        // 地图宽度
        final int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // 设置距离为1/0.8(防止地图遮挡直径正好为一个 radius, 将其适当放大)
        final float rangeScalePerPixel = range * 2 / 0.8f / widthPixels;
        // 默认缩放倍数
        float rangeZoom = (float) (Math.log((float) (currentScalePerPixel / rangeScalePerPixel
                * Math.pow(2D, currentZoom))) / Math.log(2D));

        // Example: range 5000 on a 1080 px screen gives 10000 / 0.8 / 1080 ≈ 11.57 per pixel; at
        // zoom 12 with 23.15 per pixel the ratio is 2, so log2(2 × 2^12) = 13.
        Logger.logf(TAG, "zoomMapByRange(), range=%d, widthPixels=%d, currentZoom=%f,currentScalePerPixel=%f," +
                        "rangeScalePerPixel=%f,rangeZoom=%f,mRangeZoom=%f", range, widthPixels, currentZoom, currentScalePerPixel,
                rangeScalePerPixel, rangeZoom, this.rangeZoom);

        // Stored so that later jumps to locations, cities and load points keep this zoom.
        this.rangeZoom = rangeZoom;
        // 如果中心点不为空,则用指定中心点缩放,为空用当前中心点
        if (center != null) {
            // The camera is moved to the given centre before zooming; with a null centre the zoom
            // applies around the current centre.
            moveCamera(MBCameraUpdate.build().setTarget(center));
        }
        setZoom(this.rangeZoom);
    }


    /**
     * 处理交通路况复选框的点击。
     */
    private void onTrafficChecked(CompoundButton buttonView, boolean isChecked) {
        GasMapTracker.reportTrafficClick();
        setTrafficEnabled(isChecked);
    }

    /**
     * Called on every scroll step and when the map settles, so the circle follows the camera
     * target at the current range.
     */
    private void drawRadiusCircle(MBLatLng center) {
        if (circle != null) {
            circle.remove();
        }

        if (circleOptions == null) {
            circleOptions = MBCircleOptions.build()
                    .fillColor(ContextCompat.getColor(this, R.color.color_1892979e))
                    .strokeWidth(0)
                    .zIndex(1e-6f);
        }
        circleOptions.centerTarget(center);
        circleOptions.radius(range);
        circle = mapView.addCircleV2(circleOptions);
    }

    /**
     * Binds with the location from LocationAuthHelper rather than the myLocation field, then
     * anchors the location button and the scale bar to the top of the station card.
     */
    private void showStationCard(GasStationListItem item) {
        LocationInfo myLocation = LocationAuthHelper.getInstance().getLocation();
        cardNavigator.bind(item, myLocation);

        // 获取约束布局对象
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.connect(R.id.iv_location, ConstraintSet.BOTTOM,
                R.id.ll_station_info, ConstraintSet.TOP);
        constraintSet.connect(R.id.lbs_gas_map_scale_view, ConstraintSet.BOTTOM,
                R.id.ll_station_info, ConstraintSet.TOP);
        constraintSet.applyTo(contentLayout);
    }

    /**
     * A null bean sends the literal id "-1"; the shared filterParams go with the query.
     */
    private void loadStationDetail(MapGsBean gsBean) {
        stationRequester.queryGasStation(gsBean == null ? "-1" : gsBean.gasStationId
                , filterParams);
    }

    /**
     * 点击装/卸货点
     */
    private void onLoadPointClicked(MapLoadPoint loadPoint) {
        hideRoadPanel();
        showLoadPointPanel(loadPoint);
        final String eventName = loadPoint.isLoadingPoint() ?
                "map_loading_location_click" :
                "map_unloading_location_click";
        GasMapTracker.reportPointClick(eventName, myLocation, loadPoint);
    }

    /**
     * Routes without waypoints are recorded as coming from a subscribed route, those with
     * waypoints as a load-to-unload route.
     */
    private void startRouteFromWayBill(RoutePoints route) {
        ReferHolder.saveRefer(getPageAlias(), null, route.wayPoints == null ? "subscribe_route" : "load_to_unload");
        GasNavigationRouteActivity.openRoutePage(this, route, getOilParam());
    }

    /**
     * Requests the entrance for an edition name. A subscribe-route response fills the road panel,
     * a waybill response rebuilds the load-point lists and markers, and any other type or an error
     * falls back to the default entrance.
     */
    private void loadEntrance(String model) {
        // Reset so that tryShowResults waits for this response and does not act on the previous
        // entrance.
        isWayBillNotNull = false;
        Disposable disposable = entranceRequester.fetchEntrance(this, model)
                .subscribeWith(new DefaultObserver<MapEntranceBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // On error isWayBillNotNull stays false, so tryShowResults does nothing
                        // until a later entrance response succeeds.
                        super.onError(e);
                        showDefaultEntrance();
                    }

                    @Override
                    public void onNext(MapEntranceBean entranceBean) {
                        super.onNext(entranceBean);
                        if (entranceBean.isSubscribeRoute()) {
                            if (CollectionUtils.isEmpty(entranceBean.subscribeRoutes)) {
                                showDefaultEntrance();
                            } else {
                                roadInfoPanel.bind(entranceBean);
                                showRoadPanel();
                            }
                        } else if (entranceBean.isWayBill()) {
                            // 界面上显示的装货点、卸货点各最多 2 个
                            loadPoints.clear();
                            // Example with three loading points: only indices 0 and 1 are kept,
                            // with codes "POINT_CODE_START0" and "POINT_CODE_START1"; both get
                            // isMoreOneInList true and only index 1 gets isEndPointInList. A
                            // single point gets index 0, end true and more-one false.
                            int minLoadSize = Math.min(entranceBean.loadPoints.size(), 2);
                            for (int i = 0; i < minLoadSize; i++) {
                                MapEntranceBean.WayBill loadPoint = entranceBean.loadPoints.get(i);
                                MapLoadPoint mapLoadPoint = new MapLoadPoint(loadPoint.cityName, loadPoint.districtName,
                                        loadPoint.detailAddress, loadPoint.lat, loadPoint.lng);
                                // PointCode 由前缀加下标组成
                                mapLoadPoint.index = i;
                                mapLoadPoint.pointCode = "POINT_CODE_START" + mapLoadPoint.index;
                                mapLoadPoint.isEndPointInList = (minLoadSize - 1) == i;
                                mapLoadPoint.isMoreOneInList = minLoadSize > 1;
                                loadPoints.add(mapLoadPoint);
                            }

                            unloadPoints.clear();
                            int minUnLoadSize = Math.min(entranceBean.unloadPoints.size(), 2);
                            for (int i = 0; i < minUnLoadSize; i++) {
                                MapEntranceBean.WayBill unloaditem = entranceBean.unloadPoints.get(i);
                                MapLoadPoint loadPoint = new MapLoadPoint(unloaditem.cityName, unloaditem.districtName,
                                        unloaditem.detailAddress, unloaditem.lat, unloaditem.lng);
                                loadPoint.index = i;
                                loadPoint.pointCode = "POINT_CODE_END" + loadPoint.index;
                                loadPoint.isEndPointInList = (minUnLoadSize - 1) == i;
                                loadPoint.isMoreOneInList = minUnLoadSize > 1;
                                unloadPoints.add(loadPoint);
                            }

                            // Loading points come before unloading points, and mapPoints is filled
                            // in the same order, so the cycling in showLoadPointPanel moves from
                            // loading to unloading and back.
                            List<MapLoadPoint> mapLoadPoints = new ArrayList<>();
                            mapLoadPoints.addAll(loadPoints);
                            mapLoadPoints.addAll(unloadPoints);
                            mapPoints.clear();
                            mapPoints.addAll(mapLoadPoints);
                            markerManager.showLoadPoints(mapLoadPoints);
                            roadInfoPanel.bind(entranceBean);
                            showRoadPanel();
                        } else {
                            showDefaultEntrance();
                        }
                        // Set after each branch, including the default-entrance ones, so a handled
                        // response always lets tryShowResults decide.
                        isWayBillNotNull = true;
                        tryShowResults();
                        GasMapTracker.reportPageView(entranceBean);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 处理定位结果。失败时尝试使用中心点，成功后设置中心点，然后加载附近的油站。
     */
    private void onLocationResult(boolean isFirstLoc, LocationInfo location) {
        // A null location goes to the failure path, which may fall back to the map centre.
        if (location == null) {
            onLocationFailed(isFirstLoc);
            return;
        }

        Logger.logf(TAG, "locationChangedListener 定位成功 %s", location);

        myLocation = location;
        // 默认缩放等级以定位点为中心点,清除之前设置的中心点
        resetDragCenter();
        // Registers the home level entry at 11.5 around the fix only if none exists;
        // onCameraChangeFinish later updates its level.
        GasLevelInfo.registerIfAbsent("lbsGasHomeAction", 11.5f,
                new GasLevelInfo.Coordinate(location.lat, location.lon));
        // The first fix loads the filter data, whose result event zooms and searches. Later fixes
        // only move the camera, and movedToLocation makes the next settle search even if the zoom
        // did not change.
        if (isFirstLoc) {
            GasMapTracker.reportFirstLocation(location);
            Logger.log(TAG, "locationChangedListener 开始获取筛选框数据");
            onSearchStarted();
            lastLocation = location;
            presenter.loadStations(lastLocation, this);
        } else {
            // 把地图移动到定位点
            Logger.logf(TAG, "locationChangedListener 移动到新的位置 %s", location);
            moveCamera(MBCameraUpdate.build().setTarget(new MBLatLng(location.lat, location.lon)));
            setZoom(rangeZoom);
            movedToLocation = true;
        }
        showRouteGuide();
    }

    /**
     * 按缩放级别请求油站或城市。
     *
     * @param forSearch   透传给油站查询
     * @param shouldClear true 时在不请求油站的级别下清除地图上的油站
     * @param zoom        当前地图缩放级别
     * @param center      当前地图中心点
     */
    private void searchStations(boolean forSearch, boolean shouldClear, float zoom, MBLatLng center) {
        // Nothing is requested before the filter data has arrived, so camera settles that come
        // earlier are dropped rather than queued.
        if (!filterLoaded) {
            Logger.log(TAG, "searchMarker() 还没有获取到筛选栏数据，不发出请求");
            return;
        }

        hideNoStationView();
        // Zoom 8 or more requests stations, zoom from 7 up to below 8 requests cities, and below 7
        // requests nothing. Example: zoom 7.5 gives a city list request.
        final boolean isEnter = zoom >= 8.0f;
        final boolean isCityLevel = zoom >= 7.0f;

        // 可以请求油站
        if (isEnter) {
            isGsRequestSuccess = false;
            Logger.logf(TAG, "searchMarker() center: %s", new Gson().toJson(center));
            // The radius is the distance from the centre to the left screen edge at the same
            // height, that is half the visible width. Example: a view 20 km wide gives about
            // 10000, stored as an int in filterParams under "range" in place of the filter value.
            Point leftCenter = mapView.toScreenLocation(center);
            Point leftTop = new Point(0, leftCenter.y);
            final float radius = DistanceUtil.calculateDistance(center, mapView.getMBLatLngFromScreenLocation(leftTop.x, leftTop.y));
            filterParams.put("range", (int) radius);
            stationRequester.searchStation(forSearch, shouldClear, currentLevel, filterParams, center);
        }
        // 只请求城市
        else if (isCityLevel) {
            Logger.log(TAG, "host() ZoomLevel.LEVEL_CITY >= zoom >= ZoomLevel.LEVEL_1, 请求城市级别");
            if (shouldClear) {
                clearGasMarkers();
            }
            stationRequester.getMapCityList(currentLevel, center, filterParams);
        }
        // 已经缩放到较远距离，既不请求油站，也不请求城市，清除这些数据
        else {
            Logger.log(TAG, "searchMarker() zoom < ZoomLevel.LEVEL_CITY, 不请求油站");
            if (shouldClear) {
                clearGasMarkers();
            }
        }
    }

    /**
     * Besides resetting overlays and markers, drops the city cache, so the next city request is
     * not served from the previous results.
     */
    private void clearGasMarkers() {
        Logger.log(TAG, "clearGsMarker() 清除地图上的油站 IMapMarker");
        resetMapOverlays();
        markerManager.resume();
        stationRequester.clearCityCache();
    }

    /**
     * 重置地图上的点、油站卡片和路程信息。
     */
    private void resetMapOverlays() {
        // Hides the station card and shows the road panel again, which also re-anchors the
        // location button and the scale bar above it.
        markerManager.loadPointIfNeeded();
        hideStationCard();
        showRoadPanel();
    }

    /**
     * 处理 IMapMarker 点击事件。
     */
    private boolean onMarkerClick(IMapMarker marker) {
        // Whether the click counts as handled is decided by the marker controller, with the base
        // activity location and the page alias.
        return markerManager.onMarkerClick(marker, getLocationInfo(), getPageAlias());
    }

    /**
     * 点击地图事件：清除选中的点，隐藏信息卡片并展示路程信息。
     */
    private void onMapClick(MBLatLng point) {
        // 隐藏 POP 框
        markerManager.clearPoint();
        hideStationInfo();
        showRoadPanel();
    }

    /**
     * 处理电子围栏复选框的点击。
     */
    private void onFenceChecked(CompoundButton buttonView, boolean isChecked) {
        GasMapTracker.reportRestrictAccessClick();
        restrictAreaManager.setVisible(isChecked);
    }

    /**
     * Shows the card for a point and offers a button that jumps to the next point in mapPoints,
     * wrapping from the last one to the first.
     */
    private void showLoadPointPanel(MapLoadPoint loadPoint) {
        LocationInfo myLocation = LocationAuthHelper.getInstance().getLocation();
        loadPointPanel.bind(loadPoint, myLocation);
        loadPointSwitchLayout.setVisibility(View.VISIBLE);

        // Example with mapPoints [L0, L1, U0]: L0 offers L1, L1 offers U0, and U0 is last so it
        // offers L0. A point not found by indexOf gives -1, so the next point is the first
        // element.
        int pointSize = mapPoints.size();
        int currIndex = mapPoints.indexOf(loadPoint);
        MapLoadPoint nextPoint = (pointSize - 1) == currIndex ?
                mapPoints.get(0) : mapPoints.get(currIndex + 1);

        // A loading point that is not last in its list offers the second loading point; the last
        // one offers the unloading points, with a numbered text only when that next list has more
        // than one entry.
        if (loadPoint.isLoadingPoint()) {
            if (!loadPoint.isEndPointInList) {
                loadPointSwitchText.setText(this.getString(R.string.gs_show_loading_point_1d, 2));
            } else {
                String loadPointTip = nextPoint.isMoreOneInList ?
                        getString(R.string.gs_show_un_load_point_1d, 1)
                        : getString(R.string.gs_show_un_load_point);
                loadPointSwitchText.setText(loadPointTip);
            }
        } else {
            if (!loadPoint.isEndPointInList) {
                loadPointSwitchText.setText(this.getString(R.string.gs_show_un_load_point_1d, 2));
            } else {
                String loadPointTip =
                        nextPoint.isMoreOneInList ?
                                getString(R.string.gs_show_loading_point_1d, 1)
                                : getString(R.string.gs_show_loading_point);
                loadPointSwitchText.setText(loadPointTip);
            }
        }

        // The listener keeps this nextPoint; hideLoadPointPanel removes it, so an earlier
        // selection can not be reused after the card closes.
        loadPointSwitchLayout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                movedToLoadPoint = true;
                markerManager.moveToPoint(mapView, nextPoint, rangeZoom);
            }
        });

        // 获取约束布局对象
        ConstraintSet constraintSet = new ConstraintSet();
        // Anchors the location button, the scale bar and the switch button to the top of the
        // load-point card.
        constraintSet.clone(contentLayout);
        constraintSet.connect(R.id.iv_location, ConstraintSet.BOTTOM,
                R.id.ll_load_point_info, ConstraintSet.TOP);
        constraintSet.connect(R.id.lbs_gas_map_scale_view, ConstraintSet.BOTTOM,
                R.id.ll_load_point_info, ConstraintSet.TOP);
        constraintSet.connect(R.id.fl_load_point_switch, ConstraintSet.BOTTOM,
                R.id.ll_load_point_info, ConstraintSet.TOP);
        constraintSet.applyTo(contentLayout);
    }

    /**
     * Records the station card as the source before opening the route page with the current oil
     * parameter.
     */
    private void navigateToStation(RoutePoints route) {
        ReferHolder.saveRefer(getPageAlias(), null, "view_gas_click");
        GasNavigationRouteActivity.openRoutePage(this, route, getOilParam());
    }

    private void showToast(String text) {
        CustomToast toast = CustomToast.createWithText(this, text, Toast.LENGTH_SHORT);
        // Shown at the bottom, raised by the dimen_60 offset.
        toast.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_60));
        toast.show();
    }

    /**
     * Works out the edition from the chosen sale type: no selection or a false flag counts as
     * edition mode. When the resulting name equals oilModel nothing happens, so repeated filter
     * events do not reload the entrance.
     */
    private void applyOilModel(boolean biggerRange) {
        if (presenter == null || presenter.getFilterConfig() == null) {
            return;
        }
        Pair<String, Boolean> selected = presenter.getFilterConfig().getChosenSaleType();
        boolean edition = selected == null || !selected.second;
        String newModel = EditionUtils.editionNameOf(!edition);
        if (TextUtils.equals(newModel, oilModel)) {
            return;
        }
        oilModel = newModel;
        // The notice flipper is shown in edition mode and hidden otherwise.
        toggleFilterPanel(edition);
        filterParams.put("model", oilModel);
        hideStationInfo();
        // biggerRange is true for the filter-loaded event and false for a filter change; only a
        // change clears the current load points before the entrance is requested again.
        if (OsgiManager.getInstance().isEntranceEnabled()) {
            if (!biggerRange) {
                clearLoadPoints();
            }
            hideRoadPanel();
            loadEntrance(oilModel);
        } else {
            // With entrances disabled, the first load shows the default entrance, while a change
            // only shows the road panel again.
            if (biggerRange) {
                showDefaultEntrance();
            } else {
                showRoadPanel();
            }
        }
    }

    private void requestLocation(boolean isFirstLoc) {
        // The first-location flag is captured in the listener, so each result is handled as the
        // kind of request that set it.
        setLocationListener((LocationListener) loc -> onLocationResult(isFirstLoc, loc));
    }

    private void onLocationFailed(boolean isFirstLoc) {
        // Only the first failed first-location attempt switches to the map centre; the toast
        // appears on every failure, with its text chosen by whether location permission is
        // granted.
        if (isFirstLoc && !locationLoaded) {
            locationLoaded = true;
            locateCurrentPoint();
        }
        showToast(getString(LocationAuthHelper.isLocationPermissionGranted(this) ?
                R.string.location_null : R.string.gas_location_failed_permission));
    }

    /**
     * Container and flipper are created once, on the first call in edition mode; hiding does
     * nothing before they exist.
     */
    private void toggleFilterPanel(boolean isVeh) {
        if (isVeh) {
            if (filterContainer == null) {
                filterContainer = findViewById(R.id.ll_container);
                filterPanel = new NoticeViewFlipper(this, "MAP");
                filterContainer.addView(filterPanel.flipper,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                filterPanel.setLoaderFetchedListener(this::showFilterLayout);
            }
            filterContainer.setVisibility(View.VISIBLE);
            filterPanel.startFlipping();
        } else if (filterContainer != null) {
            filterContainer.setVisibility(View.GONE);
            filterPanel.stopFlipping();
        }
    }

    private void showFilterLayout(boolean hasImportantNotice) {
        // Only an important notice shows the container; then the filter view is anchored above it
        // and the road options below it.
        if (hasImportantNotice) {
            filterContainer.setVisibility(View.VISIBLE);
            // 获取约束布局对象
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(contentLayout);
            constraintSet.connect(R.id.fv_filter, ConstraintSet.BOTTOM,
                    R.id.ll_container, ConstraintSet.TOP);
            constraintSet.connect(R.id.ll_road_opt, ConstraintSet.TOP,
                    R.id.ll_container, ConstraintSet.BOTTOM);
            constraintSet.applyTo(contentLayout);
            filterPanel.startFlipping();
        }
    }

    /**
     * 绑定 toast 的观察者，监听 Toast 的显示。
     */
    private void subscribeToastEvents() {
        disposables.add(RxBus.getInstance().observeEvent(1013, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String msg) {
                        super.onNext(msg);
                        // An empty message is replaced by the generic load-error text.
                        if (StringUtils.isEmpty(msg)) {
                            msg = getString(R.string.gs_load_error);
                        }
                        showToast(msg);
                    }
                }));
    }

    /**
     * 绑定地图相关的观察者。
     */
    private void subscribeMapEvents() {
        disposables.add(RxBus.getInstance().observeEvent(1006, MapCityListBean.class)
                .subscribeWith(new DefaultObserver<MapCityListBean>() {
                    @Override
                    public void onNext(MapCityListBean cityListBean) {
                        super.onNext(cityListBean);
                        // An empty city list shows the no-station hint but is still passed to the
                        // marker controller.
                        if (CollectionUtils.isEmpty(cityListBean.mapGsBeanList)) {
                            showNoStationView();
                        }
                        markerManager.showCities(cityListBean.mapGsBeanList);
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1005, MapGsListBean.class)
                .subscribeWith(new DefaultObserver<MapGsListBean>() {
                    @Override
                    public void onNext(MapGsListBean gasStation) {
                        super.onNext(gasStation);
                        // Marks the station request done before drawing; only an empty list asks
                        // tryShowResults whether to show the no-station hint.
                        isGsRequestSuccess = true;
                        markerManager.showGasStations(gasStation.mapGsBeanList);
                        if (CollectionUtils.isEmpty(gasStation.mapGsBeanList)) {
                            onSearchFinished();
                            tryShowResults();
                        }
                        configureMapControls();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onSearchFinished();
                        configureMapControls();
                    }
                }));

        // The tip text is ignored; every event of this type clears station markers and the city
        // cache.
        disposables.add(RxBus.getInstance().observeEvent(1012, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String tip) {
                        super.onNext(tip);
                        clearGasMarkers();
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1004, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String tip) {
                        super.onNext(tip);
                        onSearchFinished();
                        configureMapControls();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onSearchFinished();
                        configureMapControls();
                    }
                }));

        // Opening a station bean first hides any open card, then requests its detail, which
        // arrives as a GasStationListItem event.
        disposables.add(RxBus.getInstance().observeEvent(1007, MapGsBean.class)
                .subscribeWith(new DefaultObserver<MapGsBean>() {
                    @Override
                    public void onNext(MapGsBean mapGsBean) {
                        super.onNext(mapGsBean);
                        hideStationInfo();
                        loadStationDetail(mapGsBean);
                    }
                }));

        // Subscribed under the same code as the station bean observer but with MapLoadPoint.class;
        // it hides open cards before showing the load-point card.
        disposables.add(RxBus.getInstance().observeEvent(1007, MapLoadPoint.class)
                .subscribeWith(new DefaultObserver<MapLoadPoint>() {
                    @Override
                    public void onNext(MapLoadPoint loadPoint) {
                        super.onNext(loadPoint);
                        hideStationInfo();
                        onLoadPointClicked(loadPoint);
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1008, MapCityBean.class)
                .subscribeWith(new DefaultObserver<MapCityBean>() {
                    @Override
                    public void onNext(MapCityBean cityBean) {
                        // A city tap clears the drag start and jumps to the city at rangeZoom; the
                        // settle that follows searches when the zoom changed.
                        super.onNext(cityBean);
                        Logger.log(TAG, "城市 IMapMarker 被点击, 清除上次中心点位置");
                        resetDragCenter();
                        Logger.logf(TAG, "城市 IMapMarker 被点击, 移动到新的位置 %s", cityBean);
                        MBLatLng point = new MBLatLng(cityBean.lat, cityBean.lon);
                        moveCamera(MBCameraUpdate.build().setTarget(point));
                        setZoom(rangeZoom);
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1016, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    // The payload is ignored; only a fixed error toast is shown.
                    @Override
                    public void onNext(String url) {
                        super.onNext(url);
                        showToast(getString(R.string.gs_map_get_gs_detail_error));
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1015, GasStationListItem.class)
                .subscribeWith(new DefaultObserver<GasStationListItem>() {
                    @Override
                    public void onNext(GasStationListItem gs) {
                        // The road panel is hidden before the station card takes its place at the
                        // bottom.
                        super.onNext(gs);
                        hideRoadPanel();
                        showStationCard(gs);
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1017, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        onSearchFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onSearchFinished();
                    }
                }));

        // Any String event of this type shows the no-station hint.
        disposables.add(RxBus.getInstance().observeEvent(1018, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        showNoStationView();
                    }
                }));

        // Closes both info cards and shows the road panel, as a map tap does.
        disposables.add(RxBus.getInstance().observeEvent(1019, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        hideStationInfo();
                        showRoadPanel();
                    }
                }));

    }

    /**
     * The hint is drawn inside the road panel, so it is visible only while that panel is.
     */
    private void showNoStationView() {
        Logger.log(TAG, "showNoFindGsView");
        roadInfoPanel.showNoFindGsHint();
    }

    private void hideNoStationView() {
        Logger.log(TAG, "hideNoFindGsView");
        roadInfoPanel.resetFindGsHint();
    }

    /**
     * 绑定电子围栏相关的观察者。
     */
    private void subscribeRestrictEvents() {
        disposables.add(RxBus.getInstance().observeEvent(1002, RestrictAreaBean.class)
                .subscribeWith(new DefaultObserver<RestrictAreaBean>() {
                    @Override
                    public void onNext(RestrictAreaBean restrictAreaBean) {
                        super.onNext(restrictAreaBean);
                        // Guards against a restriction event arriving when the overlay does not
                        // exist.
                        if (restrictAreaManager != null) {
                            restrictAreaManager.addModels(restrictAreaBean.mGeoModels);
                        }
                    }
                }));
        disposables.add(RxBus.getInstance().observeEvent(1001, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String car) {
                        super.onNext(car);
                        // The String payload is passed on as the vehicle for the restricted-area
                        // request, which reports back through the restriction event above.
                        fenceLoader.loadRestrictArea(car, LbsGsActivity.this);
                    }
                }));
    }

    /**
     * 绑定筛选栏相关的观察者。
     */
    private void subscribeFilterEvents() {
        disposables.add(RxBus.getInstance().observeEvent(1009, FilterParamBean.class)
                .subscribeWith(new DefaultObserver<FilterParamBean>() {
                    @Override
                    public void onNext(FilterParamBean filter) {
                        super.onNext(filter);
                        // Opens the gate for searchStations, then zooms to the range around the
                        // last location; a changed zoom makes the camera settle start the first
                        // search.
                        filterLoaded = true;
                        filterParams.putAll(filter.param);
                        range = filter.range;
                        if (lastLocation != null) {
                            zoomToRange(filter.range, new MBLatLng(lastLocation.lat, lastLocation.lon));
                        }
                        // true marks this as the first load, so existing load points are kept and
                        // the default entrance is used when entrances are disabled.
                        applyOilModel(true);
                        configureMapControls();
                    }
                }));
        disposables.add(RxBus.getInstance().observeEvent(1014, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        onSearchFinished();
                        // A filter failure closes the search gate again until a later filter
                        // result arrives.
                        filterLoaded = false;
                        configureMapControls();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onSearchFinished();
                        configureMapControls();
                    }
                }));
        disposables.add(RxBus.getInstance().observeEvent(1010, FilterParamBean.class)
                .subscribeWith(new DefaultObserver<FilterParamBean>() {
                    @Override
                    public void onNext(FilterParamBean filter) {
                        super.onNext(filter);
                        filterParams.putAll(filter.param);
                        // Below zoom 7 no stations or cities can be requested, so the user is
                        // asked to zoom in.
                        if (mapView.getCameraPosition().zoom < 7.0f) {
                            showToast(getString(R.string.gs_please_scale_find_gs));
                        }
                        applyOilModel(false);
                        MBLatLng center = mapView.getCameraPosition().target;
                        // Searches at lastZoom, the zoom of the last settle that searched, with
                        // shouldClear true so old markers go away at levels that do not request
                        // stations.
                        searchStations(false, true, lastZoom, new MBLatLng(center.latitude, center.longitude));
                    }
                }));

        disposables.add(RxBus.getInstance().observeEvent(1011, Integer.class)
                .subscribeWith(new DefaultObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        // A new range zooms around the current centre and resets overlays; the
                        // resulting settle does the search.
                        range = integer;
                        zoomToRange(integer, null);
                        resetMapOverlays();
                    }
                }));
    }

    /**
     * Empties all three point lists together so showLoadPointPanel never cycles through stale
     * points.
     */
    private void clearLoadPoints() {
        loadPoints.clear();
        unloadPoints.clear();
        mapPoints.clear();
        markerManager.clearLoadPointMarkers();
        roadInfoPanel.hide();
    }

    /**
     * 添加地图变化监听器。
     */
    private void initCameraListener() {
        setOnCameraChangeListener(new IMapView.OnCameraChangeListener() {

            @Override
            public void onCameraChange(MBCameraPosition position) {
                // Any camera movement hides the no-station hint; a later search result can show it
                // again.
                hideNoStationView();
            }

            @Override
            public void onCameraChangeFinish(MBCameraPosition position) {
                // The level is updated and markers are told about the camera on every settle, even
                // when no search follows.
                currentLevel = ZoomUtils.pickZoom(position.zoom);
                Logger.logf(TAG, "onCameraChangeFinish(), 当前 level %f, 当前 zoom %f", currentLevel, position.zoom);
                if (GasLevelInfo.findByKey("lbsGasHomeAction") != null) {
                    GasLevelInfo.findByKey("lbsGasHomeAction").setLevel(currentLevel);
                }
                markerManager.onCameraChanged(position);
                markerManager.trackCamera(mapView.getCameraPosition());
                // Compares floats exactly. Example: lastZoom 12 and a pan ending at zoom 12
                // returns here, leaving it to the drag check; a settle at 13, or after a jump to a
                // location or load point, searches.
                if (lastZoom == position.zoom && !movedToLocation && !movedToLoadPoint) {
                    return;
                }
                movedToLocation = false;
                movedToLoadPoint = false;
                lastZoom = position.zoom;
                // Passes the settled zoom to the filter helper, then clears the drag start so the
                // search below counts as the new reference.
                presenter.setZoom(position.zoom);
                // 重置中心点
                resetDragCenter();
                // 请求油站或城市
                Logger.log(TAG, "onCameraChangeFinish(), 缩放等级发生变化，触发搜索油站 ");
                searchStations(true, false, position.zoom, position.target);
            }
        });
    }

    /**
     * 手势监听器。地图停止拖拽时请求数据。
     */
    private void initGestureListener() {
        setGestureListener(new GestureListenerAdapter() {
            @Override
            public void onMapStable() {
                // A settled drag hides the scale bar, checks whether it moved far enough to search
                // and redraws the circle at the final centre.
                if (scaleController != null) {
                    scaleController.hideScale();
                }
                loadStationsOnDrag();
                drawRadiusCircle(mapView.getCameraPosition().target);
                GasMapTracker.reportMapDrag(mapView.getCameraPosition().target, getLocationInfo());
            }

            @Override
            public void onDoubleTap(float x, float y) {
                if (scaleController != null) {
                    scaleController.updateScale();
                }
            }

            @Override
            public void onLongPress(float x, float y) {
                if (scaleController != null) {
                    scaleController.updateScale();
                }
            }

            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (scaleController != null) {
                    scaleController.updateScale();
                }
                // The first scroll of a drag stores its start point; later steps keep it, so
                // distance is measured from where the drag began.
                MBLatLng current = mapView.getCameraPosition().target;
                if (dragStartTarget == null) {
                    dragStartTarget = current;
                }
                drawRadiusCircle(current);
            }
        });
    }

    /**
     * 拖动结束后按移动距离决定是否重新查询油站。
     */
    private void loadStationsOnDrag() {
        // Without a stored start, for instance after a camera settle reset it, nothing is checked.
        if (dragStartTarget == null) {
            return;
        }
        final MBLatLng center = mapView.getCameraPosition().target;
        float distance = DistanceUtil.calculateDistance(dragStartTarget, center);
        Logger.logf(TAG, "onDragLoadData() 本次移动距离：%f 米", distance);
        // 当前地图缩放级别
        float zoom = mapView.getCameraPosition().zoom;
        // 移动超过该缩放级别对应距离的一半时重新加载数据
        int maxDistance = SCALE_DISTANCES[(int) zoom];
        Logger.logf(TAG, "onDragLoadData() 拖动临界距离：%d 米", maxDistance, maxDistance / 2F);
        if (distance > maxDistance / 2f) {
            resetDragCenter();
            Logger.log(TAG, "onDragLoadData() 移动触发油站查询");
            searchByScroll(mapView.getCameraPosition().zoom, center);
        }
    }

    /**
     * Clearing the start makes the next scroll record a new reference point.
     */
    private void resetDragCenter() {
        dragStartTarget = null;
    }

    /**
     * 展示路程信息。
     */
    private void showRoadPanel() {
        // Shows the road panel and anchors the location button and the scale bar to its top,
        // undoing the anchors set for the info cards.
        roadInfoPanel.show();
        // 获取约束布局对象
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.connect(R.id.iv_location, ConstraintSet.BOTTOM,
                R.id.ll_road_info, ConstraintSet.TOP);
        constraintSet.connect(R.id.lbs_gas_map_scale_view, ConstraintSet.BOTTOM,
                R.id.ll_road_info, ConstraintSet.TOP);
        constraintSet.applyTo(contentLayout);
    }

    private void hideRoadPanel() {
        // Only hides the panel; the constraints stay until another panel re-anchors the views.
        roadInfoPanel.setVisibility(View.GONE);
    }

    private void hideStationInfo() {
        hideStationCard();
        hideLoadPointPanel();
    }

    private void hideStationCard() {
        cardNavigator.setPanelVisibility(View.GONE);
    }

    private void hideLoadPointPanel() {
        // Also removes the switch listener, so the next point it held can not be jumped to after
        // the card is closed.
        loadPointPanel.setRootVisibility(View.GONE);
        loadPointSwitchLayout.setVisibility(View.GONE);
        loadPointSwitchLayout.setOnClickListener(null);
    }

    /**
     * 以地图中心点作为位置进行搜索
     */
    private void locateCurrentPoint() {
        // The map centre stands in for both lastLocation and myLocation, so filter data and route
        // starts work without a fix.
        MBLatLng center = mapView.getCameraPosition().target;
        LocationInfo loc = new LocationInfo();
        loc.lat = center.latitude;
        loc.lon = center.longitude;
        lastLocation = loc;
        myLocation = loc;
        onSearchStarted();
        presenter.loadStations(lastLocation, this);
    }
}
