/*
 * Drives GasRouter as the host would and checks the intents Robolectric records. Plug-in routes
 * start plug-in activities, with the decoded query parameters as string extras. Some routes
 * instead redirect to the host web page WEB, which carries an H5 url in its url parameter.
 * openStation, openOrderDetail, openUrl, openLogin and openForResult build their targets directly.
 * Three pieces of shared state affect the results: the gas.login property, the EditionManager
 * singleton and the refer saved in ReferHolder. setUp and tearDown reset them so the tests do not
 * depend on their order.
 */
package com.solnorix.plugin.gasstation.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.solnorix.plugin.gasstation.module.coupon.activity.CouponDetailActivity;
import com.solnorix.plugin.gasstation.module.coupon.activity.CouponListActivity;
import com.solnorix.plugin.gasstation.module.gasstation.activity.WaitingForPayActivity;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;
import com.solnorix.plugin.gasstation.module.order.activity.GasOrderListActivity;
import com.solnorix.plugin.gasstation.module.routeplan.GasNavigationRouteActivity;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionMode;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes, the route filter's redirects and the navigation API, through GasRouter as the host calls it. */
@RunWith(RobolectricTestRunner.class)
public class GasRouterTest {

    /**
     * The host's web container; every redirected H5 page arrives as its url query parameter.
     */
    private static final String WEB = "wlqq://activity/common_web";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A refer left from an earlier test would add refer extras to the first navigation here.
        ReferHolder.clearRefer();
    }

    @After
    public void tearDown() {
        System.clearProperty("gas.login");
        // Tests here switch the edition to ENTERPRISE or PERSONA, so it is reset for the next
        // test.
        EditionManager.getInstance().reset();
        ReferHolder.clearRefer();
    }

    private Intent next() {
        // Pops the started intents one at a time in the order they were started; it returns null
        // once none are left, which the tests use to show nothing was opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The host page an ACTION_VIEW intent opens, e.g. wlqq://activity/common_web?..., checked and returned. */
    private Uri hostPage(Intent intent, String page) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Every host page intent must start with the page followed by _source_=gas as its first
        // query parameter.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(page + "?_source_=gas"));
        return intent.getData();
    }

    /** The params after the '?' of an H5 url (its query sits inside the "#/" route). */
    private static Map<String, String> h5Query(String url) {
        // Splits at the first '?', which in an H5 url falls after the "#/" route.
        // Uri.getQueryParameter cannot be used here because it treats '#' as the start of the
        // fragment. Values stay undecoded, so "orderNo=A%2612" gives "A%2612".
        Map<String, String> query = new HashMap<>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            // The limit of 2 keeps any later '=' inside the value; a pair with no '=' would fail
            // on kv[1].
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv[1]);
        }
        return query;
    }

    private static String base(String url) {
        // Expects a '?' in the url; with none, indexOf gives -1 and substring throws.
        return url.substring(0, url.indexOf('?'));
    }

    @Test
    public void everyRouteOpensItsActivityWithTheQueryAsExtras() {
        Map<String, Class<? extends Activity>> routes = new LinkedHashMap<>();
        routes.put("gas_home", MainActivity.class);
        routes.put("gas_service", MainActivity.class);
        routes.put("gas_map", LbsGsActivity.class);
        routes.put("gas_nav", GasNavigationRouteActivity.class);
        routes.put("gas_route_history", GasNavigationRouteActivity.class);
        routes.put("gas_order_list", GasOrderListActivity.class);
        routes.put("gas_pay_waiting", WaitingForPayActivity.class);
        routes.put("nearby_coupon", CouponListActivity.class);
        routes.put("gas_coupon_detail", CouponDetailActivity.class);
        for (String scheme : new String[]{"ymm", "wlqq"}) {
            for (Map.Entry<String, Class<? extends Activity>> route : routes.entrySet()) {
                // The query is percent-encoded, so "A%2012" must arrive as the extra "A 12". Each
                // route is tried with both schemes.
                String url = scheme + "://gas/" + route.getKey() + "?orderNo=A%2012&couponId=7";
                assertTrue(url, GasRouter.openRoute(app, url));
                Intent intent = next();
                assertEquals(url, route.getValue().getName(), intent.getComponent().getClassName());
                // The activity must be resolved inside the plug-in's own package.
                assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
                assertEquals("A 12", intent.getStringExtra("orderNo"));
                assertEquals("7", intent.getStringExtra("couponId"));
            }
        }
    }

    @Test
    public void unknownRoutesAndEmptyUrlsAreNotOpened() {
        // An unknown page, a host other than gas, an empty url and a null url all return false and
        // start nothing, as the null from next() shows.
        assertFalse(GasRouter.openRoute(app, "ymm://gas/no_such_page"));
        assertFalse(GasRouter.openRoute(app, "ymm://nowhere/gas_home"));
        assertFalse(GasRouter.openRoute(app, ""));
        assertFalse(GasRouter.openRoute(app, null));
        assertNull(next());
    }

    @Test
    public void stationDetailAndPaymentRedirectToTheFullscreenStationPage() {
        for (String route : new String[]{"gas_station_detail", "gas_station_payment"}) {
            assertTrue(GasRouter.openRoute(app, "ymm://gas/" + route + "?gasId=55"));
            Uri web = hostPage(next(), WEB);
            // Both station routes open the detail page fullscreen, with the route's query,
            // gasId=55, moved onto the H5 url.
            assertEquals("true", web.getQueryParameter("fullscreen"));
            assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index?gasId=55",
                    web.getQueryParameter("url"));
        }
    }

    @Test
    public void orderDetailRedirectsToTheOrderPageInTheMbWebView() {
        assertTrue(GasRouter.openRoute(app, "wlqq://gas/gas_order_detail?orderNo=12"));
        Uri web = hostPage(next(), WEB);
        assertEquals("true", web.getQueryParameter("useMBWebView"));
        // The order detail page asks for the MB web view and is not fullscreen.
        assertNull(web.getQueryParameter("fullscreen"));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index?orderNo=12",
                web.getQueryParameter("url"));
    }

    @Test
    public void redirectsKeepAnEncodedAmpersandInsideItsValue() {
        // %26 is an encoded '&'. The redirect must keep it encoded in the H5 url so the value is
        // not split into a second parameter. The same holds for the station and payment code
        // redirects.
        assertTrue(GasRouter.openRoute(app, "wlqq://gas/gas_order_detail?orderNo=A%2612"));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index?orderNo=A%2612",
                hostPage(next(), WEB).getQueryParameter("url"));
        assertTrue(GasRouter.openRoute(app, "ymm://gas/gas_station_detail?gasId=A%2612"));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index?gasId=A%2612",
                hostPage(next(), WEB).getQueryParameter("url"));
        assertTrue(GasRouter.openRoute(app, "wlqq://gas/identity_code?orderNo=A%2612"));
        assertEquals("A%2612", h5Query(hostPage(next(), WEB).getQueryParameter("url")).get("orderNo"));
    }

    @Test
    public void paymentCodesRedirectToThePaymentCodePageWithTheEdition() {
        String page = "https://qastatic.ymm56.com/microweb/#/mw-gas-main/paymentCode/index";
        // Logged in, the payment code redirects add a model param taken from the current edition.
        System.setProperty("gas.login", "true");
        EditionManager.getInstance().setEditionMode(EditionMode.ENTERPRISE);
        for (String route : new String[]{"identity_code", "oilcard_payment_code", "pay_code_native"}) {
            // A _source_ given in the route is passed on into the H5 query.
            assertTrue(GasRouter.openRoute(app, "wlqq://gas/" + route + "?_source_=gas"));
            String url = hostPage(next(), WEB).getQueryParameter("url");
            assertEquals(page, base(url));
            assertEquals("ENTERPRISE", h5Query(url).get("model"));
            assertEquals("gas", h5Query(url).get("_source_"));
        }
        // a model given in the route is kept, and not added twice
        assertTrue(GasRouter.openRoute(app, "wlqq://gas/identity_code?model=PERSONAL"));
        // A model in the route wins; the edition's model is not appended as a second one.
        assertEquals(page + "?model=PERSONAL", hostPage(next(), WEB).getQueryParameter("url"));
        // logged out: no edition, no model
        System.setProperty("gas.login", "false");
        // Logged out, only the route's own query is forwarded.
        assertTrue(GasRouter.openRoute(app, "wlqq://gas/pay_code_native?a=1"));
        assertEquals(page + "?a=1", hostPage(next(), WEB).getQueryParameter("url"));
    }

    @Test
    public void homeRoutesCloseAnOpenHomeAndSetTheEditionFromModel() {
        System.setProperty("gas.login", "true");
        List<String> closes = new CopyOnWriteArrayList<>();
        // Collects every String event posted on code 99889; each of the three home opens below
        // must post one, making 3 in all.
        Disposable subscription = RxBus.getInstance().observeEvent(99889, String.class).subscribe(closes::add);
        try {
            assertTrue(GasRouter.openRoute(app, "wlqq://gas/gas_home?model=ENTERPRISE"));
            assertEquals(EditionMode.ENTERPRISE, EditionManager.getInstance().getEditionMode());
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
            assertTrue(GasRouter.openRoute(app, "wlqq://gas/gas_service?model=PERSONAL"));
            // The route value PERSONAL maps to EditionMode.PERSONA.
            assertEquals(EditionMode.PERSONA, EditionManager.getInstance().getEditionMode());
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
            // without model the edition stays
            assertTrue(GasRouter.openRoute(app, "wlqq://gas/gas_home"));
            assertEquals(EditionMode.PERSONA, EditionManager.getInstance().getEditionMode());
            assertEquals(3, closes.size());
        } finally {
            // Disposing ends the subscription, so the RxBus observer does not outlive this test.
            subscription.dispose();
        }
    }

    @Test
    public void openStationBuildsTheFullscreenStationUrl() {
        // The arguments are gasId, oilCode, specCode, only-oil-card, cooperateStatus, guideType
        // and gasInform. In the expected urls, true gives model=ENTERPRISE and
        // isOnlyIncludeOilCard=1, and false gives PERSONAL and 0. Null and empty optional values
        // are left out.
        assertTrue(GasRouter.openStation(app, "5", "0", "M1", true, 2, "guide", "inf"));
        Uri web = hostPage(next(), WEB);
        assertEquals("true", web.getQueryParameter("fullscreen"));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index?model=ENTERPRISE&gasId=5"
                        + "&oilCode=0&specCode=M1&isOnlyIncludeOilCard=1&cooperateStatus=2&guideType=guide&gasInform=inf",
                web.getQueryParameter("url"));
        // optional parts left out
        assertTrue(GasRouter.openStation(app, "6", null, "", false, null, null, ""));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index?model=PERSONAL&gasId=6"
                + "&isOnlyIncludeOilCard=0", hostPage(next(), WEB).getQueryParameter("url"));
    }

    @Test
    public void openOrderDetailBuildsTheOrderUrl() {
        assertTrue(GasRouter.openOrderDetail(app, "N1", "order_list", 20));
        Uri web = hostPage(next(), WEB);
        assertEquals("true", web.getQueryParameter("useMBWebView"));
        String url = web.getQueryParameter("url");
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index", base(url));
        Map<String, String> expected = new HashMap<>();
        expected.put("orderNo", "N1");
        expected.put("source", "order_list");
        expected.put("orderStatus", "20");
        // The map comparison ignores parameter order: orderNo=N1, source=order_list and
        // orderStatus=20.
        assertEquals(expected, h5Query(url));
        // no source, no status
        assertTrue(GasRouter.openOrderDetail(app, "N2", null, 0));
        assertEquals("https://qastatic.ymm56.com/microweb/#/mw-gas-main/order/detail/index?orderNo=N2",
                hostPage(next(), WEB).getQueryParameter("url"));
    }

    @Test
    public void openRouteAndOpenUrlWrapWebPagesAndPassRoutes() {
        // An https url given to openRoute is wrapped in WEB as-is, without fullscreen; openUrl
        // with true adds fullscreen=true.
        assertTrue(GasRouter.openRoute(app, "https://example.org/a?b=1"));
        Uri web = hostPage(next(), WEB);
        assertEquals("https://example.org/a?b=1", web.getQueryParameter("url"));
        assertNull(web.getQueryParameter("fullscreen"));

        assertTrue(GasRouter.openUrl(app, "http://example.org/x", true));
        web = hostPage(next(), WEB);
        assertEquals("http://example.org/x", web.getQueryParameter("url"));
        assertEquals("true", web.getQueryParameter("fullscreen"));

        // a route passes unwrapped; a null context falls back to the application
        assertTrue(GasRouter.openUrl(null, "ymm://gas/gas_map", true));
        assertEquals(LbsGsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void openLoginAsksTheHostLoginWithTheBehaviourAndTarget() {
        assertTrue(GasRouter.openLogin("ymm://gas/nearby_coupon"));
        Uri login = hostPage(next(), "wlqq://activity/login");
        // With a target, post_login_behavior is 3 and the target goes in router_url; without one,
        // it is 2.
        assertEquals("3", login.getQueryParameter("post_login_behavior"));
        assertEquals("ymm://gas/nearby_coupon", login.getQueryParameter("router_url"));

        assertTrue(GasRouter.openLogin(null));
        assertEquals("2", hostPage(next(), "wlqq://activity/login").getQueryParameter("post_login_behavior"));
    }

    @Test
    public void openForResultStartsTheRouteForItsRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GasRouter.openForResult(activity, "ymm://gas/gas_pay_waiting?orderNo=N1", 10000));
        // The start is recorded on the activity's shadow, not the application's, along with its
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(WaitingForPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("N1", started.intent.getStringExtra("orderNo"));

        // An unknown route returns false and starts nothing for result.
        assertFalse(GasRouter.openForResult(activity, "ymm://gas/no_such_page", 1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theSavedReferIsSentWithTheNextNavigationOnly() {
        // The spm joins page, module and element with dots, so the null middle part gives
        // "gas_home..station".
        ReferHolder.saveRefer("gas_home", null, "station");
        assertTrue(GasRouter.openRoute(app, "ymm://gas/gas_map"));
        Intent intent = next();
        assertEquals("gas_home", intent.getStringExtra("refer_page"));
        assertEquals("gas_home..station", intent.getStringExtra("refer_spm"));

        // The refer is used up by one navigation, so the second one carries no refer_page.
        assertTrue(GasRouter.openRoute(app, "ymm://gas/gas_map"));
        assertNull(next().getStringExtra("refer_page"));

        // a failed navigation also uses it up
        ReferHolder.saveRefer("gas_home", "list", "item");
        // The failed route still consumes the saved refer, so the openStation call that follows
        // has no refer_spm.
        assertFalse(GasRouter.openRoute(app, "ymm://gas/no_such_page"));
        assertTrue(GasRouter.openStation(app, "5", null, null, false, null, null, null));
        assertNull(next().getStringExtra("refer_spm"));

        ReferHolder.saveRefer("gas_home", "list", "item");
        // openOrderDetail also sends a pending refer, here as "gas_home.list.item".
        assertTrue(GasRouter.openOrderDetail(app, "N1", null, 0));
        assertEquals("gas_home.list.item", next().getStringExtra("refer_spm"));
    }
}
