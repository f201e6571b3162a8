/*
 * Drives the plug-in from both directions inside Robolectric. The host looks up two registered
 * plug-in services by name and calls them to open gas pages, and the plug-in calls host services
 * through the invoker and the proxy. The first test reads each started activity back from the
 * application's shadow right after each call, so every call's effect is checked before the next
 * call runs. The second test sets the gas.location property that the location reply is expected to
 * echo, and tearDown clears it so no later test inherits the position.
 */
package com.solnorix.plugin.gasstation.app;

import android.app.Application;
import android.content.Intent;

import com.solnorix.host.HostService;
import com.solnorix.host.client.utils.HostServiceInvoker;
import com.solnorix.host.client.utils.HostServiceProxy;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.communication.IService;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;
import com.ymm.lib.tracker.service.MBTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The services the plug-in registers for the host; the plug-in's calls to the host service. */
@RunWith(RobolectricTestRunner.class)
public class HostServicesTest {

    @After
    public void tearDown() {
        System.clearProperty("gas.location");
    }

    @Test
    public void hostCallsThroughBothServicesOpenTheGasUrl() {
        Application app = RuntimeEnvironment.getApplication();
        IService mainView = CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/MainViewGas");
        IService urlCommand = CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/PluginUrlCommand");

        // The service returns a boxed Boolean as an Object, so it is compared with the boxed
        // literal. The route's model query parameter is expected to arrive as the started page's
        // model extra.
        assertEquals(true, mainView.call("open", new Object[]{app, "ymm://gas/gas_map?model=ENTERPRISE"}));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LbsGsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ENTERPRISE", intent.getStringExtra("model"));

        // without a context: the application's; an http page goes to the web container
        assertEquals(true, urlCommand.call("execute", new Object[]{"https://example.org/h5"}));
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/h5", intent.getData().getQueryParameter("url"));

        // An unknown route under the gas scheme yields false and starts nothing, so the shadow's
        // queue of started activities stays empty.
        assertEquals(false, urlCommand.call("execute", new Object[]{app, "ymm://gas/no_such_page"}));
        assertNull(shadowOf(app).getNextStartedActivity());
        try {
            // An argument array with a context but no url is rejected with
            // IllegalArgumentException instead of returning false.
            urlCommand.call("execute", new Object[]{app});
            fail("no url");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void invokerAndProxyReachTheHostService() throws Exception {
        System.setProperty("gas.location", "30.5,104.0");
        List<String> replies = new ArrayList<>();
        HostService.Callback callback = replies::add;

        // The reply is a JSON string whose data object carries the configured coordinates. The
        // same string is also handed to the callback, so replies holds exactly one entry
        // afterwards.
        String reply = (String) HostServiceInvoker.callHostService("LocationService", 1, "gas_wait_pay_report", callback);
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        assertEquals(30.5, data.getDouble("lat"), 1e-9);
        assertEquals(104.0, data.getDouble("lon"), 1e-9);
        assertEquals(reply, replies.get(0));

        // Clearing the recorded events first means the anyMatch below sees only what this call
        // tracked.
        MBTracker.events().clear();
        reply = (String) HostServiceProxy.callHostService("TrackService", 4, "{\"idName\":\"btn\"}", callback);
        assertEquals(0, new JSONObject(reply).getInt("status"));
        // The proxy also delivers its reply to the callback, which brings the count to two.
        assertEquals(2, replies.size());
        assertTrue(MBTracker.events().stream().anyMatch(e -> "host_track".equals(e.type) && "btn".equals(e.params.get("idName"))));

        // the host's failure reaches the caller as it is
        try {
            // A null callback is passed here. The exception comes from the host for the malformed
            // payload and reaches the caller unwrapped.
            HostServiceInvoker.callHostService("TrackService", 4, "not json", null);
            fail("the host rejects it");
        } catch (IllegalArgumentException expected) {
        }
    }
}
