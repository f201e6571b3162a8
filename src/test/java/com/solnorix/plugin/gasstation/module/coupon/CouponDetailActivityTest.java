/*
 * Tests the coupon detail page against a local backend that answers from a data folder chosen per
 * test: the ok folder yields a full coupon and the down folder a failure. Each test opens the
 * route through GasScreens and polls the shown texts with a 5000 ms limit, because the reply
 * arrives asynchronously. It then inspects what the backend recorded for the detail path. tearDown
 * stops whichever backend is current and clears gas.backend, so the next test starts without one.
 */
package com.solnorix.plugin.gasstation.module.coupon;

import android.app.Activity;
import android.view.View;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon detail (route gas_coupon_detail?couponId=..). */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailActivityTest {

    /**
     * Path of the detail request as the backend records it; requests(DETAIL) lists the calls made
     * to that path in order.
     */
    private static final String DETAIL = "/mobile/merchant-coupon/get";

    private BackendStandIn backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("gas.backend");
    }

    private static boolean shows(Activity activity, String text) {
        return GasScreens.texts(activity).contains(text);
    }

    @Test
    public void showsTheCouponAndGoUseOpensItsUrl() throws Exception {
        backend = GasScreens.backend("src/test/resources/data/coupon/ok");
        Activity activity = GasScreens.open("ymm://gas/gas_coupon_detail?couponId=C2");
        assertTrue(GasScreens.waitFor(() -> shows(activity, "柴油立减券"), 5000));
        // The exact list also fixes the order of the texts on screen, so adding, removing or
        // moving any label breaks this assertion.
        assertEquals(List.of("优惠券", "柴油立减券", "20.50", "满300.00元可用", "有效期", "2026-12-01至2026-12-31",
                "适用油站", "全部油站", "去使用"), GasScreens.texts(activity));
        assertEquals("C2", backend.requests(DETAIL).get(0).params.get("couponId"));

        activity.findViewById(R.id.btn_go_use).performClick();
        assertEquals(LbsGsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedRequestOffersAReload() throws Exception {
        backend = GasScreens.backend("src/test/resources/data/coupon/down");
        Activity activity = GasScreens.open("ymm://gas/gas_coupon_detail?couponId=C2");
        // After a failed request the reload text appears, the content layout is hidden, and a
        // toast shows the server's busy message.
        assertTrue(GasScreens.waitFor(() -> shows(activity, "重新加载"), 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        // The backend is swapped to the ok data before reload is clicked. The coupon showing up
        // afterwards proves the button issues a new request instead of reusing the failed reply.
        backend.stop();
        backend = GasScreens.backend("src/test/resources/data/coupon/ok");
        activity.findViewById(R.id.btn_reload).performClick();
        assertTrue(GasScreens.waitFor(() -> shows(activity, "柴油立减券"), 5000));
        assertFalse(shows(activity, "重新加载"));
    }

    @Test
    public void withoutACouponIdNothingIsAsked() throws Exception {
        backend = GasScreens.backend("src/test/resources/data/coupon/ok");
        Activity activity = GasScreens.open("ymm://gas/gas_coupon_detail");
        // No wait is needed here, because without a couponId the reload state and the toast appear
        // synchronously during open. settle(200) then gives any stray request time to arrive, so
        // the empty-request check is meaningful.
        assertTrue(shows(activity, "重新加载"));
        assertEquals("优惠券已失效", ShadowToast.getTextOfLatestToast());
        GasScreens.settle(200);
        assertTrue(backend.requests(DETAIL).isEmpty());
    }
}
