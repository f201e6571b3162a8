/*
 * Marks a start or end point on the station-finding map, with its address parts, coordinates, list
 * flags and index. The two code constants also serve as ids, so a station id can be tested against
 * them.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import com.solnorix.utils.string.StringUtils;

import java.io.Serializable;

/**
 * @des: 找加油站地图开始，结束点
 * <p>
 */
public class MapLoadPoint implements Serializable {
    public static final String POINT_CODE_START = "POINT_CODE_START";
    public static final String POINT_CODE_END = "POINT_CODE_END";
    public String cityName;//城市名
    public String districtName;//区县名
    public String detailAddress;//详细地址
    public String pointCode;//用于区分是否加载点
    public double lat;
    public double lon;
    public boolean isEndPointInList;//终点是否已在地图列表中
    public boolean isMoreOneInList;
    public int index;

    public MapLoadPoint() {
    }

    public MapLoadPoint(String cityName, String districtName, String addressName, double lat, double lon) {
        this.cityName = cityName;
        this.districtName = districtName;
        this.detailAddress = addressName;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Exact match on either constant; null or empty ids give false.
     */
    public static boolean isLoadPoint(String gasStationId) {
        if (StringUtils.isEmpty(gasStationId)) {
            return false;
        }
        return POINT_CODE_START.equals(gasStationId)
                || POINT_CODE_END.equals(gasStationId);
    }

    /**
     * True for a point with no code or a code beginning with the start constant, so
     * "POINT_CODE_START_2" counts but "POINT_CODE_END" does not.
     */
    public boolean isLoadingPoint() {
        return StringUtils.isEmpty(pointCode)
                || pointCode.startsWith(POINT_CODE_START);
    }
}
