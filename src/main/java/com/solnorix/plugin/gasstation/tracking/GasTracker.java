/*
 * Wraps TrackHelper so that every exposure, tap and time-cost event carries the common
 * plugin_version parameter merged with the caller's maps.
 */
package com.solnorix.plugin.gasstation.tracking;

import com.ymm.lib.tracker.service.pub.CommonTimeCostEvent;
import com.ymm.lib.tracker.service.pub.TrackHelper;

import java.util.Map;

public class GasTracker {

    @SafeVarargs
    public static CommonTimeCostEvent trackTimeCostStart(String page, Map<String, Object>... params) {
        return TrackHelper.trackCommonTimeCostTransactionStart(page, commonParams(params));
    }

    /**
     * Returns a new map on each call. It starts from plugin_version and copies each given map over
     * it in order, so a later map wins on a duplicate key, plugin_version included. A null or
     * empty varargs array gives only plugin_version.
     */
    @SafeVarargs
    public static Map<String, Object> commonParams(Map<String, ?>... params) {
        Map<String, Object> commonParams = new ParamsBuilder().put("plugin_version", "7.36.0").build();
        if (params != null && params.length != 0) {
            for (Map<String, ?> param : params) {
                commonParams.putAll(param);
            }
        }
        return commonParams;
    }

    /**
     * Ends the timing with no extra parameters, not even plugin_version.
     */
    public static void trackTimeCostEnd(String page) {
        TrackHelper.trackCommonTimeCostEnd(page, new Map[0]);
    }

    @SafeVarargs
    public static void trackExposure(String page, String actionTag, Map<String, Object>... params) {
        TrackHelper.trackExposure(page, actionTag, commonParams(params));
    }

    @SafeVarargs
    public static CommonTimeCostEvent trackPageRenderStart(String page, Map<String, Object>... params) {
        return TrackHelper.trackCommonTimeCostPageRenderStart(page, commonParams(params));
    }


    @SafeVarargs
    public static void trackTap(String page, String actionTag, Map<String, Object>... params) {
        TrackHelper.trackTap(page, actionTag, commonParams(params));
    }
}
