/*
 * These Robolectric tests drive the address part of the route page. Each test opens the
 * route-history screen or a route page, works the point rows, the list rv_list and the swap and
 * add buttons, and checks three things: the row texts, whether a route got planned, and what the
 * RouteHistoryCache and PoiPointCache singletons hold afterwards. A backend started from DATA
 * before each test supplies the asynchronous content, such as search results and waybill
 * suggestions, so most checks wait up to WAIT instead of asserting at once. restart clears a
 * cache's in-memory list by reflection and calls its private load, so a test can check what
 * survives a reload from file.
 */
package com.solnorix.plugin.gasstation.module.routeplan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.routehistory.PoiPointCache;
import com.solnorix.plugin.gasstation.module.routehistory.RouteHistoryCache;
import com.solnorix.plugin.gasstation.module.routehistory.bean.PoiPoint;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteHistoryBean;
import com.solnorix.plugin.gasstation.module.routehistory.bean.RouteNode;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static com.solnorix.plugin.gasstation.module.routeplan.RouteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address fragment of the route page (ymm://gas/gas_route_history), its search and histories. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchFragmentTest {

    /**
     * Label of the row for the device's current place; a route that starts from it is stored with
     * isMyLocation set rather than under this name as a plain place.
     */
    private static final String MY_PLACE = "我的位置";

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Started per test and stopped in tearDown, so each test reads responses from its own
        // backend built from DATA.
        backend = start(DATA);
    }

    @After
    public void tearDown() {
        stop(backend);
    }

    private static GasNavigationRouteActivity openHistory() {
        // open returns a plain Activity; the cast fails the test at once if the screen resolves to
        // another activity.
        GasNavigationRouteActivity a = (GasNavigationRouteActivity) GasScreens.open("ymm://gas/gas_route_history");
        // An empty route shows two rows, my location as start and the end hint; waiting for
        // exactly these makes sure the page has finished loading before any step acts on it.
        assertTrue(GasScreens.waitFor(() -> rows(a).equals(Arrays.asList(MY_PLACE, "?请输入终点")), WAIT));
        return a;
    }

    private static View list(Activity a) {
        return a.findViewById(R.id.rv_list);
    }

    private static int listSize(Activity a) {
        // Counts adapter items, not laid-out children, so rows scrolled off screen still count.
        return ((RecyclerView) list(a)).getAdapter().getItemCount();
    }

    /** Taps the last row of the list ("clear history"). */
    private static void tapLast(Activity a, String text) {
        RecyclerView list = (RecyclerView) list(a);
        // The clear row is the last adapter item and may not be bound yet; scrolling to it and
        // letting layout settle lets tap find its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        GasScreens.settle(0);
        tap(list, text);
    }

    /** Focuses a row and types the keyword: the search page lists the places found. */
    private static void search(Activity a, int row, String keyword, String found) {
        // Focusing a row switches the fragment to its search page; typing into the same row then
        // starts the keyword search.
        row(a, row).requestFocus();
        GasScreens.settle(0);
        row(a, row).setText(keyword);
        // Search results arrive asynchronously, so this waits for the expected place rather than
        // checking the list at once.
        assertTrue(GasScreens.waitFor(() -> shownText(list(a), found) != null, WAIT));
    }

    private static RouteHistoryBean newestRoute() {
        // Index 0 is taken as the newest entry; the checks after each change rely on new routes
        // going to the front.
        return RouteHistoryCache.getInstance().getRecentRoutes().get(0);
    }

    private static boolean planned(Activity a) {
        // Both conditions are needed: the strategy tabs show the plan, and the hidden search
        // container (ll_container) shows the page has left the search view.
        return GasScreens.waitFor(() -> a.findViewById(R.id.ll_strategy_1).isShown()
                && !a.findViewById(R.id.ll_container).isShown(), WAIT);
    }

    /** Start at my location, the end picked by a keyword search over the places: the route is planned. */
    @Test
    public void endPickedBySearchPlansFromMyLocation() {
        GasNavigationRouteActivity a = openHistory();
        // Swapping with no end leaves the start empty: it asks for one.
        a.findViewById(R.id.iv_frag_route_switch).performClick();
        GasScreens.settle(0);
        // After the swap the empty end has become the start, so its hint is the one for the start.
        assertEquals(Arrays.asList("?请输入起点", MY_PLACE), rows(a));
        // Swapping back restores my location as start before the end is searched.
        a.findViewById(R.id.iv_frag_route_switch).performClick();
        GasScreens.settle(0);

        // Row 1 is the end. The keyword 苏州 lists both the station and 金鸡湖, which shows that
        // matches are not limited to exact names.
        search(a, 1, "苏州", "苏州站");
        assertNotNull(shownText(list(a), "金鸡湖"));
        tap(list(a), "苏州站");

        assertTrue(planned(a));
        assertEquals(Arrays.asList(MY_PLACE, "苏州站"), rows(a));
        // The stored display joins the route's points in order with ➟.
        assertEquals(MY_PLACE + " ➟ 苏州站", newestRoute().getDisplay().toString());
        assertTrue(newestRoute().route.get(0).isMyLocation);
        // Picking a searched place also puts it at the front of the place history.
        assertEquals("苏州站", PoiPointCache.getInstance().getRecentPoints().get(0).name);
    }

    /** Swap start and end, add a via point row and fill it by search, delete it; at most three via rows. */
    @Test
    public void swapAddAndRemoveViaPoints() {
        // openJson opens the page with a JSON route from HONGQIAO to SUZHOU, which gets planned
        // straight away.
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(planned(a));

        a.findViewById(R.id.iv_frag_route_switch).performClick();
        GasScreens.settle(0);
        assertEquals(Arrays.asList("苏州站", "上海虹桥站"), rows(a));
        // The swap re-plans and saves a new history entry after the click returns, hence the wait.
        assertTrue(GasScreens.waitFor(() -> newestRoute().getDisplay().toString().equals("苏州站 ➟ 上海虹桥站"), WAIT));

        // A new via row is inserted before the end, empty and showing its hint.
        a.findViewById(R.id.iv_frag_route_add).performClick();
        GasScreens.settle(0);
        assertEquals(Arrays.asList("苏州站", "?请输入途经点", "上海虹桥站"), rows(a));
        search(a, 1, "金鸡湖", "金鸡湖");
        tap(list(a), "金鸡湖");
        assertEquals(Arrays.asList("苏州站", "金鸡湖", "上海虹桥站"), rows(a));
        assertTrue(GasScreens.waitFor(() -> newestRoute().getDisplay().toString().equals("苏州站 ➟ 金鸡湖 ➟ 上海虹桥站"), WAIT));

        ((View) row(a, 1).getParent()).findViewById(R.id.iv_item_route_point_icon).performClick();
        GasScreens.settle(0);
        assertEquals(Arrays.asList("苏州站", "上海虹桥站"), rows(a));

        // Four adds on a two-row route: the list stops at five rows (start, end and three via
        // rows), so the fourth add leaves it unchanged.
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.iv_frag_route_add).performClick();
            GasScreens.settle(0);
        }
        assertEquals(5, rows(a).size());

    }

    /** "my location" from the search page becomes the start; a point already on the route is refused. */
    @Test
    public void myLocationBecomesStartAndDuplicateIsRefused() {
        GasNavigationRouteActivity a = openJson(HONGQIAO, SUZHOU);
        assertTrue(planned(a));

        // Focusing the start opens the search page, whose list offers my location without typing.
        row(a, 0).requestFocus();
        GasScreens.settle(0);
        tap(list(a), MY_PLACE);
        assertEquals(Arrays.asList(MY_PLACE, "苏州站"), rows(a));
        assertTrue(GasScreens.waitFor(() -> newestRoute().getDisplay().toString().equals(MY_PLACE + " ➟ 苏州站"), WAIT));
        assertTrue(newestRoute().route.get(0).isMyLocation);

        // My location is already the start, so choosing it for the end is refused with a toast and
        // the rows stay as they were.
        row(a, 1).requestFocus();
        GasScreens.settle(0);
        tap(list(a), MY_PLACE);
        assertTrue(toasted("该地点已添加"));
        assertEquals(Arrays.asList(MY_PLACE, "苏州站"), rows(a));
    }

    /** A logged-in driver's waybill suggests its load and unload points and the cargo route, which plans load to unload. */
    @Test
    public void waybillSuggestsCargoRoute() {
        // These settings make the page see a logged-in user with id 7 whose location access is
        // authorized, which is when it shows waybill suggestions on the history page.
        System.setProperty("gas.login", "true");
        System.setProperty("gas.userId", "7");
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        GasNavigationRouteActivity a = openHistory();
        assertTrue(GasScreens.waitFor(() -> shownText(list(a), "上海市 普陀区 - 苏州市 姑苏区") != null, WAIT));
        // Order of the suggestion list: a header, the whole cargo route, then one entry per point.
        assertEquals(Arrays.asList("装货地 ➟ 卸货地", "上海市 普陀区 - 苏州市 姑苏区", "去上海市 普陀区", "去苏州市 姑苏区"),
                GasScreens.texts(list(a)));

        tap(list(a), "上海市 普陀区 - 苏州市 姑苏区");
        assertTrue(planned(a));
        // Rows show each point with its role prefix, while the saved route display keeps only the
        // bare names.
        assertEquals(Arrays.asList("装货地：上海市 普陀区", "卸货地：苏州市 姑苏区"), rows(a));
        assertEquals("上海市 普陀区 ➟ 苏州市 姑苏区", newestRoute().getDisplay().toString());

        // The suggestion keeps its name: picked again, it is the start already.
        row(a, 1).requestFocus();
        GasScreens.settle(0);
        // Row 1 is the end; the load point chosen here is the same point as the start, so it
        // counts as a duplicate.
        tap(list(a), "上海市 普陀区");
        assertTrue(toasted("该地点已添加"));
        assertEquals(Arrays.asList("装货地：上海市 普陀区", "卸货地：苏州市 姑苏区"), rows(a));
    }

    /** On the search page a waybill point fills the row, named by its role, and goes to the place history. */
    @Test
    public void waybillPointFillsSearchedRow() {
        System.setProperty("gas.login", "true");
        System.setProperty("gas.userId", "7");
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
        GasNavigationRouteActivity a = openHistory();
        assertTrue(GasScreens.waitFor(() -> shownText(list(a), "上海市 普陀区 - 苏州市 姑苏区") != null, WAIT));

        // The end's search page lists my location, then the waybill's load and unload points.
        row(a, 1).requestFocus();
        GasScreens.settle(0);
        assertEquals(Arrays.asList(MY_PLACE, "上海市 普陀区", "苏州市 姑苏区"), GasScreens.texts(list(a)));
        tap(list(a), "苏州市 姑苏区");
        assertTrue(planned(a));
        assertEquals(Arrays.asList(MY_PLACE, "卸货地：苏州市 姑苏区"), rows(a));
        // The waybill point is kept in the place history with its own name and address, not with
        // the role-prefixed row text.
        PoiPoint kept = PoiPointCache.getInstance().getRecentPoints().get(0);
        assertEquals("苏州市 姑苏区", kept.name);
        assertEquals("苏站路", kept.address);
    }

    /** A planned route is saved, read back after a restart, listed, and re-planned from the list; "my location" is the current place. */
    @Test
    public void routeHistoryKeptAcrossRestartAndReplanned() throws Exception {
        // The activity is built with Robolectric's controller so the test can take it through
        // pause, stop and destroy.
        Intent intent = routeIntent();
        ActivityController<GasNavigationRouteActivity> first = Robolectric.buildActivity(GasNavigationRouteActivity.class, intent).setup();
        assertTrue(planned(first.get()));
        first.pause().stop().destroy();

        // Drops the in-memory route list and reads the saved file again, so the check below proves
        // the planned route was written out.
        restart(RouteHistoryCache.getInstance(), "routes");
        assertEquals("上海虹桥站 ➟ 苏州站", newestRoute().getDisplay().toString());

        // A history entry that starts at my location with placeholder coordinates 0,0; after
        // re-planning, the test expects the start to take the current location's coordinates
        // instead.
        RouteHistoryBean fromHere = new RouteHistoryBean();
        fromHere.route.add(node(MY_PLACE, 0, 0, true));
        fromHere.route.add(node("太仓港区", 31.6381, 121.2293, false));
        RouteHistoryCache.getInstance().addRoute(fromHere);

        GasNavigationRouteActivity a = openHistory();
        assertNotNull(shownText(list(a), "上海虹桥站 ➟ 苏州站"));
        tap(list(a), MY_PLACE + " ➟ 太仓港区");
        assertTrue(planned(a));
        assertEquals(Arrays.asList(MY_PLACE, "太仓港区"), rows(a));
        LocationInfo here = LocationAuthHelper.getInstance().getLocation();
        // The tolerance of 1e-9 demands essentially the exact coordinates of the current location.
        assertEquals(here.lat, newestRoute().route.get(0).lat, 1e-9);
        assertEquals(here.lon, newestRoute().route.get(0).lng, 1e-9);
    }

    private static Intent routeIntent() {
        // The route parameter is a JSON object with start and end; it is URL-encoded as UTF-8 so
        // it fits in the query string.
        String route = "{\"start\":" + json(HONGQIAO) + ",\"end\":" + json(SUZHOU) + "}";
        GasRouter.openRoute(RuntimeEnvironment.getApplication(), "ymm://gas/gas_nav?route="
                + java.net.URLEncoder.encode(route, java.nio.charset.StandardCharsets.UTF_8));
        // openRoute starts the page through the application; the shadow returns the started intent
        // without launching it, so the test can launch it under its own controller.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static RouteNode node(String address, double lat, double lng, boolean mine) {
        RouteNode node = new RouteNode();
        node.address = address;
        node.lat = lat;
        node.lng = lng;
        node.isMyLocation = mine;
        return node;
    }

    /** What a new process does: the cache forgets its memory and reads its file again. */
    private static void restart(Object cache, String listField) throws Exception {
        // The cache class must declare the named field and a no-argument load; otherwise
        // reflection throws and the test fails.
        Field field = cache.getClass().getDeclaredField(listField);
        field.setAccessible(true);
        // Setting the list to null makes load fill it from the file.
        field.set(cache, null);
        Method load = cache.getClass().getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(cache);
    }

    /** Each history lists its last 15 entries; clearing empties the routes on the history page, the places on the search page. */
    @Test
    public void historiesKeepFifteenAndClear() throws Exception {
        // Sixteen entries per history, one more than the fifteen each list shows.
        for (int i = 1; i <= 16; i++) {
            RouteHistoryBean route = new RouteHistoryBean();
            route.route.add(node("起点" + i, 31, 121, false));
            route.route.add(node("终点" + i, 31.3, 120.6, false));
            RouteHistoryCache.getInstance().addRoute(route);
            // Each point gets its own latitude, 31 + i/100, so for example i = 16 gives 31.16 and
            // no two points share coordinates.
            PoiPointCache.getInstance().addPoint(new PoiPoint("地点" + i, "地址" + i, new MBLatLng(31 + i / 100.0, 121)));
        }
        // Saving and reloading before the page opens checks that the limit holds after the lists
        // are read back from file.
        RouteHistoryCache.getInstance().save();
        PoiPointCache.getInstance().save();
        restart(RouteHistoryCache.getInstance(), "routes");
        restart(PoiPointCache.getInstance(), "points");

        GasNavigationRouteActivity a = openHistory();
        // The fifteen newest routes plus the clear-history row.
        assertEquals(15 + 1, listSize(a));
        // The newest route, number 16, is listed; with only fifteen slots, the oldest is the one
        // left out.
        assertNotNull(shownText(list(a), "起点16 ➟ 终点16"));

        tapLast(a, "清空历史记录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "清空");
        assertTrue(RouteHistoryCache.getInstance().getRecentRoutes().isEmpty());
        // After clearing, only one item is left in the list.
        assertEquals(1, listSize(a));

        row(a, 1).requestFocus();
        GasScreens.settle(0);
        // On the search page: the my-location row, one more item, the fifteen newest places and
        // the clear row.
        assertEquals(1 + 1 + 15 + 1, listSize(a));
        assertNotNull(shownText(list(a), "地点16"));
        tapLast(a, "清空历史记录");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        assertTrue(PoiPointCache.getInstance().getRecentPoints().isEmpty());
        assertEquals(1, listSize(a));
    }
}
