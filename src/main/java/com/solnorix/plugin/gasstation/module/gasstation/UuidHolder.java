/*
 * Pairs the start and end of one time-cost measurement under a fixed key; call refreshUuid before
 * release, since a second refresh overwrites the earlier uuid.
 */
package com.solnorix.plugin.gasstation.module.gasstation;

import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.utils.text.StringUtils;

public final class UuidHolder {

    private final String key;
    private String uuid;

    public UuidHolder(final String key) {
        this.key = key;
    }

    public void refreshUuid() {
        uuid = GasTracker.trackTimeCostStart(key).getUuid();
    }

    public void release() {
        // The uuid is cleared after ending, so a repeated release, or one made before any refresh,
        // reports nothing.
        if (StringUtils.isNotEmpty(uuid)) {
            GasTracker.trackTimeCostEnd(uuid);
            uuid = "";
        }
    }
}
