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
     * The home page's filter state: the last saved set and the helper that loads the conditions.
     */
    private static FilterState saved;
    private static FilterChoiceHelper helper;

    public static FilterChoiceHelper choiceHelper() {
        if (helper == null) {
            helper = new FilterChoiceHelper("HOME_PERSONAL");
        }
        return helper;
    }

    public static void save(FilterState state) {
        saved = state;
    }

    /**
     * A new edition starts with no saved set and a fresh helper.
     */
    public static void reset() {
        saved = null;
        helper = null;
    }

    /**
     * The enterprise edition loads its conditions anew: the cached filters are dropped.
     */
    public static void clearEnterprise() {
        FilterCache.getInstance().clear();
    }

    /**
     * The region may have changed with the ads request: the chosen choices of the helper are
     * forgotten.
     */
    public static void clearAd() {
        if (helper != null) {
            helper.reset();
        }
    }
}
