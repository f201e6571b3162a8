package com.solnorix.plugin.gasstation.module.home;

import com.solnorix.plugin.gasstation.GasScreens;

import java.nio.file.Files;
import java.nio.file.Path;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home screen, personal edition: jobs H13-H23 (MainActivity via ymm://gas/gas_home). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class HomeExtrasTest extends HomeExtrasBase {

    /** H18: the text-promotion strip above the list; a tap opens its moreUrl. */
    @Test
    public void textPromotionStripOpensItsPage() throws Exception {
        openHome("promotion");
        waitForText("3 coupons waiting");
        click(home.getWindow().getDecorView(), "Use now");
        assertEquals("https://m.example/promotion", nextPage());
    }

    /** H22: conditions that can't be loaded show the network-error page; retry re-locates and reloads. */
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
}
