// Stand-in for the host tracker's time-cost handle (com.ymm.lib.tracker.service.pub.CommonTimeCostEvent).
package com.ymm.lib.tracker.service.pub;

public final class CommonTimeCostEvent {

    private final String uuid;

    CommonTimeCostEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
