package com.solnorix.plugin.gasstation.module.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.hubert.guide.core.GuideLayout;
import com.solnorix.backend.BackendStandIn;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionMode;
import com.solnorix.utils.io.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home screen, personal edition (MainActivity via ymm://gas/gas_home). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class HomeExtrasTest extends HomeExtrasBase {

    static final String STAY = "/gs-ustation/anonymous/gsm/gas-station/list/stay/popup";
    static final String ADS = "/gs-activity/anonymous/mobile/subject/list-v2";
    static final String AUDIO = "/gs-ustation/anonymous/home/resource/audio";
    static final String COUPON = "/gs-activity/anonymous/atmosphere-ad/home-page";
    static final String TASK_INFO = "/gs-activity/anonymous/repurchase/user/task-info/query";
    static final String REPORT = "/gs-log/server/action-duration/log/add";

    /** The text-promotion strip above the list; a tap opens its moreUrl. */
    @Test
    public void textPromotionStripOpensItsPage() throws Exception {
        openHome("promotion");
        waitForText("3 coupons waiting");
        click(home.getWindow().getDecorView(), "Use now");
        assertEquals("https://m.example/promotion", nextPage());
    }

    /** Conditions that can't be loaded show the network-error page; retry re-locates and reloads. */
    @Test
    public void networkErrorPageRetryReloads() throws Exception {
        startBackend();
        Path filters = data.toPath().resolve("gs-ustation/anonymous/gs/filter/oil/list.json");
        byte[] reply = Files.readAllBytes(filters);
        Files.delete(filters);
        openHomeOnly();
        waitForText("网络异常，请检查网络后重试");
        assertFalse(GasScreens.texts(home).contains(STATION));

        Files.write(filters, reply);
        backend.clearRequests();
        click(home.getWindow().getDecorView(), "重新加载");
        waitForText(STATION);
        assertFalse(GasScreens.texts(home).contains("网络异常，请检查网络后重试"));
    }

    /** Back in the personal edition offers the back-stay popup once a day per user; confirm opens its page. */
    @Test
    public void backStayPopupOncePerDay() throws Exception {
        openHome("backstay");
        home.onBackPressed();
        Dialog dialog = waitForDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(GasScreens.texts(content).contains("Leaving already?"));
        click(content, "Get the coupon");
        assertEquals("https://m.example/stay-coupon", nextPage());
        assertFalse(home.isFinishing());

        backend.clearRequests();
        home.onBackPressed();
        GasScreens.settle(300);
        assertTrue(backend.requests(STAY).isEmpty());
        assertTrue(home.isFinishing());
    }

    /** A user with an unused coupon is sent to the station list instead of the popup's page. */
    @Test
    public void backStayWithUnusedCouponStaysOnTheList() throws Exception {
        openHome("backstay-coupon");
        home.onBackPressed();
        click(waitForDialog().getWindow().getDecorView(), "Find a station");
        assertEquals(home.getString(R.string.super_coupon_go_use), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextPage());
        assertFalse(home.isFinishing());
    }

    /** Status MISS means no popup: back leaves at once and clears the edition. */
    @Test
    public void backStayMissLeavesAtOnce() throws Exception {
        openHome("backstay-miss");
        home.onBackPressed();
        GasScreens.waitFor(home::isFinishing, 5000);
        assertTrue(home.isFinishing());
        assertEquals(1, backend.requests(STAY).size());
        assertEquals(EditionMode.NONE, EditionManager.getInstance().getEditionMode());
    }

    /** Banner, top ad and the two tiles come from the resource ads, with the floating ad; taps open their links. */
    @Test
    public void resourceAdsAndFloatingAdOpenTheirLinks() throws Exception {
        openHome("ads");
        GasScreens.waitFor(() -> home.findViewById(R.id.ivRes1) != null && home.findViewById(R.id.ivRes1).isShown(), 5000);
        clickId(R.id.ivRes1);
        assertEquals("https://m.example/top-ad", nextPage());
        clickId(R.id.ivRes3);
        assertEquals("https://m.example/right-ad", nextPage());
        clickId(R.id.iv_float_window_ad);
        assertEquals("https://m.example/float-ad", nextPage());
        clickable(home.findViewById(R.id.bBanner)).performClick();
        assertEquals("https://m.example/banner-1", nextPage());
        assertEquals("DRIVER_HOME_FLOATING_WINDOW_AD,GS_DRIVER_HOME_HEAD_ROTATION_AD,GS_DRIVER_HOME_HEAD_TOP_AD,"
                + "GS_DRIVER_HOME_HEAD_UNDER_LEFT,GS_DRIVER_HOME_HEAD_UNDER_RIGHT",
                backend.requests(ADS).get(0).params.get("locationCodes"));
    }

    /** A skin takes the banner's place and brings the day's coupon; skin and coupon open their links. */
    @Test
    public void skinAndCouponOpenTheirLinks() throws Exception {
        openHome("skin", "ads");
        waitForText("Grab it");
        assertTrue(GasScreens.texts(home).contains("20 yuan off today"));
        assertTrue(home.findViewById(R.id.ivRes1) == null || !home.findViewById(R.id.ivRes1).isShown());
        click(home.getWindow().getDecorView(), "Grab it");
        assertEquals("https://m.example/coupon-day", nextPage());
        clickId(R.id.lottieView);
        assertEquals("https://m.example/waybill-day", nextPage());
    }

    /** A promotion-day skin runs its countdown and asks for no coupon. */
    @Test
    public void promotionDaySkinCountsDownWithoutCoupon() throws Exception {
        openHome("promotion-day");
        assertTrue(GasScreens.waitFor(() -> home.findViewById(R.id.skinContainer) != null
                && home.findViewById(R.id.skinContainer).isShown(), 5000));
        // The countdown ticks each second of the page's clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView hours = home.findViewById(R.id.tvHour);
        assertEquals("01", hours.getText().toString());
        assertTrue(backend.requests(COUPON).isEmpty());
    }

    /** A matched user joins the repurchase mission from the card; the joined dialog shows. */
    @Test
    public void repurchaseMissionIsJoined() throws Exception {
        openHome("award-matched");
        waitForText("Refuel 3 times, earn cash");
        clickId(R.id.iv_receive_now);
        assertEquals("A1", waitForRequest("/gs-activity/repurchase/user/task/receive").get(0).params.get("activityCode"));
        Dialog dialog = waitForDialog();
        assertTrue(GasScreens.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.receive_task_succ)));
    }

    /** A join that the server confirms with no body still shows the joined dialog for the card's mission. */
    @Test
    public void repurchaseMissionJoinedWithoutBody() throws Exception {
        openHome("award-matched", "award-matched-empty");
        waitForText("Refuel 3 times, earn cash");
        clickId(R.id.iv_receive_now);
        Dialog dialog = waitForDialog();
        assertTrue(GasScreens.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.receive_task_succ)));
    }

    /** A finished task's cash award is collected from the task strip. */
    @Test
    public void cashAwardIsCollected() throws Exception {
        openHome("award-cash");
        waitForText("¥10");
        click(home.getWindow().getDecorView(), "¥10");
        assertEquals("1", waitForRequest("/gs-activity/repurchase/user/cash-award/receive").get(0).params.get("taskId"));
        View dialog = waitForDialog().getWindow().getDecorView();
        assertTrue(GasScreens.texts(dialog).contains("已领10元"));
        click(dialog, home.getString(R.string.review_cash_btn));
        assertEquals("https://m.example/award-detail", nextPage());
    }

    /** A refused cash award tells why and reloads the missions to get back in step. */
    @Test
    public void refusedCashAwardReloadsMissions() throws Exception {
        openHome("award-cash", "award-cash-fail");
        waitForText("¥10");
        backend.clearRequests();
        click(home.getWindow().getDecorView(), "¥10");
        waitForRequest(TASK_INFO);
        assertEquals(1, backend.requests(TASK_INFO).size());
        assertEquals("The task has expired", ShadowToast.getTextOfLatestToast());
    }

    /** The subscribe sticky ad subscribes to the discount and turns to "subscribed". */
    @Test
    public void stickyAdSubscribes() throws Exception {
        openHome("sticky-subscribe");
        waitForText("Tell me when prices drop");
        click(home.getWindow().getDecorView(), "订阅");
        waitForRequest("/gs-ustation/home/home-ad/subDiscount");
        waitForText("已订阅");
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
    }

    /** The red-packet sticky ad receives the packet of its strategy and shows it. */
    @Test
    public void stickyAdReceivesRedPacket() throws Exception {
        openHome("sticky-red-packet");
        waitForText("A red packet waits for you");
        click(home.getWindow().getDecorView(), "Open it");
        assertEquals("77", waitForRequest("/gs-activity/red-packet/receive").get(0).params.get("strategyId"));
        Dialog dialog = waitForDialog();
        assertTrue(GasScreens.texts(dialog.getWindow().getDecorView()).contains("Red packet received"));
    }

    /** Once skin and popup data are in, the voice announcement is fetched and played. */
    @Test
    public void voiceAnnouncementIsPlayed() throws Exception {
        String url = "http://127.0.0.1:1/welcome.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openHome("skin", "audio");
        assertEquals("SPECIAL_WAYBILL", waitForRequest(AUDIO).get(0).params.get("skinType"));
        GasScreens.waitFor(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED), 5000);
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(p.getDataSource())));
        assertEquals(1, backend.requests(AUDIO).size());
    }

    /** An audio type the player does not take ("MP3" is not "mp3") is not played. */
    @Test
    public void unsupportedVoiceIsNotPlayed() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        openHome("skin", "audio-unsupported");
        waitForRequest(AUDIO);
        GasScreens.settle(300);
        assertTrue(players.isEmpty());
    }

    /** Leaving the page reports the time it was visible. */
    @Test
    public void timeOnPageIsReported() throws Exception {
        openHome("report");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        controller.pause().stop().destroy();
        BackendStandIn.Request report = waitForRequest(REPORT).get(0);
        assertEquals("VIEW_STATION", report.params.get("operationType"));
        long duration = Long.parseLong(report.params.get("duration"));
        assertTrue(String.valueOf(duration), duration >= 7000 && duration < 8000);
    }

    /** Without a logged-in user nothing is reported. */
    @Test
    public void timeOnPageNotReportedWhenLoggedOut() throws Exception {
        System.setProperty("gas.login", "false");
        openHome("report");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        controller.pause().stop().destroy();
        GasScreens.settle(300);
        assertTrue(backend.requests(REPORT).isEmpty());
    }

    /** The MYB station guide highlights the first MYB station once; the next visit shows no guide. */
    @Test
    public void mybGuideShowsOnce() throws Exception {
        PreferenceHelper.of(RuntimeEnvironment.getApplication()).putBoolean("guide_myb", true);
        openHome();
        assertTrue(GasScreens.waitFor(() -> guideLayout() != null, 5000));
        assertFalse(PreferenceHelper.of(RuntimeEnvironment.getApplication()).getBoolean("guide_myb", true));
        GasScreens.settle(100);
        assertTrue(GasScreens.texts(home).contains(STATION));
        controller.pause().stop().destroy();

        openHomeOnly();
        waitForText(STATION);
        GasScreens.settle(300);
        assertEquals(null, guideLayout());
    }

    /** After the MYB guide step, a V1 tag list with TWO_MAJOR_PETROLEUM shows the quick-tag guide once. */
    @Test
    public void quickTagGuideShowsOnce() throws Exception {
        openHome("quick-tag-guide");
        assertTrue(GasScreens.waitFor(this::quickTagGuideShown, 5000));
        controller.pause().stop().destroy();

        openHomeOnly();
        waitForText(STATION);
        GasScreens.settle(300);
        assertFalse(quickTagGuideShown());
    }

    private boolean quickTagGuideShown() {
        return home.findViewById(R.id.llTagContainer).isShown()
                && (home.findViewById(R.id.llGuideStart).isShown() || home.findViewById(R.id.llGuideEnd).isShown());
    }

    /** The first shown view below root that reacts to a click. */
    private static View clickable(View root) {
        if (root.isShown() && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private GuideLayout guideLayout() {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideLayout) {
                return (GuideLayout) decor.getChildAt(i);
            }
        }
        return null;
    }
}
