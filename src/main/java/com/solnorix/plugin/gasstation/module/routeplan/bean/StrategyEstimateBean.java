/*
 * Serializable estimate for one route strategy, with summary figures and route geometry in two
 * forms. When the Tencent map is active, RouteStationLoader encodes its three Tencent point lists
 * into geohash strings. Otherwise it walks navigation steps that are passed in separately.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviStep;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviLatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 线路规划实体bean
 */

public class StrategyEstimateBean implements Serializable {

    public int routeFee;//过路费
    public int stationCount;//加油站数量
    public long distance;
    public long time;
    public String uuid;
    public String strategyName;
    public boolean isSelected;

    public List<MBAMapNaviStep> steps;
    public List<MBLatLng> tencentPathPoints; //腾讯地图：整条路线上的点
    public List<MBLatLng> tencentHighwayPoints; //腾讯地图：走高速的路线上的点
    public List<MBLatLng> tencentNoHighwayPoints; //腾讯地图：走非高速的路线上的点
    public List<MBNaviLatLng> points;
}
