// Replacement of the host map SDK's location and reverse-geocode queries (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationOption;
import com.solnorix.phantom.plugin.amap.service.bean.MBMapLocation;
import com.solnorix.phantom.plugin.amap.service.bean.MBRegeocodeResult;

public interface IMapQuery {
    /** Success code passed to OnGeocodeSearchListener. */
    int CODE_SUCCESS = 1000;

    void requestLocation(Context context, ILocationCallback callback, MBLocationOption option);

    void regeocode(MBLatLng latLng, OnGeocodeSearchListener listener);

    interface ILocationCallback {
        void locSuccess(MBMapLocation location);

        void locFail(int errCode, String errStr);
    }

    interface OnGeocodeSearchListener {
        /** result is null unless retCode is CODE_SUCCESS. */
        void onRegeocodeSearched(MBRegeocodeResult result, int retCode);
    }
}
