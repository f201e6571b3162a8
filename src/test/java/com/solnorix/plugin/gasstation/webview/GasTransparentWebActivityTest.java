package com.solnorix.plugin.gasstation.webview;

import android.app.Activity;
import android.content.Intent;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasScreens;
import com.solnorix.plugin.gasstation.webview.activity.GasTransparentWebActivity;
import com.solnorix.websupport.fragment.HtmlWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X1: the transparent page hosts the host's web fragment (a stand-in that shows its url). */
@RunWith(RobolectricTestRunner.class)
public class GasTransparentWebActivityTest {

    @Test
    public void hostsTheWebFragmentWithTheUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://qastatic.56qq.com/gas-station-details/revision.html?type=orderDetails&orderNo=A4";
        GasTransparentWebActivity.start(from, url);
        Intent intent = shadowOf(from).getNextStartedActivity();

        GasTransparentWebActivity page = Robolectric.buildActivity(GasTransparentWebActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof HtmlWebFragment);
        assertEquals(java.util.List.of(url), GasScreens.texts(page));
    }

    @Test
    public void refusesToOpenWithoutUrl() {
        assertThrows(AssertionError.class,
                () -> Robolectric.buildActivity(GasTransparentWebActivity.class, new Intent()).setup());
    }
}
