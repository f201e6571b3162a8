// Replacement of the host location SDK's reverse-geocode query (com.ymm.lib.location.service).
package com.ymm.lib.location.service.regeocode;

public class ReGeocodeQueryParam {
    private final double latitude;
    private final double longitude;

    public ReGeocodeQueryParam(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
