// Replacement of the host location SDK's reverse geocoder (com.ymm.lib.location.service).
package com.ymm.lib.location.service.regeocode;

public interface ReGeocodeManager {
    /** The result is reported on the main thread. */
    void getFromLonLat(ReGeocodeQueryParam param, OnReGeocodeResultListener listener);
}
