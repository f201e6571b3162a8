/*
 * Robolectric tests that drive the gas station map screen through its host route, against a
 * BackendStandIn whose answers come from the test data folder, with the device location set
 * through the gas.location property. Each test opens the screen through openMap, which routes,
 * builds LbsGsActivity, takes the map view from its container and waits for the first station
 * search. The test then acts on the map, views or filter popups and checks the recorded request
 * parameters, markers, dialogs, toasts and started intents. setUp seeds the backend, the location
 * and the stored consent. tearDown destroys the screen and clears every property the tests set, so
 * no test's login, location or permission setting reaches the next.
 */
package com.solnorix.plugin.gasstation.module.map;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.impl.MapViewStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.map.marker.bean.LabeledValue;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.base.LocationAuther;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.util.BridgeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map screen (route gas_map, LbsGsActivity). */
@RunWith(RobolectricTestRunner.class)
public class LbsGsActivityTest {

    /**
     * Fixed device location passed to the screen in setUp; camera and route checks compare against
     * it within 1e-4 degrees.
     */
    private static final double MY_LAT = 31.2304;
    private static final double MY_LON = 121.4737;
    /**
     * Path of the station search; tests count requests on it to tell whether a gesture or filter
     * change started a new search.
     */
    private static final String GS_LIST = "/gs-ustation/anonymous/map/gs/list";

    /**
     * Records every request by path so tests can read its parameters; it is stopped in tearDown.
     */
    private BackendStandIn backend;
    /**
     * Stays null until a test opens the screen, which tearDown checks before destroying it.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    /**
     * Set only by openMap, as the first child of fl_map_container; tests that open the screen
     * another way leave it unset.
     */
    private MapViewStandIn map;

    @Before
    public void setUp() throws Exception {
        // Responses are read from the files under this folder.
        backend = GasScreens.backend("src/test/resources/data/map");
        // The value is "lat,lon", here "31.2304,121.4737"; tests that need locating to fail clear
        // it.
        System.setProperty("gas.location", MY_LAT + "," + MY_LON);
        // The user agreed to location use earlier (the consent dialog belongs to the home screen's jobs).
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
    }

    @After
    public void tearDown() {
        // Skips destruction when no screen was opened or the test already destroyed the last one.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        backend.stop();
        // Clears all three properties, so each test starts located, logged out and with permission
        // granted.
        System.clearProperty("gas.location");
        System.clearProperty("gas.login");
        System.clearProperty("gas.permission.denied");
    }

    @Test
    public void mapOpensAtMyLocationAndLocateButtonReturnsThere() {
        openMap();
        assertTrue(map.isMyLocationEnabled());
        assertNear(MY_LAT, MY_LON, map.getCameraPosition().target);
        float zoom = map.getZoomLevel();
        // The screen opens zoomed to the filter's default 20 km range, so the level must fall
        // strictly between 8 and 12.
        assertTrue("zoomed to the filter's 20 km range: " + zoom, zoom > 8 && zoom < 12);

        // The zoom is captured before the drag, so the locate button must restore both the centre
        // and the same zoom level.
        map.performDrag(new MBLatLng(31.60, 121.90));
        settle();
        click(R.id.iv_location);
        assertTrue(GasScreens.waitFor(() -> near(MY_LAT, MY_LON, map.getCameraPosition().target), 5000));
        assertEquals(zoom, map.getZoomLevel(), 0.01);
    }

    @Test
    public void failedLocatingUsesTheMapCentreAndToasts() {
        // With no location property locating fails, and the filter request falls back to the map
        // centre checked below.
        System.clearProperty("gas.location");
        openMap();
        assertTrue(GasScreens.toastTexts().contains("定位失败，请检查定位设置"));
        BackendStandIn.Request filters = backend.requests("/gs-ustation/anonymous/gs/filter/list").get(0);
        assertEquals(39.909187, Double.parseDouble(filters.params.get("lat")), 1e-6);
        assertEquals(116.397451, Double.parseDouble(filters.params.get("lng")), 1e-6);
    }

