/*
 * Requests the quick filter tags and passes the base task the List<FilterQuick> type through an
 * anonymous TypeToken subclass, because a class literal can't carry the generic parameter.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;

import java.util.List;
import java.util.Map;

/**
 * The quick filter tags of a page type.
 */
public class QuickFilterTask extends GasStationHttpTask<List<FilterQuick>> {

    public QuickFilterTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-ustation/anonymous/gs/filter/tag/list", params, new TypeToken<List<FilterQuick>>() {
        }.getType());
    }
}
