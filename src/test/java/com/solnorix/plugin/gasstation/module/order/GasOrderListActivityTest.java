/*
 * Robolectric tests drive the order list screen against a local backend that serves recorded
 * answers from a folder under data/order/. Each test calls open, which starts the backend, sets
 * the login system property, opens the route and builds the activity from the intent the router
 * queued. Tests then poll the backend's recorded requests and the views until the expected state
 * shows, and assert on the pages the screen starts. The backend field, the controllers list and
 * the two system properties are shared state that tearDown resets after every test. Helpers reach
 * each tab's fragment through the ViewPager adapter and lay out a list to find a row by its texts.
 */
package com.solnorix.plugin.gasstation.module.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.gasstation.activity.WaitingForPayActivity;
import com.solnorix.plugin.gasstation.module.gasstation.manager.IntegerHolder;
import com.solnorix.plugin.gasstation.module.order.activity.GasOrderListActivity;
import com.solnorix.plugin.gasstation.webview.activity.GasTransparentWebActivity;
import com.solnorix.plugin.gasstation.widget.TabItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list (route gas_order_list) on the backend stand-in's data under data/order/. */
@RunWith(RobolectricTestRunner.class)
public class GasOrderListActivityTest {

    /**
     * Path of the order list request; listRequests counts only requests to it, and the tests read
     * its pn, ps and orderStatus parameters.
     */
    private static final String LIST = "/jyz/trade/mobile/order/list/v2";

    /**
     * Set only by open, so tearDown checks it for null in case a test failed before opening a
     * page.
     */
    private BackendStandIn backend;
    /**
     * Holds each controller open builds, so tearDown can take every page through its lifecycle to
     * the end.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroying the pages unregisters their fragments from IntegerHolder, a singleton that outlives the test.
        for (ActivityController<?> controller : controllers) {
            // Pause, then stop, then destroy follows the activity lifecycle order that the
            // controller walks through.
            controller.pause().stop().destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        // Clearing both properties keeps one test's login state and backend setting from reaching
        // the next.
        System.clearProperty("gas.login");
        System.clearProperty("gas.backend");
    }

    /** Opens the order list through the router, as GasScreens.open does, keeping the controller to destroy it. */
    private GasOrderListActivity open(String data, boolean loggedIn) throws Exception {
        // The data folder is chosen per test, for example "list" serves data/order/list; the
        // backend starts before the route opens so the first requests reach it.
        backend = GasScreens.backend("src/test/resources/data/order/" + data);
        // The screen reads this property when it starts; false makes it open login and finish, as
        // loggedOutOpensLoginAndCloses checks.
        System.setProperty("gas.login", String.valueOf(loggedIn));
        Application app = RuntimeEnvironment.getApplication();
        GasRouter.openRoute(app, "ymm://gas/gas_order_list");
        // The router only queues the intent on the shadow application, so the test takes it back
        // and builds the activity from exactly that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GasOrderListActivity> controller =
                Robolectric.buildActivity(GasOrderListActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static Fragment page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_order);
        // The tests use index 0 for All, 1 for To pay and 2 for the evaluate tab.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static ListView list(Activity activity, int index) {
        // getView is null until the fragment has built its view, so callers that may run earlier
        // check for null first.
        return page(activity, index).getView().findViewById(R.id.lv_gas_order);
    }

    /** The rows the list shows (its adapter's count, headers and footers left out). */
    private static int rows(ListView list) {
        // For example, 15 orders shown with one footer give a count of 16 and 15 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static boolean redDot(Activity activity, int tabId) throws Exception {
        // The red dot state has no getter, so it is read by reflection from the private field of
        // the tab view found by id.
        Field field = TabItemView.class.getDeclaredField("redDotShown");
        field.setAccessible(true);
        return field.getBoolean(activity.findViewById(tabId));
    }

    /** Waits until the backend got n list requests. */
    private boolean listRequests(int n) {
        // Polls for up to 5000 ms and passes on n or more, so callers clear the recorded requests
        // first to count only new ones.
        return GasScreens.waitFor(() -> backend.requests(LIST).size() >= n, 5000);
    }

