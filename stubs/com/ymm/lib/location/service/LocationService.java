// Replacement of the host location service (com.ymm.lib.location.service), handed out by ApiManager.getImpl(LocationService.class).
package com.ymm.lib.location.service;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ymm.lib.location.service.poi.PoiSearchManager;
import com.ymm.lib.location.service.regeocode.ReGeocodeManager;

public interface LocationService {
    LocationManager getLocationManager();

    ReGeocodeManager getReGeocodeManager(Context context);

    PoiSearchManager getPoiSearchManager(FragmentActivity activity);
}
