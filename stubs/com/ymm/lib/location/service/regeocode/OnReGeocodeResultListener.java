// Replacement of the host location SDK's reverse-geocode callback (com.ymm.lib.location.service).
package com.ymm.lib.location.service.regeocode;

public interface OnReGeocodeResultListener {
    void onReGeocodeResult(ReGeocodeResult result);
}
