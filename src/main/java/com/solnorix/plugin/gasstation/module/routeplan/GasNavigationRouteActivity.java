/*
 * Hosts a route page that plans a driving route between a start point, optional waypoints and an
 * end point, then shows the gas stations along each candidate route. The address fragment reports
 * a route to applyRoute, which has RoutePlanner compute it; the planner's callbacks deliver route
 * strategies, and loadStations asks RouteStationLoader for stations on each strategy. Station
 * loading waits until both the filter bar's filters and the strategies have arrived, and the
 * results are gathered in stationBeans until every strategy has answered. The cheapest strategy is
 * then preselected and its stations drawn as markers. Map taps, long presses and marker clicks
 * clear overlays, drop a custom location marker or fetch a station's detail card.
 */
package com.solnorix.plugin.gasstation.module.routeplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.host.region.Region;
import com.solnorix.json.JsonParser;
import com.solnorix.phantom.communication.PhantomUtils;
import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNav;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.map.marker.widget.GasStationInfoWindow;
import com.solnorix.plugin.gasstation.map.marker.manager.RouteMarkerManager;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.base.activity.BaseAMapActivity;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.home.bean.GasInfoPanel;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.map.repository.MapGsDataRepository;
import com.solnorix.plugin.gasstation.module.routehistory.AddressSearchFragment;
import com.solnorix.plugin.gasstation.module.routehistory.RouteHistoryCache;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteNode;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteEstimateInfo;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteStationBean;
import com.solnorix.plugin.gasstation.module.routeplan.bean.StrategyEstimateBean;
import com.solnorix.plugin.gasstation.module.routeplan.loader.RouteCallbacks;
import com.solnorix.plugin.gasstation.module.routeplan.loader.RouteStationLoader;
import com.solnorix.plugin.gasstation.module.routeplan.view.EstimatePanel;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.track.GasDetailTracker;
import com.solnorix.plugin.gasstation.track.LocationParams;
import com.solnorix.plugin.gasstation.utils.ReGeocodeHelper;
import com.solnorix.plugin.gasstation.utils.observer.DefaultObserver;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.plugin.gasstation.widget.FilterBarHelper;
import com.solnorix.plugin.gasstation.widget.PreferenceDialog;
import com.solnorix.uranus.common.osgi.RegionLookup;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.screen.ScreenUtils;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.wlresources.widget.dialog.LoadingDialog;
import com.solnorix.wlresources.widget.toast.CustomToast;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 途经加油站
 */

