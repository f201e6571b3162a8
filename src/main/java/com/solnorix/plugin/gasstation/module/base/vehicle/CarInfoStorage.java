/*
 * Reads the driver's vehicle info saved as JSON in preferences under "amap_car_info" and parses it
 * into a VehicleInfo.
 */
package com.solnorix.plugin.gasstation.module.base.vehicle;

import com.solnorix.json.JsonParser;
import com.solnorix.plugin.gasstation.map.bean.VehicleInfo;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.io.PreferenceHelper;

/**
 * Description: 司机车辆信息持久化
 */

public final class CarInfoStorage {
    public static VehicleInfo loadVehicleInfo() {
        String carJson = PreferenceHelper.getInstance(ContextHolder.getContext()).getString("amap_car_info");
        // Any exception while parsing is logged and turned into null, so callers must handle null.
        try {
            return JsonParser.getInstance().fromJson(carJson, VehicleInfo.class);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
