/*
 * Defines the HTTP request to the peccancy area list endpoint and parses the response into a list
 * of GeoModel records.
 */
package com.solnorix.plugin.gasstation.map.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.map.bean.GeoModel;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.ArrayList;
import java.util.Map;

public class PeccancyAreaTask extends GasStationHttpTask<ArrayList<GeoModel>> {

    public PeccancyAreaTask(Map<String, Object> params) {
        // The TypeToken keeps the generic element type for parsing. The last argument is true when
        // OsgiManager reports no logged-in user at construction time.
        super(GasConstants.sourceRoutePoi, "/mobile/peccancy-area/list/v2", params, new TypeToken<ArrayList<GeoModel>>() {
        }.getType(), !OsgiManager.getInstance().isLoggedIn());
    }
}
