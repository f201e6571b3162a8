/*
 * Checks the static state that GasApplication sets up at start: the AppConfig fields, the
 * GasPluginBridge registered under two service keys, and a tracker event. It also checks how
 * initSdk derives the channel, the debuggable flag and the station page from the gas.env and
 * gas.walletEnv system properties. tearDown clears both properties and runs initSdk again, so
 * AppConfig returns to the values it takes with no properties set.
 */
package com.solnorix.plugin.gasstation.app;

import com.solnorix.host.ConfigurationService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.plugin.gasstation.osgi.GasPluginBridge;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.uranus.common.AppConfig;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.tracker.service.MBTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** GasApplication, created by Robolectric from the manifest, runs every step of its start. */
@RunWith(RobolectricTestRunner.class)
public class GasApplicationTest {

    @Test
    public void onCreateConfiguresRegistersAndTracks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GasApplication);
        // With no gas.env or gas.walletEnv set, start-up yields the qa channel and a debuggable
        // build.
        assertEquals("qa_hosts", AppConfig.channel);
        assertTrue(AppConfig.debuggable);
        assertEquals(73600, AppConfig.port);
        // The same bridge instance must be registered under both keys; assertSame checks identity,
        // not equality.
        assertSame(GasPluginBridge.getInstance(),
                CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/MainViewGas"));
        assertSame(GasPluginBridge.getInstance(),
                CommunicationServiceManager.getService("com.solnorix.phantom.plugin.gasstationdriver/PluginUrlCommand"));
        // The start must have recorded at least one event whose element is plugin_gas.
        assertTrue(MBTracker.events().stream().anyMatch(e -> "plugin_gas".equals(e.element)));
    }

    @After
    public void tearDown() {
        System.clearProperty("gas.env");
        System.clearProperty("gas.walletEnv");
        // Runs initSdk again with the properties cleared, so static AppConfig values set by a case
        // here do not leak into other tests.
        GasApplication.initSdk();
    }

    @Test
    public void initSdkTakesTheChannelFromTheHostEnvAndDebugFromTheWalletEnv() {
        // The channel follows only the env and debuggable follows only the wallet env. The staging
        // row shows that an unlisted env gets the qa channel, while the PRO wallet still makes the
        // build non-debuggable. The station page follows the channel.
        String[][] cases = {
                // env, wallet env, channel, debuggable, station page
                {"release", "PRO", "release_hosts", "false", "https://static.ymm56.com/microweb/#/mw-gas-main/detail/index"},
                {"dev", "DEV", "dev_hosts", "true", "https://devstatic.ymm56.com/microweb/#/mw-gas-main/detail/index"},
                {"qa", "QA", "qa_hosts", "true", "https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index"},
                {"staging", "PRO", "qa_hosts", "false", "https://qastatic.ymm56.com/microweb/#/mw-gas-main/detail/index"},
        };
        for (String[] c : cases) {
            System.setProperty("gas.env", c[0]);
            System.setProperty("gas.walletEnv", c[1]);
            GasApplication.initSdk();
            // c[0] is used as the assertion message, so a failure names the row.
            assertEquals(c[0], c[2], AppConfig.channel);
            assertEquals(c[0], Boolean.parseBoolean(c[3]), AppConfig.debuggable);
            assertEquals(c[0], c[4], GasUrls.mainUrl());
        }
        // no wallet env reported counts as production
        ApiManager.register(ConfigurationService.class, () -> null);
        try {
            GasApplication.initSdk();
            assertFalse(AppConfig.debuggable);
        } finally {
            // Re-registers a provider that reads gas.walletEnv, defaulting to QA, so initSdk in
            // tearDown and in later tests sees a wallet env again.
            ApiManager.register(ConfigurationService.class,
                    () -> ConfigurationService.PluginWalletEnv.valueOf(System.getProperty("gas.walletEnv", "QA")));
        }
    }
}
