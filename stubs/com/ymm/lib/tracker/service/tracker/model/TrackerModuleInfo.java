// Stand-in for the host tracker's module descriptor (com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo).
package com.ymm.lib.tracker.service.tracker.model;

public final class TrackerModuleInfo {

    private final String name;

    private TrackerModuleInfo(String name) {
        this.name = name;
    }

    public static TrackerModuleInfo create(String name) {
        return new TrackerModuleInfo(name);
    }

    public String getName() {
        return name;
    }
}
