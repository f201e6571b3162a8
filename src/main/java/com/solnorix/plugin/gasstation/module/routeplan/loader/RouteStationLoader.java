/*
 * Turns a planned route into comma-separated geohash strings for the whole route and for its
 * highway and non-highway parts, then posts them with mileage and page parameters through
 * RouteStationRequest. Tencent routes are encoded from the strategy's ready-made point lists.
 * Other routes are built by walking navigation steps and their links, and each link is sorted by
 * road class. Results go to a single ResultListener tagged with the caller's requestId, and detach
 * clears that listener so late responses are dropped.
 */
package com.solnorix.plugin.gasstation.module.routeplan.loader;

import android.os.SystemClock;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviLink;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviStep;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviLatLng;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteStationBean;
import com.solnorix.plugin.gasstation.module.routeplan.bean.StrategyEstimateBean;
import com.solnorix.plugin.gasstation.module.routeplan.geohash.GeoHash;
import com.solnorix.plugin.gasstation.module.routeplan.request.RouteStationRequest;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.utils.MapTypeHelper;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 路线规划-获取沿途加油站任务：构造路线上的 Geohash
 */
public class RouteStationLoader {

    private static final String TAG = RouteStationLoader.class.getSimpleName();

    private RouteCallbacks.ResultListener listener;

    public RouteStationLoader(RouteCallbacks.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Encodes every coordinate of a link except the last as a 10-character geohash followed by a
     * comma. For example, a link with three coordinates yields "g1,g2,", and a link with one
     * coordinate yields "". The trailing comma lets links be concatenated directly.
     */
    private String buildLinkGeohashes(MBAMapNaviLink link) {
        List<MBNaviLatLng> linkPoints = link.getCoords();
        if (CollectionUtils.isEmpty(linkPoints)) {
            return "";
        }
        StringBuilder linkGeohashes = new StringBuilder();
        int length = linkPoints.size();
        for (int i = 0; i < length - 1; i++) {
            MBNaviLatLng point = linkPoints.get(i);
            String encode = GeoHash.encode(point.getLatitude(), point.getLongitude(), 10);
            linkGeohashes.append(encode);
            linkGeohashes.append(',');
        }
        return linkGeohashes.toString();
    }

    /**
     * A non-empty builder from the step loop always ends with a comma, so deleting the last
     * character turns "a,b," into "a,b". An empty or null builder returns "".
     */
    private String trimTrailingComma(StringBuilder sb) {
        if (sb != null && sb.length() > 0) {
            return sb.deleteCharAt(sb.length() - 1).toString();
        }
        return "";
    }

    /**
     * Encodes every point, including the last, each followed by a comma. The Tencent branch sends
     * these strings without passing them through trimTrailingComma.
     */
    private String buildGeohashes(List<MBLatLng> tencentPathPoints) {
        if (CollectionUtils.isEmpty(tencentPathPoints)) {
            return "";
        }

        StringBuilder linkGeohashes = new StringBuilder();

        for (MBLatLng mbLatLng : tencentPathPoints) {
            String encode = GeoHash.encode(mbLatLng.getLatitude(), mbLatLng.getLongitude(), 10);
            linkGeohashes.append(encode);
            linkGeohashes.append(',');
        }
        return linkGeohashes.toString();
    }

    /**
     * Nulls the listener so that requests still in flight complete without calling back.
     */
    public void detach() {
        listener = null;
    }

    /**
     * Adds the three geohash strings, totalMileage, bizSource 1 and the page parameters to the
     * caller's params map in place, then executes the request. steps is iterated only on the
     * non-Tencent path and must be non-null there.
     */
    public void queryStations(StrategyEstimateBean strategyEstimateBean, List<MBAMapNaviStep> steps, long totalMileage,
                              HashMap<String, Object> params, ActivityProvider activityProvider, final int requestId) {
        long startTime = SystemClock.elapsedRealtime();

        String geohashPoints;
        String highwayGeoHashPoints;
        String nonHighwayGeoHashPoints;

        StringBuilder geohashBuilder = new StringBuilder();
        StringBuilder highwayPoints = new StringBuilder();
        StringBuilder nonHighwayPoints = new StringBuilder();

        if (MapTypeHelper.getInstance().isTencentMap()) {
            geohashPoints = buildGeohashes(strategyEstimateBean.tencentPathPoints);
            highwayGeoHashPoints = buildGeohashes(strategyEstimateBean.tencentHighwayPoints);
            nonHighwayGeoHashPoints = buildGeohashes(strategyEstimateBean.tencentNoHighwayPoints);
        } else {
            // Null steps and steps without links are skipped. Each link's geohashes go into the
            // full-route builder and into exactly one of two others: road class 0 counts as
            // highway, and every other class counts as non-highway.
            for (MBAMapNaviStep step : steps) {
                if (step == null || CollectionUtils.isEmpty(step.getLinks())) {
                    continue;
                }
                List<MBAMapNaviLink> links = step.getLinks();
                for (MBAMapNaviLink link : links) {
                    String linkGeohashes = buildLinkGeohashes(link);
                    geohashBuilder.append(linkGeohashes);
                    if (link.getRoadClass() == 0) {
                        highwayPoints.append(linkGeohashes);
                    } else {
                        nonHighwayPoints.append(linkGeohashes);
                    }
                }
            }
            geohashPoints = trimTrailingComma(geohashBuilder);
            highwayGeoHashPoints = trimTrailingComma(highwayPoints);
            nonHighwayGeoHashPoints = trimTrailingComma(nonHighwayPoints);
        }
        // Marks the end of encoding. It is final so the anonymous callbacks can use it to log how
        // long the request took.
        final long requestStart = SystemClock.elapsedRealtime();
        Logger.log(TAG, "getGeohashPoints 执行时间：%d", requestStart - startTime);
        Logger.log(TAG, "geohashPoints 长度：%d", geohashPoints.length());
        params.put("geohashPoints", geohashPoints);
        params.put("highwayGeohashPoints", highwayGeoHashPoints);
        params.put("nonHighwayGeohashPoints", nonHighwayGeoHashPoints);
        params.put("totalMileage", totalMileage);
        params.put("bizSource", 1);
        params.putAll(PageParams.pageParamsFromPage(activityProvider));
        // The callbacks capture requestId and read the listener field when they run, so calling
        // detach before a response arrives suppresses delivery.
        new RouteStationRequest(params) {
            @Override
            public void onSuccess(RouteStationBean result) {
                super.onSuccess(result);
                // Here super runs before the detach check. In onError and onFailure the check
                // comes first, so their super handlers are skipped once the loader is detached.
                if (listener == null) {
                    return;
                }
                Logger.log(TAG, "获取路线油站网球请求 执行时间：%d", SystemClock.elapsedRealtime() - requestStart);

                listener.onStationsLoaded(result, requestId);
            }

            @Override
            public void onError(WlqqTaskResult.Status status, String res) {
                if (listener == null) {
                    return;
                }
                super.onError(status, res);
                listener.onFailed(requestId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (listener == null) {
                    return;
                }
                super.onFailure(errorCode, errorMsg);
                listener.onFailed(requestId);
            }
        }.execute();
    }
}
