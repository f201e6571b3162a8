/*
 * Lazily created singleton that holds the Region RegionService returns for id 29, with a locally
 * built fallback when that is null.
 */
package com.solnorix.plugin.gasstation.utils;

import com.solnorix.host.region.Region;
import com.solnorix.uranus.common.osgi.service.RegionService;

public class RegionHolder {
    private static RegionHolder instance;
    private final Region region;

    /**
     * The constructor is public, so building one directly queries RegionService again, outside the
     * singleton.
     */
    public RegionHolder() {
        region = RegionService.getRegion(29L);
    }

    public static RegionHolder getInstance() {
        // Creation runs under the class lock, so concurrent first calls build only one instance.
        synchronized (RegionHolder.class) {
            if (instance == null) {
                instance = new RegionHolder();
            }
            return instance;
        }
    }

    public Region getRegion() {
        if (region != null) return region;
        // The fallback is a new Region with only id 29 set; it is built again on every call and
        // never cached.
        final Region region = new Region();
        region.id = 29;
        return region;
    }
}
