/*
 * Requests the lowest gas price per city from an anonymous map endpoint and parses the reply into
 * a list of MapCityBean.
 */
package com.solnorix.plugin.gasstation.module.map.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.List;
import java.util.Map;

/**
 * 城市最低价格
 *
 */

public class CityLowestPriceTask extends GasStationHttpTask<List<MapCityBean>> {


    /**
     * The anonymous TypeToken subclass keeps the List<MapCityBean> type that erasure would
     * otherwise drop. The last flag is true only when OsgiManager reports a non-test environment.
     */
    protected CityLowestPriceTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-ustation/anonymous/map/city/lowest-price/gs/list",
                params, new TypeToken<List<MapCityBean>>() {
                }.getType(), !OsgiManager.getInstance().isTestEnv());
    }

}
