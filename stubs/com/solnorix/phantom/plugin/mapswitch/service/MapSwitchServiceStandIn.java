// Plain stand-in for the host's map-switch service (com.solnorix.phantom.plugin.mapswitch): the map stand-in is always present, so loading it succeeds at once.
package com.solnorix.phantom.plugin.mapswitch.service;

public class MapSwitchServiceStandIn implements IMapSwitchService {
    @Override
    public void loadMapPlugin(IMapPluginLoadCallback callback) {
        callback.onSuccess();
    }
}
