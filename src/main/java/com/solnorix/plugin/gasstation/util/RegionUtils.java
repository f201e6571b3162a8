package com.solnorix.plugin.gasstation.util;

import com.solnorix.host.region.Region;
import com.solnorix.uranus.common.osgi.RegionProvider;
import com.solnorix.uranus.common.osgi.service.RegionService;

/**
 * Region look-ups by city code (the region id as text) or by city name; null when none matches.
 */
public final class RegionUtils {

    private RegionUtils() {
    }

    public static Region findByCityCode(String cityCode) {
        try {
            return RegionService.getRegion(Long.parseLong(cityCode));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static Region findByCityName(String cityName) {
        return RegionProvider.getByName(cityName);
    }
}
