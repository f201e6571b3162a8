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
}
