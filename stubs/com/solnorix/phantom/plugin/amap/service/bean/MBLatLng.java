// Replacement of the host map SDK's coordinate (com.solnorix.phantom.plugin.amap.service): a latitude/longitude value, Parcelable.
package com.solnorix.phantom.plugin.amap.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MBLatLng implements Parcelable {
    public double latitude;
    public double longitude;

    public MBLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MBLatLng)) {
            return false;
        }
        MBLatLng other = (MBLatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "MBLatLng(" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<MBLatLng> CREATOR = new Creator<MBLatLng>() {
        @Override
        public MBLatLng createFromParcel(Parcel in) {
            return new MBLatLng(in.readDouble(), in.readDouble());
        }

        @Override
        public MBLatLng[] newArray(int size) {
            return new MBLatLng[size];
        }
    };
}
