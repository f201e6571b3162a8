/*
 * Sends the map page's network requests (station search, city lowest prices, entrance data and
 * station details) and reports results by posting numbered events on RxBus rather than returning
 * values. Each request merges the caller's parameters with page parameters taken once from the
 * activity, and the city, entrance and detail requests attach a loading dialog while the activity
 * is still alive. Station search first reverse geocodes the map center, then runs the list
 * request. City results are kept in memory until clearCityCache is called.
 */
package com.solnorix.plugin.gasstation.module.map.repository;

import androidx.fragment.app.FragmentActivity;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.httptask.LoadingDialogCallback;
import com.solnorix.plugin.gasstation.map.task.MapEntranceTask;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityListBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsListBean;
import com.solnorix.plugin.gasstation.module.map.task.CityLowestPriceTask;
import com.solnorix.plugin.gasstation.module.map.task.GasStationCardTask;
import com.solnorix.plugin.gasstation.module.map.task.GasStationListTask;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasLevelInfo;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.utils.ReGeocodeHelper;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.ymm.lib.location.service.regeocode.ReGeocodeResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapGsDataRepository {

    /**
     * Weak reference so a pending request does not keep the activity from being garbage collected;
     * get() may return null once it is gone.
     */
    private final WeakReference<FragmentActivity> activityRef;
    /**
     * Computed once in the constructor and merged into every request except the entrance query.
     */
    private final Map<String, Object> commonParams;

    /**
     * Last successful city list; a non-empty value makes getMapCityList skip its request.
     */
    private List<MapCityBean> cachedCityList;

    public MapGsDataRepository(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        // The activity must also implement ActivityProvider, or this cast throws
        // ClassCastException.
        commonParams = PageParams.pageParamsFromPage((ActivityProvider) activity);
    }

    private void doSearch(final boolean moveAction, boolean isNotFirstTime,
                           float latLngRadius, Map<String, Object> params,
                           final LocationInfo locInfo) {
        // Works on a copy so the caller's map is not changed. Later puts win: commonParams
        // overwrite matching caller keys and lat/lon, level info overwrites those, and bizSource
        // is always forced to 1.
        Map<String, Object> param = new HashMap<>(params);
        param.put("lat", locInfo.lat);
        param.put("lon", locInfo.lon);
        param.putAll(commonParams);

        // 发送通知城市标识更新
        RxBus.getInstance().post(1001, locInfo.city);

        //保存经纬度和缩放级别上报接口
        GasLevelInfo levelInfo = GasLevelInfo.findByKey("lbsGasHomeAction");
        // Level info is optional; without it no radius or coordinate fields are added.
        if (levelInfo != null) {
            levelInfo.updateLocation(latLngRadius, new GasLevelInfo.Coordinate(locInfo.lat, locInfo.lon));
            param.putAll(levelInfo.toParamMap());
        }

        param.put("bizSource", 1);
        Logger.debug("LbsFindGs.MapGsDataRepository", "doSearch() params=%s", param);
        // Event 1012 goes out before the request starts, only for searches that are not the first.
        if (isNotFirstTime) {
            RxBus.getInstance().post(1012, "");
        }

        // Failure posts 1004 and 1013, error posts only 1004, success posts 1005 with the list
        // wrapped in MapGsListBean; no loading dialog is attached to this task.
        new GasStationListTask(param) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String message) {
                super.onFailure(status, message);
                RxBus.getInstance().post(1004, "");
                RxBus.getInstance().post(1013, "");
            }

            @Override
            public void onError(String op, String msg) {
                super.onError(op, msg);
                RxBus.getInstance().post(1004, "");
            }

            @Override
            public void onSuccess(List<MapGsBean> data) {
                super.onSuccess(data);
                RxBus.getInstance().post(1005, new MapGsListBean(data));

            }
        }.execute();
    }

    /**
     * 清除城市筛选结构缓存，下次重新请求
     */
    public void clearCityCache() {
        // The next getMapCityList call will send a request again.
        cachedCityList = null;
    }

    public void getMapCityList(float latLngRadius, MBLatLng center, Map<String, Object> params) {
        // A cache hit returns without posting 1006, so subscribers get no new event; an empty or
        // null cache always sends a request.
        if (!CollectionUtils.isEmpty(cachedCityList)) {
            Logger.info("LbsFindGs.MapGsDataRepository", "getMapCityList() 使用城市的缓存数据，不做请求");
            return;
        }
        Map<String, Object> param = new HashMap<>(params);
        param.putAll(commonParams);

        //保存经纬度和缩放级别上报接口
        GasLevelInfo levelInfo = GasLevelInfo.findByKey("lbsGasHomeAction");
        if (levelInfo != null) {
            levelInfo.updateLocation(latLngRadius, new GasLevelInfo.Coordinate(center.latitude, center.longitude));
            param.putAll(levelInfo.toParamMap());
        }

        param.put("bizSource", 1);
        Logger.debug("LbsFindGs.MapGsDataRepository", "getMapCityList() params=%s", param);
        // Only success is handled here: it caches the list and posts 1006, so failures post no
        // event and leave the cache as it was. An empty result is stored but still counts as a
        // miss next time.
        GasStationHttpTask<List<MapCityBean>> task = new CityLowestPriceTask(param) {
            @Override
            public void onSuccess(List<MapCityBean> data) {
                super.onSuccess(data);
                cachedCityList = data;
                RxBus.getInstance().post(1006, new MapCityListBean(data));
            }
        };

        // The dialog is attached only while the activity is still reachable; otherwise the request
        // runs without it.
        if (activityRef != null) {
            final FragmentActivity activity = activityRef.get();
            if (activity != null) {
                task.setLoadingCallback(new LoadingDialogCallback(activity));
            }
        }

        task.execute();
    }

    public void queryEntrance(String modelId) {
        // When the OSGi manager is not ready the method returns without posting 1024.
        if (!OsgiManager.getInstance().isReady()) return;

        Map<String, Object> params = new HashMap<>();
        params.put("model", modelId);

        // Every finished request posts 1024: with the entrance data on success and with null on
        // failure or error, so subscribers must accept a null payload.
        GasStationHttpTask<MapEntranceBean> task = new MapEntranceTask(params) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String message) {
                super.onFailure(status, message);
                RxBus.getInstance().post(1024, null);
            }

            @Override
            public void onSuccess(MapEntranceBean data) {
                super.onSuccess(data);
                RxBus.getInstance().post(1024, data);
            }

            @Override
            public void onError(String op, String msg) {
                super.onError(op, msg);
                RxBus.getInstance().post(1024, null);
            }

        };

        if (activityRef != null) {
            final FragmentActivity activity = activityRef.get();
            if (activity != null) {
                task.setLoadingCallback(new LoadingDialogCallback(activity));
            }
        }

        task.execute();
    }

    public void queryGasStation(String gasStationId, Map<String, Object> params) {
        // Uses the isNewDetail=false codes, 1015 on success and 1016 on failure.
        this.queryGasStationDetail(gasStationId, params, false);
    }

    /**
     * 通过加油点网络请求获取加油点详情
     *
     * @param gasStationId 加油点id
     */
    public void queryGasStationDetail(String gasStationId, Map<String, Object> params, boolean isNewDetail) {
        Map<String, Object> param = new HashMap<>();
        param.put("gasStationId", gasStationId);
        param.put("bizSource", 1);
        // Caller params and then commonParams are merged after gasStationId and bizSource, so
        // either can replace those two keys; the current location then overrides any lat and lon.
        param.putAll(params);
        param.putAll(commonParams);
        // With no known location the request goes out without lat and lon unless the merged maps
        // supply them.
        final LocationInfo locationInfo = LocationAuthHelper.getInstance().getLocation();
        if (locationInfo != null) {
            param.put("lat", locationInfo.lat);
            param.put("lon", locationInfo.lon);
        }
        // For example isNewDetail true posts 1020 or 1021, false posts 1015 or 1016.
        final int successCode = isNewDetail ? 1020 : 1015;
        final int failCode = isNewDetail ? 1021 : 1016;
        // Only onSuccess and onFailure post events here.
        GasStationHttpTask<GasStationListItem> task = new GasStationCardTask(param) {
            @Override
            public void onSuccess(GasStationListItem data) {
                super.onSuccess(data);
                // A successful response with a null body is reported as failure.
                if (data == null) {
                    RxBus.getInstance().post(failCode, "");
                } else {
                    RxBus.getInstance().post(successCode, data);
                }
            }

            @Override
            public void onFailure(WlqqTaskResult.Status status, String message) {
                super.onFailure(status, message);
                RxBus.getInstance().post(failCode, "");
            }

        };

        if (activityRef != null) {
            final FragmentActivity activity = activityRef.get();
            if (activity != null) {
                task.setLoadingCallback(new LoadingDialogCallback(activity));
            }
        }

        task.execute();
    }


    public void searchStation(final boolean moveAction, boolean isShowLoading,
                              float latLngRadius, Map<String, Object> params,
                              final MBLatLng center) {
        Logger.debug("LbsFindGs.MapGsDataRepository", "searchStation, 中心点位置, latitude:%f, longitude: %f", center.latitude, center.longitude);

        // Reverse geocoding uses the context from ContextHolder rather than the activity.
        ReGeocodeHelper.getInstance().reGeocode(ContextHolder.getContext(), center, new ReGeocodeHelper.ReGeocodeCallback() {
            @Override
            public void onSuccess(ReGeocodeResult regeocodeResult) {
                // The coordinates come from the map center, not the geocoder; only city name and
                // city code come from the geocode result.
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.lat = center.latitude;
                locationInfo.lon = center.longitude;
                locationInfo.city = regeocodeResult.getCity();
                locationInfo.code = regeocodeResult.getCityCode();
                Logger.debug("LbsFindGs.MapGsDataRepository", "queryLocation location: %s", locationInfo.toString());
                // isShowLoading is passed on as doSearch's isNotFirstTime.
                doSearch(moveAction, isShowLoading,
                        latLngRadius, params, locationInfo);
            }

            @Override
            public void onFailure(int code, String message) {
                // A geocode failure posts the same 1004 and 1013 pair as a failed list request,
                // and no search is sent.
                RxBus.getInstance().post(1004, "");
                RxBus.getInstance().post(1013, "");
            }
        });
    }

}
