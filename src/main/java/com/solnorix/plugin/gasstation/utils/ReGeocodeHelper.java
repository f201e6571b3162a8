/*
 * Eager singleton that looks up an address for an MBLatLng through the LocationService
 * reverse-geocode manager. It reports either the ReGeocodeResult or an error code and message to a
 * ReGeocodeCallback.
 */
package com.solnorix.plugin.gasstation.utils;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.location.service.LocationService;
import com.ymm.lib.location.service.regeocode.OnReGeocodeResultListener;
import com.ymm.lib.location.service.regeocode.ReGeocodeQueryParam;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;

public class ReGeocodeHelper {
    private static ReGeocodeHelper instance = new ReGeocodeHelper();

    private ReGeocodeHelper() {

    }

    public static ReGeocodeHelper getInstance() {
        return instance;
    }

    /**
     * Input problems found here use error code -1; every other code comes from the
     * ReGeocodeResult.
     */
    public interface ReGeocodeCallback {
        void onSuccess(ReGeocodeResult reGeocodeResult);
        void onFailure(int errorCode, String errorMessage);
    }

    public void reGeocode(Context context, MBLatLng latLng, final ReGeocodeCallback callback) {
        // A null callback drops the request and no lookup is made.
        if (callback == null) {
            return;
        }

        if (context == null) {
            callback.onFailure(-1, "context is null");
            return;
        }

        // The context is checked before latLng, so when both are null only "context is null" is
        // reported.
        if (latLng == null) {
            callback.onFailure(-1, "latlng is null");
            return;
        }

        // Latitude goes first, then longitude; the caller's context, not ContextHolder, is used to
        // get the manager.
        ReGeocodeQueryParam param = new ReGeocodeQueryParam(latLng.latitude, latLng.longitude);
        ((LocationService) ApiManager.getImpl(LocationService.class))
                .getReGeocodeManager(context)
                .getFromLonLat(param, new OnReGeocodeResultListener() {
            @Override
            public void onReGeocodeResult(ReGeocodeResult reGeocodeResult) {
                // The result's own success flag picks the branch; on failure its code and message
                // are passed on unchanged.
                if (reGeocodeResult.isSuccess()) {
                    callback.onSuccess(reGeocodeResult);
                } else {
                    callback.onFailure(reGeocodeResult.getErrorCode(), reGeocodeResult.getErrorMessage());
                }
            }
        });
    }

}
