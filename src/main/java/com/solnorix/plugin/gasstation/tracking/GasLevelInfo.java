/*
 * Keeps one fuel level record per string key in a static concurrent map and turns it into tracking
 * parameters. registerIfAbsent creates a record once, with its starting level and station
 * coordinate. updateLocation then sets the distance from that coordinate and whether the inputs
 * still equal the starting ones, and toParamMap reports level, distance and that default flag as
 * strings.
 */
package com.solnorix.plugin.gasstation.tracking;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.plugin.gasstation.util.DistanceUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class GasLevelInfo {
    private float level;
    private float currentLevel;
    private float savedLevel;
    private final float initialLevel;
    private int distance;
    private boolean isDefault = true;
    private final Coordinate stationLocation;

    /**
     * Shared across the process; entries stay until clearAll removes them.
     */
    private static ConcurrentHashMap<String, GasLevelInfo> instances = new ConcurrentHashMap<>(2);

    private GasLevelInfo(float level, Coordinate gasLocation) {
        this.level = level;
        this.initialLevel = level;
        this.distance = 0;
        this.currentLevel = level;
        this.savedLevel = level;
        this.stationLocation = gasLocation;
    }

    public static GasLevelInfo findByKey(String key) {
        return instances.get(key);
    }

    public static void clearAll() {
        instances.clear();
    }

    /**
     * An existing entry is kept as it is, so a later call with another level or coordinate changes
     * nothing.
     */
    public static void registerIfAbsent(String key, float level, Coordinate coordinate) {
        GasLevelInfo info = instances.get(key);
        if (info == null) {
            instances.put(key, new GasLevelInfo(level, coordinate));
        }
    }

    public void setLevel(float level) {
        this.level = level;
    }

    /**
     * isDefault stays true only when the level equals the level given at registration and the
     * coordinate exactly matches the station. On an exact match the distance is 0; otherwise it is
     * DistanceUtil's result truncated to int. coordinate must not be null.
     */
    public void updateLocation(float level, Coordinate coordinate) {
        this.currentLevel = level;
        if (level == this.initialLevel && coordinate.equals(this.stationLocation)) {
            this.isDefault = true;
        } else {
            this.isDefault = false;
        }
        if (coordinate.equals(stationLocation)) {
            this.distance = 0;
        } else {
            this.distance = (int) DistanceUtil.calculateDistance(
                    new MBLatLng(coordinate.latitude, coordinate.longitude),
                    new MBLatLng(this.stationLocation.latitude, this.stationLocation.longitude)
            );
        }
    }

    /**
     * Reports level, not currentLevel. For level 3.5, distance 120 and the default state it gives
     * "3.5", "120" and "1".
     */
    public HashMap<String, Object> toParamMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("_gas_level", String.valueOf(level));
        map.put("_gas_distance", String.valueOf(distance));
        map.put("_gas_default", isDefault ? "1" : "0");
        return map;
    }

    public static class Coordinate {
        double latitude;
        double longitude;

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof Coordinate)) {
                return false;
            }
            // Compares both values with ==, so coordinates match only when they are exactly equal.
            return this.latitude == ((Coordinate) object).latitude && this.longitude == ((Coordinate) object).longitude;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

}
