/*
 * Collects pairs into one HashMap and keeps null values; build returns that same map, not a copy.
 */
package com.solnorix.plugin.gasstation.tracking;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {

    private final Map<String, Object> params = new HashMap<>();

    public ParamsBuilder put(String k, Object v) {
        params.put(k, v);
        return this;
    }

    public Map<String, Object> build() {
        return params;
    }
}
