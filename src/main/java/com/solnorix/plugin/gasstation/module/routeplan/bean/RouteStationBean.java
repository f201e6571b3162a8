/*
 * Serializable result of a route station query: a list of stations plus a boxed Long oil cost
 * estimate that may be null.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import java.io.Serializable;
import java.util.List;

public class RouteStationBean implements Serializable {

    public List<NavigationGasStationBean> stations;

    public Long estimateOilCost;
}
