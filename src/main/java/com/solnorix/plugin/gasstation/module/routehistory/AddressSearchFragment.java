/*
 * Drives a route-search panel over a map: it lists waybill load and unload points, saved routes
 * and recent POIs, runs keyword POI searches, and hands a finished RoutePoints to the host through
 * RouteListener. onCreateView registers one view binder per list item class and subscribes to
 * MapEntranceBean bus events, then initArguments, locate and initTitleView set up the route. Every
 * list change goes through switchPage, which sets pageModel and refills the adapter for that page.
 * Location, waybill and geocode callbacks write the shared fields that the page builders read, and
 * onDestroy disposes the subscription and saves both caches.
 */
package com.solnorix.plugin.gasstation.module.routehistory;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.CargoInfoViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.CleanHistoryViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.EmptyViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.NaviCargoViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.PoiViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.RouteHistoryViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.viewbinder.SpaceViewBinder;
import com.solnorix.plugin.gasstation.module.routehistory.bean.CleanHistoryBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.HistoryExtraBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.HistoryTagBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.PoiPoint;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryEntry;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryItem;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteNode;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.module.routeplan.view.NavigationTitleView;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.track.GasDetailTracker;
import com.solnorix.plugin.gasstation.utils.ReGeocodeHelper;
import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.plugin.gasstation.utils.observer.DefaultObserver;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.multitype.MultiTypeListAdapter;
import com.solnorix.widget.toast.ToastManager;
import com.solnorix.wlresources.widget.dialog.HcbDialog;
import com.solnorix.wlresources.widget.toast.CustomToast;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.location.service.LocationService;
import com.ymm.lib.location.service.poi.OnPoiSearchResultListener;
import com.ymm.lib.location.service.poi.PoiSearchManager;
import com.ymm.lib.location.service.poi.PoiSearchQueryParam;
import com.ymm.lib.location.service.poi.PoiSearchResult;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AddressSearchFragment extends Fragment {

    /**
     * Title bar holding the editable route; its getNavigationModule is what duplicate checks and
     * route validation read.
     */
    private NavigationTitleView titleView;
    /**
     * Built from the latest device fix and named with gas_my_place; listed first among the waybill
     * entries.
     */
    private MapPoint myPlace;
    /**
     * Route from the arguments, created in onLocationReady if absent, and handed to the title view
     * by initTitleView.
     */
    private RoutePoints routePlan;
    private MultiTypeListAdapter adapter;
    /**
     * Time of the last accepted route click, shared by onRouteHistoryClick and
     * navigateToHistoryItem, so a tap on either list within 1000 ms of the other is ignored.
     */
    private long lastClickTime = 0;
    private LinearLayout containerLayout;
    /**
     * Set once the ROUTER page has been shown; onBack then returns there from the search pages
     * instead of to WAIT.
     */
    private boolean routerShown = false;
    private View rootView;
    /**
     * Start used when a saved route's first node is marked as my location; a location fix only
     * overwrites it while it has no coordinates.
     */
    private MapPoint currentPlace;
    /**
     * Last reverse geocode of the fix, or null after a failure; supplies the city code for POI
     * searches.
     */
    private ReGeocodeResult reGeocodeResult;

    private CompositeDisposable disposables;
    private PageModel pageModel;
    private RouteListener listener;
    /**
     * Waybill point entries for the WAIT_INPUT page, with myPlace first when known; null until the
     * first waybill event.
     */
    private List<RouteHistoryEntry> historyItems;
    /**
     * Items for the WAIT page: a combined load-to-unload line followed by one item per waybill
     * point.
     */
    private List<RouteHistoryItem> routeItems;

    /**
     * Copies a saved node's address and coordinates into a new MapPoint; type and detail address
     * stay unset.
     */
    private MapPoint toMapPlace(RouteNode node) {
        MapPoint point = new MapPoint();
        point.name = node.address;
        point.latlng = new MBLatLng(node.lat, node.lng);
        return point;
    }

    /**
     * Stores the whole route under "start_point" and its start separately under "cur_place";
     * initArguments reads both back.
     */
    public static AddressSearchFragment newInstance(RoutePoints routePoints) {
        Bundle args = new Bundle();
        args.putParcelable("start_point", routePoints);
        args.putParcelable("cur_place", routePoints.start);
        AddressSearchFragment fragment = new AddressSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears only the cache that the current page lists and redraws that page; on INPUT or ROUTER
     * nothing is cleared, but the click is still reported.
     */
    private void clearHistory(DialogInterface dialog, int which) {
        if (pageModel == PageModel.WAIT) {
            RouteHistoryCache.getInstance().clear();
            switchPage(PageModel.WAIT);
        } else if (pageModel == PageModel.WAIT_INPUT) {
            PoiPointCache.getInstance().clear();
            switchPage(PageModel.WAIT_INPUT);
        }

        GasDetailTracker.reportClick("clear_history");
    }

    private void onCleanClick(View v) {
        showClearDialog();
    }

    /**
     * The result is only stored, so a search started before it arrives gets a null city code.
     */
    private void reverseGeocode(MBLatLng location) {
        ReGeocodeHelper.getInstance().reGeocode(getActivity(), location, new ReGeocodeHelper.ReGeocodeCallback() {

            @Override
            public void onSuccess(ReGeocodeResult result) {
                reGeocodeResult = result;
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                reGeocodeResult =  null;
            }
        });
    }

    /**
     * Rebuilds historyItems and routeItems from a waybill event, reading only the first two load
     * and first two unload points. Example: loads [A, B] and unloads [C] give cargoName "A - B -
     * C", start A, end C and way points [B]; with unloads [C, D] the end becomes D, C joins the
     * way points and cargoName becomes "A - B - C - D".
     */
    private void updateWayBills(MapEntranceBean mapEntranceBean) {
        // Null or non-waybill events empty both lists but leave the shown page as it is until the
        // next switchPage.
        if (mapEntranceBean == null || !mapEntranceBean.isWayBill()) {
            if (historyItems != null) {
                historyItems.clear();
            }
            if (routeItems != null) {
                routeItems.clear();
            }
            return;
        }
        List<MapEntranceBean.WayBill> loadPoints = mapEntranceBean.loadPoints;
        List<MapEntranceBean.WayBill> unloadPoints = mapEntranceBean.unloadPoints;

        MapPoint loadPoint = null;
        MapPoint loadPoint2 = null;
        MapPoint unloadPoint = null;

        List<RouteHistoryEntry> items = new ArrayList<>();
        List<MapPoint> wayPoints = new ArrayList<>();
        String cargoName = "";

        for (int i = 0; i < loadPoints.size(); i++) {
            MapEntranceBean.WayBill loadPoint_ = loadPoints.get(i);
            if (i == 0) {
                // A single load point gets the plain icon; with two, the numbered icons tell them
                // apart.
                boolean isLast = mapEntranceBean.loadPoints.size() == 1;
                loadPoint = new MapPoint(loadPoint_.getShowName(), new MBLatLng(loadPoint_.lat, loadPoint_.lng), loadPoint_.detailAddress, "LOAD");
                items.add(RouteHistoryEntry.create(isLast ? R.drawable.gs_ic_load_point : R.drawable.gs_ic_load_point1, loadPoint));
                cargoName = cargoName.concat(loadPoint_.getShowName());
            } else if (i == 1) {
                loadPoint2 = new MapPoint(loadPoint_.getShowName(), new MBLatLng(loadPoint_.lat, loadPoint_.lng), loadPoint_.detailAddress, "LOAD");
                items.add(RouteHistoryEntry.create(R.drawable.gs_ic_load_point2, loadPoint2));
                cargoName = cargoName.concat(" - ").concat(loadPoint_.getShowName());
                // 多个运单，装货点也需要算做途经点
                wayPoints.add(loadPoint2);
            }
        }

        for (int i = 0; i < unloadPoints.size(); i++) {
            MapEntranceBean.WayBill unloadPoint_ = unloadPoints.get(i);
            if (i == 0) {
                boolean isLast = unloadPoints.size() == 1;
                unloadPoint = new MapPoint(unloadPoint_.getShowName(), new MBLatLng(unloadPoint_.lat, unloadPoint_.lng), unloadPoint_.detailAddress, "UNLOAD");
                items.add(RouteHistoryEntry.create(isLast ? R.drawable.gs_ic_unload_point : R.drawable.gs_ic_unload_point1, unloadPoint));
                cargoName = cargoName.concat(" - ").concat(unloadPoint_.getShowName());
                // With two unload points the first is passed on the way to the second, so it is
                // recorded as a way point.
                if (unloadPoints.size() >= 2) {
                    wayPoints.add(unloadPoint);
                }
            } else if (i == 1) {
                // Overwrites unloadPoint, so the combined route ends at the second unload point.
                unloadPoint = new MapPoint(unloadPoint_.getShowName(), new MBLatLng(unloadPoint_.lat, unloadPoint_.lng), unloadPoint_.detailAddress, "UNLOAD");
                items.add(RouteHistoryEntry.create(R.drawable.gs_ic_unload_point2, unloadPoint));
                cargoName = cargoName.concat(" - ").concat(unloadPoint_.getShowName());
            }
        }
        historyItems = new ArrayList<>();
        // Without a fix yet, the current location is missing from this list until the next event
        // rebuilds it.
        if (myPlace != null) {
            historyItems.add(RouteHistoryEntry.create(R.drawable.gs_ic_location, myPlace));
        }
        historyItems.addAll(items);
        routeItems = new ArrayList<>();
        CharSequence title = TextFormatter.joinWithArrows(Arrays.asList(
                resolveString(R.string.gas_loading_point),
                resolveString(R.string.gas_un_load_point)));
        // Combined line from the first load point to the last unload point read, carrying the
        // intermediate way points.
        RouteHistoryItem routeItem = new RouteHistoryItem(R.drawable.gs_ic_cargo_line, title, cargoName, loadPoint, unloadPoint);
        routeItem.points = wayPoints;
        routeItems.add(routeItem);
        for (RouteHistoryEntry item : items) {
            routeItems.add(RouteHistoryItem.from(item));
        }
        // Redraws only while a list page is showing, so an incoming event doesn't replace a route
        // or search page.
        if (pageModel == PageModel.WAIT) {
            switchPage(PageModel.WAIT);
        } else if (pageModel == PageModel.WAIT_INPUT) {
            switchPage(PageModel.WAIT_INPUT);
        }
    }

    /**
     * 页面切换时调用
     *
     * @param model 页面类型
     */
    private void switchPage(PageModel model) {
        // Visibility is set before the switch so every page, including those with no list work,
        // hides or shows the panel. ROUTER hides the list and makes the root non-clickable so the
        // panel doesn't consume touches meant for the map.
        this.pageModel = model;
        if (pageModel == PageModel.ROUTER) {
            containerLayout.setVisibility(View.GONE);
            rootView.setClickable(false);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            rootView.setClickable(true);
        }
        switch (pageModel) {
            case WAIT_INPUT:
                showPoiHistory();
                break;
            case WAIT:
                showHistoryList();
                break;
            case INPUT:
                trackRouteResultPage();
                break;
            case ROUTER:
                routerShown = true;
                break;
            default:
                break;
        }
    }

    /**
     * A search or recent POI replaces the selected slot in the title view; if it is already on the
     * route, containsPoint shows a toast and nothing changes.
     */
    private void onPoiSelected(PoiPoint poi) {
        MapPoint mapPoint = new MapPoint(poi.name, new MBLatLng(poi.lat, poi.lng));
        if (containsPoint(mapPoint)) {
            return;
        }

        // Cached before navigating, so the pick appears among recent points even when the route
        // isn't complete yet.
        PoiPointCache.getInstance().addPoint(poi);
        titleView.clearEditFocus();
        titleView.replaceSelectedPoint(mapPoint);
        tryNavigateToRoute();
        GasDetailTracker.reportHistoryItemClick(mapPoint);
    }

    /**
     * Rebuilds a saved route: the first node becomes the start (currentPlace if it was marked as
     * my location), the last the end, and the nodes between become way points.
     */
    private void onRouteHistoryClick(RouteHistoryBean item) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Math.abs keeps a clock moved backwards from blocking clicks.
        if (Math.abs(now - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = now;

        // A route needs both ends; shorter saved routes are ignored, though the click still used
        // up the debounce window.
        if (item.route.size() < 2) {
            return;
        }

        RouteHistoryCache.getInstance().refreshRoute(item);

        RoutePoints module = new RoutePoints();
        RouteNode routeNode = item.route.get(0);
        module.start = routeNode.isMyLocation ? currentPlace : toMapPlace(routeNode);
        module.end = toMapPlace(item.route.get(item.route.size() - 1));

        // module.end is always a new MapPoint, so only the start can be null; missing coordinates
        // trigger a fresh location request instead of navigating.
        if (module.start == null || module.start.latlng == null || module.end.latlng == null) {
            locate();
            return;
        }

        // Tracking strings list lng,lat pairs and names in route order; three nodes give six
        // numbers in locations and three comma-joined names.
        StringBuilder locations = new StringBuilder();
        StringBuilder names = new StringBuilder();
        locations.append(module.start.latlng.longitude).append(",").append(module.start.latlng.latitude);
        names.append(module.start.name);
        if (item.route.size() > 2) {
            module.wayPoints = new ArrayList<>();
            for (int i = 1; i < item.route.size() - 1; i++) {
                module.wayPoints.add(toMapPlace(item.route.get(i)));
                locations.append(",").append(item.route.get(i).lng).append(",").append(item.route.get(i).lat);
                names.append(",").append(item.route.get(i).address);
            }
        }
        locations.append(",").append(module.end.latlng.longitude).append(",").append(module.end.latlng.latitude);
        names.append(",").append(module.end.name);

        Map params = ParamUtils.mapOf("history_location", locations.toString(), "history_name",
                names.toString());
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            params.put("mylocation", location.lon + "," + location.lat);
        }
        GasDetailTracker.reportHistoryRecordItem(params);

        // The page switches before the listener is told, and the title view receives the route
        // last.
        switchPage(PageModel.ROUTER);
        notifyRouteReady(module);
        titleView.setNavigationModule(module);
    }

    private void onRouteItemClick(RouteHistoryItem item) {
        navigateToHistoryItem(item);
    }

    /**
     * Waybill entries get their load or unload label prefixed, so the title view shows each
     * point's role.
     */
    private void onHintItemClick(RouteHistoryEntry item) {
        String name = item.poi.name;
        if (item.poi.isLoad()) {
            name = resolveString(R.string.load_place).concat(name);
        } else if (item.poi.isUnLoad()) {
            name = resolveString(R.string.unload_place).concat(name);
        }
        MapPoint mapPoint = new MapPoint(name, item.poi.latlng, item.poi.address, item.poi.type);
        if (containsPoint(mapPoint)) {
            return;
        }
        // Only entries with an address are cached, and under the item's display text rather than
        // the prefixed name.
        if (StringUtils.isNotEmpty(item.poi.address)) {
            PoiPointCache.getInstance().addPoint(new PoiPoint(item.text.toString(), item.poi.address, item.poi.latlng));
        }

        titleView.clearEditFocus();
        titleView.replaceSelectedPoint(mapPoint);
        tryNavigateToRoute();
        GasDetailTracker.reportHistoryItemClick(item.poi);
    }

    /**
     * Callback from locate. A null fix shows a toast only when permission is granted, then falls
     * back to the helper's last known location.
     */
    private void onLocationReady(LocationInfo location) {
        if (location == null) {
            if (LocationAuthHelper.isLocationPermissionGranted(getActivity())) {
                ToastManager.getInstance().show(R.string.location_null);
            }
            location = LocationAuthHelper.getInstance().getLocation();
        }
        // A zero latitude or longitude is treated as no fix.
        if (location == null || location.lat == 0f || location.lon == 0f) {
            return;
        }

        MBLatLng latlng = new MBLatLng(location.lat, location.lon);
        myPlace = new MapPoint(resolveString(R.string.gas_my_place), latlng);
        if (routePlan == null) {
            routePlan = new RoutePoints();
        }

        // A start that already has coordinates is kept; only a missing one is replaced by the
        // device position.
        if (currentPlace == null || currentPlace.latlng == null) {
            routePlan.start = myPlace;
            currentPlace = myPlace;
        }
        reverseGeocode(latlng);
        // Re-initialises the title view so the route and page are recomputed with the new start.
        initTitleView();
    }

    /**
     * cityCode is null while no reverse geocode has succeeded. The result listener is set again on
     * every call, before the query starts.
     */
    private void searchPoi(String poiKeyword, String cityCode) {
        PoiSearchManager searchManager = ((LocationService) ApiManager.getImpl(LocationService.class))
                .getPoiSearchManager(getActivity());

        searchManager.setOnPoiSearchResultListener(new OnPoiSearchResultListener() {
            @Override
            public void onPoiSearchResult(PoiSearchResult result) {
                List<PoiSearchResult.PoiSearchItem> list = result.getAllPoiItems();
                // Failed searches or a null item list leave the previous list in place.
                if (!result.isSuccess() || list == null) {
                    return;
                }
                List<PoiPoint> poiPoints = new ArrayList<>();
                for (PoiSearchResult.PoiSearchItem item : list) {
                    poiPoints.add(PoiPoint.convert(item));
                }
                // Results that arrive after the user cleared the keyword or left the search page
                // are dropped.
                if (pageModel == PageModel.INPUT) {
                    adapter.setItems(poiPoints);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        PoiSearchQueryParam searchParam = new PoiSearchQueryParam(poiKeyword, cityCode);
        searchParam.setPageSize(30);
        searchManager.poiSearchByQueryParam(searchParam);
    }

    /**
     * The positive button runs clearHistory; the negative handler is empty.
     */
    private void showClearDialog() {
        new HcbDialog().setTitle(R.string.gas_label_clear_history_cache)
                .setNegativeButton(R.string.back, AddressSearchFragment::onCancelClick)
                .setPositiveButton(R.string.gas_clean, this::clearHistory)
                .showIn(getActivity());
    }

    private static void onCancelClick(DialogInterface dialog, int button) {
    }

    /**
     * Starts navigation from a waybill item: with mapPoint set the route runs from that load
     * point, otherwise from currentPlace, to the item's poi as the unload point.
     */
    private void navigateToHistoryItem(RouteHistoryItem item) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (Math.abs(now - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = now;

        RoutePoints module = new RoutePoints();
        if (item.mapPoint != null) {
            module.start = new MapPoint(resolveString(R.string.load_place) + item.mapPoint.name, item.mapPoint.latlng, item.mapPoint.address, item.mapPoint.type);
            GasDetailTracker.reportLoadToUnloadClick(item.mapPoint.latlng, item.poi.latlng);
        } else {
            module.start = currentPlace;
            GasDetailTracker.reportPoiEvent("go_loading_loc_click", currentPlace == null ? null : currentPlace.latlng, item.poi.latlng);
        }
        module.end = new MapPoint(resolveString(R.string.unload_place) + item.poi.name, item.poi.latlng, item.poi.address, item.poi.type);

        // Start, end and way points are copied with role labels, so the item's own points keep their names.
        if (!CollectionUtils.isEmpty(item.points)) {
            module.wayPoints = new ArrayList<>();
            for (MapPoint mapPoint : item.points) {
                String name = mapPoint.name;
                if (mapPoint.isLoad()) {
                    name = resolveString(R.string.load_place).concat(name);
                } else if (mapPoint.isUnLoad()) {
                    name = resolveString(R.string.unload_place).concat(name);
                }
                module.wayPoints.add(new MapPoint(name, mapPoint.latlng, mapPoint.address, mapPoint.type));
            }
        }

        switchPage(PageModel.ROUTER);
        notifyRouteReady(module);
        titleView.setNavigationModule(module);
    }

    /**
     * Valid only when start, end and every way point pass isValidPoint; a null or empty way point
     * list is accepted.
     */
    private boolean isRouteValid(RoutePoints module) {
        if (module == null) {
            return false;
        }
        boolean isValid = isValidPoint(module.start) && isValidPoint(module.end);
        if (module.wayPoints != null && !module.wayPoints.isEmpty()) {
            for (MapPoint mapPoint : module.wayPoints) {
                isValid = isValid && isValidPoint(mapPoint);
            }
        }
        return isValid;
    }

    /**
     * WAIT page order: waybill route items, a spacer tag when both groups exist, saved routes,
     * then the clear button; with nothing to show, a single HistoryExtraBean placeholder is
     * listed.
     */
    private void showHistoryList() {
        List<Object> items = new ArrayList<>();
        if (routeItems != null && !routeItems.isEmpty()) {
            items.addAll(routeItems);
        }
        List<RouteHistoryBean> history = RouteHistoryCache.getInstance().getRecentRoutes();
        if (!history.isEmpty()) {
            if (!items.isEmpty()) {
                items.add(new HistoryTagBean());
            }
            items.addAll(history);
            items.add(new CleanHistoryBean());
        }
        if (items.isEmpty()) {
            items.add(new HistoryExtraBean());
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the route's nodes in order; the start node is marked as my location when its name
     * equals gas_my_place.
     */
    private void calculateRoute(RoutePoints module) {
        if (module == null || module.start == null || module.end == null) {
            Logger.log("路线历史选择 calculateRoute module == null || module.start == null || module.end == null");
            return;
        }

        RouteHistoryBean historyBean = new RouteHistoryBean();
        RouteNode startNode = toRouteNode(module.start);
        startNode.isMyLocation = startNode.address.equals(resolveString(R.string.gas_my_place));
        historyBean.route.add(startNode);
        if (!CollectionUtils.isEmpty(module.wayPoints)) {
            for (MapPoint mapPoint : module.wayPoints) {
                historyBean.route.add(toRouteNode(mapPoint));
            }
        }
        historyBean.route.add(toRouteNode(module.end));

        adapter.notifyDataSetChanged();
        notifyRouteReady(module);
    }

    /**
     * Returns true and shows a toast when the point equals the title view's start, end or any way
     * point, or when both are named as my place, so the current location can't be added twice.
     */
    private boolean containsPoint(MapPoint point) {
        if (point == null) {
            return false;
        }
        RoutePoints navigationModule = titleView.getNavigationModule();
        if (navigationModule == null) {
            return false;
        }
        List<MapPoint> points = new ArrayList<>();
        if (navigationModule.start != null) {
            points.add(navigationModule.start);
        }
        if (navigationModule.end != null) {
            points.add(navigationModule.end);
        }
        if (navigationModule.wayPoints != null && !navigationModule.wayPoints.isEmpty()) {
            points.addAll(navigationModule.wayPoints);
        }
        if (points.isEmpty()) {
            return false;
        }
        for (MapPoint existing : points) {
            if (point.equals(existing)
                    || (resolveString(R.string.gas_my_place).equals(existing.name) && resolveString(R.string.gas_my_place).equals(point.name))) {
                ToastManager.getInstance().show(R.string.gs_point_contains);
                return true;
            }
        }
        return false;
    }

    /**
     * WAIT_INPUT page: waybill entries, or just myPlace when there are none, then a spacer, recent
     * POIs and the clear button; unlike WAIT there is no placeholder, so the list can be empty.
     */
    private void showPoiHistory() {
        List<Object> items = new ArrayList<>();
        if (historyItems != null && !historyItems.isEmpty()) {
            items.addAll(historyItems);
        }
        if (items.isEmpty() && myPlace != null) {
            items.add(RouteHistoryEntry.create(R.drawable.gs_ic_location, myPlace));
        }
        List<PoiPoint> recentPoints = PoiPointCache.getInstance().getRecentPoints();
        if (!recentPoints.isEmpty()) {
            if (!items.isEmpty()) {
                items.add(new HistoryTagBean());
            }
            items.addAll(recentPoints);
            items.add(new CleanHistoryBean());
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Without a listener nothing happens, including the page switch.
     */
    private void notifyRouteReady(RoutePoints module) {
        if (listener != null) {
            switchPage(PageModel.ROUTER);
            listener.onRouteReady(module);
        }
    }

    /**
     * A point named as my place counts as valid even without coordinates; any other needs a latlng
     * whose latitude and longitude are both non-zero.
     */
    private boolean isValidPoint(MapPoint point) {
        if (point == null) {
            return false;
        }
        if (resolveString(R.string.gas_my_place).equals(point.name)) {
            return true;
        }
        return point.latlng != null && 0f != point.latlng.latitude && 0f != point.latlng.longitude;
    }

    /**
     * A point without coordinates yields a node whose lat and lng keep their defaults.
     */
    private RouteNode toRouteNode(MapPoint mapPoint) {
        RouteNode node = new RouteNode();
        node.address = mapPoint.name;
        if (mapPoint.latlng != null) {
            node.lat = mapPoint.latlng.latitude;
            node.lng = mapPoint.latlng.longitude;
        }
        return node;
    }

    private void trackRouteResultPage() {
        GasDetailTracker.reportEventImmediate("route_result_page_show");
    }

    /**
     * When the title view's route is valid it is handed on and the list hidden here directly,
     * which also covers the no-listener case where notifyRouteReady switches no page.
     */
    private void tryNavigateToRoute() {
        RoutePoints module = titleView.getNavigationModule();
        boolean isValidRoute = isRouteValid(module);
        if (isValidRoute) {
            calculateRoute(module);
            containerLayout.setVisibility(View.GONE);
            rootView.setClickable(false);
        }
    }


    /**
     * Runs from initArguments and again from onLocationReady. The final switch shows the route
     * when routePlan is already complete, else the WAIT list.
     */
    private void initTitleView() {
        titleView = rootView.findViewById(R.id.gas_navigation_route_title_view);
        if (getActivity() instanceof ActivityProvider) {
            titleView.setPageName(((ActivityProvider) getActivity()).getPageAlias());
        }
        titleView.addOnLayoutChangeListener(layoutChangeListener);
        titleView.setNavigationModule(routePlan);
        titleView.setEventCallback(new NavigationTitleView.NavigationEventListener() {
            @Override
            public void onBackClicked() {
                onBack();
            }

            @Override
            public void onRoutePlanChanged(RoutePoints module) {
                tryNavigateToRoute();
            }

            @Override
            public void onSearchTextChanged(String newKeyword) {
                // Reports the results page on the first keystroke typed from the empty-input
                // state.
                if (pageModel == PageModel.WAIT_INPUT) {
                    GasDetailTracker.reportEventImmediate("search_result_page_show");
                }
                // Clearing the keyword returns to the recent list without searching.
                if (newKeyword.length() == 0) {
                    switchPage(PageModel.WAIT_INPUT);
                    return;
                }
                switchPage(PageModel.INPUT);
                searchPoi(newKeyword, reGeocodeResult == null ? null : reGeocodeResult.getCityCode());
            }
        });
        switchPage(isRouteValid(routePlan) ? PageModel.ROUTER : PageModel.WAIT);
    }

    /**
     * Locates when permission is granted, when no start was passed, or when the passed start
     * carries the gas_my_location name; the title view is set up at once either way, before any
     * fix arrives.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            routePlan = args.getParcelable("start_point");
            currentPlace = args.getParcelable("cur_place");
        }

        if (LocationAuthHelper.isLocationPermissionGranted(getActivity())
                || currentPlace == null
                || resolveString(R.string.gas_my_location).equals(currentPlace.name)) {
            locate();
        }
        initTitleView();
    }

    private void locate() {
        LocationAuthHelper.getInstance().authThenLocate("gas_route_find_gs_init", getActivity(), this::onLocationReady);
    }

    /**
     * Falls back to the application context when the fragment has no context, as can happen for
     * callbacks arriving after detach.
     */
    public String resolveString(int resId) {
        if (getContext() != null) {
            return getResources().getString(resId);
        } else {
            return ContextHolder.getContext().getString(resId);
        }
    }

    /**
     * From the search pages it returns to the route if one was shown, otherwise to the saved list;
     * from any other page it finishes the host activity.
     */
    public void onBack() {
        if (pageModel == PageModel.INPUT || pageModel == PageModel.WAIT_INPUT) {
            titleView.clearEditFocus();
            switchPage(routerShown ? PageModel.ROUTER : PageModel.WAIT);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Once the title view holds five points a toast refuses further way points; otherwise the
     * point goes to index count − 1, e.g. 2 when three points are present.
     */
    public void addWayPoint(MapPoint mapPoint) {
        if (titleView.getPointCount() >= 5) {
            CustomToast.createWithTextRes(getContext(), R.string.gas_navi_route_max_way_point, 0).show();
        } else {
            titleView.updateRoutePoint(titleView.getPointCount() - 1, mapPoint);
        }
    }

    public void setRouteListener(final RouteListener listener) {
        this.listener = listener;
    }

    public void removeWayPoint(MapPoint mapPoint) {
        titleView.removePoint(mapPoint);
    }

    /**
     * Reports the title view's height to the host only when it actually changed.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        int newSize = bottom - top;
        int oldSize = oldBottom - oldTop;
        if (newSize != oldSize && listener != null) {
            listener.onHeightChanged(newSize);
        }
    };

    /**
     * The adapter and its binders are set up before initArguments because the switchPage it
     * triggers fills the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_gas_route_history, null);
        disposables = new CompositeDisposable();
        // Waybill events from the bus are tracked and turned into the waybill lists; the
        // subscription lives in disposables until onDestroy.
        disposables.add((Disposable) RxBus.getInstance().observeEvent(1024, MapEntranceBean.class)
                .subscribeWith(new DefaultObserver<MapEntranceBean>() {
                    @Override
                    public void onNext(MapEntranceBean mapEntranceBean) {
                        super.onNext(mapEntranceBean);
                        GasDetailTracker.reportPageView(mapEntranceBean);
                        updateWayBills(mapEntranceBean);
                    }
                }));
        containerLayout = rootView.findViewById(R.id.ll_container);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // One binder per item class; each list element's class picks its row layout and click
        // handler.
        adapter = new MultiTypeListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.register(HistoryExtraBean.class, new EmptyViewBinder());
        adapter.register(RouteHistoryItem.class, new NaviCargoViewBinder(this::onRouteItemClick));
        adapter.register(RouteHistoryEntry.class, new CargoInfoViewBinder(item -> onHintItemClick((RouteHistoryEntry) item)));
        adapter.register(HistoryTagBean.class, new SpaceViewBinder());
        adapter.register(RouteHistoryBean.class, new RouteHistoryViewBinder(this::onRouteHistoryClick));
        adapter.register(CleanHistoryBean.class, new CleanHistoryViewBinder(this::onCleanClick));
        adapter.register(PoiPoint.class, new PoiViewBinder(this::onPoiSelected));
        initArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (titleView != null) {
            titleView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if(disposables != null && !disposables.isDisposed()){
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
        // Both caches are written back when the fragment is destroyed.
        RouteHistoryCache.getInstance().save();
        PoiPointCache.getInstance().save();
        super.onDestroy();
    }

    /**
     * WAIT shows saved routes, WAIT_INPUT an empty keyword with recent POIs, INPUT search results,
     * and ROUTER hides the list while a route is shown.
     */
    enum PageModel {
        WAIT,
        WAIT_INPUT,
        INPUT,
        ROUTER,
    }

    /**
     * Host callbacks: a complete route, and changes in the title view's height.
     */
    public interface RouteListener {

        void onRouteReady(RoutePoints module);

        void onHeightChanged(int height);
    }
}