    @Test
    public void deniedPermissionGuideThenToastNamesThePermission() {
        // The screen is opened by hand, because openMap waits for a station search, and none
        // starts while the permission guide is open.
        System.setProperty("gas.permission.denied", "true");
        Application app = RuntimeEnvironment.getApplication();
        GasRouter.openRoute(app, "ymm://gas/gas_map");
        controller = Robolectric.buildActivity(LbsGsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        GasScreens.settle(200);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide != null && guide.isShowing());
        // No filter request goes out while the guide is showing.
        assertTrue(backend.requests("/gs-ustation/anonymous/gs/filter/list").isEmpty());

        // Cancelling the guide yields the toast, and the station search then runs anyway.
        clickText(guide.getWindow().getDecorView(), "取消");
        assertTrue(GasScreens.toastTexts().contains("定位失败，请开启定位权限"));
        assertTrue(GasScreens.waitFor(() -> !backend.requests(GS_LIST).isEmpty(), 5000));
    }

    /** The location consent the screens share: a denial older than 48 h is asked again, a fresh one is not. */
    @Test
    public void deniedConsentIsAskedAgainOnlyAfter48Hours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getAuthKey is private; reflection gives the same storage key the helper reads, so the
        // saved denial is the one the screen sees.
        Method authKey = LocationAuthHelper.class.getDeclaredMethod("getAuthKey");
        authKey.setAccessible(true);
        // The denial is dated 49 × 60 × 60 × 1000 = 176,400,000 ms before now, one hour past the
        // 48-hour limit.
        String oldDenial = new Gson().toJson(new LocationAuther.AuthLocationBean("denied",
                String.valueOf(System.currentTimeMillis() - 49L * 60 * 60 * 1000)));
        // The save result is ignored; the callback does nothing.
        BridgeUtil.save(app, (String) authKey.invoke(LocationAuthHelper.getInstance()), oldDenial, saved -> {
        });

        // openMapForDialog is used because the consent dialog blocks the station search openMap
        // would wait for.
        Dialog consent = openMapForDialog();
        assertTrue(consent != null && consent.isShowing());
        assertNotNull(findText(consent.getWindow().getDecorView(), "定位授权申请"));
        // Declining stores a fresh denial, dated now.
        clickText(consent.getWindow().getDecorView(), "暂时不了");
        // The first screen is destroyed before the second open, so only the new screen can show a
        // dialog.
        controller.pause().stop().destroy();

