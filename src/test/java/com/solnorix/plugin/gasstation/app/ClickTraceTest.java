/*
 * Checks that a click, handed to a tracker as an AspectJ join point, ends up as an event in
 * MBTracker's recorded list. The click helper builds a proxy JoinPoint whose only working method
 * is getArgs. Page gives the tracker a container that reports a page alias and a module. setUp
 * clears the shared event list before each test, and events filters it by type, so each count
 * covers only the calls in that test.
 */
package com.solnorix.plugin.gasstation.app;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.plugin.reporter.CommonTraceV2;
import com.solnorix.plugin.reporter.PageInfo;
import com.solnorix.plugin.reporter.ReporterIds;
import com.ymm.lib.tracker.service.MBTracker;

import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A click on a view is reported to the host's track services (CommonTrace, CommonTraceV2). */
@RunWith(RobolectricTestRunner.class)
public class ClickTraceTest {

    /** A page container that names its page. */
    public static class Page extends FrameLayout implements PageInfo {
        public Page(Context context) {
            super(context);
        }

        /**
         * The tracker is expected to find this alias by walking up from the clicked view to this
         * container; it comes back as the pageAlias param.
         */
        @Override
        public String getPageAlias() {
            return "gas_coupon_list";
        }

        @Override
        public String getModule() {
            return "gas";
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MBTracker's event list is static and outlives a test, so it is emptied here to keep the
        // size assertions exact.
        MBTracker.events().clear();
    }

    /** The join point of a woven click callback, e.g. onClick(view). */
    private static JoinPoint click(Object... args) {
        // The proxy returns the given args for getArgs and null for every other method, so these
        // tests exercise only trackers that read the arguments of the woven call.
        return (JoinPoint) Proxy.newProxyInstance(JoinPoint.class.getClassLoader(), new Class<?>[]{JoinPoint.class},
                (proxy, method, a) -> "getArgs".equals(method.getName()) ? args : null);
    }

    /**
     * Keeps only the events whose type equals the argument, in their recorded order.
     */
    private static List<MBTracker.Event> events(String type) {
        return MBTracker.events().stream().filter(e -> type.equals(e.type)).collect(Collectors.toList());
    }

    @Test
    public void aClickOnAViewWithAnIdGoesToTheHostTrackService() {
        Page page = new Page(app);
        TextView button = new TextView(app);
        // The expected idName is the resource entry name of this id, not its numeric value.
        button.setId(R.id.btn_reload);
        button.setText("重新加载");
        page.addView(button);

        CommonTrace.getInstance().trackClick(click(button));
        List<MBTracker.Event> tracked = events("host_track");
        assertEquals(1, tracked.size());
        MBTracker.Event event = tracked.get(0);
        assertEquals("TrackService", event.module);
        assertEquals("gas_coupon_list", event.params.get("pageAlias"));
        assertEquals("btn_reload", event.params.get("idName"));
        assertEquals("重新加载", event.params.get("text"));
        // clazzName is the class of the PageInfo container, while viewType is the class of the
        // clicked view itself.
        assertEquals(Page.class.getName(), event.params.get("clazzName"));
        assertEquals(TextView.class.getName(), event.params.get("viewType"));
        assertEquals(app.getPackageName(), event.params.get("pluginName"));

        // no id, or no view: nothing reported
        CommonTrace.getInstance().trackClick(click(new View(app)));
        CommonTrace.getInstance().trackClick(click("not a view"));
        CommonTrace.getInstance().trackClick(null);
        assertEquals(1, events("host_track").size());
    }

    @Test
    public void aViewWithADynamicTagGoesToTheDynamicTracker() throws Exception {
        TextView button = new TextView(app);
        button.setText("去使用");
        // The JSON tag supplies the pgn and btn_name params of the dynamic event.
        button.setTag(ReporterIds.ViewTags.id_dynamic_view_tag, new JSONObject().put("pgn", "coupon").put("btn_name", "use"));

        CommonTraceV2.getInstance().trackClick(click(button));
        // trackSecondArg takes the view from the second argument, so a null first argument must
        // not matter; the two calls give the two events.
        CommonTraceV2.getInstance().trackSecondArg(click(null, button));
        List<MBTracker.Event> tracked = events("dynamic_track");
        assertEquals(2, tracked.size());
        assertEquals("coupon", tracked.get(0).params.get("pgn"));
        assertEquals("use", tracked.get(0).params.get("btn_name"));
        // The tracker adds the plugin and text params itself; they are not in the tag.
        assertEquals(app.getPackageName(), tracked.get(0).params.get("plugin"));
        assertEquals("去使用", tracked.get(0).params.get("text"));
        // The plugin param must go into a copy, because the JSON object stored on the view is left
        // without it.
        assertFalse(((JSONObject) button.getTag(ReporterIds.ViewTags.id_dynamic_view_tag)).has("plugin"));

        // a tag without btn_name, a tag that is no JSON, no tag: nothing reported
        View noButton = new View(app);
        // btn_name is required: a tag that has only pgn produces no event.
        noButton.setTag(ReporterIds.ViewTags.id_dynamic_view_tag, new JSONObject().put("pgn", "coupon"));
        View textTag = new View(app);
        // A String tag is not JSON and is skipped.
        textTag.setTag(ReporterIds.ViewTags.id_dynamic_view_tag, "pgn=coupon");
        CommonTraceV2.getInstance().trackClick(click(noButton));
        CommonTraceV2.getInstance().trackClick(click(textTag));
        CommonTraceV2.getInstance().trackClick(click(new View(app)));
        // Only the two events from the first part remain.
        assertTrue(events("dynamic_track").size() == 2);
    }
}
