/*
 * Fetches the filter definitions for one page type, checks them and keeps the current list for
 * callers to read and change. loadFilters settles the type, requestFilters runs the oil or station
 * task, and success flows through applyFilters: invalid filters are dropped, defaults chosen, the
 * list stored in FilterCache, copied, stripped of a leading oil card and reported with hit false.
 * On error or failure the cached list is used instead and reported with hit true. The readers
 * return null until a list is held.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskCallback;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.task.OilFilterTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.task.QuickFilterTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.task.StationFilterTask;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.uranus.common.AppConfig;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.string.StringUtils;
import com.ymm.lib.tracker.service.pub.CommonTimeCostEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads, caches and holds the filters of one type.
 */
public class FilterChoiceHelper {

    /**
     * Cache key and tracking suffix; loadFilters may replace it with the type found in the request
     * params.
     */
    private String type;
    /**
     * Current list; null before a load, after reset, or when a cache fallback finds nothing.
     */
    private List<Filter> filters;

    public FilterChoiceHelper(String type) {
        this.type = type;
    }

    public static Filter findRegionFilter(List<Filter> flts) {
        if (flts == null) {
            return null;
        }

        for (Filter flt : flts) {
            if (flt.type == 2) {
                return flt;
            }
        }

        return null;
    }

    public static Filter findFilter(List<Filter> flts, String key) {
        if (flts == null || StringUtils.isEmpty(key)) {
            return null;
        }

        for (Filter flt : flts) {
            if (key.equals(flt.key)) {
                return flt;
            }
        }

        return null;
    }

    private boolean prepare(Filter flt) {
        // Only type 1 filters and type 2 filters with choices are checked; every other filter is
        // kept unchanged. A checked filter without a key is rejected.
        if (flt.type == 1
                || (flt.type == 2 && !CollectionUtils.isEmpty(flt.choices))) {
            if (StringUtils.isEmpty(flt.key)) {
                return false;
            }
            removeBlankChoices(flt.choices);
            Filter.Choice chosenDef = chooseDefault(flt.choices);
            // Without a default, a named filter shows its name with no value; an unnamed one falls
            // back to its first choice, or is rejected when it has none. Example: choices null,
            // blank-named and A (default) leave only A, so chosenValue is A.code and display
            // A.name.
            if (chosenDef == null && StringUtils.isEmpty(flt.name)) {
                Logger.warn("FilterManager", "Filter data is wrong!");
                if (!CollectionUtils.isEmpty(flt.choices)) {
                    chosenDef = flt.choices.get(0);
                } else {
                    return false;
                }
            }

            if (chosenDef != null) {
                flt.chosenValue = chosenDef.code;
                flt.display = chosenDef.name;
            } else {
                flt.chosenValue = null;
                flt.display = flt.name;
            }
        }

        return true;
    }


    /**
     * The first choice of the first type 2 filter that reports isDefaultValue, or null when that
     * filter or its choices are missing.
     */
    public static Filter.Choice findChoice(List<Filter> flts) {
        Filter rootFlt = findRegionFilter(flts);
        if (rootFlt == null) {
            return null;
        }

        if (ObjectUtils.isEmpty(rootFlt.choices)) {
            return null;
        }

        for (Filter.Choice choice : rootFlt.choices) {
            if (choice.isDefaultValue()) {
                return choice;
            }
        }

        return null;
    }

    private void requestFilters(boolean isLoadOilType, Map<String, Object> params, final OnFiltersGottenListener listener) {
        // Event name is gas_monitor_filter_ plus the type, with a debug_ prefix in debuggable
        // builds.
        final CommonTimeCostEvent timeCostEvent = GasTracker.trackTimeCostStart(
                (AppConfig.debuggable ? "debug_gas_monitor_filter_" :
                        "gas_monitor_filter_") + type
        );

        GasStationHttpTask<List<Filter>> task;

        // Both tasks yield a List<Filter>, so one callback serves either.
        if (isLoadOilType) {
            task = new OilFilterTask(params);
        } else {
            task = new StationFilterTask(params);
        }

        task.setCallback(new WlqqTaskCallback<List<Filter>>() {
            @Override
            public void onSucceed(List<Filter> filters) {
                GasTracker.trackTimeCostEnd(timeCostEvent.getUuid());
                Logger.debug("FilterManager", "load filter new for " + type + " success");
                applyFilters(filters, listener);
            }

            @Override
            public void onError(WlqqTaskResult.Status status, String s) {
                // Falls back to the cached list, which may be null, and reports it with hit true.
                loadFromCache();
                listener.onFiltersGotten(filters, true);
            }

            @Override
            public void onFailure(String s, String s1) {
                loadFromCache();
                listener.onFiltersGotten(filters, true);
            }
        });
        task.execute();
    }

    /**
     * Shallow copy: a new list of the same Filter objects, so edits to a filter reach the list
     * held in FilterCache, while removals from this list do not.
     */
    private List<Filter> copyOf(List<Filter> finalFts) {
        List<Filter> flts = new ArrayList<>(finalFts.size());
        flts.addAll(finalFts);
        return flts;
    }

    /**
     * Removes nulls and filters that prepare rejects, in place; prepare also fills chosenValue and
     * display on the ones kept.
     */
    private void removeInvalid(List<Filter> filters) {
        Iterator<Filter> it = filters.iterator();

        while (it.hasNext()) {
            Filter flt = it.next();
            if (flt == null || !prepare(flt)) {
                it.remove();
            }
        }
    }

