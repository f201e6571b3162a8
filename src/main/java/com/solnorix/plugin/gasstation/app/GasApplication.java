/*
 * Starts the gas plugin. onCreate runs its steps in this order: it stores the context, records the
 * package name in HostConfig, configures the SDK, and registers GasPluginBridge under two service
 * names for the host. It then registers the routes, asks the map switch service to load the map
 * plugin and records a tracking event. initSdk is public and static, so it can also be called
 * without onCreate. It derives the debug flag from the wallet environment held by OsgiManager and
 * the channel from the current environment name.
 */
package com.solnorix.plugin.gasstation.app;

import android.content.Context;

import com.solnorix.host.ConfigurationService;
import com.solnorix.phantom.communication.CommunicationServiceManager;
import com.solnorix.phantom.library.proxy.PluginInterceptApplication;
import com.solnorix.phantom.plugin.mapswitch.service.IMapSwitchService;
import com.solnorix.plugin.gasstation.osgi.GasPluginBridge;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.HostConfig;
import com.solnorix.uranus.common.AppConfig;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.ymm.lib.common_service.IEnvironmentService;
import com.ymm.lib.componentcore.ApiManager;

public class GasApplication extends PluginInterceptApplication {

    public static void initSdk() {

        // Debug is on only when a wallet environment is set and it is not PRO.
        boolean debuggable = !isProductionEnv();

        Logger.setDebug(debuggable);

        // The channel is one of the host keys built below; GasUrls.resolveHost switches on these
        // same values.
        new AppConfig.ConfigBuilder()
                .setDataPathAndPort("7.36.0", 73600)
                .setHost("com.solnorix.phantom.plugin.gasstationdriver")
                .setDebuggable(debuggable)
                .setChannel(currentHostsKey())
                .apply();
    }

    private static boolean isProductionEnv() {
        ConfigurationService.PluginWalletEnv walletEnv = currentWalletEnv();
        // A missing wallet environment counts as production, so debug stays off.
        return walletEnv == null || walletEnv == ConfigurationService.PluginWalletEnv.PRO;
    }

    private static ConfigurationService.PluginWalletEnv currentWalletEnv() {
        return OsgiManager.getInstance().getWalletEnv();
    }

    private static String currentHostsKey() {
        String env = ApiManager.getImpl(IEnvironmentService.class).getCurrentEnv();
        // Any environment name other than the three listed falls back to "qa_hosts", the same as
        // "qa".
        switch (env) {
            case "release":
                return "release_hosts";
            case "qa":
                return "qa_hosts";
            case "dev":
                return "dev_hosts";
            default:
                return "qa_hosts";
        }
    }

    /**
     * 注册路由
     */
    private void initRouter() {
        GasRouter.registerRouter();
    }

    private void initOilModule() {

        GasHomeTracker.trackPluginGas();
    }

    private void loadMapPlugin() {
        IMapSwitchService service = ApiManager.getImpl(IMapSwitchService.class);

        service.loadMapPlugin(new IMapSwitchService.IMapPluginLoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void onCreate() {
        // The superclass runs first, before any of the plugin setup below.
        super.onCreate();
        Logger.info("GasApplication", "onCreate");
        Context context = getApplicationContext();
        ContextHolder.init(context);
        // HostConfig records the plugin's own package name, taken from the application context
        // stored just above.
        new HostConfig.Builder().setPackageName(context.getPackageName()).apply();

        initSdk();

        // 注册service给宿主用
        CommunicationServiceManager.registerService("com.solnorix.phantom.plugin.gasstationdriver/MainViewGas",
                GasPluginBridge.getInstance());

        // 注册service给宿主用
        CommunicationServiceManager.registerService("com.solnorix.phantom.plugin.gasstationdriver/PluginUrlCommand",
                GasPluginBridge.getInstance());

        //初始化路由
        initRouter();

        // 预加载地图插件
        loadMapPlugin();

        initOilModule();
    }
}
