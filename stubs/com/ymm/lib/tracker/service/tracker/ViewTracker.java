// Stand-in for the host tracker's view tracker (com.ymm.lib.tracker.service.tracker.ViewTracker): its default module.
package com.ymm.lib.tracker.service.tracker;

import com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo;

public final class ViewTracker {

    public static final TrackerModuleInfo DEFAULT_MODULE = TrackerModuleInfo.create("default");

    private ViewTracker() {
    }
}
