package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A filter set plus a selection flag. filters may be null.
 */
public class FilterState {
    @Nullable
    public List<Filter> filters;
    public boolean selected;

    /**
     * The home page's last posted filter set; a new edition or a new ads request starts without one.
     */
    private static FilterState saved;

    public static void save(FilterState state) {
        saved = state;
    }

    public static void reset() {
        saved = null;
    }

    /**
     * The enterprise edition loads its conditions anew: the cached filters are dropped.
     */
    public static void clearEnterprise() {
        FilterCache.getInstance().clear();
    }

    public static void clearAd() {
        saved = null;
    }
}
