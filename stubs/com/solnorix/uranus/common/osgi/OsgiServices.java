// Stand-in for the host SDK's service holder (com.solnorix.uranus.common.osgi.OsgiServices): the region service.
package com.solnorix.uranus.common.osgi;

import com.solnorix.host.region.RegionTable;

public final class OsgiServices {

    public static final RegionTable regionService = RegionTable.get();

    private OsgiServices() {
    }
}
