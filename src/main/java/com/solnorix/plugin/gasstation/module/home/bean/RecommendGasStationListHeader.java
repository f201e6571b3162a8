package com.solnorix.plugin.gasstation.module.home.bean;

/**
 * @描述 加载油列表头部
 */
public final class RecommendGasStationListHeader extends GasStationListItem {
}
