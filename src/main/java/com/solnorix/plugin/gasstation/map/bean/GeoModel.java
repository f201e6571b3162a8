/*
 * Holds one geographic area record that Gson parses from the JSON keys named in the annotations,
 * with its coordinate points and a nested detail object. Identity rests on the id alone, and
 * toLatLngs turns the coordinates into map points, in list order, for drawing.
 */
package com.solnorix.plugin.gasstation.map.bean;

import com.google.gson.annotations.SerializedName;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.utils.collections.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeoModel implements Serializable {

    @SerializedName("id")
    public String mId;

    @SerializedName("city")
    public String mCity;

    @SerializedName("areaCode")
    public String mAreaCode;

    @SerializedName("districtCode")
    public String mDistrictCode;

    @SerializedName("type")
    public String mType;

    @SerializedName("regulationCode")
    public String mRegulationCode;

    @SerializedName("regulationDetail")
    public RegulationDetailModel mRegulationDetail;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("coordinates")
    public List<CoordinatesModel> mCoordinates;

    @SerializedName("createTime")
    public long mCreateTime;

    @SerializedName("status")
    public String mStatus;

    @Override
    public boolean equals(Object o) {
        if (o instanceof GeoModel) {
            GeoModel model = (GeoModel) o;
            // Two models with the same id are equal whatever their other fields hold; mId is
            // dereferenced directly, so it must be set before the comparison.
            return mId.equals(model.mId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing on the id only matches equals, so a hash set of models keeps one entry per id.
        return mId.hashCode();
    }

    /**
     * Returns a new list, which is empty when there are no coordinates. Each point takes mLat as
     * latitude and mLng as longitude.
     */
    public List<MBLatLng> toLatLngs() {
        List<MBLatLng> points = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mCoordinates)) {
            for (CoordinatesModel model : mCoordinates) {
                points.add(new MBLatLng(model.mLat, model.mLng));
            }
        }
        return points;
    }

    public static class RegulationDetailModel implements Serializable {

        @SerializedName("content")
        public String mContent;

        @SerializedName("truck")
        public String mTruck;

        @SerializedName("period")
        public String mPeriod;

        @SerializedName("zone")
        public String mZone;

    }

    public static class CoordinatesModel implements Serializable {

        @SerializedName("lat")
        public double mLat;

        /**
         * Read from the JSON key "lon", not "lng".
         */
        @SerializedName("lon")
        public double mLng;

    }

}
