// Replacement of the host's map-switch service (com.solnorix.phantom.plugin.mapswitch), handed out by ApiManager.getImpl(IMapSwitchService.class).
package com.solnorix.phantom.plugin.mapswitch.service;

public interface IMapSwitchService {
    void loadMapPlugin(IMapPluginLoadCallback callback);

    interface IMapPluginLoadCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }
}
