// Replacement of the host navigation SDK's route result (com.solnorix.phantom.plugin.amap.service): the paths found.
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

import java.util.List;

public class MBAMapNaviPathGroup {
    private final List<MBAMapNaviPath> naviPaths;

    public MBAMapNaviPathGroup(List<MBAMapNaviPath> naviPaths) {
        this.naviPaths = naviPaths;
    }

    public List<MBAMapNaviPath> getNaviPaths() {
        return naviPaths;
    }
}
