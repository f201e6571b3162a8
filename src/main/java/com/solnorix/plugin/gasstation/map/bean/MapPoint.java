/*
 * Represents a named map location with an optional address and a load or unload type, and is
 * passed between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: name, position, address, type. Equality and hashing
 * use only the name and position, so two points that differ only in address or type count as the
 * same.
 */
package com.solnorix.plugin.gasstation.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;

import java.util.Objects;

public class MapPoint implements Parcelable {

    public static final String TYPE_LOAD = "LOAD";
    public static final String TYPE_UNLOAD = "UNLOAD";

    public String name;
    public String address;
    /**
     * 经纬度
     */
    public MBLatLng latlng;
    public String type;

    /**
     * The read order must mirror writeToParcel; reordering either side would put the address into
     * the type field or misread the position.
     */
    protected MapPoint(Parcel in) {
        name = in.readString();
        latlng = in.readParcelable(MBLatLng.class.getClassLoader());
        address = in.readString();
        type = in.readString();
    }

    public MapPoint() {
    }

    public MapPoint(String name, MBLatLng latlng) {
        this.name = name;
        this.latlng = latlng;
    }

    public MapPoint(String name, MBLatLng latlng, String address, String type) {
        this.name = name;
        this.latlng = latlng;
        this.address = address;
        this.type = type;
    }

    /**
     * Sets only the name and position from the marker; address and type stay null, so isLoad and
     * isUnLoad both return false for such a point.
     */
    public static MapPoint make(MarkerEntity marker) {
        MapPoint mapPoint = new MapPoint();
        mapPoint.name = marker.gasStationName;
        mapPoint.latlng = new MBLatLng(marker.lat, marker.lon);
        return mapPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapPoint)) {
            return false;
        }
        MapPoint mapPoint = (MapPoint) o;
        // Objects.equals tolerates nulls, so two points with null names and equal positions are
        // equal.
        return Objects.equals(name, mapPoint.name) && Objects.equals(latlng, mapPoint.latlng);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, latlng);
    }

    /**
     * Android uses this creator to rebuild single points and arrays of points from a parcel.
     */
    public static final Creator<MapPoint> CREATOR = new Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(latlng, flags);
        dest.writeString(address);
        dest.writeString(type);
    }

    public boolean isLoad() {
        // Calling equals on the constant means a null type returns false instead of throwing.
        return TYPE_LOAD.equals(this.type);
    }

    public boolean isUnLoad() {
        return TYPE_UNLOAD.equals(this.type);
    }
}