    private void loadFromCache() {
        // getFilters throws when type is empty.
        filters = FilterCache.getInstance().getFilters(type);
        cleanOilCard();
    }

    private void removeBlankChoices(List<Filter.Choice> choices) {
        if (choices == null) {
            return;
        }
        Iterator<Filter.Choice> it = choices.iterator();

        while (it.hasNext()) {
            Filter.Choice choice = it.next();
            // Null choices and choices with an empty name are removed in place before a default is
            // picked.
            if (choice == null || StringUtils.isEmpty(choice.name)) {
                it.remove();
            }
        }
    }

    /**
     * Marks and returns the first choice reporting isDefaultValue; later defaults are left as they
     * were.
     */
    private Filter.Choice chooseDefault(List<Filter.Choice> choices) {
        if (choices == null) {
            return null;
        }

        for (Filter.Choice c : choices) {
            if (c.isDefaultValue()) {
                c.isChosen = true;
                return c;
            }
        }

        return null;
    }

    private void cleanOilCard() {
        if (filters == null) {
            return;
        }

        removeLeadingOilCard();
    }

    /**
     * Drops an oil card filter at the head of the current filters.
     */
    private void removeLeadingOilCard() {
        Iterator<Filter> it = filters.iterator();
        // Only the first element is examined, so an oil card further down stays.
        if (it.hasNext() && it.next() instanceof OilCardFilter) {
            it.remove();
        }
    }

    public String getPageType() {
        return type;
    }

    /**
     * Does nothing when no list is held or no filter has this key.
     */
    public void saveChoice(String key, Filter.Choice choice) {
        Filter chosenFlt = findFilter(filters, key);
        if (chosenFlt == null) {
            return;
        }

        chosenFlt.choose(choice);
    }

    /**
     * A null list becomes empty, so an empty list is cached and reported. Validation runs before
     * putFilters, so the cache receives only the filters that passed.
     */
    public void applyFilters(List<Filter> finalFts, OnFiltersGottenListener listener) {
        if (finalFts == null) {
            finalFts = new ArrayList<>();
        }

        removeInvalid(finalFts);
        FilterCache.getInstance().putFilters(type, finalFts);
        filters = copyOf(finalFts);
        cleanOilCard();
        listener.onFiltersGotten(filters, false);
    }

    public void loadTags(Map<String, Object> params, final OnQuickFiltersListener listener) {
        // The callbacks are overrides on the task itself; each calls super first, and error or
        // failure reports null.
        new QuickFilterTask(params) {
            @Override
            public void onError(WlqqTaskResult.Status status, String s) {
                super.onError(status, s);
                listener.onQuickFilters(null);
            }

            @Override
            public void onFailure(String s, String s1) {
                super.onFailure(s, s1);
                listener.onQuickFilters(null);
            }

            @Override
            public void onSucceed(List<FilterQuick> quickFilters) {
                super.onSucceed(quickFilters);
                Logger.debug("FilterManager", "loadQuickFilters for " + type + " success");
                listener.onQuickFilters(quickFilters);
            }
        }.execute();
    }

    public void loadFilters(boolean isLoadOilType, Map<String, Object> params, OnFiltersGottenListener listener) {
        // params must be non-null and mutable; a missing type is filled from this helper, while a
        // present non-null one replaces the helper's type for later cache and tracking use.
        if (!params.containsKey("type")) {
            params.put("type", type);
        } else {
            Object typeObj = params.get("type");
            if (typeObj != null) {
                type = ((String) typeObj);
            }
        }

        requestFilters(isLoadOilType, params, listener);
    }

    public Pair<String, Boolean> getChosenSaleType() {
        String oilCode = null;
        boolean isTicketValid = false;

        if (filters == null) {
            return null;
        }

        // If a key occurs more than once the last match wins; ticketStatus counts as valid only
        // when its chosen value is "1", and missing keys give null and false.
        for (Filter filter : filters) {
            if ("oilCode".equals(filter.key)) {
                oilCode = filter.chosenValue;
            } else if ("ticketStatus".equals(filter.key)) {
                isTicketValid = TextUtils.equals(filter.chosenValue, "1");
            }
        }

        return new Pair<>(oilCode, isTicketValid);
    }

    public String getTrackParam() {
        String oilCode = null;
        if (filters == null) {
            return null;
        }

        // Takes the display text of the last oilCode filter, or null when there is none.
        for (Filter filter : filters) {
            if ("oilCode".equals(filter.key)) {
                oilCode = filter.display;
            }
        }

        return oilCode;
    }

    /**
     * FilterCache is a singleton, so this empties the memory cache for every type; the saved JSON
     * remains.
     */
    public void destroy() {
        FilterCache.getInstance().clear();
    }

    /**
     * Forgets the loaded filters and their choices; the next load starts afresh.
     */
    public void reset() {
        filters = null;
    }

    /**
     * hit is true when the list came from the cache after a failed request.
     */
    public interface OnFiltersGottenListener {
        void onFiltersGotten(List<Filter> filters, boolean hit);
    }

    public interface OnQuickFiltersListener {
        void onQuickFilters(List<FilterQuick> quickFilters);
    }

}
