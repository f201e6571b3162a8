// Replacement of the host navigation SDK's route link (com.solnorix.phantom.plugin.amap.service): a stretch of one road class.
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

import java.util.List;

public class MBAMapNaviLink {
    private final List<MBNaviLatLng> coords;
    private final int roadClass;

    /** @param roadClass 0 = highway, other values = ordinary roads */
    public MBAMapNaviLink(List<MBNaviLatLng> coords, int roadClass) {
        this.coords = coords;
        this.roadClass = roadClass;
    }

    public List<MBNaviLatLng> getCoords() {
        return coords;
    }

    public int getRoadClass() {
        return roadClass;
    }
}
