package com.solnorix.plugin.gasstation.module.home.bean;

/**
 * @描述 加载油列表
 */
public final class LoadingRecommendListItem extends GasStationListItem {
}
