// Replacement of the host location SDK's reverse-geocode result (com.ymm.lib.location.service).
package com.ymm.lib.location.service.regeocode;

public class ReGeocodeResult {
    private final int errorCode;
    private final String errorMessage;
    private final String address;
    private final String city;
    private final String cityCode;

    /** errorCode 0 is success. */
    public ReGeocodeResult(int errorCode, String errorMessage, String address, String city, String cityCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
