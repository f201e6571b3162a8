/*
 * Tests the payment-waiting page, which polls the order's pay status every five seconds during a
 * 30-second countdown and then shows a non-cancelable dialog offering another check or a new
 * payment. The countdown and the polls both run on the main looper, so advance moves that clock
 * forward. polls waits until the backend has recorded a request and the page's handler holds its
 * next message. Each order number gets a different reply from the waiting data folder. tearDown
 * stops the backend and clears the backend and location properties.
 */
package com.solnorix.plugin.gasstation.module.gasstation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.gasstation.activity.WaitingForPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page that waits for a payment (route gas_pay_waiting) on data/order/waiting. */
@RunWith(RobolectricTestRunner.class)
public class WaitingForPayActivityTest {

    private static final String STATUS = "/jyz/trade/order/get-order-pay-status-with-url";
    /**
     * Path of the position report, which is sent only after a payment is confirmed.
     */
    private static final String POSITION = "/jyz/trade/order/user-position";

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = GasScreens.backend("src/test/resources/data/order/waiting");
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("gas.backend");
        System.clearProperty("gas.location");
    }

    /** Advances the main looper's clock (the countdown and the polls run on it). */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the page sent its n-th status request and its reply scheduled the next poll. */
    private boolean polls(Activity activity, int n) {
        // Both conditions are needed. Checking only the request count could advance the clock
        // before the reply has scheduled the next poll, and the poll would then be skipped.
        return GasScreens.waitFor(() -> backend.requests(STATUS).size() >= n && nextPollScheduled(activity), 5000);
    }

    private static boolean nextPollScheduled(Activity activity) {
        try {
            // The private handler field is read by reflection, and message code 1 is taken as the
            // scheduled next poll. Renaming the field or changing that code breaks every polling
            // test.
            Field field = WaitingForPayActivity.class.getDeclaredField("countdownHandler");
            field.setAccessible(true);
            return ((Handler) field.get(activity)).hasMessages(1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String seconds(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_second)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void paidWithUrlOpensItAndReportsThePosition() {
        System.setProperty("gas.location", "30.5,114.25");
        // With the location set and fine location granted, the report is expected to carry gpsOn 1
        // and both coordinates as strings. Without the permission, as in the next test, gpsOn is 0
        // and no latitude is sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = GasScreens.open("ymm://gas/gas_pay_waiting?orderNo=W1");

        assertTrue(GasScreens.waitFor(activity::isFinishing, 5000));
        assertEquals("W1", backend.requests(STATUS).get(0).params.get("orderNo"));
        assertEquals("https://result.example/W1", nextStarted().getData().getQueryParameter("url"));
        assertTrue(GasScreens.waitFor(() -> !backend.requests(POSITION).isEmpty(), 5000));
        Map<String, String> report = backend.requests(POSITION).get(0).params;
        assertEquals("W1", report.get("orderNo"));
        assertEquals("2", report.get("operation"));
        assertEquals("1", report.get("gpsOn"));
        assertEquals("30.5", report.get("userLat"));
        assertEquals("114.25", report.get("userLng"));
    }

    @Test
    public void paidWithoutUrlToastsSuccessAndReportsWithoutGps() {
        Activity activity = GasScreens.open("ymm://gas/gas_pay_waiting?orderNo=W2");

        assertTrue(GasScreens.waitFor(activity::isFinishing, 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(GasScreens.waitFor(() -> !backend.requests(POSITION).isEmpty(), 5000));
        Map<String, String> report = backend.requests(POSITION).get(0).params;
        assertEquals("0", report.get("gpsOn"));
        assertFalse(report.containsKey("userLat"));
    }

    @Test
    public void pollsEveryFiveSecondsThenOffersTryAgainOrPayAgain() {
        Activity activity = GasScreens.open("ymm://gas/gas_pay_waiting?orderNo=W3");
        assertTrue(polls(activity, 1));
        // The countdown shows 30 right after the first poll.
        assertEquals("30", seconds(activity));

        // Polls at 0, 5, 10, 15, 20 and 25 seconds make six requests. Three more seconds reach 28
        // with no dialog, and two more reach 30, when the dialog appears.
        for (int n = 2; n <= 6; n++) {
            advance(5);
            assertTrue(polls(activity, n));
        }
        advance(3);
        assertNull(ShadowDialog.getLatestDialog());
        advance(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        View window = dialog.getWindow().getDecorView();
        assertTrue(GasScreens.texts(window).containsAll(List.of("支付失败", "重新支付", "再查一次")));
        // The dialog stops the polling.
        advance(10);
        GasScreens.settle(200);
        assertEquals(6, backend.requests(STATUS).size());

        // Try again: the countdown and the polling start over.
        window.findViewById(com.solnorix.wlresources.R.id.hcb_dialog_button_negative).performClick();
        assertTrue(polls(activity, 7));
        assertEquals("30", seconds(activity));
        assertFalse(dialog.isShowing());

        // Pay again: the order's detail, and the page closes.
        advance(30);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewById(com.solnorix.wlresources.R.id.hcb_dialog_button_positive).performClick();
        String detail = nextStarted().getData().getQueryParameter("url");
        assertTrue(detail, detail.startsWith("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index?"));
        assertTrue(detail, detail.contains("orderNo=W3") && detail.contains("source=order_waiting_pay_from_waiting_page")
                && detail.contains("orderStatus=10"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedPageStopsCountingDownAndPolling() {
        // The page is built through a controller instead of GasScreens.open so its lifecycle can
        // be driven. Destroying it must drop pending messages, leaving one request after 35
        // seconds and no dialog.
        GasRouter.openRoute(RuntimeEnvironment.getApplication(), "ymm://gas/gas_pay_waiting?orderNo=W3");
        ActivityController<WaitingForPayActivity> page =
                Robolectric.buildActivity(WaitingForPayActivity.class, nextStarted()).setup();
        assertTrue(polls(page.get(), 1));

        page.pause().stop().destroy();
        advance(35);
        GasScreens.settle(200);
        assertEquals(1, backend.requests(STATUS).size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestKeepsPolling() {
        // Order W4 gets a failing status reply. Polling continues on the same five-second
        // schedule, without closing the page or reporting the position.
        Activity activity = GasScreens.open("ymm://gas/gas_pay_waiting?orderNo=W4");
        assertTrue(polls(activity, 1));

        advance(5);
        assertTrue(polls(activity, 2));
        assertFalse(activity.isFinishing());
        assertTrue(backend.requests(POSITION).isEmpty());
    }

    @Test
    public void missingOrderNoClosesWithoutPolling() {
        // Without an orderNo the page finishes during open and sends no request to any path, even
        // after ten seconds.
        Activity activity = GasScreens.open("ymm://gas/gas_pay_waiting");

        assertTrue(activity.isFinishing());
        advance(10);
        GasScreens.settle(100);
        assertTrue(backend.requests().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
