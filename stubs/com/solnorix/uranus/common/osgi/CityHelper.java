// Stand-in for the host SDK's city helper (com.solnorix.uranus.common.osgi.CityHelper): the city region of a city
// name, as the location helper's city parameter (null when the name is unknown).
package com.solnorix.uranus.common.osgi;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;

public final class CityHelper {

    private CityHelper() {
    }

    public static Region toCityParam(String cityName) {
        return RegionTable.get().getRegionByName(cityName);
    }
}
