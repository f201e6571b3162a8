// Replacement of the host map SDK's location request options (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBLocationOption {
    public boolean onceLocation;
    public boolean cacheEnable;

    public static MBLocationOption build() {
        return new MBLocationOption();
    }

    public MBLocationOption onceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public MBLocationOption cacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
        return this;
    }
}
