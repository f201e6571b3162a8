// Stand-in for the host SDK's region lookup by id (com.solnorix.uranus.common.osgi.service.RegionService), over RegionTable.
package com.solnorix.uranus.common.osgi.service;

import com.solnorix.host.region.Region;
import com.solnorix.host.region.RegionTable;

public final class RegionService {

    private RegionService() {
    }

    public static Region getRegion(long id) {
        return RegionTable.get().getRegion(id);
    }
}
