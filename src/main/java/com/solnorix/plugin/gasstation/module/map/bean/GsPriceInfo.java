/*
 * Price data for a station bubble on the map: type, unit, integer amount and prompt text.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import java.io.Serializable;

/**
 * @des: 地图页加油点气泡图的价格信息
 * <p>
 */

public class GsPriceInfo implements Serializable {
    public String priceType;
    public String priceUnit;
    public long price;
    public String pricePrompt;
}
