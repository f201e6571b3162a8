package com.solnorix.plugin.gasstation.app;

import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.plugin.gasstation.osgi.GasPluginBridge;
import com.solnorix.uranus.common.AppConfig;
import com.ymm.lib.tracker.service.MBTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** P1: GasApplication, created by Robolectric from the manifest, runs every step of its start. */
@RunWith(RobolectricTestRunner.class)
public class GasApplicationTest {

    @Test
    public void onCreateConfiguresRegistersAndTracks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GasApplication);
        assertEquals("qa_hosts", AppConfig.channel);
        assertTrue(AppConfig.debuggable);
        assertEquals(73600, AppConfig.port);
        assertSame(GasPluginBridge.getInstance(),
                CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/MainViewGas"));
        assertSame(GasPluginBridge.getInstance(),
                CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/PluginUrlCommand"));
        assertTrue(MBTracker.events().stream().anyMatch(e -> "plugin_gas".equals(e.element)));
    }
}
