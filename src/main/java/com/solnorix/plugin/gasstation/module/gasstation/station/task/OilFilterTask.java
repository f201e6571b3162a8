/*
 * Requests the filter list that includes oil types, and passes the base task the generic
 * List<Filter> type through an anonymous TypeToken subclass, because Java can't write a class
 * literal for List<Filter>.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;

import java.util.List;
import java.util.Map;

/**
 * The station filters with the oil types, for the personal edition.
 */
public class OilFilterTask extends GasStationHttpTask<List<Filter>> {

    public OilFilterTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-ustation/anonymous/gs/filter/oil/list", params, new TypeToken<List<Filter>>() {
        }.getType());
    }
}
