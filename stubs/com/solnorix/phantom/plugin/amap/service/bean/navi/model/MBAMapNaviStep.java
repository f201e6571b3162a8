// Replacement of the host navigation SDK's route step (com.solnorix.phantom.plugin.amap.service): one leg's links.
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

import java.util.List;

public class MBAMapNaviStep {
    private final List<MBAMapNaviLink> links;

    public MBAMapNaviStep(List<MBAMapNaviLink> links) {
        this.links = links;
    }

    public List<MBAMapNaviLink> getLinks() {
        return links;
    }
}
