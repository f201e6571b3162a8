// Replacement of the host map SDK's location fix (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBMapLocation {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String cityCode;

    public MBMapLocation(double latitude, double longitude, String address, String province, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
