/*
 * These Robolectric tests cover GasNavigationRouteActivity opened with a route, given either as a
 * JSON parameter or as a Parcelable RoutePoints. They check the three strategy tabs and the
 * StrategyEstimateBean each tab carries as its tag, the cheapest-strategy tag, the station count
 * line and map markers, and the parameters the page sends to the backend. Several tests stop the
 * default backend, copy its data into a TemporaryFolder, edit one response file and start a
 * backend on the copy, so the page sees different filters or a failing station reply. Map gestures
 * are driven through the map view returned by map(a), and backend.requests(path) lists what the
 * page sent, oldest first.
 */
package com.solnorix.plugin.gasstation.module.routeplan;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.impl.MapViewStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.module.routeplan.bean.StrategyEstimateBean;
import com.solnorix.plugin.gasstation.module.routeplan.geohash.GeoHash;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.solnorix.plugin.gasstation.module.routeplan.RouteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GasNavigationRouteActivity opened by ymm://gas/gas_nav with a route. */
@RunWith(RobolectricTestRunner.class)
public class GasNavigationRouteActivityTest {

    /**
     * Path of the station query made for each strategy; the same path plus ".json" is that reply's
     * file in the data copy.
     */
    private static final String STATIONS = "/gs-ustation/anonymous/route/gs/list/v3";

