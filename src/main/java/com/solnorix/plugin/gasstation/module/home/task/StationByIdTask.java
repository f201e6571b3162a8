/*
 * Looks up station info with the given params, and the reply is parsed as a list of
 * GasStationListItem.
 */
package com.solnorix.plugin.gasstation.module.home.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.List;
import java.util.Map;

public class StationByIdTask extends GasStationHttpTask<List<GasStationListItem>> {


    public StationByIdTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile,
                "/gs-ustation/gs/station-info/query",
                params,
                new TypeToken<List<GasStationListItem>>() {
                }.getType(),
                !OsgiManager.getInstance().isLoggedIn());
    }
}
