/*
 * Robolectric tests of GasTransparentWebActivity. The first test opens the page through its
 * start() method, as a caller would, and checks the page built from the captured intent: the
 * hosted HtmlWebFragment, the loaded url and a fully transparent web view background. The second
 * test expects setup with an empty intent to throw an AssertionError.
 */
package com.solnorix.plugin.gasstation.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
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

/** The transparent page hosts the host's web fragment (a stand-in that loads its url) and makes its web view transparent. */
@RunWith(RobolectricTestRunner.class)
public class GasTransparentWebActivityTest {

    @Test
    public void hostsTheWebFragmentWithTheUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://qastatic.56qq.com/gas-station-details/revision.html?type=orderDetails&orderNo=A4";
        GasTransparentWebActivity.start(from, url);
        // Robolectric records the started intent instead of launching it, so the page is built
        // from exactly what start() put in that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();

        GasTransparentWebActivity page = Robolectric.buildActivity(GasTransparentWebActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof HtmlWebFragment);
        ViewGroup container = page.findViewById(R.id.web_view_container);
        // The test assumes the container's first child is the web view, and it fails if that child
        // is anything else or missing.
        WebView web = (WebView) container.getChildAt(0);
        // Robolectric keeps the last url given to loadUrl, so this check shows the url reached the
        // web view unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page itself made its web view transparent.
        assertEquals(0, web.getBackground().getAlpha());
    }

    @Test
    public void refusesToOpenWithoutUrl() {
        // An intent with no extras stands for a caller that gives no url, and the error must come
        // out while setup() runs.
        assertThrows(AssertionError.class,
                () -> Robolectric.buildActivity(GasTransparentWebActivity.class, new Intent()).setup());
    }
}
