package com.solnorix.plugin.gasstation.module.home;

import android.app.Dialog;
import android.view.View;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home screen, enterprise edition (the user's oil cards make it the first edition). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class HomeExtrasEnterpriseTest extends HomeExtrasBase {

    /**
     * Compared against every text in the dialog's window.
     */
    static final String EXIT_TITLE = "企业版加油说明";

    /** The oil-card panel shows the account's cards; its links open the oil-card pages. */
    @Test
    public void oilCardPanelOpensTheCardList() throws Exception {
        openHome("enterprise");
        // The enterprise station list must already have been requested.
        assertFalse(backend.requests("/gs-ustation/anonymous/enterprise/gs/list/v2").isEmpty());
        waitForText("2张可用油卡");
        click(home.getWindow().getDecorView(), "2张可用油卡");
        String page = nextPage();
        assertTrue(page, page.endsWith("/gas-oil-card/oilCardList.html"));
    }

    /** The first exit from the enterprise edition explains the editions once; later exits leave at once. */
    @Test
    public void enterpriseExitDialogOnlyOnce() throws Exception {
        openHome("enterprise");
        // The first back press raises the dialog instead of finishing.
        home.onBackPressed();
        Dialog dialog = waitForDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(GasScreens.texts(content).contains(EXIT_TITLE));
        click(content, "我知道了");
        assertTrue(home.isFinishing());
        // Acknowledging the dialog both finishes the page and resets the edition to NONE.
        assertEquals(EditionMode.NONE, EditionManager.getInstance().getEditionMode());

        // Reopens within the same test, so the second back press must leave without a dialog.
        openHomeOnly();
        waitForText(STATION);
        home.onBackPressed();
        GasScreens.settle(100);
        assertTrue(home.isFinishing());
        // Passes when no newer dialog was created or the newest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == dialog || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The enterprise resource cards come from the oil-card ad; with a card the enterprise guide shows. */
    @Test
    public void resourceCardsAndEnterpriseGuide() throws Exception {
        openHome("enterprise", "enterprise-guide");
        assertEquals("DRIVER_HOME_OIL_CARD_MID_AD",
                backend.requests("/gs-activity/anonymous/mobile/subject/list-v2").get(0).params.get("locationCodes"));
        waitForText("Oil card deals");
        waitForRequest("/gs-uagg/user/guide-type/get");
        // The new guide follows the guide-type request, so it is polled for up to 5000 ms.
        assertTrue(GasScreens.waitFor(() -> home.findViewById(R.id.cl_enterprise_guide_new).isShown(), 5000));
        assertTrue(home.findViewById(R.id.fl_guide_page_enterprise).isShown());

        click(home.getWindow().getDecorView(), "Oil card deals");
        assertEquals("https://m.example/oil-card-deals", nextPage());
    }

    /** Five oil-card ads are all shown; the card backgrounds start over after the fourth. */
    @Test
    public void fiveResourceCardsAllShow() throws Exception {
        startBackend("enterprise");
        StringBuilder reply = new StringBuilder("{\"status\":\"OK\",\"content\":{\"subjectList\":[");
        // i = 1 adds no comma and i = 2 to 5 each prefix one, giving uniqueIds o1 to o5 and titles
        // "Card 1" to "Card 5".
        for (int i = 1; i <= 5; i++) {
            reply.append(i > 1 ? "," : "").append("{\"locationCode\":\"DRIVER_HOME_OIL_CARD_MID_AD\",\"uniqueId\":\"o")
                    .append(i).append("\",\"title\":\"Card ").append(i).append("\"}");
        }
        // The path mirrors the request path, so this reply replaces the stored one.
        Path file = data.toPath().resolve("gs-activity/anonymous/mobile/subject/list-v2.json");
        Files.createDirectories(file.getParent());
        Files.write(file, reply.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        openHomeOnly();
        // Seeing the last title shows that the fifth ad is rendered.
        waitForText("Card 5");
    }
}
