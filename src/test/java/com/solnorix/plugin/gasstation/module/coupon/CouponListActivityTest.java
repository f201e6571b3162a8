/*
 * Tests the coupon list page: a login gate on open, three status tabs that each request their own
 * list, per-tab results kept when switching back, pull-to-refresh and the row buttons. setUp
 * starts the backend on the ok data and marks the user as logged in through gas.login, and
 * tearDown undoes both. A test that needs another state therefore changes the property or the
 * backend itself before opening the page. Requests are observed through the backend's record of
 * the list path, which statusesSent reduces to the status parameter in send order.
 */
package com.solnorix.plugin.gasstation.module.coupon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.module.coupon.activity.CouponDetailActivity;
import com.solnorix.plugin.gasstation.module.coupon.activity.CouponListActivity;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon list (route nearby_coupon): login gate, tabs by status, cache, refresh, row actions. */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

    private static final String LIST = "/gs-activity/api/card-package/coupon/list";

    private BackendStandIn backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = GasScreens.backend("src/test/resources/data/coupon/ok");
        System.setProperty("gas.login", "true");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("gas.backend");
        System.clearProperty("gas.login");
    }

    /**
     * Maps each recorded list request to its status parameter, in send order. For example, it
     * yields ["1","2","3"] after each tab has been visited once.
     */
    private List<String> statusesSent() {
        return backend.requests(LIST).stream().map(r -> r.params.get("status")).collect(Collectors.toList());
    }

    private static boolean shows(Activity activity, String text) {
        return GasScreens.texts(activity).contains(text);
    }

    /** The shown row (list child) that holds the text. */
    private static View row(Activity activity, String name) {
        // Searches only the rows currently attached as children of the ListView, so a row scrolled
        // out of view is not found. The failure message lists every text on screen to help find
        // the problem.
        ListView list = activity.findViewById(R.id.lv_coupons);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (GasScreens.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + GasScreens.texts(activity));
    }

    private static void pullDown(View list) {
        // A synthetic gesture: down at y 0, a move to y 2000 after 50 ms and an up after 100 ms.
        // This is a downward drag far longer than one screen, meant to trigger the list's refresh.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 2000, 0));
    }

    @Test
    public void loggedOutOpensTheLoginAndCloses() {
        System.setProperty("gas.login", "false");
        Activity activity = GasScreens.open("ymm://gas/nearby_coupon");
        // The page finishes itself during open, with no wait, and the login route must carry
        // post_login_behavior 2. settle(200) then confirms that no list request slipped out.
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getDataString(), login.getDataString().startsWith("wlqq://activity/login?"));
        assertEquals("2", login.getData().getQueryParameter("post_login_behavior"));
        GasScreens.settle(200);
        assertTrue(backend.requests(LIST).isEmpty());
    }

    @Test
    public void tabsAskTheirStatusAndKeepTheirListsEmptyTabIncluded() {
        Activity activity = GasScreens.open("ymm://gas/nearby_coupon");
        assertTrue(GasScreens.waitFor(() -> shows(activity, "加油满300减20"), 5000));
        List<String> texts = GasScreens.texts(activity);
        // the data's times are 2026-11-30 and 2026-12-31, noon UTC, shown in the device's zone
        String end = new SimpleDateFormat("yyyy.MM.dd").format(new Date(1798718400000L));
        String scope = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1796040000000L)) + "至"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1798718400000L));
        assertTrue(texts.toString(), texts.containsAll(List.of("优惠券", "柴油立减券", "全国油站可用", "有效期至" + end,
                "有效期" + scope, "平台规则", "使用规则", "20", "8")));
        assertTrue(activity.findViewById(R.id.tab_unused_coupons).isSelected());

        // Each first visit to a tab sends one request with that tab's status. The sequence
        // asserted below is 1 for unused, 2 for used and 3 for expired.
        activity.findViewById(R.id.tab_used_coupons).performClick();
        assertTrue(GasScreens.waitFor(() -> shows(activity, "已用的券"), 5000));
        assertFalse(shows(activity, "加油满300减20"));
        // a used coupon can't be used
        assertEquals(View.GONE, row(activity, "已用的券").findViewById(R.id.btn_use).getVisibility());
        assertTrue(activity.findViewById(R.id.tab_used_coupons).isSelected());
        assertFalse(activity.findViewById(R.id.tab_unused_coupons).isSelected());

        activity.findViewById(R.id.tab_expired_coupons).performClick();
        // The expired tab gets an empty result, so the empty view replaces the list and the list
        // becomes GONE.
        assertTrue(GasScreens.waitFor(() -> shows(activity, "暂无优惠券"), 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_coupons).getVisibility());
        assertEquals(List.of("1", "2", "3"), statusesSent());

        // back to a tab already loaded: its list shows at once, and is asked again
        activity.findViewById(R.id.tab_unused_coupons).performClick();
        // These checks run right after the click with no wait, proving that the two cached unused
        // rows are bound at once. Header and footer views are subtracted from the adapter count to
        // get the two coupon rows.
        ListView list = activity.findViewById(R.id.lv_coupons);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(GasScreens.waitFor(() -> shows(activity, "加油满300减20"), 5000));
        // Returning to the tab still sends a fresh request: the fourth list call, with status 1
        // again.
        assertTrue(GasScreens.waitFor(() -> statusesSent().size() == 4, 5000));
        assertEquals("1", statusesSent().get(3));
    }

    @Test
    public void pullToRefreshAsksAgainAndAFailedRefreshKeepsTheList() throws Exception {
        Activity activity = GasScreens.open("ymm://gas/nearby_coupon");
        assertTrue(GasScreens.waitFor(() -> shows(activity, "加油满300减20"), 5000));
        activity.findViewById(R.id.tab_used_coupons).performClick();
        assertTrue(GasScreens.waitFor(() -> shows(activity, "已用的券"), 5000));

        // A second backend on the down data is started while the first is still running, and the
        // refresh request is expected to reach this newer one.
        BackendStandIn down = GasScreens.backend("src/test/resources/data/coupon/down");
        try {
            pullDown(activity.findViewById(R.id.lv_coupons));
            assertTrue(GasScreens.waitFor(() -> down.requests(LIST).size() == 1, 5000));
            // settle gives the failed reply time to be handled before the screen is checked: the
            // used list must stay, and no empty view may appear.
            GasScreens.settle(300);
            assertEquals("2", down.requests(LIST).get(0).params.get("status"));
            assertTrue(shows(activity, "已用的券"));
            assertFalse(shows(activity, "暂无优惠券"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the second backend running
            // into the next test.
            down.stop();
        }
    }

    @Test
    public void aFailedFirstLoadShowsTheEmptyView() throws Exception {
        // The ok backend from setUp is replaced before opening, so the very first load fails and
        // the page shows the empty view instead of a list.
        backend.stop();
        backend = GasScreens.backend("src/test/resources/data/coupon/down");
        Activity activity = GasScreens.open("ymm://gas/nearby_coupon");
        assertTrue(GasScreens.waitFor(() -> shows(activity, "暂无优惠券"), 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.lv_coupons).getVisibility());
    }

    @Test
    public void rowActionsOpenTheirTargets() {
        Activity activity = GasScreens.open("ymm://gas/nearby_coupon");
        assertTrue(GasScreens.waitFor(() -> shows(activity, "加油满300减20"), 5000));
        View withLinks = row(activity, "加油满300减20");
        View plain = row(activity, "柴油立减券");

        // use: its jumpUrl, else the home list
        withLinks.findViewById(R.id.btn_use).performClick();
        assertEquals(LbsGsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        plain.findViewById(R.id.btn_use).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("locateList", home.getStringExtra("routerType"));

        // use rule: the platform page, else the coupon's detail
        withLinks.findViewById(R.id.tv_use_rule).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/rule", web.getData().getQueryParameter("url"));
        plain.findViewById(R.id.tv_use_rule).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C2", detail.getStringExtra("couponId"));
    }
}
