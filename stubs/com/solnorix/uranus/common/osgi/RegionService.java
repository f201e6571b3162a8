// Stand-in for the host SDK's region lookup (com.solnorix.uranus.common.osgi.RegionService), over RegionTable.
package com.solnorix.uranus.common.osgi;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;

public final class RegionService {

    public static final RegionTable instance = RegionTable.get();

    private RegionService() {
    }

    /** The region of a city name (or city code). */
    public static Region getRegion(String city) {
        return instance.getRegion(city);
    }
}
