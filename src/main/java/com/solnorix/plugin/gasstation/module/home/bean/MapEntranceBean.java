/*
 * Serializable configuration for the map entrance. mapEntranceType selects between subscribed
 * routes, waybill points or nothing. The subscribed routes, load points and unload points lists
 * carry the data for each case. isSubscribeRoute and isWayBill classify the type, and
 * WayBill.getShowName builds a point's display name from its city, district or address.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import com.solnorix.utils.string.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 地图入口配置
 */
public class MapEntranceBean implements Serializable {
    /**
     * 不显示我的路线
     */
    public static final String TYPE_NONE = "NONE";
    /**
     * 显示我的路线，是我订阅的
     */
    public static final String TYPE_SUBSCRIBE_ROUTE = "SUBSCRIBE_ROUTE";
    /**
     * 显示我的路线，是我的定位信息
     */
    public static final String TYPE_WAY_BILL = "WAY_BILL";
    /**
     * 显示我的路线，是从APP获取运单处理后的最后一单，我的定位城市安全信息
     */
    public static final String TYPE_MYB_WAY_BILL = "MYB_WAY_BILL";

    /**
     * 我的路线投放类型
     */
    public String mapEntranceType;

    /**
     * 我订阅的路线信息
     */
    public List<SubscibeRoute> subscribeRoutes;

    /**
     * 我的定位信息，所在城市的装卸货点
     *
     * @废弃：使用 MapEntranceBean下 loadPoints 装货点 unloadPoints 卸货点 代替
     */
    @Deprecated
    public SubscibeRoute wayBill;

    /**
     * 装货点
     */
    public List<WayBill> loadPoints;

    /**
     * 卸货点
     */
    public List<WayBill> unloadPoints;

    public boolean isSubscribeRoute() {
        return TYPE_SUBSCRIBE_ROUTE.equals(mapEntranceType);
    }

    /**
     * True for both WAY_BILL and MYB_WAY_BILL. TYPE_NONE, null or any other value makes both this
     * and isSubscribeRoute false.
     */
    public boolean isWayBill() {
        return TYPE_WAY_BILL.equals(mapEntranceType) || TYPE_MYB_WAY_BILL.equals((mapEntranceType));
    }

    public static final class WayBill implements Serializable {
        public String cityName;
        public String districtName;
        public String detailAddress;
        /**
         * 纬度
         */
        public double lat;
        /**
         * 经度
         */
        public double lng;

        /**
         * 运单名字
         *
         * @return 运单名字
         */
        public String getShowName() {
            // City takes priority, with the district appended after one space: city "A" and
            // district "B" give "A B". With no city, the district alone is used. detailAddress is
            // used only when both city and district are empty, so it is never combined with them.
            // If all three are null or empty, the result is "".
            String showName = "";
            if (StringUtils.isNotEmpty(cityName)) {
                showName = cityName;
                if (StringUtils.isNotEmpty(districtName)) {
                    showName = showName
                            .concat(" ")
                            .concat(districtName);
                }
            } else if (StringUtils.isNotEmpty(districtName)) {
                showName = districtName;
            } else if (StringUtils.isNotEmpty(detailAddress)) {
                showName = detailAddress;
            }
            return showName;
        }
    }
}