    /**
     * Gives each test that copies the data a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = start(DATA);
    }

    @After
    public void tearDown() {
        stop(backend);
    }

    private static View tab(GasNavigationRouteActivity a, int index) {
        // Maps index 0 to 2 onto the three tab views; any other index throws
        // ArrayIndexOutOfBoundsException.
        return a.findViewById(new int[]{R.id.ll_strategy_1, R.id.ll_strategy_2, R.id.ll_strategy_3}[index]);
    }

    private static List<String> tabTexts(GasNavigationRouteActivity a, int index) {
        return GasScreens.texts(tab(a, index));
    }

    private static boolean tagged(GasNavigationRouteActivity a, int index) {
        // A visible iv_tag is how the page marks the cheapest strategy.
        return tab(a, index).findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE;
    }

    private static StrategyEstimateBean bean(GasNavigationRouteActivity a, int index) {
        // The page stores on each tab the bean it displays, so tests read fees, distance and
        // selection from the tag.
        return (StrategyEstimateBean) tab(a, index).getTag();
    }

    /** A JSON route: three strategies with time, distance, toll and oil cost; the cheapest is marked; a tab picks one. */
    @Test
    public void jsonRouteShowsStrategiesCheapestMarkedAndTabPicksOne() throws Exception {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));

        assertEquals(Arrays.asList("上海虹桥站", "苏州站"), rows(a));
        // Oil costs ¥480, ¥610 and ¥520: the first is the lowest, which is why only tab 0 carries
        // the tag.
        assertEquals(Arrays.asList("推荐", "1小时", "约69.2公里", "油费约¥480.00"), tabTexts(a, 0));
        assertEquals(Arrays.asList("高速优先", "51分钟", "约69.2公里", "油费约¥610.00"), tabTexts(a, 1));
        assertEquals(Arrays.asList("不走高速", "1小时9分钟", "约69.2公里", "油费约¥520.00"), tabTexts(a, 2));
        assertTrue(tagged(a, 0));
        assertFalse(tagged(a, 1) || tagged(a, 2));
        // The highway strategy costs a toll of 69, while the no-highway one costs 0.
        assertEquals(69, bean(a, 1).routeFee);
        assertEquals(0, bean(a, 2).routeFee);
        // Markers follow the selected strategy, which is the first one after opening.
        assertEquals(Arrays.asList("推荐线一站", "推荐线二站"), stationMarkers(a));

        // Tapping a tab selects its strategy; the count line and markers switch to that strategy's
        // stations.
        tap(a, "不走高速");
        assertTrue(bean(a, 2).isSelected);
        assertEquals("沿途有1座油站", ((TextView) a.findViewById(R.id.tv_station_count)).getText().toString());
        assertTrue(GasScreens.waitFor(() -> stationMarkers(a).equals(Arrays.asList("沿途一站")), WAIT));

        // A strategy with no station along it says so.
        tap(a, "高速优先");
        assertEquals("沿途暂无油站", ((TextView) a.findViewById(R.id.tv_station_count)).getText().toString());
        assertTrue(toasted("沿途暂无油站，换条路线试试"));
    }

    /** A Parcelable route handed over by openRoutePage, with a via point and the model, plans through the via point. */
    @Test
    public void parcelableRouteWithViaPointPlansThroughIt() {
        // Route with one via point; openParcelable also passes the model ENTERPRISE.
        RoutePoints route = new RoutePoints();
        route.start = HONGQIAO;
        route.end = SUZHOU;
        route.wayPoints = new ArrayList<>(Arrays.asList(KUNSHAN));
        GasNavigationRouteActivity a = openParcelable(route, "ENTERPRISE");
        assertTrue(stationLine(a, "沿途有2座油站"));

        assertEquals(Arrays.asList("上海虹桥站", "昆山", "苏州站"), rows(a));
        // The via point lengthens the route from about 69.2 km to about 74.3 km.
        assertEquals("约74.3公里", tabTexts(a, 0).get(2));
        // The model given with the route is sent on the filter request.
        assertEquals("ENTERPRISE", backend.requests("/gs-ustation/anonymous/gs/filter/list").get(0).params.get("model"));
    }

    /** Choosing "avoid tolls" in the preference dialog re-plans: only the toll-free route is left. */
    @Test
    public void preferenceDialogReplans() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));

        // Tapping the preference button, which reads 智能推荐 by default, opens the dialog.
        tap(a, "智能推荐");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_avoid_charges).performClick();
        // The choice of avoiding charges takes effect only on the finish button, which also closes
        // the dialog.
        dialog.findViewById(R.id.tv_finish).performClick();
        assertFalse(dialog.isShowing());

        assertTrue(stationLine(a, "沿途有1座油站"));
        assertEquals("避免收费", ((TextView) a.findViewById(R.id.gas_navi_route_btn_preference)).getText().toString());
        // With only the toll-free strategy left, it moves into tab 0.
        assertEquals("不走高速", tabTexts(a, 0).get(0));
        assertEquals(0, bean(a, 0).routeFee);
        assertEquals(View.GONE, tab(a, 1).getVisibility());
    }

    /** The default preference follows the edition: a driver without invoices (personal) avoids highways. */
    @Test
    public void personalEditionDefaultsToNoHighway() throws Exception {
        // The running backend is stopped first so a new one can serve the edited copy.
        stop(backend);
        File data = copyData(temp.newFolder("data"));
        File filters = new File(data, "gs-ustation/anonymous/gs/filter/list.json");
        // Moves defaultValue from the invoice option to the no-invoice option, so the personal
        // edition becomes the default.
        String personal = new String(Files.readAllBytes(filters.toPath()), StandardCharsets.UTF_8)
                .replace("\"code\":\"1\",\"name\":\"可开票\",\"defaultValue\":true", "\"code\":\"1\",\"name\":\"可开票\"")
                .replace("\"name\":\"不开票\"", "\"name\":\"不开票\",\"defaultValue\":true");
        Files.write(filters.toPath(), personal.getBytes(StandardCharsets.UTF_8));
        backend = start(data.getPath());

        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有1座油站"));
        assertEquals("不走高速", ((TextView) a.findViewById(R.id.gas_navi_route_btn_preference)).getText().toString());
        assertEquals("不走高速", tabTexts(a, 0).get(0));
        assertEquals(View.GONE, tab(a, 1).getVisibility());
        // The station query reports no invoice as ticketStatus 0; in the default data it is 1.
        assertEquals("0", backend.requests(STATIONS).get(0).params.get("ticketStatus"));
    }

    /** Each strategy asks for its stations with the geohashes of its links, split by highway, and the filters. */
    @Test
    public void stationQueriesCarryEachStrategysGeohashes() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));

        // Expected points: precision-10 geohashes of the start and of the midpoint between start
        // and end, which are the link points the map gives for this route.
        String start = GeoHash.encode(31.1942, 121.3203, 10);
        String middle = GeoHash.encode((31.1942 + 31.3306) / 2, (121.3203 + 120.6103) / 2, 10);
        List<BackendStandIn.Request> requests = backend.requests(STATIONS);
        // One station query per strategy, three in all.
        assertEquals(3, requests.size());
        Set<String> split = new HashSet<>();
        for (BackendStandIn.Request r : requests) {
            Map<String, String> p = r.params;
            assertEquals(start + "," + middle, p.get("geohashPoints"));
            // All three strategies are 69.2 km long, so tab 0's distance matches every request's
            // totalMileage.
            assertEquals(String.valueOf(bean(a, 0).distance), p.get("totalMileage"));
            assertEquals("1", p.get("bizSource"));
            assertEquals("0", p.get("oilCode"));
            assertEquals("1", p.get("ticketStatus"));
            assertNotNull(p.get("lat"));
            // Each request splits the same points into a highway list and a non-highway list;
            // joining them with a bar lets one set compare all three splits.
            split.add(p.get("highwayGeohashPoints") + "|" + p.get("nonHighwayGeohashPoints"));
        }
        // The three splits: start on the highway with the midpoint off it, both on the highway,
        // and neither. A set is used so the order of requests does not matter.
        assertEquals(new HashSet<>(Arrays.asList(start + "|" + middle, start + "," + middle + "|",
                "|" + start + "," + middle)), split);
    }

    /** The host's map plug-in when it runs on the Tencent engine. */
    public static class TencentMapServiceStandIn extends com.solnorix.phantom.plugin.amap.service.impl.MapServiceStandIn {
    }

    /** On the Tencent map the geohashes come from the path's own point lists, every point of each. */
    @Test
    public void tencentMapSendsPathPoints() {
        // The registration is global; restoring the default in finally keeps it from leaking into
        // later tests, even when the assertion inside fails.
        com.ymm.lib.componentcore.ApiManager.register(com.solnorix.phantom.plugin.amap.service.interfaces.IMapService.class,
                new TencentMapServiceStandIn());
        try {
            GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
            assertTrue(stationLine(a, "沿途有2座油站"));
        } finally {
            com.ymm.lib.componentcore.ApiManager.register(com.solnorix.phantom.plugin.amap.service.interfaces.IMapService.class,
                    new com.solnorix.phantom.plugin.amap.service.impl.MapServiceStandIn());
        }
        // On this path every geohash is followed by a comma, so the joined list ends with one.
        String start = GeoHash.encode(31.1942, 121.3203, 10) + ",";
        String middle = GeoHash.encode((31.1942 + 31.3306) / 2, (121.3203 + 120.6103) / 2, 10) + ",";
        String end = GeoHash.encode(31.3306, 120.6103, 10) + ",";
        Set<String> split = new HashSet<>();
        for (BackendStandIn.Request r : backend.requests(STATIONS)) {
            assertEquals(start + middle + end, r.params.get("geohashPoints"));
            split.add(r.params.get("highwayGeohashPoints") + "|" + r.params.get("nonHighwayGeohashPoints"));
        }
        // The midpoint ends the first link and starts the second, so it appears twice in the full
        // split lists and in both halves of the mixed one.
        assertEquals(new HashSet<>(Arrays.asList(start + middle + "|" + middle + end,
                start + middle + middle + end + "|", "|" + start + middle + middle + end)), split);
    }

    /** A strategy whose station query fails offers a retry on the station line; the tap asks again. */
    @Test
    public void failedStrategyOffersRetry() throws Exception {
        stop(backend);
        File data = copyData(temp.newFolder("data"));
        File stations = new File(data, STATIONS + ".json");
        String good = new String(Files.readAllBytes(stations.toPath()), StandardCharsets.UTF_8);
        // Only the reply that opens with estimateOilCost 48000, the ¥480.00 strategy, is turned
        // into an error; String.replace changes every occurrence of that exact prefix.
        Files.write(stations.toPath(), good.replace("{\"reply\":{\"status\":\"OK\",\"content\":{\"estimateOilCost\":48000",
                "{\"reply\":{\"status\":\"ERROR\",\"errorCode\":\"500\",\"content\":{\"estimateOilCost\":48000")
                .getBytes(StandardCharsets.UTF_8));
        backend = start(data.getPath());
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);

        assertTrue(stationLine(a, "加载失败，点击刷新"));
        // The failed strategy has no oil cost to show, and no tab is tagged as cheapest.
        assertEquals(View.GONE, tab(a, 0).findViewById(R.id.tv_oil_price).getVisibility());
        assertFalse(tagged(a, 0) || tagged(a, 1) || tagged(a, 2));

        // The good reply is written back before the retry, so the next query succeeds.
        Files.write(stations.toPath(), good.getBytes(StandardCharsets.UTF_8));
        tap(a, "加载失败，点击刷新");
        assertTrue(stationLine(a, "沿途有2座油站"));
        // Three queries at opening plus three on retry: the retry asks again for every strategy,
        // not only the failed one.
        assertEquals(6, backend.requests(STATIONS).size());
        assertTrue(tagged(a, 0));
    }

    /** The route filter bar (ROUTE_FIND_OIL): a new oil asks for the stations again; a new ticket status re-queries the entrance. */
    @Test
    public void filterBarRequeriesStationsAndEntrance() {
        System.setProperty("gas.login", "true");
        System.setProperty("gas.userId", "7");
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));
        assertEquals("ROUTE_FIND_OIL", backend.requests("/gs-ustation/anonymous/gs/filter/list").get(0).params.get("type"));

        // The oil chip opens a popup window; choosing -10#柴油 there re-queries the stations.
        tap(a, "0#柴油");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView(), "-10#柴油");
        // Three queries at opening plus three after the change, so the newest, at index 5, must
        // carry the new oil code.
        assertTrue(GasScreens.waitFor(() -> backend.requests(STATIONS).size() == 6, WAIT));
        assertEquals("-10", backend.requests(STATIONS).get(5).params.get("oilCode"));

        // Changing the invoice choice re-queries the entrance info: the first request went with
        // ENTERPRISE, the second with PERSONAL.
        tap(a, "可开票");
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "不开票");
        assertTrue(GasScreens.waitFor(() -> backend.requests("/gs-uagg/map/entrance/info/v2").size() == 2, WAIT));
        assertEquals("ENTERPRISE", backend.requests("/gs-uagg/map/entrance/info/v2").get(0).params.get("model"));
        assertEquals("PERSONAL", backend.requests("/gs-uagg/map/entrance/info/v2").get(1).params.get("model"));
    }

    /** Without filters the page can't look for stations: it says so and closes. */
    @Test
    public void filterLoadFailureClosesPage() throws Exception {
        stop(backend);
        File data = copyData(temp.newFolder("data"));
        // With the filter reply file gone, the filter request fails.
        assertTrue(new File(data, "gs-ustation/anonymous/gs/filter/list.json").delete());
        backend = start(data.getPath());

        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(GasScreens.waitFor(a::isFinishing, WAIT));
        assertTrue(toasted("筛选失败，请重试"));
    }

    /** A route without an end is not planned; without location permission the page says it can't locate. */
    @Test
    public void routeWithoutEndIsNotPlanned() {
        // Makes the page see location permission as denied.
        System.setProperty("gas.permission.denied", "true");
        String route = "{\"start\":" + json(HONGQIAO) + "}";
        GasNavigationRouteActivity a = (GasNavigationRouteActivity) GasScreens.open("ymm://gas/gas_nav?route="
                + java.net.URLEncoder.encode(route, StandardCharsets.UTF_8));
        assertTrue(GasScreens.waitFor(() -> toasted("定位失败，请检查定位设置"), WAIT));
        assertEquals(Arrays.asList("上海虹桥站", "?请输入终点"), rows(a));
        // Without an end, no polyline is drawn and no station query is sent.
        assertTrue(map(a).getPolylines().isEmpty());
        assertTrue(backend.requests(STATIONS).isEmpty());
    }

    /** A station marker opens its card; a card that can't be loaded is reported. */
    @Test
    public void stationMarkerOpensCard() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));
        MapViewStandIn map = map(a);

        // The marker click requests the station card with that station's id, g2, and the model.
        map.performMarkerClick(marker(a, "推荐线一站"));
        View card = a.findViewById(R.id.ll_station_info);
        assertTrue(GasScreens.waitFor(card::isShown, WAIT));
        assertNotNull(shownText(card, "推荐线一站"));
        // While the card is shown, the bottom panel is hidden.
        assertFalse(a.findViewById(R.id.panel_layout).isShown());
        Map<String, String> sent = backend.requests("/gs-ustation/anonymous/map/gs/card").get(0).params;
        assertEquals("g2", sent.get("gasStationId"));
        assertEquals("ENTERPRISE", sent.get("model"));

        // The second station's card can't be loaded; the page reports it with a toast.
        map.performMarkerClick(marker(a, "推荐线二站"));
        assertTrue(GasScreens.waitFor(() -> toasted("获取油站详情失败"), WAIT));

        // A tap on the card opens the station's page (web container).
        card.performClick();
        // The card still holds the first station, so the page it opens carries gasId=g2.
        android.content.Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getDataString().startsWith("wlqq://activity/common_web"));
        assertTrue(android.net.Uri.decode(web.getDataString()).contains("gasId=g2"));

        // A tap on the map closes the card.
        map.performMapClick(new MBLatLng(31.25, 121.0));
        assertFalse(card.isShown());
        assertTrue(a.findViewById(R.id.panel_layout).isShown());
    }

    /** A long press drops a named point; its window makes it a via point (re-plan); the via point's window removes it. */
    @Test
    public void longPressPointBecomesViaPointAndIsRemoved() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));
        MapViewStandIn map = map(a);

        // A long press drops a point and opens its info window; the point is named after the
        // address the backend returns for that place.
        map.performMapLongClick(new MBLatLng(31.35, 120.75));
        assertTrue(GasScreens.waitFor(() -> map.getInfoWindowMarker() != null, WAIT));
        String name = "江苏省苏州市苏州工业园区星港街";
        tap(map, "设为途经点");
        assertTrue(GasScreens.waitFor(() -> rows(a).equals(Arrays.asList("上海虹桥站", name, "苏州站")), WAIT));
        // 69168 metres is the direct route's length, shown as 约69.2公里; the via point makes the
        // route longer, and removing it brings back exactly this length.
        assertTrue(GasScreens.waitFor(() -> bean(a, 0).distance > 69168, WAIT));
        assertTrue(stationLine(a, "沿途有2座油站"));

        map.performMarkerClick(marker(a, name));
        assertTrue(GasScreens.waitFor(() -> map.getInfoWindowMarker() != null, WAIT));
        tap(map, "取消途经点");
        assertTrue(GasScreens.waitFor(() -> rows(a).equals(Arrays.asList("上海虹桥站", "苏州站")), WAIT));
        assertTrue(GasScreens.waitFor(() -> bean(a, 0).distance == 69168, WAIT));
        assertTrue(stationLine(a, "沿途有2座油站"));
    }

    /** With three via points a fourth is refused (5 points in all). */
    @Test
    public void fourthViaPointIsRefused() {
        // Start, end and three via points are already five points, the limit.
        RoutePoints route = new RoutePoints();
        route.start = HONGQIAO;
        route.end = SUZHOU;
        route.wayPoints = new ArrayList<>(Arrays.asList(KUNSHAN, new MapPoint("安亭", new MBLatLng(31.29, 121.16)),
                new MapPoint("花桥", new MBLatLng(31.3, 121.06))));
        GasNavigationRouteActivity a = openParcelable(route, null);
        assertTrue(stationLine(a, "沿途有2座油站"));
        MapViewStandIn map = map(a);

        map.performMapLongClick(new MBLatLng(31.35, 120.75));
        assertTrue(GasScreens.waitFor(() -> map.getInfoWindowMarker() != null, WAIT));
        tap(map, "设为途经点");
        assertTrue(toasted("途经点已达上限"));
        // The refused point leaves the route at five rows.
        assertEquals(5, rows(a).size());
        // The refused point stays on the map.
        marker(a, "江苏省苏州市苏州工业园区星港街");
    }

    /** The traffic switch, the locate button and back. */
    @Test
    public void trafficLocateAndBack() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(stationLine(a, "沿途有2座油站"));
        MapViewStandIn map = map(a);

        // Traffic is off when the page opens; each click on the switch toggles it.
        assertFalse(map.isTrafficEnabled());
        a.findViewById(R.id.gas_cb_traffic).performClick();
        assertTrue(map.isTrafficEnabled());
        a.findViewById(R.id.gas_cb_traffic).performClick();
        assertFalse(map.isTrafficEnabled());

        a.findViewById(R.id.gas_navi_route_iv_location).performClick();
        // The camera must move to exactly the current location's coordinates, hence the exact
        // comparison.
        assertTrue(GasScreens.waitFor(() -> {
            LocationInfo here = LocationAuthHelper.getInstance().getLocation();
            return map.getCameraPosition().target.latitude == here.lat && map.getCameraPosition().target.longitude == here.lon;
        }, WAIT));

        // From the search page, back returns to the route; on the route it closes the page.
        row(a, 1).requestFocus();
        GasScreens.settle(0);
        // Focusing a row shows the search container; the first back press only hides it, and the
        // second one finishes the page.
        assertTrue(a.findViewById(R.id.ll_container).isShown());
        a.onBackPressed();
        assertFalse(a.findViewById(R.id.ll_container).isShown());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
