// Plain stand-in for the host tracker's helper (com.ymm.lib.tracker.service.pub.TrackHelper): records each event
// in MBTracker.events() (types tap, exposure, time_cost_start, render_start, time_cost_end).
package com.ymm.lib.tracker.service.pub;

import com.ymm.lib.tracker.service.MBTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TrackHelper {

    private TrackHelper() {
    }

    public static void trackTap(String page, String element, Map<String, Object> params) {
        MBTracker.record("tap", null, page, element, null, params);
    }

    public static void trackExposure(String page, String element, Map<String, Object> params) {
        MBTracker.record("exposure", null, page, element, null, params);
    }

    public static CommonTimeCostEvent trackCommonTimeCostTransactionStart(String name, Map<String, Object> params) {
        return start("time_cost_start", name, params);
    }

    public static CommonTimeCostEvent trackCommonTimeCostPageRenderStart(String name, Map<String, Object> params) {
        return start("render_start", name, params);
    }

    @SafeVarargs
    public static void trackCommonTimeCostEnd(String key, Map<String, Object>... params) {
        Map<String, Object> all = new HashMap<>();
        for (Map<String, Object> p : params) {
            all.putAll(p);
        }
        MBTracker.record("time_cost_end", null, key, null, null, all);
    }

    private static CommonTimeCostEvent start(String type, String name, Map<String, Object> params) {
        CommonTimeCostEvent event = new CommonTimeCostEvent(UUID.randomUUID().toString());
        Map<String, Object> all = new HashMap<>(params);
        all.put("uuid", event.getUuid());
        MBTracker.record(type, null, name, null, null, all);
        return event;
    }
}
