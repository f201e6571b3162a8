// Replacement of the host location SDK's fix (com.ymm.lib.location.service): a position with its address, or a failure.
package com.ymm.lib.location.service;

public class LocationInfo {
    private final boolean success;
    private final String errorMessage;
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String district;

    public LocationInfo(double latitude, double longitude, String address, String province, String city,
                        String district) {
        this.success = true;
        this.errorMessage = null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public LocationInfo(String errorMessage) {
        this.success = false;
        this.errorMessage = errorMessage;
        this.latitude = 0;
        this.longitude = 0;
        this.address = null;
        this.province = null;
        this.city = null;
        this.district = null;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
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

    public String getDistrict() {
        return district;
    }
}
