/*
 * Reuses GasStationListItem unchanged as a Serializable type; it adds no fields or methods of its
 * own.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;

import java.io.Serializable;

public class NavigationGasStationBean extends GasStationListItem implements Serializable {
}
