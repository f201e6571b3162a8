/*
 * Keeps filter lists per key in one process-wide map backed by JSON in preferences. getFilters
 * answers from memory, else parses the stored JSON and keeps the result; putFilters writes to
 * both, and clear empties only memory, so later reads reload from JSON.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import com.google.gson.reflect.TypeToken;
import com.solnorix.host.client.utils.GsonUtils;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.Logger;
import com.solnorix.utils.io.PreferenceHelper;
import com.solnorix.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterCache {

    private static final FilterCache instance = new FilterCache();

    /**
     * Lists are stored and returned as the same instances, so a caller's edits to a returned list
     * or its filters are seen by later readers.
     */
    private final HashMap<String, List<Filter>> cache = new HashMap<>();

    private FilterCache() {
    }

    public static FilterCache getInstance() {
        return instance;
    }

    private void saveJson(String key, String val) {
        Logger.debug("FilterCache", "saving filters{" + key + ", " + val);
        PreferenceHelper.getInstance(ContextHolder.get()).putString(key, val);
    }

    private String loadJson(String key) {
        Logger.debug("FilterCache", "loading saved filters...");
        return PreferenceHelper.getInstance(ContextHolder.get()).getString(key, null);
    }

    private void saveFilters(String key, List<Filter> val) {
        String json = GsonUtils.toJsonType(val, new TypeToken<ArrayList<Filter>>() {}.getType());
        saveJson(key, json);
    }

    private List<Filter> parseFilters(String json) {
        return (List<Filter>) GsonUtils.fromJsonType(json, new TypeToken<ArrayList<Filter>>() {}.getType());
    }

    /**
     * @param key 缓存key
     * @return 缓存的filter列表 没有得到则为null
     */
    public List<Filter> getFilters(String key) {
        if (StringUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be empty");
        }

        List<Filter> flts;
        // containsKey rather than a null check, so a key stored with a null list answers null
        // without reading preferences.
        if (cache.containsKey(key)) {
            flts = cache.get(key);
            return flts;
        }

        String json = loadJson(key);
        // Nothing saved: null is returned and not cached, so the next call reads preferences
        // again.
        if (json == null) {
            return null;
        }

        flts = parseFilters(json);
        cache.put(key, flts);
        return flts;
    }

    public void putFilters(String key, List<Filter> filters) {
        cache.put(key, filters);
        saveFilters(key, filters);
    }

    public void clear() {
        cache.clear();
    }

}
