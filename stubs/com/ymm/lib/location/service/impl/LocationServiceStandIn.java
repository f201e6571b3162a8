// Plain stand-in for the host location service (com.ymm.lib.location.service): the fix is gas.location (see Places),
// reverse geocoding answers with the nearest place of the places file, POI search matches keywords in it.
package com.ymm.lib.location.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ymm.lib.location.service.LocationInfo;
import com.ymm.lib.location.service.LocationManager;
import com.ymm.lib.location.service.LocationService;
import com.ymm.lib.location.service.OnLocationResultListener;
import com.ymm.lib.location.service.poi.OnPoiSearchResultListener;
import com.ymm.lib.location.service.poi.PoiSearchManager;
import com.ymm.lib.location.service.poi.PoiSearchQueryParam;
import com.ymm.lib.location.service.poi.PoiSearchResult;
import com.ymm.lib.location.service.regeocode.OnReGeocodeResultListener;
import com.ymm.lib.location.service.regeocode.ReGeocodeManager;
import com.ymm.lib.location.service.regeocode.ReGeocodeQueryParam;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceStandIn implements LocationService, LocationManager, ReGeocodeManager {

    private static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    @Override
    public LocationManager getLocationManager() {
        return this;
    }

    @Override
    public ReGeocodeManager getReGeocodeManager(Context context) {
        return this;
    }

    @Override
    public PoiSearchManager getPoiSearchManager(FragmentActivity activity) {
        return new PoiSearcher();
    }

    @Override
    public void locateOnce(Context context, OnLocationResultListener listener) {
        double[] position = Places.currentPosition();
        Places.Place place = position == null ? null : Places.nearest(position[0], position[1]);
        LocationInfo info;
        if (position == null) {
            info = new LocationInfo("location unavailable: gas.location is not set");
        } else if (place == null) {
            info = new LocationInfo(position[0], position[1], null, null, null, null);
        } else {
            info = new LocationInfo(position[0], position[1], place.formattedAddress(), place.province, place.city,
                    place.district);
        }
        post(() -> listener.onGetLocationResult(info));
    }

    @Override
    public void getFromLonLat(ReGeocodeQueryParam param, OnReGeocodeResultListener listener) {
        Places.Place place = Places.nearest(param.getLatitude(), param.getLongitude());
        ReGeocodeResult result = place == null
                ? new ReGeocodeResult(1, "no place data", null, null, null)
                : new ReGeocodeResult(0, null, place.formattedAddress(), place.city, place.cityCode);
        post(() -> listener.onReGeocodeResult(result));
    }

    /** Places whose name, street or district holds the keyword; those of the query's city come first. */
    private class PoiSearcher implements PoiSearchManager {
        private OnPoiSearchResultListener listener;

        @Override
        public void setOnPoiSearchResultListener(OnPoiSearchResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void poiSearchByQueryParam(PoiSearchQueryParam param) {
            String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim();
            List<PoiSearchResult.PoiSearchItem> inCity = new ArrayList<>();
            List<PoiSearchResult.PoiSearchItem> elsewhere = new ArrayList<>();
            for (Places.Place p : Places.all()) {
                if (keyword.isEmpty() || !(p.name.contains(keyword) || p.street.contains(keyword) || p.district.contains(keyword))) {
                    continue;
                }
                PoiSearchResult.PoiSearchItem item = new PoiSearchResult.PoiSearchItem(p.name, p.province, p.city,
                        p.district, p.street, p.lat, p.lon);
                (p.cityCode.equals(param.getCityCode()) ? inCity : elsewhere).add(item);
            }
            inCity.addAll(elsewhere);
            List<PoiSearchResult.PoiSearchItem> page = new ArrayList<>(inCity.subList(0, Math.min(inCity.size(), param.getPageSize())));
            OnPoiSearchResultListener target = listener;
            if (target != null) {
                post(() -> target.onPoiSearchResult(new PoiSearchResult(true, page)));
            }
        }
    }
}
