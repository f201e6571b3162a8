/*
 * Holds one device uuid for a fixed key: loadUuid takes it from DeviceUuidStore, and clearUuid
 * hands it back.
 */
package com.solnorix.plugin.gasstation.module.gasstation;

import com.solnorix.plugin.gasstation.support.DeviceUuidStore;
import com.solnorix.utils.text.StringUtil;

/**
 * uuid holder
 */

public final class GasStationUuidHolder {
    private String uuid;
    private final String key;

    public GasStationUuidHolder(String key) {
        this.key = key;
    }

    public void loadUuid() {
        uuid = DeviceUuidStore.obtain(key).getUuid();
    }

    public void clearUuid() {
        // Releases only a non-empty uuid and then blanks it, so a second call releases nothing.
        if (StringUtil.isNotEmpty(uuid)) {
            DeviceUuidStore.release(uuid);
            uuid = "";
        }
    }
}
