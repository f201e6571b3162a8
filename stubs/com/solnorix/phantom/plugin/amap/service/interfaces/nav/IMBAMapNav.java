// Replacement of the host navigation SDK's truck route planner (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces.nav;

import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBVehicleInfo;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviPoi;

import java.util.List;

public interface IMBAMapNav {
    void setApiKey(MBBizModel bizModel);

    void setCarInfo(MBVehicleInfo vehicleInfo);

    /** Packs the route preferences, in the navigation SDK's order, into one strategy value for independentCalculateRoute. */
    int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean preferHighway);

    /** Calculates the routes from start through the way points to end; the result reaches the listener on the main thread. */
    void independentCalculateRoute(MBNaviPoi start, MBNaviPoi end, List<MBNaviPoi> wayPoints, int strategy,
                                   int transportType, IMBAMapNaviIndependentRouteListener listener);
}
