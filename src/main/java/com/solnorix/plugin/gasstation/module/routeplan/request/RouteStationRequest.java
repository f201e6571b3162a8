/*
 * Builds the HTTP task that requests the route gas-station list from the anonymous v3 route
 * endpoint, with results parsed as RouteStationBean.
 */
package com.solnorix.plugin.gasstation.module.routeplan.request;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteStationBean;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.Map;

public class RouteStationRequest extends GasStationHttpTask<RouteStationBean> {
    public RouteStationRequest(Map<String, Object> params) {
        // The anonymous TypeToken subclass keeps the full RouteStationBean type at runtime, and
        // the last argument is true exactly when OsgiManager reports no logged-in user.
        super(
                GasConstants.sourceUmobile,
                "/gs-ustation/anonymous/route/gs/list/v3",
                params,
                new TypeToken<RouteStationBean>() {
                }.getType(),
                !OsgiManager.getInstance().isLoggedIn()
        );
    }
}
