/*
 * Persists the recent-region list as JSON in the history preferences and reads it back. Entries
 * are parsed as FilterRegion so the className marker survives, then turned back into plain Region
 * objects unless they carry that marker.
 */
package com.solnorix.plugin.gasstation.cityselector.history;

import com.google.gson.reflect.TypeToken;
import com.solnorix.host.region.Region;
import com.solnorix.json.JsonHelper;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.plugin.gasstation.utils.UserInfoUtils;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点历史工具类. 加载记录或保存记录
 */

final class RegionCache {

    static List<Region> loadRegions() {
        String regionsJson = UserInfoUtils.HistoryPrefs.getHistoryCity();
        if (StringUtils.isEmpty(regionsJson)) {
            // When nothing is stored, the result is null rather than an empty list.
            return null;
        }
        //noinspection unchecked
        List<FilterRegion> filterRegions = (List<FilterRegion>) JsonHelper.getInstance()
                .fromJson(regionsJson, new TypeToken<List<FilterRegion>>() {
                }.getType());

        if (CollectionUtils.isEmpty(filterRegions)) {
            return null;
        }

        List<Region> regions = new ArrayList<>();
        for (FilterRegion region : filterRegions) {
            if (region != null) {
                regions.add(FilterRegion.toRegion(region));
            }
        }
        return regions;
    }

    static void saveRegions(List<Region> regions) {
        // Saves the list as given, without trimming; entries written from plain Region objects
        // have no className, so they come back as plain Region.
        UserInfoUtils.HistoryPrefs.saveHistoryCity(JsonHelper.getInstance().toJson(regions));
    }
}
