/*
 * Serializable result of a map search: a search range, the matched stations and a notification
 * text.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class GasMapSearchResult implements Serializable {
    public int searchRange;
    public List<GasStationBean> gasStations;
    public String notification;
}
