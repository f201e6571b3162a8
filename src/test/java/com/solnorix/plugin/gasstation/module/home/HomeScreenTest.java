package com.solnorix.plugin.gasstation.module.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.dialog.DeepImageDialog;
import com.solnorix.plugin.gasstation.widget.ImageDialog;
import com.solnorix.utils.io.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity, route gas_home). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeScreenTest {

    private static final String DATA = "src/test/resources/data/home/";
    private static final String LIST = "/gs-ustation/anonymous/gs/home/mixed/list/v6";
    private static final String[] SETTINGS = {"gas.location", "gas.login", "gas.permission.denied", "gas.backend"};

    private BackendStandIn backend;

    @org.junit.Rule
    public org.junit.rules.TestWatcher debug = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            System.out.println("FAILED " + d.getMethodName() + " screen " + screen() + " toast " + ShadowToast.getTextOfLatestToast() + " " + ShadowToast.shownToastCount());
            if (backend != null) {
                for (BackendStandIn.Request r : backend.requests()) {
                    System.out.println("  REQ " + r);
                }
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        // The MYB station guide scrolls the list when it shows (tested in HomeExtrasTest): taken as seen.
        PreferenceHelper.of(RuntimeEnvironment.getApplication()).putBoolean("guide_myb", false);
    }

    @After
    public void tearDown() throws Exception {
        if (backend != null) {
            backend.stop();
        }
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        HomeExtrasBase.resetPlugin();
    }

    // Consent already given: the home locates at start and asks for the stations around the fix.
    @Test
    public void locatesWithStoredConsentAndSendsTheFix() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home?gas_inform=INF1");
        assertTrue(waitText("东方加油站"));
        Map<String, String> params = backend.requests(LIST).get(0).params;
        assertTrue(near(params.get("lat"), 31.23) && near(params.get("lon"), 121.47));
        assertNull(params.get("regionId"));
        assertFalse(screen().contains("去开启"));
    }

    // No consent: the overlay asks; granting it locates and reloads the list with the fix.
    @Test
    public void overlayConsentLocatesAndReloads() throws Exception {
        System.setProperty("gas.location", "31.23,121.47");
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        assertTrue(screen().contains("去开启"));
        assertEquals("29", backend.requests(LIST).get(0).params.get("regionId"));
        click("去开启");
        assertNotNull(waitRequest(LIST, r -> near(r.params.get("lat"), 31.23)));
        assertTrue(GasScreens.waitFor(() -> !screen().contains("去开启"), 3000));
    }

    // Consent given but the permission denied: the settings guide leads to the app's settings.
    @Test
    public void deniedPermissionShowsTheSettingsGuide() throws Exception {
        System.setProperty("gas.location", "31.23,121.47");
        System.setProperty("gas.permission.denied", "true");
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("去开启");
        assertTrue(waitText("定位权限未开启，请在设置中开启定位权限"));
        clickLast("去开启");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    // Without location, a tapped station asks through the sheet; "pick a city manually" opens the city picker
    // and later taps go on without asking.
    @Test
    public void locationSheetOffersPickingACityManually() throws Exception {
        System.setProperty("gas.location", "31.23,121.47");
        System.setProperty("gas.permission.denied", "true");
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("东方加油站");
        assertTrue(waitText("请开启定位权限"));
        click("手动选择城市");
        assertTrue(waitText("请选择省份"));
        assertFalse(screen().contains("请开启定位权限"));
        click("东方加油站");
        assertTrue(nextStarted().getData().toString().startsWith("wlqq://activity/login"));
    }

    // Consent missing (permission and service on): the sheet asks for consent only, and granting it locates.
    @Test
    public void consentSheetLocatesAndReloads() throws Exception {
        System.setProperty("gas.location", "31.23,121.47");
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("东方加油站");
        assertTrue(waitText("还不知道您在哪里"));
        assertFalse(screen().contains("手动选择城市"));
        click("好的，授权使用定位信息");
        assertNotNull(waitRequest(LIST, r -> near(r.params.get("lat"), 31.23)));
    }

    // The system location service off: the sheet leads to the location settings.
    @Test
    public void serviceOffSheetOpensLocationSettings() throws Exception {
        System.setProperty("gas.location", "31.23,121.47");
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("东方加油站");
        assertTrue(waitText("请开启手机定位服务"));
        click("授权使用定位信息&去开启");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    // An account whose first entrance is the enterprise opens the enterprise edition without a model.
    @Test
    public void enterpriseFirstAccountOpensTheEnterpriseEdition() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        open("edition-enterprise", "ymm://gas/gas_home");
        assertTrue(waitText("企业合作站"));
        assertEquals("1", backend.requests("/gs-ustation/anonymous/enterprise/gs/list/v2").get(0).params.get("ticketStatus"));
    }

    // The route's model picks the enterprise edition of a user with oil cards: enterprise list, ticketStatus 1.
    @Test
    public void routeModelOpensTheEnterpriseEdition() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        open("edition", "wlqq://gas/gas_home?model=ENTERPRISE");
        assertTrue(waitText("企业合作站"));
        BackendStandIn.Request list = backend.requests("/gs-ustation/anonymous/enterprise/gs/list/v2").get(0);
        assertEquals("1", list.params.get("ticketStatus"));
        assertTrue(backend.requests(LIST).isEmpty());
    }

    // The account alone decides when the route names no model: cards with a personal first entrance stay personal.
    @Test
    public void oilCardAccountWithPersonalEntranceStaysPersonal() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        open("edition", "ymm://gas/gas_home");
        assertTrue(waitText("个人合作站"));
        assertEquals("0", backend.requests(LIST).get(0).params.get("ticketStatus"));
        assertTrue(backend.requests("/gs-ustation/anonymous/enterprise/gs/list/v2").isEmpty());
    }

    // The first page as the presenter builds it, and its stations in order.
    @Test
    public void firstPageParamsAndStations() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home?gas_inform=INF1");
        assertTrue(waitText("浦江能源站"));
        Map<String, String> params = backend.requests(LIST).get(0).params;
        assertEquals("1", params.get("pn"));
        assertEquals("0", params.get("ticketStatus"));
        assertEquals("1", params.get("showSlantStation"));
        assertEquals("INF1", params.get("gasInform"));
        assertEquals("1157", params.get("businessRequirementsVer"));
        List<String> texts = screen();
        assertTrue(texts.indexOf("东方加油站") < texts.indexOf("浦江能源站"));
    }

    // Top stations come first and slanted ones are inserted at their sort number.
    @Test
    public void topAndSlantedStationsTakeTheirPlaces() throws Exception {
        located();
        open("ordering", "ymm://gas/gas_home");
        assertTrue(waitText("丙站"));
        List<String> names = new ArrayList<>(screen());
        names.retainAll(java.util.Arrays.asList("置顶站", "甲站", "倾斜站", "乙站", "丙站"));
        assertEquals(java.util.Arrays.asList("置顶站", "甲站", "倾斜站", "乙站", "丙站"), names);
    }

    // A page that asks for recommendations shows them under their header, after the first page's ids are sent.
    @Test
    public void recommendedStationsFollowTheList() throws Exception {
        located();
        open("recommend", "ymm://gas/gas_home");
        assertTrue(waitText("推荐油站甲"));
        assertTrue(screen().contains("为您推荐以下油站"));
        assertEquals("s1", backend.requests("/gs-ustation/anonymous/gs/home/recommend/list/v6").get(0)
                .params.get("firstPageStationIds"));
        assertTrue(screen().contains("没有更多油站了"));
    }

    // An empty first page shows the empty view and no "no more" footer.
    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        located();
        open("empty", "ymm://gas/gas_home");
        assertTrue(waitText("暂无符合条件的油站"));
        assertFalse(screen().contains("没有更多油站了"));
    }

    // Pulling down reloads page 1.
    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        located();
        Activity home = open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        int before = backend.requests(LIST).size();
        View layout = home.findViewById(R.id.swipe_container);
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(GasScreens.waitFor(() -> backend.requests(LIST).size() > before, 5000));
        assertEquals("1", backend.requests(LIST).get(before).params.get("pn"));
    }

    // A choice popup pick reloads page 1 with the filter's param.
    @Test
    public void choiceFilterReloadsWithItsParam() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("0#柴油");
        assertTrue(waitText("92#汽油"));
        click("92#汽油");
        assertTrue(waitText("九二汽油站"));
        BackendStandIn.Request reload = waitRequest(LIST, r -> "92#".equals(r.params.get("oilCode")));
        assertEquals("1", reload.params.get("pn"));
    }

    // The city picker's distance grid reloads page 1 with the range.
    @Test
    public void cityPickerRangeReloadsWithTheRange() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("10公里");
        assertTrue(GasScreens.waitFor(() -> find("50公里").size() > 0, 3000));
        clickLast("50公里");
        assertTrue(waitText("五十公里站"));
        assertEquals("1", waitRequest(LIST, r -> "50".equals(r.params.get("range"))).params.get("pn"));
    }

    // A filter with sub-filters opens the combine popup; a choice and "完成" reload page 1 with it.
    @Test
    public void combinePopupCompleteReloadsTheFirstPage() throws Exception {
        located();
        open("filters", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("更多");
        assertTrue(waitText("中石油"));
        int before = backend.requests(LIST).size();
        find("中石油").get(0).performClick();
        click("完成");
        assertTrue(GasScreens.waitFor(() -> backend.requests(LIST).size() > before, 5000));
        assertEquals("1", backend.requests(LIST).get(before).params.get("pn"));
        assertEquals("ZSY", backend.requests(LIST).get(before).params.get("brand"));
        assertFalse(screen().contains("中石油"));

        // A reset goes back to the default choice: the picked brand is no longer sent.
        click("更多");
        assertTrue(waitText("中石油"));
        int picked = backend.requests(LIST).size();
        click("重置");
        click("完成");
        assertTrue(GasScreens.waitFor(() -> backend.requests(LIST).size() > picked, 5000));
        assertEquals("ALL", backend.requests(LIST).get(picked).params.get("brand"));
    }

    // V1 keeps the first two tags; a tap checks the tag and reloads page 1 with its code.
    @Test
    public void v1TagsKeepTwoAndReloadWithTheCheckedCode() throws Exception {
        located();
        open("filters", "ymm://gas/gas_home");
        assertTrue(waitText("乙"));
        assertFalse(screen().contains("丙"));
        click("甲");
        assertTrue(waitText("甲标签站"));
        assertTrue(screen().contains("已选"));
        assertEquals("1", waitRequest(LIST, r -> "A".equals(r.params.get("tagQueryType"))).params.get("pn"));
    }

    // A quick tag from the list reply reloads with its code.
    @Test
    public void quickTagReloadsWithItsCode() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("满油宝"));
        click("满油宝");
        assertTrue(waitText("满油宝合作站"));
        assertEquals("1", waitRequest(LIST, r -> "MYB".equals(r.params.get("tagQueryType"))).params.get("pn"));
    }

    // Tag codes from the route are sent on the first page, at most three.
    @Test
    public void routeTagCodesGoOnTheFirstPage() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home?default_tag_query_type=A,B,C,D");
        assertTrue(waitText("东方加油站"));
        assertEquals("A,B,C", backend.requests(LIST).get(0).params.get("tagQueryType"));
    }

    // Logged out, a tapped station leads to login with the home as the way back.
    @Test
    public void openingAStationLoggedOutLeadsToLogin() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("东方加油站");
        android.net.Uri login = nextStarted().getData();
        assertTrue(login.toString().startsWith("wlqq://activity/login"));
        assertEquals("wlqq://gas/gas_home", login.getQueryParameter("router_url"));
    }

    // Logged in, a tapped station opens its web page with the chosen oil, and the row is refreshed after.
    @Test
    public void openingAStationOpensItsPageAndRefreshesTheRow() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        assertTrue(waitText("0#柴油"));
        click("东方加油站");
        String page = nextStarted().getData().getQueryParameter("url");
        assertTrue(page, page.contains("gasId=s1") && page.contains("oilCode=0#") && page.contains("isOnlyIncludeOilCard=0"));
        assertTrue(waitText("东方加油站（已更新）"));
        assertEquals("s1", backend.requests("/gs-ustation/gs/station-info/query").get(0).params.get("gasStationIds"));
    }

    // The route part of a row starts navigation from here to the station.
    @Test
    public void routeInfoStartsNavigation() throws Exception {
        located();
        Activity home = open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        home.findViewById(R.id.cl_route_info).performClick();
        android.net.Uri nav = nextStarted().getData();
        assertTrue(nav.toString().startsWith("wlqq://activity/navigation"));
        assertEquals("31.23", nav.getQueryParameter("toLat"));
        assertTrue(near(nav.getQueryParameter("fromLat"), 31.23));
        assertEquals("东方加油站", nav.getQueryParameter("toName"));
        assertEquals("我的位置", nav.getQueryParameter("fromName"));
    }

    // Scan with a channel station near opens the payment code; "my" opens the member page; the red dot shows.
    @Test
    public void titleBarScanMemberAndRedDot() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        Activity home = open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        assertTrue(GasScreens.waitFor(() -> home.findViewById(R.id.v_badge).getVisibility() == View.VISIBLE, 3000));
        click("扫一扫");
        assertTrue(nextStarted().getData().getQueryParameter("url").contains("paymentCode"));
        click("我的");
        assertTrue(nextStarted().getData().toString().startsWith("wlqq://activity/common_web"));
    }

    // Scan without a location opens the scanner at once.
    @Test
    public void scanWithoutLocationOpensTheScanner() throws Exception {
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("扫一扫");
        assertTrue(nextStarted().getData().toString().startsWith("wlqq://activity/rich_scan"));
    }

    // Reaching the end loads page 2 with the shown ids excluded, appends it and ends with "no more".
    @Test
    @Config(qualifiers = "w400dp-h300dp")
    public void loadMoreAppendsTheNextPageThenNoMore() throws Exception {
        located();
        Activity home = open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.main_view);
        list.scrollBy(0, 10000);
        BackendStandIn.Request next = waitRequest(LIST, r -> "2".equals(r.params.get("pn")));
        assertEquals("s1,s2", next.params.get("excludeGasStationIds"));
        assertTrue(GasScreens.waitFor(() -> {
            list.scrollBy(0, 10000);
            return screen().contains("没有更多油站了");
        }, 5000));
        assertTrue(screen().contains("第三加油站"));
    }

    // A filter change after page 2 asks for page 1 again and replaces the list instead of appending.
    @Test
    @Config(qualifiers = "w400dp-h300dp")
    public void filterAfterLoadMoreStartsAgainAtPageOne() throws Exception {
        located();
        Activity home = open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.main_view);
        list.scrollBy(0, 10000);
        assertTrue(GasScreens.waitFor(() -> {
            list.scrollBy(0, 10000);
            return screen().contains("第三加油站");
        }, 5000));
        click("0#柴油");
        click("92#汽油");
        BackendStandIn.Request reload = waitRequest(LIST, r -> "92#".equals(r.params.get("oilCode")));
        assertEquals("1", reload.params.get("pn"));
        assertNull(reload.params.get("excludeGasStationIds"));
        assertTrue(waitText("九二汽油站"));
        list.scrollBy(0, 10000);
        GasScreens.settle(50);
        assertFalse(screen().contains("第三加油站"));
        assertFalse(screen().contains("东方加油站"));
    }

    // An unpaid order takes the popup: its reminder, then "go pay" opens the order's detail.
    @Test
    public void unpaidOrderPopupLeadsToTheOrder() throws Exception {
        System.setProperty("gas.login", "true");
        located();
        open("popup-unpaid", "ymm://gas/gas_home");
        assertTrue(waitText("你有一笔待支付的订单，已为你节省¥12.5，8分钟后订单即将失效"));
        assertEquals("UNPAID_ORDER,RESOURCE_PERSONAL",
                backend.requests("/gs-ustation/anonymous/home/resource/popup").get(0).params.get("popupTypes"));
        click("去支付");
        assertTrue(nextStarted().getData().getQueryParameter("url").contains("orderNo=O1"));
    }

    // An image popup shows once a day; its image opens the link.
    @Test
    public void imagePopupShowsOnceADay() throws Exception {
        located();
        open("popup-image", "ymm://gas/gas_home");
        assertTrue(GasScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog, 5000));
        ImageDialog dialog = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_image).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("GasOrderListActivity"));
        GasScreens.open("ymm://gas/gas_home");
        // The voice request waits for the popup's outcome, so the second popup has been handled by then.
        assertTrue(GasScreens.waitFor(() -> backend.requests("/gs-ustation/anonymous/home/resource/audio").size() == 2, 5000));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ImageDialog).count());
    }

    // A deep image popup shows once its images are fetched; its button opens the link.
    @Test
    public void deepImagePopupButtonOpensTheLink() throws Exception {
        located();
        open("popup-deep", "ymm://gas/gas_home");
        assertTrue(GasScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeepImageDialog, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivButton).performClick();
        assertEquals("https://h5.example/deal", nextStarted().getData().getQueryParameter("url"));
        assertFalse(dialog.isShowing());
    }

    // A red packet popup receives the packet for its strategy and shows what was received.
    @Test
    public void redPacketPopupReceivesAndShowsThePacket() throws Exception {
        located();
        open("popup-redpacket", "ymm://gas/gas_home");
        assertTrue(waitText("加油满300可用"));
        assertTrue(screen().contains("去使用"));
        assertEquals("77", backend.requests("/gs-activity/red-packet/receive").get(0).params.get("strategyId"));
    }

    // The city picker's province and city grids reload page 1 with the city's region.
    @Test
    public void cityPickerCityReloadsWithTheRegion() throws Exception {
        openProvinceGrid();
        assertTrue(GasScreens.waitFor(() -> find("河北").size() > 0, 3000));
        clickLast("河北");
        assertTrue(GasScreens.waitFor(() -> find("石家庄").size() > 0, 3000));
        clickLast("石家庄");
        assertTrue(waitText("石家庄站"));
        assertEquals("1", waitRequest(LIST, r -> "1401".equals(r.params.get("regionId"))).params.get("pn"));
    }

    // A municipality in the province grid is picked at once, without a city grid.
    @Test
    public void cityPickerMunicipalityReloadsAtOnce() throws Exception {
        openProvinceGrid();
        assertTrue(GasScreens.waitFor(() -> find("上海").size() > 0, 3000));
        clickLast("上海");
        assertEquals("1", waitRequest(LIST, r -> "31".equals(r.params.get("regionId"))).params.get("pn"));
    }

    /** Opens the home and, from the range filter, the city picker's province grid. */
    private void openProvinceGrid() throws Exception {
        located();
        open("basic", "ymm://gas/gas_home");
        assertTrue(waitText("东方加油站"));
        click("10公里");
        assertTrue(GasScreens.waitFor(() -> find("城市").size() > 0, 3000));
        clickLast("城市");
    }

    // A failed list request tells the user the server's message and shows no station.
    @Test
    public void failedListRequestToastsTheMessage() throws Exception {
        located();
        open("list-error", "ymm://gas/gas_home");
        assertTrue(GasScreens.waitFor(() -> ShadowToast.showedToast("服务繁忙，请稍后再试"), 5000));
        assertFalse(screen().contains("东方加油站"));
        assertFalse(screen().contains("网络异常，请检查网络后重试"));
    }

    // ---- helpers ----

    private void located() {
        System.setProperty("gas.location", "31.23,121.47");
        LocationAuthHelper.getInstance().saveAuthState(RuntimeEnvironment.getApplication(), "authorized", null);
    }

    /** The fix goes through the plug-in's coordinate conversion: within about 1 km of the set one. */
    private static boolean near(String value, double expected) {
        return value != null && Math.abs(Double.parseDouble(value) - expected) < 0.01;
    }

    private Activity open(String folder, String route) throws IOException {
        backend = GasScreens.backend(DATA + folder);
        Activity activity = GasScreens.open(route);
        assertNotNull(activity);
        return activity;
    }

    /** Root views of every window: the activity, dialogs, sheets and popups. */
    private static List<View> windows() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    private static List<String> screen() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            texts.addAll(GasScreens.texts(root));
        }
        return texts;
    }

    private static boolean waitText(String text) {
        boolean shown = GasScreens.waitFor(() -> screen().contains(text), 5000);
        if (!shown) {
            System.out.println("NOT SHOWN " + text + " in " + screen());
        }
        return shown;
    }

    private BackendStandIn.Request waitRequest(String path, Predicate<BackendStandIn.Request> matches) {
        BackendStandIn.Request[] found = new BackendStandIn.Request[1];
        GasScreens.waitFor(() -> {
            for (BackendStandIn.Request request : backend.requests(path)) {
                if (matches.test(request)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        GasScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page started", intent);
        return intent;
    }

    /** Taps the first shown view with the text (in window order), or its nearest clickable parent. */
    private static void click(String text) {
        GasScreens.waitFor(() -> !find(text).isEmpty(), 5000);
        List<View> found = find(text);
        assertFalse("not shown: " + text, found.isEmpty());
        tap(found.get(0));
    }

    /** Taps the last shown view with the text (the topmost window). */
    private static void clickLast(String text) {
        List<View> found = find(text);
        assertFalse("not shown: " + text, found.isEmpty());
        tap(found.get(found.size() - 1));
    }

    private static void tap(View view) {
        View target = view;
        while (target != null && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            GasScreens.settle(50);
            return;
        }
        while (target != null && !target.hasOnClickListeners() && !(target instanceof android.widget.CompoundButton)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to tap", target);
        target.performClick();
        GasScreens.settle(50);
    }

    private static List<View> find(String text) {
        List<View> found = new ArrayList<>();
        for (View root : windows()) {
            collect(root, text, found);
        }
        return found;
    }

    private static void collect(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
