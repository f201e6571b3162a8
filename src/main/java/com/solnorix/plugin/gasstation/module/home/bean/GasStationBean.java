/*
 * Serializable holder for one station: its ids, coordinates, distance, a price with type and unit,
 * supported product codes, flags, icon URLs and tags.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class GasStationBean implements Serializable {
    public String gasStationId;
    public String gasStationCode;
    public String gasStationName;
    public double lat;
    public double lon;
    public float distance;
    public String label;
    public String labelBgRGB;
    //[ GUIDE_PRICE 指导价，RETAIL_PRICE 零售价，BENCHMARK_PRICE 基准价，ENTERPRISE_PRICE 协议价]
    public String priceType;
    /**
     * A whole-number price; its unit label is carried separately in priceUnit.
     */
    public long price;
    public String priceUnit;
    public String priceEnergyName;
    public String priceProductCode;
    public List<String> supportProductCodes;
    public boolean supportOilCard;
    public boolean recommend;
    public boolean cooperative;

    /**
     * Groups the four icon strings of the nested Icon class.
     */
    public Icon icons;

    public List<String> tags;
    public String poiId;
    public int index; // for client use, 第几个加油站

    public static class Icon implements Serializable {
        //品牌icon
        public String brand;
        //合作icon
        public String cooperate;
        //poi icon,党建加油站等
        public String poi;
        //poi 有活动,包含推荐加油站
        public String poiActivity;
    }
}
