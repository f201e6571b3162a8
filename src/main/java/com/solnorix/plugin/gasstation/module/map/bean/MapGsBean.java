/*
 * Describes one gas station as drawn on the map: identity, address, coordinates, a low-price flag,
 * bubble price data and optional label images. A station from the list feed can be turned into
 * this form, and the label checks decide whether a corner mark or a background image should be
 * shown.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.utils.string.StringUtils;

import java.io.Serializable;

/**
 * @des: 地图找加油页加油点实体bean
 * <p>
 */
public class MapGsBean implements Serializable {
    public String gasStationId;
    public String gasStationName;
    public String gasStationCode;
    public boolean lowPriceFlag;//是否是低价加油点
    public String address;
    public double lat;
    public double lon;
    public GsPriceInfo priceInfo;
    public Label gsLabel;

    /**
     * Copies only id, name, code, address and coordinates; the result keeps lowPriceFlag false and
     * priceInfo and gsLabel null, so hasActivity returns false for it.
     */
    public static MapGsBean cover(GasStationListItem gasStation) {
        MapGsBean bean = new MapGsBean();
        bean.gasStationId = gasStation.gasStationId;
        bean.gasStationName = gasStation.gasStationName;
        bean.gasStationCode = gasStation.gasStationCode;
        bean.address = gasStation.address;
        bean.lat = gasStation.lat;
        bean.lon = gasStation.lon;
        return bean;
    }

    public static class Label implements Serializable {
        public GasLabel cornerMarkV2;
        public GasLabel mapBgImgV2;
    }

    public static class GasLabel implements Serializable {
        public long id;
        public String text;
        public String url;
    }

    /**
     * 判断该加油点是否有角标或底图
     */
    public boolean hasActivity() {
        return hasCornerMark() || hasMapBg();
    }

    /**
     * 判断是否有角标
     */
    public boolean hasCornerMark() {
        // A label counts only when its url is non-empty; a label with text but no url is treated
        // as absent.
        return gsLabel != null && gsLabel.cornerMarkV2 != null && !StringUtils.isEmpty(gsLabel.cornerMarkV2.url);
    }

    /**
     * 判断是否有底图
     */
    public boolean hasMapBg() {
        return gsLabel != null && gsLabel.mapBgImgV2 != null && !StringUtils.isEmpty(gsLabel.mapBgImgV2.url);
    }
}
