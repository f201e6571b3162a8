/*
 * Defines the HTTP request to the map entrance info endpoint, sending the caller's parameters and
 * parsing the response into a MapEntranceBean.
 */
package com.solnorix.plugin.gasstation.map.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;

import java.util.Map;

public class MapEntranceTask extends GasStationHttpTask<MapEntranceBean> {

    public MapEntranceTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-uagg/map/entrance/info/v2", params, MapEntranceBean.class, false);
    }
}
