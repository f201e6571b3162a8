/*
 * Serializable route endpoints: start and end city names, custom area names and coordinates.
 * valueIsNull reports missing data when either city name is null or empty. The detail addresses
 * and coordinates play no part in that check, so a route with both cities but zero coordinates
 * still counts as present.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @描述 我订阅的路线信息，或我的定位信息
 */
public class SubscibeRoute implements Serializable {

    /**
     * 起点城市名称
     */
    public String startCityName;
    /**
     * 终点城市名称
     */
    public String endCityName;
    /**
     * 起点自定义区域名称
     */
    public String startDetailAddress;
    /**
     * 终点自定义区域名称
     */
    public String endDetailAddress;
    /**
     * 起点纬度
     */
    public double startLat;
    /**
     * 起点经度
     */
    public double startLng;
    /**
     * 终点纬度
     */
    public double endLat;
    /**
     * 终点经度
     */
    public double endLng;

    /**
     * 地址信息是否为空
     *
     * @return true 地址信息为空 false 地址信息存在
     */
    public boolean valueIsNull() {
        return TextUtils.isEmpty(startCityName) || TextUtils.isEmpty(endCityName);
    }
}
