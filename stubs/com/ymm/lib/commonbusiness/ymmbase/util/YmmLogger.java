// Plain stand-in for the host's common business tracker (com.ymm.lib.commonbusiness): enqueue() records the event in RECORDED and logs it.
package com.ymm.lib.commonbusiness.ymmbase.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class YmmLogger {
    /** Every enqueued event, oldest first: keys page, elementId, eventType and the params. */
    public static final List<Map<String, String>> RECORDED = Collections.synchronizedList(new ArrayList<>());

    private YmmLogger() {
    }

    public static LogBuilder commonLog() {
        return new LogBuilder();
    }

    public static final class LogBuilder {
        private final Map<String, String> event = new LinkedHashMap<>();

        public LogBuilder page(String page) {
            event.put("page", page);
            return this;
        }

        public LogBuilder elementId(String elementId) {
            event.put("elementId", elementId);
            return this;
        }

        public LogBuilder view() {
            event.put("eventType", "view");
            return this;
        }

        public LogBuilder param(String key, String value) {
            event.put(key, value);
            return this;
        }

        public void enqueue() {
            RECORDED.add(event);
            Log.i("YmmLogger", event.toString());
        }
    }
}
