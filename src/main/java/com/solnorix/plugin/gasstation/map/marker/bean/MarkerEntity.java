/*
 * Carries one map marker's data: coordinates, station identity, price info and a map of labels
 * keyed by name. The static make methods build an entity from a navigation station bean (type 0,
 * isGasStation true) or from a plain map point (type 1, coordinates and name only). The list
 * overloads convert whole lists and return an empty list for missing input. The label getters read
 * fixed keys from gsLabel and return null or an empty string when the map or entry is absent.
 * Equality and hashing depend only on lat and lon, so entities at the same coordinates count as
 * duplicates in sets and in lookups.
 */
package com.solnorix.plugin.gasstation.map.marker.bean;

import android.graphics.Bitmap;

import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.routeplan.bean.NavigationGasStationBean;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 油站数据实体
 */
public class MarkerEntity implements Serializable {
    public double lat;
    public double lon;

    public Map<String, GasStationListItem.GsLabelInfo> gsLabel; //标签信息(推荐, 属性, cornerMark, routeBgImg)
    /**
     * POI图标地址
     */
    public String poiIconUrl;
    public GasStationListItem.PriceInfo priceInfo;
    public String gasStationName;
    public String gasStationId;
    public boolean isGasStation;
    public String gasStationCode;
    public boolean isSelected;
    /**
     * 0为油站数据, 1为地图点
     */
    public int type;
    public GasStationListItem.Extra extra;
    public Bitmap bgImgBitmap;
    public int cooperateStatus;

    /**
     * 数据复写
     */
    public static void copy(MarkerEntity from, MarkerEntity to) {
        // Overwrites coordinates, identity, price, labels, extra and type on to. isGasStation is
        // set to true whatever from holds, and cooperateStatus, poiIconUrl, isSelected and
        // bgImgBitmap on to keep their old values.
        to.lat = from.lat;
        to.lon = from.lon;
        to.priceInfo = from.priceInfo;
        to.isGasStation = true;
        to.gasStationName = from.gasStationName;
        to.gasStationCode = from.gasStationCode;
        to.gsLabel = from.gsLabel;
        to.gasStationId = from.gasStationId;
        to.extra = from.extra;
        to.type = from.type;
    }

    /**
     * When latlng is null, lat and lon stay 0.0 and the name stays null, because the name is
     * copied only inside the null check; type is 1 either way.
     */
    public static MarkerEntity make(MapPoint markerEntity) {
        MarkerEntity entity = new MarkerEntity();
        if (markerEntity.latlng != null) {
            entity.lat = markerEntity.latlng.latitude;
            entity.lon = markerEntity.latlng.longitude;
            entity.gasStationName = markerEntity.name;
        }
        entity.type = 1;
        return entity;
    }

    /**
     * The priceInfo, gsLabel and extra references are assigned directly, so the entity and the
     * bean point at the same objects.
     */
    public static MarkerEntity make(final NavigationGasStationBean bean) {
        MarkerEntity entity = new MarkerEntity();
        entity.lat = bean.lat;
        entity.lon = bean.lon;
        entity.priceInfo = bean.priceInfo;
        entity.isGasStation = true;
        entity.gasStationName = bean.gasStationName;
        entity.gasStationCode = bean.gasStationCode;
        entity.gsLabel = bean.gsLabel;
        entity.gasStationId = bean.gasStationId;
        entity.extra = bean.extra;
        entity.type = 0;
        entity.cooperateStatus = bean.cooperateStatus;
        return entity;
    }

    /**
     * 油站数据转处理
     */
    public static ArrayList<MarkerEntity> make(List<NavigationGasStationBean> list) {
        // A null list yields a new empty list rather than null, so callers can iterate the result
        // without a check.
        if (list == null) {
            return new ArrayList<>(0);
        }
        ArrayList<MarkerEntity> res = new ArrayList<>(list.size());
        for (NavigationGasStationBean entity : list) {
            res.add(make(entity));
        }
        return res;
    }

    public static List<MarkerEntity> makeMarkerEntityFromPoint(List<MapPoint> routeStationBeens) {
        // Both null and empty input return a new empty list.
        if (CollectionUtils.isEmpty(routeStationBeens)) {
            return new ArrayList<>(0);
        }
        List<MarkerEntity> list = new ArrayList<>();
        for (MapPoint stationBeen : routeStationBeens) {
            list.add(make(stationBeen));
        }
        return list;
    }

