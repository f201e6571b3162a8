// Plain stand-in for the host's tracker (com.ymm.lib.tracker.service.MBTracker): every event of the tracker,
// of TrackHelper and of the host's track services is recorded in one list that a test can read (events()).
package com.ymm.lib.tracker.service;

import com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MBTracker {

    public static final class Event {
        public final String type;
        public final String module;
        public final String page;
        public final String element;
        public final String region;
        public final Map<String, Object> params;

        Event(String type, String module, String page, String element, String region, Map<String, ?> params) {
            this.type = type;
            this.module = module;
            this.page = page;
            this.element = element;
            this.region = region;
            this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        }

        @Override
        public String toString() {
            return type + " " + page + "/" + element + (region == null ? "" : " [" + region + "]") + " " + params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private final TrackerModuleInfo module;
    private String page;
    private String element;
    private String region;
    private Map<String, Object> params;

    private MBTracker(TrackerModuleInfo module) {
        this.module = module;
    }

    /** Every event recorded so far, oldest first; a test may clear it. */
    public static List<Event> events() {
        return events;
    }

    public static void record(String type, String module, String page, String element, String region, Map<String, ?> params) {
        events.add(new Event(type, module, page, element, region, params));
    }

    public static MBTracker create(TrackerModuleInfo module) {
        return new MBTracker(module);
    }

    public MBTracker tap(String page, String element) {
        this.page = page;
        this.element = element;
        return this;
    }

    public MBTracker region(String region) {
        this.region = region;
        return this;
    }

    public MBTracker param(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public void track() {
        record("tap", module == null ? null : module.getName(), page, element, region, params);
    }
}
