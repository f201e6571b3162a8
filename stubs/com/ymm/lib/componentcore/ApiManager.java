// Stand-in for the host's service locator (com.ymm.lib.componentcore.ApiManager): getImpl hands out the registered
// implementation of a service type, by default the stand-ins below; a test may replace one with register().
// Settings read by the default stand-ins: gas.env (IEnvironmentService, default qa), gas.walletEnv
// (ConfigurationService: DEV, QA or PRO, default QA), gas.login (AccountService, default false), gas.userId
// (default 10001), gas.ymmUid (default the user id).
package com.ymm.lib.componentcore;

import com.solnorix.host.AccountService;
import com.solnorix.host.ConfigurationService;
import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;
import com.solnorix.phantom.plugin.amap.service.impl.MapServiceStandIn;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.mapswitch.service.IMapSwitchService;
import com.solnorix.phantom.plugin.mapswitch.service.MapSwitchServiceStandIn;
import com.ymm.lib.common_service.IEnvironmentService;
import com.ymm.lib.location.service.LocationService;
import com.ymm.lib.location.service.impl.LocationServiceStandIn;
import com.ymm.lib.place.service.Place;
import com.ymm.lib.place.service.PlaceService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiManager {

    private static final Map<Class<?>, Object> impls = new ConcurrentHashMap<>();

    static {
        register(IEnvironmentService.class, () -> System.getProperty("gas.env", "qa"));
        register(ConfigurationService.class,
                () -> ConfigurationService.PluginWalletEnv.valueOf(System.getProperty("gas.walletEnv", "QA")));
        register(AccountService.class, new AccountService() {
            @Override
            public boolean isLogin() {
                return Boolean.getBoolean("gas.login");
            }

            @Override
            public String getUserId() {
                return isLogin() ? System.getProperty("gas.userId", "10001") : null;
            }

            @Override
            public String getYmmUid() {
                return isLogin() ? System.getProperty("gas.ymmUid", getUserId()) : null;
            }
        });
        register(PlaceService.class, (province, city, district) -> {
            Region region = RegionTable.get().getRegionByName(city);
            return new Place(region == null ? 0 : (int) region.id);
        });
        register(IMapSwitchService.class, new MapSwitchServiceStandIn());
        register(IMapService.class, new MapServiceStandIn());
        register(LocationService.class, new LocationServiceStandIn());
    }

    private ApiManager() {
    }

    public static <T> void register(Class<T> type, T impl) {
        impls.put(type, impl);
    }

    public static <T> T getImpl(Class<T> type) {
        return type.cast(impls.get(type));
    }
}