    /** The row view of an order, laid out in the list. */
    private static View row(ListView list, String orderNo) {
        // A ListView creates child views only during layout, so it is measured and laid out at a
        // fixed 1080 by 4000 before its children are searched; only rows that fit that height
        // exist as children, which is why tests call setSelection first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row is matched by the text "Station " followed by the order number.
            if (GasScreens.texts(child).contains("Station " + orderNo)) {
                return child;
            }
        }
        // The failure message lists every text in the list to show which rows were there.
        throw new AssertionError("no row " + orderNo + " in " + GasScreens.texts(list));
    }

    private static View button(ListView list, String orderNo) {
        // The first child of the row's button container is the action button the pay tests click.
        return ((android.view.ViewGroup) row(list, orderNo).findViewById(R.id.flButtons)).getChildAt(0);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String webUrl(Intent intent) {
        // Web pages open through a route whose last path segment is common_web; the address shown
        // is its url query parameter.
        assertEquals("common_web", intent.getData().getLastPathSegment());
        return intent.getData().getQueryParameter("url");
    }

    /** Goes to the All tab, where the orders with buttons are, once the page opened on To pay. */
    private ListView allTab(GasOrderListActivity activity) {
        // Waits for the page's first tab selection before switching to All.
        assertTrue(GasScreens.waitFor(() -> activity.findViewById(R.id.tv_order_pay).isSelected(), 5000));
        activity.findViewById(R.id.tv_order_all).performClick();
        ListView all = list(activity, 0);
        // Five rows is the size of the All tab in the list data.
        assertTrue(GasScreens.waitFor(() -> rows(all) == 5, 5000));
        // Drains the queue of started activities so later nextStarted calls see only what the
        // test's clicks start.
        while (nextStarted() != null) {
            // drop what the start opened
        }
        return all;
    }

    /** The page the plug-in started for result 10000 (the cashier). */
    private static Intent cashier(Activity activity) {
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        assertTrue(GasScreens.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains every queued start-for-result on each poll and keeps the one with request
            // code 10000; others are dropped.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == 10000) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    @Test
    public void loggedOutOpensLoginAndCloses() throws Exception {
        GasOrderListActivity activity = open("list", false);

        assertTrue(activity.isFinishing());
        Intent login = nextStarted();
        assertEquals("login", login.getData().getLastPathSegment());
        assertEquals("2", login.getData().getQueryParameter("post_login_behavior"));
        // A logged-out open sends no request at all.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void opensOnToPayWithRedDots() throws Exception {
        GasOrderListActivity activity = open("list", true);
        assertTrue(GasScreens.waitFor(() -> activity.findViewById(R.id.tv_order_pay).isSelected(), 5000));

        // The red-dot count is asked for once on opening.
        assertEquals(1, backend.requests("/trade/mobile/order/red-dot-count").size());
        assertTrue(redDot(activity, R.id.tv_order_evaluate));
        assertFalse(redDot(activity, R.id.tv_order_pay));
        List<String> texts = GasScreens.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的订单", "全部", "待支付", "待评价", "退款")));

        activity.findViewById(R.id.tv_order_evaluate).performClick();
        // Running the main looper's queued tasks lets the tab change finish before the selections
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_order_evaluate).isSelected());
        assertFalse(activity.findViewById(R.id.tv_order_pay).isSelected());
        // Selecting the evaluate tab also clears its own dot.
        assertFalse(redDot(activity, R.id.tv_order_evaluate));
    }

    @Test
    public void pagesRefreshesAndLoadsMore() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView toPay = list(activity, 1);
        assertTrue(GasScreens.waitFor(() -> rows(toPay) == 15, 5000));
        BackendStandIn.Request first = backend.requests(LIST).stream()
                .filter(r -> "10".equals(r.params.get("orderStatus"))).findFirst().get();
        assertEquals("1", first.params.get("pn"));
        assertEquals("15", first.params.get("ps"));

        // A full page: scrolling to its end loads page 2 below it.
        backend.clearRequests();
        // Selecting row 14 and laying out through row brings the last row into view before the
        // scroll stop is reported.
        toPay.setSelection(14);
        row(toPay, "P15");
        ((com.solnorix.swipemenulistview.SwipeMenuListView) toPay).onScrollStateChanged(toPay, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(listRequests(1));
        assertEquals("2", backend.requests(LIST).get(0).params.get("pn"));
        // 15 rows from page 1 plus the 2 rows of page 2 make 17.
        assertTrue(GasScreens.waitFor(() -> rows(toPay) == 17, 5000));

        // Pulling the list down reloads page 1 in place of what it showed.
        backend.clearRequests();
        toPay.setSelection(0);
        row(toPay, "P01");
        long now = SystemClock.uptimeMillis();
        // Down at y 10 then a move to y 900 drags the top of the list 890 px down; the up event
        // releases the pull.
        toPay.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        toPay.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 900, 0));
        toPay.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(listRequests(1));
        assertEquals("1", backend.requests(LIST).get(0).params.get("pn"));
        // Back to 15 rows from 17 shows page 1 replaced the list rather than being appended.
        assertTrue(GasScreens.waitFor(() -> rows(toPay) == 15, 5000));

        // Event 1002 and every resume reload page 1 of each open tab.
        backend.clearRequests();
        IntegerHolder.getInstance().post(1002);
        assertTrue(listRequests(3));
        backend.clearRequests();
        // Pausing and resuming the same controller stands for returning to the screen.
        controllers.get(0).pause().resume();
        assertTrue(listRequests(3));
        // Every reload asks for page 1.
        assertTrue(backend.requests(LIST).stream().allMatch(r -> "1".equals(r.params.get("pn"))));

        activity.findViewById(R.id.tv_order_refund).performClick();
        // The refund tab asks for the three statuses 40, 50 and 60 in one request.
        assertTrue(GasScreens.waitFor(() -> backend.requests(LIST).stream()
                .anyMatch(r -> "40,50,60".equals(r.params.get("orderStatus"))), 5000));
    }

    @Test
    public void emptyTabsShowTheEmptyView() throws Exception {
        GasOrderListActivity activity = open("empty", true);
        // With empty data the page opens on All instead of To pay.
        assertTrue(GasScreens.waitFor(() -> activity.findViewById(R.id.tv_order_all).isSelected()
                && page(activity, 0).getView().findViewById(R.id.emptyView).isShown(), 5000));
        List<String> texts = GasScreens.texts(page(activity, 0).getView());
        assertEquals(List.of("暂无订单", "去加油"), texts);

        activity.findViewById(R.id.tv_order_evaluate).performClick();
        assertTrue(GasScreens.waitFor(() -> page(activity, 2).getView() != null
                && page(activity, 2).getView().findViewById(R.id.emptyView).isShown(), 5000));
        assertEquals(List.of("暂无此类订单"), GasScreens.texts(page(activity, 2).getView()));

        activity.findViewById(R.id.tv_order_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty view's button closes the list.
        page(activity, 0).getView().findViewById(R.id.tv_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestsOpenOnAllWithTheEmptyView() throws Exception {
        GasOrderListActivity activity = open("fail", true);
        // The page and its view may not exist yet, so both are checked before the empty view.
        assertTrue(GasScreens.waitFor(() -> page(activity, 0) != null
                && page(activity, 0).getView() != null
                && page(activity, 0).getView().findViewById(R.id.emptyView).isShown(), 5000));
        assertTrue(activity.findViewById(R.id.tv_order_all).isSelected());
        // A failed red-dot request leaves the evaluate dot off.
        assertFalse(redDot(activity, R.id.tv_order_evaluate));
        assertEquals(0, rows(list(activity, 0)));
    }

    @Test
    public void failedReloadClearsTheShownList() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView toPay = list(activity, 1);
        assertTrue(GasScreens.waitFor(() -> rows(toPay) == 15, 5000));

        // With the backend stopped, the reload that event 1002 starts fails.
        backend.stop();
        IntegerHolder.getInstance().post(1002);
        View empty = page(activity, 1).getView().findViewById(R.id.emptyView);
        assertTrue(GasScreens.waitFor(empty::isShown, 5000));
        assertEquals(List.of("暂无此类订单"), GasScreens.texts(empty));
        // Laying the list out lets it take in the adapter's change before its count is read, so
        // rows reflects the cleared data.
        toPay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        toPay.layout(0, 0, 1080, 4000);
        assertEquals(0, rows(toPay));
    }

    @Test
    public void rowOpensTheOrderDetail() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView toPay = list(activity, 1);
        assertTrue(GasScreens.waitFor(() -> rows(toPay) == 15, 5000));

        row(toPay, "P03").performClick();
        String web = webUrl(nextStarted());
        assertTrue(web, web.startsWith("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index?"));
        // Removing "#/" moves the query out of the fragment so getQueryParameter can read it.
        Uri url = Uri.parse(web.replace("#/", ""));
        assertEquals("P03", url.getQueryParameter("orderNo"));
        assertEquals("order_waiting_pay_from_order_list", url.getQueryParameter("source"));
        assertEquals("10", url.getQueryParameter("orderStatus"));
    }

    @Test
    public void payButtonOpensTheCashierThenTheWaitingPage() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView all = allTab(activity);

        button(all, "A1").performClick();
        Intent cashier = cashier(activity);
        // Order A1 takes the general pre-pay request, which also carries the plug-in's version.
        BackendStandIn.Request prePay = backend.requests("/jyz/trade/order/pre-pay").get(0);
        assertEquals("A1", prePay.params.get("orderNo"));
        assertEquals("7.36.0", prePay.params.get("version"));
        assertEquals("https://cashier.example/A1", webUrl(cashier));

        // Back from the cashier without paying: the order detail.
        backend.clearRequests();
        // A cancelled cashier result opens the order detail, keeps the list open and reloads three
        // times.
        shadowOf(activity).receiveResult(cashier, Activity.RESULT_CANCELED, null);
        Intent detail = nextStarted();
        assertTrue(webUrl(detail).contains("source=order_waiting_pay_cashier"));
        assertFalse(activity.isFinishing());
        assertTrue(listRequests(3));

        // Paid: the waiting page for the cashier's order, and the list closes.
        button(all, "A1").performClick();
        cashier = cashier(activity);
        // The paid result carries a JSON string whose orderNo is passed on to the waiting page.
        shadowOf(activity).receiveResult(cashier, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"orderNo\":\"A1\"}"));
        Intent waiting = nextStarted();
        assertEquals(WaitingForPayActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals("A1", waiting.getStringExtra("orderNo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payErrorsOfferThePaymentCodeOrExplainTheException() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView all = allTab(activity);

        // A freight oil-card order is checked on its own path; 21900238 asks to set up the payment code.
        button(all, "A2").performClick();
        assertTrue(GasScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Order A2 sends only the freight oil-card pre-pay request.
        assertEquals(1, backend.requests("/gs-eorder/freight-oil-card/pre-pay").size());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(GasScreens.texts(dialog).contains("Set up your payment code"));
        // Only the one button the dialog sets is shown.
        assertFalse(dialog.findViewById(com.solnorix.wlresources.R.id.hcb_dialog_button_positive).isShown());
        assertFalse(dialog.findViewById(com.solnorix.wlresources.R.id.hcb_dialog_button_negative).isShown());
        View neutral = dialog.findViewById(com.solnorix.wlresources.R.id.hcb_dialog_button_neutral);
        assertTrue(neutral.isShown());
        neutral.performClick();
        // The click's route start is posted, so the looper runs before the started page is read.
        shadowOf(Looper.getMainLooper()).idle();
        String code = webUrl(nextStarted());
        assertTrue(code, code.startsWith("https://qastatic.ymm56.com/microweb/#/mw-gas-main/paymentCode/index?"));

        // 25780249: the exception dialog, title and content split at the colon.
        button(all, "A3").performClick();
        // Order A3 goes through the general pre-pay path; the wait ends once its one request is
        // recorded and the dialog shows the title part.
        assertTrue(GasScreens.waitFor(() -> backend.requests("/jyz/trade/order/pre-pay").size() == 1
                && GasScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Station closed"), 5000));
        // The text after the colon is shown as the dialog content.
        assertTrue(GasScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Try another station"));
    }

    @Test
    public void enterpriseOilCardPaysInTheTransparentPageAndOtherButtonsOpenTheirUrl() throws Exception {
        GasOrderListActivity activity = open("list", true);
        ListView all = allTab(activity);

        // Order A4 starts the transparent web page directly, with the order fields in its url
        // extra and no pre-pay request.
        button(all, "A4").performClick();
        Intent transparent = nextStarted();
        assertEquals(GasTransparentWebActivity.class.getName(), transparent.getComponent().getClassName());
        Uri url = Uri.parse(transparent.getStringExtra("url"));
        assertEquals("qastatic.56qq.com", url.getHost());
        assertEquals("orderDetails", url.getQueryParameter("type"));
        assertEquals("7", url.getQueryParameter("gasStationId"));
        assertEquals("A4", url.getQueryParameter("orderNo"));
        assertEquals("Acme", url.getQueryParameter("companyName"));
        assertTrue(backend.requests("/jyz/trade/order/pre-pay").isEmpty());

        button(all, "A5").performClick();
        // Order A5's button opens the address given with the order.
        assertEquals("https://invoice.example/A5", webUrl(nextStarted()));
    }

    @Test
    public void invoiceActionOpensTheInvoiceList() throws Exception {
        GasOrderListActivity activity = open("list", true);
        // The title bar's right action is the invoice entry, whose text the test checks before
        // clicking.
        View invoice = activity.findViewById(R.id.tvRightAction);
        assertEquals("开发票", ((android.widget.TextView) invoice).getText().toString());

        invoice.performClick();
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/invoice/list/index", webUrl(nextStarted()));
    }
}
