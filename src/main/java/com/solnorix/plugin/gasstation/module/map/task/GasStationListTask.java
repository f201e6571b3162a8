/*
 * Requests nearby gas stations from an anonymous map endpoint with caller-supplied params and
 * parses the reply into a list of MapGsBean.
 */
package com.solnorix.plugin.gasstation.module.map.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.List;
import java.util.Map;

/**
 * 周边找加油站
 *
 */

public class GasStationListTask extends GasStationHttpTask<List<MapGsBean>> {

    /**
     * The TypeToken subclass keeps the generic list type for parsing. The final flag is the
     * inverse of isTestEnv().
     */
    protected GasStationListTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-ustation/anonymous/map/gs/list",
                params, new TypeToken<List<MapGsBean>>() {
                }.getType(), !OsgiManager.getInstance().isTestEnv());
    }

}
