package com.solnorix.plugin.gasstation.utils;

import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.ymm.lib.componentcore.ApiManager;

/**
 * Tells which map engine the host's map plug-in runs on.
 */
public final class MapTypeHelper {

    private static final MapTypeHelper instance = new MapTypeHelper();

    private MapTypeHelper() {
    }

    public static MapTypeHelper getInstance() {
        return instance;
    }

    /**
     * True when the map service the host hands out is its Tencent one.
     */
    public boolean isTencentMap() {
        IMapService service = ApiManager.getImpl(IMapService.class);
        return service != null && service.getClass().getName().toLowerCase().contains("tencent");
    }
}
