package com.solnorix.plugin.gasstation.module.home.bean;

/**
 * @描述 列表尾部
 */
public final class NoMoreGasStationListFooter extends GasStationListItem {
}
