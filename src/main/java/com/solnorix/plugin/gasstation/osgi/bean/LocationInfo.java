package com.solnorix.plugin.gasstation.osgi.bean;

/**
 * A located position: coordinates, the city with its code, and the address. Parsed from the
 * host's location JSON.
 */
public class LocationInfo {
    public double lat;
    public double lon;
    public String province;
    public String city;
    public String code;
    public String formattedAddress;

    public LocationInfo() {
    }

    public LocationInfo(LocationInfo src) {
        lat = src.lat;
        lon = src.lon;
        province = src.province;
        city = src.city;
        code = src.code;
        formattedAddress = src.formattedAddress;
    }
}
