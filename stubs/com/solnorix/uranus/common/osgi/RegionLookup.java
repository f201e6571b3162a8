// Stand-in for the host SDK's region lookup by city name (com.solnorix.uranus.common.osgi.RegionLookup), over RegionTable.
package com.solnorix.uranus.common.osgi;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;

public final class RegionLookup {

    private RegionLookup() {
    }

    public static Region findByCity(String city) {
        return RegionTable.get().getRegionByName(city);
    }
}
