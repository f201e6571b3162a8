/*
 * City entry from the city price request: id, name, coordinates, integer price and one station's
 * id and code.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import java.io.Serializable;

/**
 * @desc: 请求地图页市区价格的bean
 * <p>
 */
public class MapCityBean implements Serializable {
    public long cityId;
    public String cityName;
    public double lat;
    public double lon;
    public long price;
    public String gasStationId;
    public String gasStationCode;
}