    /**
     * Reads the url of the cornerMarkV2 entry. It returns null when gsLabel or the entry is
     * missing, while getConnerMarkerId returns an empty string in the same cases.
     */
    public String getConnerMarker() {
        if (gsLabel == null) {
            return null;
        }
        GasStationListItem.GsLabelInfo info = gsLabel.get("cornerMarkV2");
        if (info == null) {
            return null;
        }
        return info.url;
    }

    public String getConnerMarkerId() {
        if (gsLabel == null) {
            return "";
        }
        GasStationListItem.GsLabelInfo info = gsLabel.get("cornerMarkV2");
        if (info == null) {
            return "";
        }
        return info.id;
    }

    /**
     * Same lookup as getConnerMarker, but for the routeBgImgV2 entry.
     */
    public String getRouteBg() {
        if (gsLabel == null) {
            return null;
        }
        GasStationListItem.GsLabelInfo info = gsLabel.get("routeBgImgV2");
        if (info == null) {
            return null;
        }
        return info.url;
    }

    /**
     * True only when the cornerMarkV2 entry exists and its url is non-empty, so an entry with an
     * empty url counts as having no mark.
     */
    public boolean hasCornerMark() {
        return gsLabel != null && gsLabel.containsKey("cornerMarkV2")
                && !StringUtils.isEmpty(gsLabel.get("cornerMarkV2").url);
    }

    public boolean hasRouteBg() {
        return gsLabel != null && gsLabel.containsKey("routeBgImgV2")
                && !StringUtils.isEmpty(gsLabel.get("routeBgImgV2").url);
    }

    /**
     * A marker counts as active when it has a corner mark, a route background image, or both.
     */
    public boolean isActive() {
        return hasCornerMark() || hasRouteBg();
    }

    /**
     * 返回推荐价格
     */
    public long getRecommendPrice() {
        // Returns 0 when extra is null; otherwise it returns the priceFlag carried in extra.
        return extra == null ? 0 : extra.priceFlag;
    }


    /**
     * Returns the recommendLabel text rather than a flag, and an empty string when gsLabel lacks
     * that key.
     */
    public String isRecommend() {
        if (gsLabel != null && gsLabel.containsKey("recommendLabel")) {
            return gsLabel.get("recommendLabel").text;
        }
        return "";
    }

    public String stationAttr() {
        if (gsLabel != null && gsLabel.containsKey("attributeLabel")) {
            return gsLabel.get("attributeLabel").text;
        }
        return "";
    }

    /**
     * Returns an empty string instead of null when there is no price info or no discount prompt.
     */
    public String priceCut() {
        if (priceInfo != null && priceInfo.discountPricePrompt != null) {
            return priceInfo.discountPricePrompt;
        }
        return "";
    }

    /**
     * Returns an empty string when the spec code is missing or empty.
     */
    public String specCode() {
        if (priceInfo != null && !StringUtils.isEmpty(priceInfo.specCode)) {
            return priceInfo.specCode;
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // Only lat and lon are compared, with ==, so two different stations at identical
        // coordinates are equal. The instanceof test also accepts subclasses.
        if (!(o instanceof MarkerEntity)) {
            return false;
        }

        MarkerEntity e = (MarkerEntity) o;
        return this.lat == e.lat && this.lon == e.lon;
    }

    @Override
    public int hashCode() {
        // Uses only the coordinates, as equals does. Adding 0.0 turns -0.0 into 0.0 so both hash alike.
        return 31 * Double.valueOf(lat + 0.0).hashCode() + Double.valueOf(lon + 0.0).hashCode();
    }

    @Override
    public String toString() {
        return "MarkerEntity{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", gsLabel=" + gsLabel +
                ", poiIconUrl='" + poiIconUrl + '\'' +
                ", priceInfo=" + priceInfo +
                ", gasStationName='" + gasStationName + '\'' +
                ", gasStationId='" + gasStationId + '\'' +
                ", isGasStation=" + isGasStation +
                ", gasStationCode='" + gasStationCode + '\'' +
                ", isSelected=" + isSelected +
                ", type=" + type +
                ", extra=" + extra +
                ", bgImgBitmap=" + bgImgBitmap +
                ", cooperateStatus=" + cooperateStatus +
                '}';
    }
}