        // Reset so getLatestDialog returns null unless the second open shows a dialog.
        ShadowDialog.reset();
        assertNull(openMapForDialog());
    }

    /**
     * Same steps as openMap without the map lookup or the search wait; returns the latest dialog,
     * or null if none was shown.
     */
    private Dialog openMapForDialog() {
        Application app = RuntimeEnvironment.getApplication();
        GasRouter.openRoute(app, "ymm://gas/gas_map");
        controller = Robolectric.buildActivity(LbsGsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        GasScreens.settle(200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void filterBarLoadsAndRangeChangeZoomsAndDrawsTheCircle() {
        // The model query parameter of the route is passed on to the filter request.
        openMap("ymm://gas/gas_map?model=ENTERPRISE");
        BackendStandIn.Request filters = backend.requests("/gs-ustation/anonymous/gs/filter/list").get(0);
        assertEquals("MAP_FIND_OIL", filters.params.get("type"));
        assertEquals("ENTERPRISE", filters.params.get("model"));
        assertEquals(MY_LAT, Double.parseDouble(filters.params.get("lat")), 1e-6);
        assertTrue(GasScreens.texts(activity).containsAll(List.of("0#柴油", "20公里")));
        float zoom20 = map.getZoomLevel();

        // Going from 20 km to 5 km zooms in by more than 1.5 levels, and the next search range
        // falls below 10000.
        pickFilter("20公里", "5公里");
        assertTrue(GasScreens.waitFor(() -> map.getZoomLevel() > zoom20 + 1.5, 3000));
        assertTrue(GasScreens.waitFor(() -> lastGsListParam("range") < 10000, 5000));

        // After a drag the range circle is redrawn once, centred on the new map centre with the
        // 5000 radius.
        map.performDrag(new MBLatLng(31.25, 121.50));
        settle();
        assertEquals(1, map.getCircles().size());
        assertEquals(5000, map.getCircles().get(0).getOptions().radius, 0.1);
        assertNear(31.25, 121.50, map.getCircles().get(0).getOptions().center);
    }

    @Test
    public void otherFilterChangesSearchAgainAndOilCardHidesTheNotices() {
        openMap();
        // Without a model in the route the search uses PERSONAL.
        assertEquals("PERSONAL", lastGsList().params.get("model"));
        assertTrue(GasScreens.waitFor(() -> stationMarkers().size() == 3, 5000));
        // Old markers are kept so the check below can prove none of them remain.
        List<MapViewStandIn.Marker> old = stationMarkers();
        pickFilter("0#柴油", "-10#柴油");
        assertTrue(GasScreens.waitFor(() -> "-10".equals(lastGsList().params.get("oilCode")), 5000));
        // The old markers are cleared and the new result drawn once.
        assertTrue(GasScreens.waitFor(() -> stationMarkers().stream().noneMatch(old::contains) && stationMarkers().size() == 3, 5000));
        // The notice banner container is visible in the personal model.
        assertTrue(activity.findViewById(R.id.ll_container).isShown());

        // Switching to the oil card model sends ticketStatus 1 with model ENTERPRISE and hides the
        // notice banner.
        pickFilter("个人加油", "油卡加油");
        assertTrue(GasScreens.waitFor(() -> "1".equals(lastGsList().params.get("ticketStatus")), 5000));
        assertEquals("ENTERPRISE", lastGsList().params.get("model"));
        assertFalse(activity.findViewById(R.id.ll_container).isShown());

        // A filter without a default choice takes its first pick.
        pickFilter("品牌", "中石油");
        assertTrue(GasScreens.waitFor(() -> "ZSY".equals(lastGsList().params.get("brand")), 5000));
    }

    @Test
    public void stationMarkersShowAndReloadAfterZoomOrLongDrag() {
        openMap();
        assertTrue(GasScreens.waitFor(() -> stationMarkers().size() == 3, 5000));
        BackendStandIn.Request first = lastGsList();
        // The first search carries bizSource 1 and is centred on the device location.
        assertEquals("1", first.params.get("bizSource"));
        assertEquals(MY_LAT, Double.parseDouble(first.params.get("lat")), 1e-6);
        assertTrue(stationMarkers().stream().allMatch(MapViewStandIn.Marker::isVisible));

        // Baseline count; each following step must add exactly the expected number of searches.
        int before = backend.requests(GS_LIST).size();
        // Zooming in one level starts exactly one new search.
        map.setZoom(map.getZoomLevel() + 1);
        assertTrue(GasScreens.waitFor(() -> backend.requests(GS_LIST).size() == before + 1, 5000));

        // A short drag keeps the stations; a long one searches again around the new centre.
        map.performDrag(new MBLatLng(31.2310, 121.4745));
        settle();
        assertEquals(before + 1, backend.requests(GS_LIST).size());
        // A drag of about 0.17 degrees of latitude starts one new search centred on the new point.
        map.performDrag(new MBLatLng(31.40, 121.60));
        assertTrue(GasScreens.waitFor(() -> backend.requests(GS_LIST).size() == before + 2, 5000));
        assertEquals(31.40, Double.parseDouble(lastGsList().params.get("lat")), 1e-4);
    }

    @Test
    public void cityLevelShowsLowestPricesAndACityTapZoomsIn() {
        openMap();
        float rangeZoom = map.getZoomLevel();
        assertTrue(GasScreens.waitFor(() -> stationMarkers().size() == 3, 5000));

        // Zoom 7.5 is below the station range, so the screen shows two city markers and hides the
        // station markers.
        map.setZoom(7.5f);
        assertTrue(GasScreens.waitFor(() -> cityMarkers().size() == 2, 5000));
        assertTrue(cityMarkers().stream().allMatch(MapViewStandIn.Marker::isVisible));
        assertTrue(stationMarkers().stream().noneMatch(MapViewStandIn.Marker::isVisible));
        MapViewStandIn.Marker suzhou = cityMarkers().stream()
                .filter(m -> "苏州".equals(((MapCityBean) value(m)).cityName)).findFirst().get();
        // The city bean carries its lowest price as a whole number, here 689.
        assertEquals(689, ((MapCityBean) value(suzhou)).price);

        int before = backend.requests(GS_LIST).size();
        // Tapping a city centres on it, returns to the range zoom, starts a station search and
        // hides the city markers.
        map.performMarkerClick(suzhou);
        settle();
        assertNear(31.2989, 120.5853, map.getCameraPosition().target);
        assertEquals(rangeZoom, map.getZoomLevel(), 0.01);
        assertTrue(GasScreens.waitFor(() -> backend.requests(GS_LIST).size() > before, 5000));
        assertTrue(cityMarkers().stream().noneMatch(MapViewStandIn.Marker::isVisible));
    }

    @Test
    public void markerOpensStationCardWithNavigatePayAndOpen() {
        openMap();
        assertTrue(GasScreens.waitFor(() -> stationMarkers().size() == 3, 5000));

        // Tapping marker s1 requests the card with that station id, then shows the card and,
        // later, the distance row.
        map.performMarkerClick(stationMarker("s1"));
        View card = activity.findViewById(R.id.ll_station_info);
        assertTrue(GasScreens.waitFor(card::isShown, 5000));
        assertEquals("s1", backend.requests("/gs-ustation/anonymous/map/gs/card").get(0).params.get("gasStationId"));
        assertTrue(GasScreens.waitFor(() -> activity.findViewById(R.id.tv_distance).isShown(), 5000));
        List<String> texts = GasScreens.texts(card);
        assertTrue(texts.toString(), texts.contains("人民广场加油站"));
        assertTrue(texts.toString(), texts.containsAll(List.of("7.12", "约180m", "1分钟")));
        assertTrue(activity.findViewById(R.id.btn_pay).isShown());

        // Navigation starts an ACTION_VIEW host page whose last path segment is "navigation", with
        // the station's name and latitude.
        click(R.id.ll_navigation);
        Uri nav = Uri.parse(nextViewUri());
        assertEquals("navigation", nav.getLastPathSegment());
        assertEquals("人民广场加油站", nav.getQueryParameter("toName"));
        assertEquals(31.2320, Double.parseDouble(nav.getQueryParameter("toLat")), 1e-6);

        // Pay opens the common_web page with a url carrying the station id and oil code 0.
        click(R.id.btn_pay);
        Uri pay = Uri.parse(nextViewUri());
        assertEquals("common_web", pay.getLastPathSegment());
        assertTrue(pay.getQueryParameter("url"), pay.getQueryParameter("url").contains("gasId=s1&oilCode=0"));

        // A station farther than 500 m offers no payment; a tap on the card opens it.
        map.performMarkerClick(stationMarker("s2"));
        assertTrue(GasScreens.waitFor(() -> GasScreens.texts(card).contains("虹桥加油站"), 5000));
        assertFalse(activity.findViewById(R.id.btn_pay).isShown());
        card.performClick();
        String open = Uri.parse(nextViewUri()).getQueryParameter("url");
        // The opened url carries the current model and the station id.
        assertTrue(open, open.contains("detail/index?model=PERSONAL&gasId=s2&"));
    }

    @Test
    public void failedStationCardToastsAndShowsNoCard() {
        openMap();
        assertTrue(GasScreens.waitFor(() -> stationMarkers().size() == 3, 5000));
        // The card request for s3 fails, so the screen toasts and keeps the card hidden.
        map.performMarkerClick(stationMarker("s3"));
        assertTrue(GasScreens.waitFor(() -> GasScreens.toastTexts().contains("获取油站详情失败"), 5000));
        assertFalse(activity.findViewById(R.id.ll_station_info).isShown());
    }

    @Test
    public void fenceCheckboxShowsRestrictionZonesOfTheCity() {
        openMap();
        // Restriction zones are requested for regionId "31" on their own, without the checkbox.
        assertTrue(GasScreens.waitFor(() -> !backend.requests("/mobile/peccancy-area/list/v2").isEmpty(), 5000));
        assertEquals("31", backend.requests("/mobile/peccancy-area/list/v2").get(0).params.get("regionId"));
        settle();
        // Loaded zones are not drawn until the checkbox is ticked.
        assertTrue(map.getPolygons().isEmpty());

        // Ticking draws one polygon with one outline polyline.
        click(R.id.cb_fence);
        assertTrue(GasScreens.waitFor(() -> map.getPolygons().size() == 1, 3000));
        assertEquals(1, map.getPolylines().size());
        assertTrue(map.getPolygons().get(0).isVisible() && map.getPolylines().get(0).isVisible());

        // Unticking hides both shapes without removing them, since get(0) still finds them.
        click(R.id.cb_fence);
        assertFalse(map.getPolygons().get(0).isVisible() || map.getPolylines().get(0).isVisible());

        // Another search in the same city uses the cached zones.
        int searches = backend.requests(GS_LIST).size();
        map.setZoom(map.getZoomLevel() + 1);
        assertTrue(GasScreens.waitFor(() -> backend.requests(GS_LIST).size() > searches, 5000));
        settle();
        // Still one zone request, because zones of the same city are reused.
        assertEquals(1, backend.requests("/mobile/peccancy-area/list/v2").size());
    }

    @Test
    public void trafficCheckboxTurnsTheLayerOnAndOff() {
        openMap();
        // The traffic layer starts off, and each checkbox click toggles it.
        assertFalse(map.isTrafficEnabled());
        click(R.id.cb_traffic);
        assertTrue(map.isTrafficEnabled());
        click(R.id.cb_traffic);
        assertFalse(map.isTrafficEnabled());
    }

    @Test
    public void wayBillCardShowsPointsOpensTheirCardAndRoutes() {
        // Logging in makes the screen request the way bill entrance and draw its three load
        // points.
        System.setProperty("gas.login", "true");
        // Consent is kept per user.
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        openMap();
        assertTrue(GasScreens.waitFor(() -> loadPointMarkers().size() == 3, 5000));
        assertEquals("PERSONAL", backend.requests("/gs-uagg/map/entrance/info/v2").get(0).params.get("model"));
        View road = activity.findViewById(R.id.ll_road_info);
        assertTrue(road.isShown());
        List<String> texts = GasScreens.texts(road);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("普陀区")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("丰台区")));

        // A tap on the first load point centres the map on it and opens its card.
        click(R.id.ll_load_point_1);
        settle();
        assertNear(31.2772, 121.3794, map.getCameraPosition().target);
        View card = activity.findViewById(R.id.ll_load_point_info);
        assertTrue(card.isShown());
        assertTrue(GasScreens.texts(card).contains("真南路88号"));
        // The switch label names the next point to be shown.
        assertEquals("显示装货地2", ((TextView) activity.findViewById(R.id.tv_load_point_switch)).getText().toString());

        // The switch moves the camera to the second point and shows its address in the same card.
        click(R.id.fl_load_point_switch);
        settle();
        assertNear(31.1942, 121.3203, map.getCameraPosition().target);
        assertTrue(GasScreens.texts(card).contains("申贵路1500号"));
        assertEquals("显示卸货地", ((TextView) activity.findViewById(R.id.tv_load_point_switch)).getText().toString());

        // The route button plans from the device location to the point currently shown.
        click(R.id.btn_go_route);
        RoutePoints toPoint = nextRoute();
        assertEquals("我的位置", toPoint.start.name);
        assertNear(MY_LAT, MY_LON, toPoint.start.latlng);
        assertNear(31.1942, 121.3203, toPoint.end.latlng);

        // A tap on the map away from any marker.
        map.performMapClick(new MBLatLng(31.3, 121.4));
        click(R.id.ll_way_info);
        // The way bill route runs from the first point through the second as its only way point to
        // the end point.
        RoutePoints wayBill = nextRoute();
        assertNear(31.2772, 121.3794, wayBill.start.latlng);
        assertNear(39.82, 116.35, wayBill.end.latlng);
        assertEquals(1, wayBill.wayPoints.size());
        assertNear(31.1942, 121.3203, wayBill.wayPoints.get(0).latlng);
    }

    @Test
    public void oilCardModelReloadsTheEntranceWithTheSubscribedRoute() {
        System.setProperty("gas.login", "true");
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        openMap();
        assertTrue(GasScreens.waitFor(() -> loadPointMarkers().size() == 3, 5000));

        // The oil card model reloads the entrance as ENTERPRISE, which shows the subscribed route
        // and draws no load points.
        pickFilter("个人加油", "油卡加油");
        View road = activity.findViewById(R.id.ll_road_info);
        assertTrue(GasScreens.waitFor(() -> GasScreens.texts(road).contains("根据您订阅的线路推荐"), 5000));
        assertEquals("ENTERPRISE", lastOf("/gs-uagg/map/entrance/info/v2").params.get("model"));
        assertTrue(loadPointMarkers().isEmpty());
        assertTrue(GasScreens.texts(road).containsAll(Arrays.asList("上海市", "成都市")));

        click(R.id.ll_way_info);
        RoutePoints route = nextRoute();
        assertEquals("上海市", route.start.name);
        assertNear(30.5728, 104.0668, route.end.latlng);
        // The subscribed route passes no way points at all, so the list is null rather than empty.
        assertEquals(null, route.wayPoints);
    }

    @Test
    public void routeOilOpensRoutePlanningFromMyLocation() {
        openMap();
        // Route oil opens route planning that starts at the device location.
        click(R.id.ll_route_oil);
        RoutePoints route = nextRoute();
        assertEquals("我的位置", route.start.name);
        assertNear(MY_LAT, MY_LON, route.start.latlng);
    }

    @Test
    public void noticeBannerShowsTheNoticesAndFlipsWhileShown() {
        openMap();
        assertTrue(GasScreens.waitFor(() -> GasScreens.texts(activity).contains("张师傅刚刚加油省了20元"), 5000));
        // The notices are fetched only once.
        assertEquals(1, backend.requests("/gs-uagg/anonymous/order/notice").size());
        ViewGroup container = activity.findViewById(R.id.ll_container);
        assertTrue(container.isShown());
        // The banner's first child is a flipper with two notices; it flips only while the screen
        // is resumed.
        ViewFlipper flipper = (ViewFlipper) container.getChildAt(0);
        assertEquals(2, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        controller.pause();
        assertFalse(flipper.isFlipping());
        controller.resume();
        assertTrue(flipper.isFlipping());
    }

    @Test
    public void routeGuideShowsOnceAndScaleBarFollowsGestures() {
        openMap();
        View guide = activity.findViewById(R.id.iv_route_guide);
        assertTrue(guide.isShown());
        // Advancing the clock 4100 ms hides the route guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertFalse(guide.isShown());

        View scale = activity.findViewById(R.id.lbs_gas_map_scale_view);
        // A drag shows the scale bar, and 1100 ms without gestures makes it INVISIBLE again.
        map.performDrag(new MBLatLng(31.2310, 121.4745));
        assertEquals(View.VISIBLE, scale.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.INVISIBLE, scale.getVisibility());

        // The guide shown flag outlives the screen, so a new screen in the same test shows no
        // guide.
        controller.pause().stop().destroy();
        openMap();
        assertFalse(activity.findViewById(R.id.iv_route_guide).isShown());
    }

    @Test
    public void noStationHintWhenNoCityIsInView() {
        openMap();
        map.setZoom(7.5f);
        assertTrue(GasScreens.waitFor(() -> cityMarkers().size() == 2, 5000));
        assertFalse(GasScreens.texts(activity).contains("沿途暂无油站"));
        // A drag to a spot with no city marker in view shows the no-station hint.
        map.performDrag(new MBLatLng(30.57, 104.07));
        settle();
        assertTrue(GasScreens.texts(activity).contains("沿途暂无油站"));
    }

    @Test
    public void emptyStationListShowsTheNoStationHint() {
        System.setProperty("gas.login", "true");
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        openMap();
        assertTrue(GasScreens.waitFor(() -> loadPointMarkers().size() == 3 && stationMarkers().size() == 3, 5000));
        View hint = activity.findViewById(R.id.tv_no_find_gs);
        assertFalse(hint.isShown());

        // Far from the way bill's points, the search finds no station.
        map.performDrag(new MBLatLng(30.57, 104.07));
        // The latitude parameter is compared as the exact string "30.57".
        assertTrue(GasScreens.waitFor(() -> "30.57".equals(lastGsList().params.get("lat")), 5000));
        assertTrue(GasScreens.waitFor(hint::isShown, 3000));
        assertTrue(stationMarkers().isEmpty());
    }

    // ---- helpers ----

    /** Opens ymm://gas/gas_map as the host does and waits for the first station search. */
    private void openMap() {
        openMap("ymm://gas/gas_map");
    }

    /**
     * Asserts that the route starts LbsGsActivity, runs it to resumed and takes the map as the
     * container's first child. It then waits up to 5 s for the first station search and settles
     * before handing over to the test.
     */
    private void openMap(String route) {
        Application app = RuntimeEnvironment.getApplication();
        GasRouter.openRoute(app, route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LbsGsActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LbsGsActivity.class, intent).setup();
        activity = controller.get();
        map = (MapViewStandIn) ((ViewGroup) activity.findViewById(R.id.fl_map_container)).getChildAt(0);
        assertTrue(GasScreens.waitFor(() -> !backend.requests(GS_LIST).isEmpty(), 5000));
        settle();
    }

    private static void settle() {
        // Each settle waits 300 ms, so posted work and responses can finish before assertions.
        GasScreens.settle(300);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the filter label currently shown to open its popup, then taps the choice in the newest
     * popup window.
     */
    private void pickFilter(String shown, String choice) {
        View bar = activity.findViewById(R.id.fv_filter);
        clickText(bar, shown);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        clickText(popup.getContentView(), choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first clickable view, the text's own or an ancestor's, of the TextView showing text. */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // Climbs to the first clickable ancestor; if none is clickable, the topmost view reached
        // gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that needs the whole text to match; returns the first
     * match or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private BackendStandIn.Request lastGsList() {
        return lastOf(GS_LIST);
    }

    private BackendStandIn.Request lastOf(String path) {
        List<BackendStandIn.Request> requests = backend.requests(path);
        // Needs at least one recorded request; with none, get(-1) throws.
        return requests.get(requests.size() - 1);
    }

    private int lastGsListParam(String name) {
        // A missing parameter gives parseInt a null, which throws NumberFormatException.
        return Integer.parseInt(lastGsList().params.get(name));
    }

    /**
     * Marker tags that are not LabeledValue give null, which no isInstance check accepts.
     */
    private static Object value(MapViewStandIn.Marker marker) {
        Object tag = marker.getObject();
        return tag instanceof LabeledValue ? ((LabeledValue<?>) tag).value : null;
    }

    private List<MapViewStandIn.Marker> markersOf(Class<?> type) {
        List<MapViewStandIn.Marker> result = new ArrayList<>();
        for (MapViewStandIn.Marker marker : map.getMarkers()) {
            // Only clickable markers count, so markers of the same bean type that cannot be tapped
            // are left out.
            if (type.isInstance(value(marker)) && marker.isClickable()) {
                result.add(marker);
            }
        }
        return result;
    }

    private List<MapViewStandIn.Marker> stationMarkers() {
        return markersOf(MapGsBean.class);
    }

    private List<MapViewStandIn.Marker> cityMarkers() {
        return markersOf(MapCityBean.class);
    }

    private List<MapViewStandIn.Marker> loadPointMarkers() {
        return markersOf(MapLoadPoint.class);
    }

    private MapViewStandIn.Marker stationMarker(String id) {
        // Throws NoSuchElementException when no station marker has that id.
        return stationMarkers().stream().filter(m -> id.equals(((MapGsBean) value(m)).gasStationId)).findFirst().get();
    }

    /** The URI of the next host page (ACTION_VIEW) the screen started. */
    private String nextViewUri() {
        // The one-element array lets the polling lambda keep the intent it found; it polls up to 3
        // s.
        Intent[] started = new Intent[1];
        GasScreens.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
        Intent intent = started[0];
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString();
    }

    private RoutePoints nextRoute() {
        // Reads the activity's started intents at once, without waiting, unlike nextViewUri.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(GasNavigationRouteActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("key_open_natigation_page_param");
    }

    private static boolean near(double lat, double lon, MBLatLng point) {
        // A null point never counts as near; each axis allows less than 1e-4 degrees.
        return point != null && Math.abs(point.latitude - lat) < 1e-4 && Math.abs(point.longitude - lon) < 1e-4;
    }

    private static void assertNear(double lat, double lon, MBLatLng point) {
        // The failure message shows both the expected and the actual coordinates.
        assertTrue(lat + "," + lon + " vs " + (point == null ? null : point.latitude + "," + point.longitude), near(lat, lon, point));
    }
}
