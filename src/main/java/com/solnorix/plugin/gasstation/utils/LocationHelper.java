/*
 * Eager singleton that asks the LocationService from ApiManager for a single location result. It
 * passes the outcome to a LocationCallback as either the LocationInfo or a failure message.
 */
package com.solnorix.plugin.gasstation.utils;

import android.content.Context;

import com.solnorix.utils.ContextHolder;
import com.ymm.lib.componentcore.ApiManager;
import com.ymm.lib.location.service.LocationInfo;
import com.ymm.lib.location.service.LocationService;
import com.ymm.lib.location.service.OnLocationResultListener;

public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    /**
     * onSuccess receives the whole LocationInfo; onFailure receives either its error message or a
     * local reason such as "context is null".
     */
    public interface LocationCallback {
        public void onSuccess(LocationInfo location);

        public void onFailure(String failReason);
    }

    public void locate(final Context context, final LocationCallback callback) {
        // With no callback there is nowhere to report, so the request is dropped silently.
        if (callback == null) {
            return;
        }

        // The passed context is only null-checked here; the request itself runs with
        // ContextHolder.getContext().
        if (context == null) {
            callback.onFailure("context is null");
            return;
        }
        ((LocationService) ApiManager.getImpl(LocationService.class))
                .getLocationManager()
                .locateOnce(ContextHolder.getContext(), new OnLocationResultListener() {
                    @Override
                    public void onGetLocationResult(LocationInfo locationInfo) {
                        // The LocationInfo's own success flag picks the branch; the listener being
                        // called alone does not mean success.
                        if (locationInfo.isSuccess()) {
                            callback.onSuccess(locationInfo);
                        } else {
                            callback.onFailure(locationInfo.getErrorMessage());
                        }
                    }
                });
    }

}
