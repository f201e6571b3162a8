/*
 * Serializable container grouping a list of per-strategy route estimates with city code and
 * product code strings.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线路规划相关的实体bean
 */

public class RouteEstimateInfo implements Serializable {
    public List<StrategyEstimateBean> strategies;
    public String cityCode;
    public String productCode;
}
