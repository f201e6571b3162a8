/*
 * Loads geofence shapes for an area and posts them on RxBus as event 1002, keeping non-empty
 * results in an in-memory map keyed by the area code passed in. The code is first turned into a
 * region id by trying it as a city code and then as a city name.
 */
package com.solnorix.plugin.gasstation.module.map.repository;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.host.region.Region;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.map.task.PeccancyAreaTask;
import com.solnorix.plugin.gasstation.map.bean.GeoModel;
import com.solnorix.plugin.gasstation.module.map.bean.RestrictAreaBean;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.util.RegionUtils;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.Logger;
import com.solnorix.utils.string.StringUtils;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestrictAreaRepository {

    /**
     * Keyed by the original areaCode, not the region id, so a city code and a city name for the
     * same region are cached and requested separately.
     */
    private final Map<String, List<GeoModel>> cityGeoCache = new HashMap<>();

    private String resolveRegionId(String key) {
        Region region = RegionUtils.findByCityCode(key);
        if (region == null) {
            // use city name to check again
            region = RegionUtils.findByCityName(key);
        }

        // Neither lookup matched; the empty string tells loadRestrictArea to stop.
        if (region == null) {
            return "";
        }

        return String.valueOf(region.id);
    }

    public void loadRestrictArea(String areaCode, ActivityProvider activityProvider) {
        // A cached area returns at once and posts nothing, so subscribers keep whatever 1002
        // payload they already have.
        if (cityGeoCache.containsKey(areaCode)) {
            return;
        }
        String regionId = resolveRegionId(areaCode);
        // Unknown areas send no request and post no event.
        if (StringUtils.isEmpty(regionId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("regionId", regionId);
        params.putAll(PageParams.pageParamsFromPage(activityProvider));
        Logger.info(getClass().getSimpleName(), "areaCode is  " + regionId);
        new PeccancyAreaTask(params) {
            @Override
            public void onSuccess(ArrayList<GeoModel> geoModels) {
                super.onSuccess(geoModels);
                List<GeoModel> result = new ArrayList<>();
                // Only a non-empty result is cached, so an empty response is requested again next
                // time while still posting an empty list.
                if (!cityGeoCache.containsKey(areaCode) && !CollectionUtils.isEmpty(geoModels)) {
                    cityGeoCache.put(areaCode, geoModels);
                }

                if (!CollectionUtils.isEmpty(cityGeoCache.get(areaCode))) {
                    result.addAll(cityGeoCache.get(areaCode));
                }
                RxBus.getInstance().post(1002, new RestrictAreaBean(result));
            }

            @Override
            public void onFailure(WlqqTaskResult.Status status, String message) {
                super.onFailure(status, message);
                // Failure and error post a null list, unlike the empty list a successful empty
                // response produces.
                RxBus.getInstance().post(1002, new RestrictAreaBean(null));
            }

            @Override
            public void onError(String s, String s1) {
                super.onError(s, s1);
                RxBus.getInstance().post(1002, new RestrictAreaBean(null));
            }
        }.execute();
    }
}
