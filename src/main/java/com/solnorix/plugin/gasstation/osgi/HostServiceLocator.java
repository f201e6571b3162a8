package com.solnorix.plugin.gasstation.osgi;

import com.solnorix.host.HostService;
import com.solnorix.host.client.utils.HostServiceProxy;

/**
 * Asks the host's location service for the position, naming the asking scene (e.g.
 * "gas_detail_init"). The reply JSON carries the position under "data".
 */
public final class HostServiceLocator {

    private static final HostServiceLocator instance = new HostServiceLocator();

    private HostServiceLocator() {
    }

    public static HostServiceLocator getInstance() {
        return instance;
    }

    public void requestLocation(String scene, HostService.Callback callback) {
        HostServiceProxy.callHostService("LocationService", 1, scene, callback);
    }
}
