// Replacement of the host map SDK's reverse-geocode result (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBRegeocodeResult {
    private final String regeocodeAddress;
    private final String city;
    private final String cityCode;

    public MBRegeocodeResult(String regeocodeAddress, String city, String cityCode) {
        this.regeocodeAddress = regeocodeAddress;
        this.city = city;
        this.cityCode = cityCode;
    }

    /** The formatted address of the place found. */
    public String getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