public class GasNavigationRouteActivity extends BaseAMapActivity implements
        RoutePlanner.RouteCallback,
        RouteCallbacks.ResultListener,
        EstimatePanel.EstimateCallback {

    private static final String TAG = "RouteFindGs.GasNavigationRouteActivity";

    /**
     * Created once in onMapReady from the incoming route; it edits the start, end and waypoints,
     * receives waypoints added from station markers, and also handles the back key.
     */
    private AddressSearchFragment addressFragment;
    private LinearLayout filterLayout;

    private TextView preferenceButton;
    private CheckBox trafficCheckBox;

    private GasStationInfoWindow markerPresenter;
    private MapGsDataRepository stationPresenter;

    private FilterBarHelper filterHelper;
    /**
     * Becomes true once filters have loaded; loadStations does nothing until it is set, because
     * station queries are built from the selected filters.
     */
    private boolean filterLoaded = false;

    private GasInfoPanel stationCard;

    /**
     * Route options handed to the planner; showPreferenceDialog changes its fields in place and
     * resetPreference replaces it.
     */
    private RoutePlanner.RouteStrategy routeOptions;
    private RoutePlanner routePresenter;
    /**
     * The route being shown; applyRoute replaces it only when the new route has both start and end
     * coordinates, and onEstimatesReady reverse-geocodes its start.
     */
    private RoutePoints routeParam;

    /**
     * Holds the custom location marker dropped by a long press; clearMarkers removes and destroys
     * whatever it holds.
     */
    final List<IMapMarker> markers = new ArrayList<>(1);

    private RouteMarkerManager markerHelper;
    private CompositeDisposable disposables;
    /**
     * Index passed to PreferenceDialog as the current choice; resetPreference sets it to -1 in
     * enterprise mode and 3 otherwise.
     */
    private int preferenceIndex = -1;

    EstimatePanel routeView;
    /**
     * Strategies from the latest onStrategiesUpdated; their positions match the indexes used in
     * stationBeans and the estimate panel.
     */
    private List<StrategyEstimateBean> strategies;
    /**
     * Station results by strategy index, with three slots; a null slot means that strategy's query
     * failed or had no route steps.
     */
    private RouteStationBean[] stationBeans;
    /**
     * Strategy index last picked in the estimate panel; showStrategy redraws this one when a
     * station round completes.
     */
    private int selectedIndex;
    private StrategyEstimateBean selectedStrategy;
    /**
     * Number of strategies that have answered in the current round, counting both successes and
     * failures; loadStations resets it to zero.
     */
    private int completedCount;
    /**
     * True once every strategy has answered; showStrategy draws no stations while it is false.
     */
    boolean stationsReady;

    private RouteStationLoader routeHelper;

    /**
     * Tracking values read from the launching intent in onCreate; getTrackValues copies them
     * before adding its own.
     */
    private Map<String, String> trackParams;

    /**
     * Callback for the filter load started in onMapReady; a failed load closes the page, since
     * stations cannot be queried without filters. On success it marks filters ready, resets the
     * route preference (which replans the route through routePresenter, set up by initNavigator)
     * and tries a station load. It also copies the oil number and the edition onto
     * GasDetailTracker.
     */
    private void onFilterLoaded(List<Filter> filters, boolean failed) {
        if (failed) {
            showBottomToast(getString(R.string.gs_filter_failed_tip));
            finish();
            return;
        }
        FilterState filterState = new FilterState();
        filterState.filters = filters;
        filterHelper.setFilterSet(filterState);

        filterLoaded = true;

        resetPreference();

        updateMapModel();

        loadStations();
        // Stays true when no filter has the key ticketStatus; in that case the tracker's model
        // becomes PERSONAL, but only if the filter list is non-empty.
        boolean isClear = true;
        if (!CollectionUtils.isEmpty(filters)) {
            for (Filter filter : filters) {
                if ("oilCode".equals(filter.key)) {
                    GasDetailTracker.setOilNumber(filter.display);
                }
                if ("ticketStatus".equals(filter.key)) {
                    // A chosen value of "1" is passed to editionNameOf as true, the same test used
                    // when the ticketStatus filter changes later.
                    GasDetailTracker.setModel(EditionUtils.editionNameOf(TextUtils.equals(filter.chosenValue, "1")));
                    isClear = false;
                }
            }
            // 个人版
            if (isClear) {
                GasDetailTracker.setModel("PERSONAL");
            }
        }
    }

    /**
     * Shows the detail card for a station and hides the estimate panel, so the two do not show
     * together; hideStationCard reverses this.
     */
    private void onStationSelected(GasStationListItem item) {
        routeView.setPanelVisible(false);
        LocationInfo info = LocationAuthHelper.getInstance().getLocation();
        stationCard.bind(item, info);
    }

    /**
     * Starts planning a route: it rejects a route missing a start or end coordinate, clears the
     * old markers, card and overlays, stores the route and passes start, waypoints and end to
     * routePresenter. The result comes back through onEstimatesReady, onStrategiesUpdated or
     * onRouteFailed. Each accepted route is also added to the route history.
     */
    private void applyRoute(RoutePoints route) {
        if (route == null || route.start == null || route.end == null || route.start.latlng == null || route.end.latlng == null) {
            Logger.warn("查途经油站 calculateRoute module == null || module.start == null || module.end == null");
            // A missing coordinate is shown as a location error only when location permission has
            // not been granted; otherwise the call returns with just the log line.
            if (!LocationAuthHelper.isLocationPermissionGranted(this)) {
                showToast(getString(R.string.location_null));
            }
            return;
        }
        showLoading();
        clearMarkers();
        hideStationCard();

        markerHelper.clearAll();
        routeParam = route;

        List<MBLatLng> wayPoints = new ArrayList<>();

        MBLatLng start = new MBLatLng(route.start.latlng.latitude,
                route.start.latlng.longitude);

        MBLatLng end = new MBLatLng(route.end.latlng.latitude,
                route.end.latlng.longitude);

        // Waypoints are optional; when present they are sent to the planner and also drawn as
        // route markers.
        if (route.wayPoints != null) {
            for (MapPoint point : route.wayPoints) {
                wayPoints.add(new MBLatLng(point.latlng.latitude,
                        point.latlng.longitude));
            }

            List<MarkerEntity> wayPointEntities = MarkerEntity.makeMarkerEntityFromPoint(route.wayPoints);
            markerHelper.setRouteEntities(wayPointEntities);
        }
        routePresenter.calculateRoute(start, end, wayPoints);

        // 保存该路线
        saveRouteHistory(route);
    }

    private void moveCameraToLocation(LocationInfo l) {
        if (l != null) {
            MBCameraUpdate cameraUpdate = MBCameraUpdate
                    .build()
                    .setTarget(new MBLatLng(l.lat, l.lon));
            animateCamera(cameraUpdate);
        }
    }

    /**
     * Starts this page with the route as a parcelable extra, which onMapReady reads first; model
     * is added only when non-empty and is later passed on to the filter load.
     */
    public static void openRoutePage(Activity activity, RoutePoints route, String model) {
        Intent intent = new Intent(activity, GasNavigationRouteActivity.class);
        intent.putExtra("key_open_natigation_page_param", route);
        if (StringUtils.isNotEmpty(model)) {
            intent.putExtra("model", model);
        }
        // The refer value is attached to the intent before the start and cleared right after, so
        // it applies only to this launch.
        ReferHolder.sendRefer(intent);
        activity.startActivity(intent);
        ReferHolder.clearRefer();
    }

    private void onPreferenceClick(View v) {
        showPreferenceDialog();
    }

    private void onTrafficClick(View view) {
        GasDetailTracker.reportTrafficClick();
        applyTrafficSwitch();
    }

    /**
     * Registers a location listener that moves the camera to the next location it reports.
     */
    private void onLocateClick(View v) {
        setLocationListener(this::moveCameraToLocation);
        GasDetailTracker.reportLocationClick();
    }

    /**
     * Called when a strategy is picked in the estimate panel; the pick is stored so a later
     * station round redraws the same strategy.
     */
    @Override
    public void onStrategySelected(StrategyEstimateBean strategy, int index) {
        selectedStrategy = strategy;
        selectedIndex = index;
        showStrategy(strategy, index);
    }

    /**
     * Planning failed: the estimate panel is cleared and the marker overlay refreshed. Ignored
     * once the activity is finishing or destroyed.
     */
    @Override
    public void onRouteFailed(int traceId, int status) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dismissLoading();
        routeView.setEstimate(null);
        markerHelper.refreshOverlay();
        CustomToast.createWithTextRes(this, R.string.match_route_line_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * New strategies trigger a fresh station round; loadStations still returns early if filters
     * have not loaded yet.
     */
    @Override
    public void onStrategiesUpdated(List<StrategyEstimateBean> strategies) {
        this.strategies = strategies;
        loadStations();
    }

    /**
     * Records one strategy's stations at its index. When the answer count reaches the number of
     * strategies the round is complete, and prices are shown and the selected strategy redrawn.
     * Example: with two strategies, the first answer makes the count 1 and nothing is drawn; the
     * second makes it 2 and both prices appear.
     */
    @Override
    public void onStationsLoaded(RouteStationBean stationBean, int index) {
        stationBeans[index] = stationBean;
        completedCount++;

        if (completedCount == strategies.size()) {
            stationsReady = true;
        }

        if (stationsReady) {
            updateStationCosts();
            showStrategy(selectedStrategy, selectedIndex);
        }
    }

    /**
     * Builds one station query for a strategy from the selected filters (key to chosen code) plus
     * the current location when known. A strategy with no route steps counts as a failure at once,
     * through onFailed, so the round can still complete.
     */
    private void fetchStationsForStrategy(StrategyEstimateBean strategy, int index) {
        if (CollectionUtils.isEmpty(strategy.steps)) {
            onFailed(index);
            return;
        }
        List<Filter> filterList = filterHelper.getSelectedFilters();
        HashMap<String, Object> param = new HashMap<>();
        for (Filter filter : filterList) {
            // The cast assumes each selected filter carries a Filter.Choice as its data.
            Filter.Choice choice = (Filter.Choice) filter.data;
            param.put(filter.key, choice.code);
        }
        LocationInfo info = getLocationInfo();
        if (info != null) {
            param.put("lat", info.lat);
            param.put("lon", info.lon);
        }
        // Passes this activity as the listener, so the answer arrives in onStationsLoaded or
        // onFailed with the same index.
        routeHelper.queryStations(strategy, strategy.steps, strategy.distance, param, this, index);
    }

    /**
     * Counts a failed strategy like a finished one with a null result, so one failure does not
     * stop the round; showStrategy shows a null result with state -1.
     */
    @Override
    public void onFailed(int index) {
        stationBeans[index] = null;
        completedCount++;
        if (completedCount == strategies.size()) {
            stationsReady = true;
        }
        if (stationsReady) {
            updateStationCosts();
            showStrategy(selectedStrategy, selectedIndex);
        }
    }

    /**
     * Shows each strategy's estimated oil cost and, if every strategy has one, selects the
     * cheapest. If any cost is missing, no strategy is selected. Ties go to the later strategy
     * because of the <= test: for costs 120, 100, 100, minCost goes 120 to 100 at index 1, then
     * index 2 also matches 100, so index 2 is selected.
     */
    private void updateStationCosts() {
        boolean needRefresh = false;
        for (int i = 0; i < strategies.size(); i++) {
            RouteStationBean stationBean = stationBeans[i];
            if (stationBean != null && stationBean.estimateOilCost != null) {
                routeView.showOilPrice(i, stationBean.estimateOilCost);
            } else {
                needRefresh = true;
                routeView.showOilPrice(i, null);
            }
        }
        if (needRefresh) {
            for (int j = 0; j < strategies.size(); j++) {
                routeView.selectStrategy(-1);
            }
            return;
        }
        int selectedIndex = 0;
        // 选出预估油费最低的策略
        if (strategies.size() != 1) {
            // Safe to read here because the loop above has returned early if any result or its
            // cost was null.
            long minCost = stationBeans[0].estimateOilCost;
            for (int i = 1; i < strategies.size(); i++) {
                if (stationBeans[i].estimateOilCost <= minCost) {
                    minCost = stationBeans[i].estimateOilCost;
                    selectedIndex = i;
                }
            }
        }
        routeView.selectStrategy(selectedIndex);
    }

    /**
     * Starts a station round for all current strategies. It needs both the loaded filters and a
     * non-empty strategy list; these arrive independently, so both onFilterLoaded and
     * onStrategiesUpdated call it, and whichever comes last starts the round. Filter changes and
     * onRefresh also restart it.
     */
    private void loadStations() {
        if (!filterLoaded || CollectionUtils.isEmpty(strategies)) {
            Logger.warnFormat(TAG, "loadStations() return, 筛选栏数据加载状态 %s，路线信息加载状态 %s", filterLoaded, !CollectionUtils.isEmpty(strategies));
            return;
        }
        Logger.info(TAG, "loadStations() 开始加载数据");

        stationsReady = false;
        // A fresh array per round keeps results from an earlier round out of this one; it has room
        // for three strategies.
        stationBeans = new RouteStationBean[3];
        completedCount = 0;

        // Resets the panel to its -2 station state and removes the selection until
        // updateStationCosts picks one.
        routeView.showStationState(-2);
        routeView.selectStrategy(-1);

        for (int i = 0; i < strategies.size(); i++) {
            StrategyEstimateBean moduleStrategy = strategies.get(i);
            // Each strategy's price is set to -1 until its station query answers.
            routeView.showOilPrice(i, -1L);
            fetchStationsForStrategy(moduleStrategy, i);
        }
    }

    /**
     * Planner callback with the route estimates. The start point is reverse-geocoded so the
     * estimate info can carry a city code; the region lookup runs on the computation scheduler and
     * the panel is updated on the main thread. If the geocode fails, the estimate is shown without
     * a city code.
     */
    @Override
    public void onEstimatesReady(List<StrategyEstimateBean> strategies) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        markerHelper.refreshEntities();
        ReGeocodeHelper.getInstance().reGeocode(this, routeParam.start.latlng, new ReGeocodeHelper.ReGeocodeCallback() {
            @Override
            public void onSuccess(ReGeocodeResult result) {
                CompositeDisposable disposable = new CompositeDisposable();
                Disposable realDisposable = Observable.just(strategies)
                        .map(routeStrategies -> {
                            RouteEstimateInfo info = new RouteEstimateInfo();
                            info.strategies = new ArrayList<>(strategies);
                            // A lookup error is logged and the info is still returned without a
                            // city code, so the panel still gets the strategies.
                            try {
                                Region region = RegionLookup.findByCity(result.getCity());
                                if (region != null) {
                                    info.cityCode = String.valueOf(region.id);
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                            return info;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(routeEstimateInfo -> {
                                    // A new estimate invalidates the station results, so
                                    // showStrategy stops drawing stations until the next
                                    // loadStations round completes.
                                    stationsReady = false;
                                    routeView.setEstimate(routeEstimateInfo);
                                }
                                , throwable -> {
                                    // If the mapping fails, the panel gets null, the same value
                                    // onRouteFailed uses.
                                    routeView.setEstimate(null);
                                });
                disposable.add(realDisposable);
                // Runs right after subscribing, so the loading dialog can close before the city
                // lookup finishes.
                dismissLoading();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dismissLoading();
                RouteEstimateInfo info = new RouteEstimateInfo();
                info.strategies = new ArrayList<>(strategies);
                // Station results are marked stale here too, matching the success path.
                stationsReady = false;
                routeView.setEstimate(info);
            }
        });
    }

    /**
     * Asks the repository for the entrance that matches the current edition, enterprise or
     * personal, as decided by the chosen sale type.
     */
    private void updateMapModel() {
        stationPresenter.queryEntrance(EditionUtils.editionNameOf(isEnterpriseModel()));
    }

    /**
     * Tells the planner which estimate to display and clears station marker layers; stations are
     * drawn again only when the round is complete. A failed strategy shows state -1; an empty one
     * shows a toast but still reports a count of 0.
     */
    private void showStrategy(StrategyEstimateBean strategy, int index) {
        routePresenter.selectEstimate(strategy);
        markerHelper.clearLayers();

        if (!stationsReady) {
            return;
        }
        if (stationBeans[index] == null) {
            routeView.showStationState(-1);
            return;
        }
        int count = stationBeans[index].stations.size();
        if (count == 0) {
            showToast(getString(R.string.no_station_toast));
        }
        routeView.showStationState(count);

        markerHelper.setEntities(MarkerEntity.make(stationBeans[index].stations));
    }

    /**
     * Stores the route as an ordered node list: start, each waypoint in order, then end. The start
     * is flagged as the user's own location when its address equals the my-place label.
     */
    private void saveRouteHistory(RoutePoints routePoints) {
        RouteHistoryBean item = new RouteHistoryBean();
        RouteNode first = toRouteNode(routePoints.start);
        first.isMyLocation = first.address.equals(getString(R.string.gas_my_place));
        item.route.add(first);
        // 添加途经点
        if (!CollectionUtils.isEmpty(routePoints.wayPoints)) {
            for (MapPoint point : routePoints.wayPoints) {
                item.route.add(toRouteNode(point));
            }
        }
        item.route.add(toRouteNode(routePoints.end));
        RouteHistoryCache.getInstance().addRoute(item);
    }

    /**
     * Converts a map point to a history node. If the name starts with the load-place or
     * unload-place label, it drops as many leading characters as the load-place label has.
     */
    private RouteNode toRouteNode(MapPoint mapPoint) {
        RouteNode node = new RouteNode();
        String start = getString(R.string.load_place);
        String end = getString(R.string.unload_place);

        node.address = mapPoint.name;
        if (node.address.startsWith(start) || node.address.startsWith(end)) {
            node.address = node.address.substring(start.length());
        }
        node.lat = mapPoint.latlng.latitude;
        node.lng = mapPoint.latlng.longitude;
        return node;
    }

    /**
     * Restores the default preference for the current edition and replans the current route with
     * it. Called after filters load, so isEnterpriseModel can read the chosen sale type.
     */
    private void resetPreference() {
        preferenceIndex = isEnterpriseModel() ? -1 : 3;

        routeOptions = RoutePlanner.RouteStrategy.of(isEnterpriseModel());
        preferenceButton.setText(isEnterpriseModel()
                ? R.string.gas_navi_preference_mb_recommend :
                R.string.gas_navi_preference_no_highway);

        routePresenter.setStrategy(routeOptions);
        // 重新规划路线
        applyRoute(routeParam);
    }

    /**
     * Matches the map's traffic layer to the checkbox; onMapReady calls it once so the layer
     * starts in the checkbox's initial state.
     */
    private void applyTrafficSwitch() {
        setTrafficEnabled(trafficCheckBox.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackParams = ParamUtils.fromIntentExtras(getIntent());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gas_route_search;
    }

    /**
     * Sets up the page once the map is ready. The route comes from the parcelable extra, else from
     * JSON in the "route" extra, else an empty RoutePoints, so later code never gets a null
     * routeParam. It then builds the address fragment, panels, marker manager, station loader and
     * filter bar, starts the filter load and subscribes to bus events.
     */
    @Override
    protected void onMapReady() {
        routeParam = getIntent().getParcelableExtra("key_open_natigation_page_param");
        if (routeParam == null) {
            routeParam = JsonParser.getInstance().fromJson(getIntent().getStringExtra("route"), RoutePoints.class);
        }
        if (routeParam == null) {
            routeParam = new RoutePoints();
        }
        filterLayout = findViewById(R.id.ll_filter);
        // The fragment is added only once and replaced without the state check, so a late call
        // does not throw after state is saved.
        if (addressFragment == null) {
            addressFragment = AddressSearchFragment.newInstance(routeParam);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_title_container, addressFragment)
                    .commitAllowingStateLoss();
        }
        addressFragment.setRouteListener(new AddressSearchFragment.RouteListener() {
            @Override
            public void onHeightChanged(int height) {
                // Keeps the filter bar right below the address panel as that panel grows or
                // shrinks.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterLayout.getLayoutParams();
                layoutParams.topMargin = height;
                filterLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onRouteReady(RoutePoints module) {
                // The info window presenter is created in setupListeners, so it may still be null
                // if the fragment reports a route earlier.
                if (markerPresenter != null) {
                    markerPresenter.setWayPoints(MarkerEntity.makeMarkerEntityFromPoint(module.wayPoints));
                }
                applyRoute(module);
                GasDetailTracker.reportEventImmediate("route_find_gas_page_show");
            }
        });
        preferenceButton = findViewById(R.id.gas_navi_route_btn_preference);

        View panelLayout = findViewById(R.id.panel_layout);
        trafficCheckBox = findViewById(R.id.gas_cb_traffic);

        routeView = new EstimatePanel(panelLayout, this);

        markerHelper = new RouteMarkerManager(getMapView(), this);
        routeHelper = new RouteStationLoader(this);

        filterHelper = new FilterBarHelper(this, findViewById(R.id.fv_filter), new FilterBarHelper.OnFilterChangeListener() {
            @Override
            public void onFilterClosed() {
            }

            @Override
            public void onFilterChanged(List<Filter> list, Filter filter) {
                // A null filter is ignored. Otherwise tracking is updated, an edition change also
                // updates the map entrance, and overlays are cleared and stations reloaded for the
                // existing strategies without replanning.
                if (filter == null) return;
                if ("oilCode".equals(filter.key)) {
                    GasDetailTracker.setOilNumber(filter.display);
                }
                if ("ticketStatus".equals(filter.key)) {
                    GasDetailTracker.setModel(EditionUtils.editionNameOf(TextUtils.equals(filter.chosenValue, "1")));
                    updateMapModel();
                }
                GasDetailTracker.reportFilter(getPageAlias(), filter.key, filter.display);
                resetRouteOverlays();
                loadStations();
            }
        }, new FilterChoiceHelper("ROUTE_FIND_OIL"));

        HashMap<String, Object> refer = new HashMap<>(PageParams.pageParamsFromPage(this));
        String modelPark = getIntent().getStringExtra("model");
        if (StringUtils.isNotEmpty(modelPark)) {
            refer.put("model", modelPark);
        }

        // The result arrives in onFilterLoaded; the refer map carries page parameters plus the
        // optional model extra.
        filterHelper.getFilterStore().loadFilters(false, refer, this::onFilterLoaded);

        stationPresenter = new MapGsDataRepository(this);
        stationCard = new GasInfoPanel("gas_route_find_gs_card_nav", findViewById(R.id.ll_station_info), filterHelper.getFilterStore(), this);

        disposables = new CompositeDisposable();
        // Event 1021 carries a String and shows a station-detail error toast.
        disposables.add(RxBus.getInstance().observeEvent(1021, String.class)
                .subscribeWith(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String t) {
                        super.onNext(t);
                        // 加载详情失败时提示
                        showBottomToast(getString(R.string.gs_map_get_gs_detail_error));
                    }
                }));
        // Event 1020 carries a station item and opens its detail card through onStationSelected.
        disposables.add(RxBus.getInstance().observeEvent(1020, GasStationListItem.class)
                .subscribeWith(new DefaultObserver<GasStationListItem>() {
                    @Override
                    public void onNext(GasStationListItem item) {
                        super.onNext(item);
                        onStationSelected(item);
                    }
                }));
        setupListeners();
        applyTrafficSwitch();
        // Creates routePresenter, which applyRoute and showStrategy rely on.
        initNavigator();
        GasDetailTracker.reportFirstLocation(configureMapControls());
    }

    /**
     * Wires the page's click and map listeners. The info window presenter starts with the route's
     * current waypoints and forwards waypoint adds and removes to the address fragment, which then
     * reports the changed route back through onRouteReady.
     */
    private void setupListeners() {
        trafficCheckBox.setOnClickListener(this::onTrafficClick);
        markerPresenter = new GasStationInfoWindow(this, new GasStationInfoWindow.WayPointListener() {
            @Override
            public void onWayPointAdded(MarkerEntity entity) {
                MapPoint point = MapPoint.make(entity);
                addressFragment.addWayPoint(point);
            }

            @Override
            public void onWayPointRemoved(MarkerEntity entity) {
                addressFragment.removeWayPoint(MapPoint.make(entity));
            }

            // Opens the station page with the chosen sale type; with no sale type chosen, it
            // passes null and a non-enterprise flag.
            @Override
            public void onCardClick(MarkerEntity marker) {
                Pair<String, Boolean> pair = filterHelper.getFilterStore().getChosenSaleType();
                String saleType = null;
                boolean isEnterprise = false;
                if (pair != null) {
                    saleType = pair.first;
                    isEnterprise = pair.second;
                }
                ReferHolder.saveRefer(getPageAlias(), null, "path_card");
                GasRouter.openStation(GasNavigationRouteActivity.this, marker.gasStationId, saleType, marker.specCode(),
                        isEnterprise, marker.cooperateStatus, null, null);

                resetRouteOverlays();
            }
        }, MarkerEntity.makeMarkerEntityFromPoint(routeParam.wayPoints));
        setInfoWindowAdapter(markerPresenter);
        setOnMapLongClickListener(this::onMapLongClick);
        setOnMapClickListener(this::onMapClick3);
        setOnCameraChangeListener(new IMapView.OnCameraChangeListener() {

            @Override
            public void onCameraChange(MBCameraPosition position) {
            }

            // Hands each final zoom to the marker manager, skipped once the activity is finishing.
            @Override
            public void onCameraChangeFinish(MBCameraPosition position) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                markerHelper.setZoom(position.zoom);
            }
        });
        preferenceButton.setOnClickListener(this::onPreferenceClick);
        findViewById(R.id.gas_navi_route_iv_location).setOnClickListener(this::onLocateClick);
    }

    /**
     * True only when the filter store has a chosen sale type whose flag is true; with no store or
     * no choice the page counts as personal.
     */
    private boolean isEnterpriseModel() {
        FilterChoiceHelper filterStore = filterHelper.getFilterStore();
        if (filterStore != null && filterHelper.getFilterStore() != null) {
            Pair<String, Boolean> chosenSaleType = filterHelper.getFilterStore().getChosenSaleType();
            if (chosenSaleType != null && chosenSaleType.second) {
                return true;
            }
        }
        return false;
    }

    private void onMapClick3(MBLatLng latLng) {
        resetRouteOverlays();
    }

    /**
     * Replaces any earlier long-press marker with one at the pressed point, named by its
     * reverse-geocoded address. The entity is built on the computation scheduler and added on the
     * main thread; a failed geocode leaves the map without a marker.
     */
    private void onMapLongClick(MBLatLng latLng) {
        // 地图上只会有一个标记
        clearMarkers();
        ReGeocodeHelper.getInstance().reGeocode(this, latLng, new ReGeocodeHelper.ReGeocodeCallback() {
            @Override
            public void onSuccess(ReGeocodeResult result) {
                CompositeDisposable disposable = new CompositeDisposable();
                disposable.add(Observable.just(latLng)
                        .filter(GasNavigationRouteActivity.this::isValidLatLng)
                        .map(latLng1 -> createLocationEntity(result, latLng1))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(marker -> addStartMarker(marker),
                                GasNavigationRouteActivity::handleError,
                                () -> disposable.dispose()));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Draws the custom location icon above other markers (z-index 30), centres the camera on it
     * and opens its info window; keeping it in markers lets clearMarkers remove it later.
     */
    private void addStartMarker(MarkerEntity marker) {
        MBMarkerOptions options = MBMarkerOptions.build()
                .zIndex(30.0f)
                .bitMap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_custom_location));
        options.mbLatLng(new MBLatLng(marker.lat, marker.lon));
        IMapMarker iMapMarker = addMarker(options);
        iMapMarker.setObject(marker);
        animateCamera(MBCameraUpdate.build()
                .setTarget(new MBLatLng(marker.lat, marker.lon)));
        iMapMarker.showInfoWindow();
        markers.add(iMapMarker);
    }

    /**
     * Builds a non-station entity; its name is the geocoded address, or left unset when the result
     * is null.
     */
    private static MarkerEntity createLocationEntity(ReGeocodeResult result, MBLatLng latLng) {
        MarkerEntity afterDragMarkerEntity = new MarkerEntity();
        if (result != null) {
            afterDragMarkerEntity.gasStationName = result.getAddress();
        }
        afterDragMarkerEntity.lat = latLng.latitude;
        afterDragMarkerEntity.lon = latLng.longitude;
        afterDragMarkerEntity.isGasStation = false;
        return afterDragMarkerEntity;
    }

    private static void handleError(Throwable throwable) {

    }

    private boolean isValidLatLng(MBLatLng latLng) {
        return latLng != null;
    }

    /**
     * Opens the preference dialog at the current index; a choice copies the dialog's flags onto
     * routeOptions, shows the chosen name on the button and replans the current route.
     */
    private void showPreferenceDialog() {
        PreferenceDialog dialog = new PreferenceDialog(this, preferenceIndex);
        dialog.setOnPreferenceChangedListener(new PreferenceDialog.OnPreferenceChangedListener() {
            @Override
            public void onSelected(int index, boolean avoidReturn, boolean useRecommendRoute,
                                   boolean avoidCongestion, boolean avoidRoute, String name) {
                preferenceIndex = index;

                routeOptions.avoidCost = avoidReturn;
                routeOptions.avoidCongestion = avoidCongestion;
                routeOptions.avoidHighway = useRecommendRoute;
                routeOptions.avoidFerry = avoidRoute;

                preferenceButton.setText(name);
                applyRoute(routeParam);
            }
        });
        dialog.show();
    }

    /**
     * Returns the map to its plain route view: the long-press marker goes, info windows and marker
     * selection refresh, and the estimate panel replaces any station card.
     */
    private void resetRouteOverlays() {
        clearMarkers();
        markerPresenter.refreshMarker();
        markerHelper.updateSelection();
        hideStationCard();
    }

    /**
     * Removes and destroys each tracked marker, then empties the list so the same marker is not
     * removed twice.
     */
    private void clearMarkers() {
        for (IMapMarker marker : markers) {
            marker.remove();
            marker.destroy();
        }
        markers.clear();
    }

    private void hideStationCard() {
        routeView.setPanelVisible(true);
        stationCard.setPanelVisibility(View.GONE);
    }

    private LoadingDialog loadingDialog;

    /**
     * Reuses one dialog; if it is already showing, only the message is set and it is not shown
     * again. Nothing is shown once the activity is finishing.
     */
    private void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.setMessage(R.string.route_line_loading);
        if (loadingDialog.isVisible()) {
            return;
        }
        loadingDialog.show(this);
    }

    /**
     * Uses the state-loss variant because it is called from async callbacks that may arrive after
     * state is saved.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected ViewGroup getMapContainer() {
        return findViewById(R.id.fl_map_container);
    }

    /**
     * Builds the planner: the host context and business model give a navigation instance from the
     * map service, and the planner gets this activity as its callback together with route options
     * for the current edition.
     */
    private void initNavigator() {
        Context phantomContext = PhantomUtils.getHostContext(ContextHolder.getContext());
        MBBizModel bizModel = new MBBizModel();
        bizModel.setPageName(getPageAlias());
        bizModel.setModuleName("gas");
        bizModel.setBizName(getBizName());

        IMapService mapService = ApiManager.getImpl(IMapService.class);
        IMBAMapNav mapNav = mapService.getMBAMapNav(phantomContext, bizModel);
        mapNav.setApiKey(bizModel);

        routeOptions = RoutePlanner.RouteStrategy.of(isEnterpriseModel());

        routePresenter = new RoutePlanner(this, mapNav, getMapView(), routeOptions, this);
    }

    public void showToast(String message) {
        CustomToast toast = new CustomToast(this);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showBottomToast(String content) {
        CustomToast toast = CustomToast.createWithText(this, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, getResources().getDimensionPixelOffset(R.dimen.dimen_60));
        toast.show();
    }

    /**
     * Centres the camera on the route's start, when the route has a start coordinate, once the map
     * has loaded.
     */
    @Override
    protected void onMapLoaded() {
        if (routeParam != null && routeParam.start != null && routeParam.start.latlng != null) {
            moveCamera(MBCameraUpdate.build()
                    .setTarget(routeParam.start.latlng));
        }
    }

    /**
     * Installs the marker click listener whenever this callback fires.
     */
    @Override
    public void notifyUpdated() {
        setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Handles marker clicks: the clicked marker becomes the selection, then markers without a
     * MarkerEntity or without a station id are consumed and nothing more happens. For a station it
     * sends the selected filter codes plus the edition model with the detail request. Returning
     * true in every case consumes the click.
     */
    private final IMapView.OnMarkerClickListener markerClickListener = new IMapView.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(IMapMarker marker) {
            markerHelper.setSelectedMarker(marker);
            if (marker.getObject() == null || !(marker.getObject() instanceof MarkerEntity)) {
                return true;
            }

            MarkerEntity station = (MarkerEntity) marker.getObject();
            if (StringUtils.isEmpty(station.gasStationId)) {
                return true;
            }
            List<Filter> filters = filterHelper.getSelectedFilters();
            HashMap<String, Object> filterParams = new HashMap<>();
            for (Filter filter : filters) {
                Filter.Choice choice = (Filter.Choice) filter.data;
                filterParams.put(filter.key, choice.code);
            }
            filterParams.put("model", isEnterpriseModel() ? "ENTERPRISE" : "PERSONAL");
            stationPresenter.queryGasStationDetail(station.gasStationId, filterParams, true);
            GasDetailTracker.reportPathBubble(getPageAlias(), station);
            return true;
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getPageAlias() {
        return "gas_path_find_gas_detail";
    }

    @Override
    public Map<String, ?> getTrackValues() {
        // Copies the launch parameters so each call adds the current oil number and location
        // without changing trackParams.
        Map<String, String> map = new HashMap<>(trackParams);
        map.put("oil_number", GasDetailTracker.getOilNumber());
        LocationParams.fillLocation(map);
        return map;
    }

    /**
     * Collects tracking values: the current location and the route's start and end names and
     * positions, each as "longitude,latitude" and each only when its coordinate is present.
     */
    public Map<String, Object> configureMapControls() {
        Map<String, Object> map = new HashMap<>();
        LocationInfo info = LocationAuthHelper.getInstance().getLocation();
        if (info != null) {
            map.put("mylocation", info.lon + "," + info.lat);
        }
        if (routeParam != null) {
            if (routeParam.start != null && routeParam.start.latlng != null) {
                map.put("origin_name", routeParam.start.name);
                map.put("origin_location", routeParam.start.latlng.longitude + "," + routeParam.start.latlng.latitude);
            }
            if (routeParam.end != null && routeParam.end.latlng != null) {
                map.put("destination_name", routeParam.end.name);
                map.put("destination_location", routeParam.end.latlng.longitude + "," + routeParam.end.latlng.latitude);
            }
        }
        return map;
    }

    /**
     * Returns the bottom of the filter bar and 140 dp, passed as two padding values.
     */
    @Override
    public int[] getPadding() {
        return new int[]{findViewById(R.id.ll_filter).getBottom(),
                ScreenUtils.dp2px(this, 140)};
    }

    /**
     * Refresh reruns the station round for the current strategies without replanning the route.
     */
    @Override
    public void onRefresh() {
        loadStations();
    }

    /**
     * Saves the route history cache each time the page pauses, so routes added by applyRoute are
     * handed to the cache's save before the page leaves.
     */
    @Override
    protected void onPause() {
        RouteHistoryCache.getInstance().save();
        super.onPause();
    }

    /**
     * Disposes the bus subscriptions, resets the planner, detaches the station loader so late
     * results are not delivered, releases markers and destroys the filter store. It then clears
     * the oil number and model on GasDetailTracker, which are set from this page's filters.
     */
    @Override
    protected void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }

        if (routePresenter != null) {
            routePresenter.reset();
        }
        routeHelper.detach();
        markerHelper.release();

        filterHelper.getFilterStore().destroy();
        GasDetailTracker.setOilNumber("");
        GasDetailTracker.setModel("");
        super.onDestroy();
    }

    /**
     * The back key is handed entirely to the address fragment; the default back handling is not
     * called here.
     */
    @Override
    public void onBackPressed() {
        addressFragment.onBack();
    }
}
