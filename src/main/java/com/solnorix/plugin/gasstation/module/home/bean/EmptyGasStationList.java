package com.solnorix.plugin.gasstation.module.home.bean;

/**
 * 用于地图搜索无数据的时候
 */
public final class EmptyGasStationList extends GasStationListItem {
}
