// Stand-in for the host SDK's region lookup by name (com.solnorix.uranus.common.osgi.RegionProvider), over RegionTable.
package com.solnorix.uranus.common.osgi;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;

public final class RegionProvider {

    private RegionProvider() {
    }

    public static Region getByName(String name) {
        return RegionTable.get().getRegionByName(name);
    }
}
