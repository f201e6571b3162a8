/*
 * Keeps the map's filter parameters in step with a filter bar and broadcasts them on the event
 * bus. loadStations builds request parameters from the location, intent and page, and asks the
 * filter store for filters. onStationsLoaded then fills the bar, reads each default into
 * filterParams, sets tracking values and posts 1009, or posts 1014 when no filters arrive.
 * Afterwards each user change goes through the listener: a range choice posts 1011 with the parsed
 * distance, and other keys post 1010 only when their stored value changed.
 */
package com.solnorix.plugin.gasstation.module.map.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;
import com.solnorix.plugin.gasstation.module.map.activity.LbsGsActivity;
import com.solnorix.plugin.gasstation.module.map.bean.FilterParamBean;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.plugin.gasstation.widget.FilterBarHelper;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapFilterHelper {
    private final FilterBarHelper filterBarHelper;
    private float zoom;
    /**
     * Set by setZoom when the zoom differs, and cleared when the next range choice is posted.
     */
    private boolean rangeChanged = false;
    private final FilterParamBean filterParams = new FilterParamBean();
    /**
     * Alias of filterParams.param, so writes through this map change the bean that is posted on
     * the bus.
     */
    private final Map<String, Object> filterParamMap = filterParams.param;

    public MapFilterHelper(Context context, GasFilterView filterView) {
        filterBarHelper = new FilterBarHelper(context, filterView, new FilterBarHelper.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(List<Filter> selectedFilters, Filter changedFilter) {
                if (changedFilter == null) {
                    return;
                }
                if ("oilCode".equals(changedFilter.key)) {
                    GasMapTracker.setOilNumber(changedFilter.display);
                }
                if ("ticketStatus".equals(changedFilter.key)) {
                    // A chosenValue of "1" picks one edition name and any other value picks the
                    // other; the result goes to the tracker as the model.
                    GasMapTracker.setModel(EditionUtils.editionNameOf(TextUtils.equals(changedFilter.chosenValue, "1")));
                }
                if (context instanceof ActivityProvider) {
                    GasMapTracker.reportFilter(((ActivityProvider) context).getPageAlias(), changedFilter.key, changedFilter.display);
                }

                // 过滤范围，通知地图离车距离过滤
                if ("range".equals(changedFilter.key)) {
                    int range = parseRange(changedFilter.chosenValue);
                    // Example: with range 3000 stored and the user choosing "3000", nothing is
                    // posted unless the zoom changed since the last post; choosing "5000" stores
                    // 5000 and posts it.
                    if (rangeChanged || filterParams.range != parseRange(changedFilter.chosenValue)) {
                        rangeChanged = false;
                        filterParams.range = range;
                        RxBus.getInstance().post(1011, filterParams.range);
                    }
                    // The range is kept in its own field and is never written into the param map.
                    return;
                }
                boolean isParamChanged = applyFilter(changedFilter);
                // 其他过滤参数变化时发出通知
                if (isParamChanged) {
                    RxBus.getInstance().post(1010, filterParams);
                }
            }

            @Override
            public void onFilterClosed() {

            }
        }, new FilterChoiceHelper("MAP_FIND_OIL"));
    }

    private int parseRange(String range) {
        int ret;
        try {
            ret = Integer.parseInt(range);
        } catch (NumberFormatException e) {
            Logger.logFormat("LbsFindGs.MapFilterHelper", "range:[%s], String 转 int 失败", range);
            // Null or non-numeric text falls back to 50000, and the failure is logged.
            ret = 50000;
        }
        return ret;
    }

    private void onStationsLoaded(LocationInfo lastLoc, List<Filter> filters, boolean isCityMode) {
        if (CollectionUtils.isEmpty(filters)) {
            RxBus.getInstance().post(1014, "");
            return;
        }

        // 填充过滤器
        FilterState state = new FilterState();
        state.filters = filters;
        // The filter state is marked as selected only when a last location is known.
        state.selected = lastLoc != null;
        filterBarHelper.setFilterSet(state);

        // 读取各筛选项的默认值
        for (Filter filter : filters) {
            if ("range".equals(filter.key)) {
                filterParams.range = parseRange(filter.chosenValue);
                continue;
            }

            // Each default goes through applyFilter, so every key lands in the param map. The
            // changed flag is ignored here because 1009 is posted anyway.
            applyFilter(filter);
        }
        
        boolean hasModel = false;
        for (Filter changedFilter : filters) {
            if ("oilCode".equals(changedFilter.key)) {
                GasMapTracker.setOilNumber(changedFilter.display);
            }
            if ("ticketStatus".equals(changedFilter.key)) {
                GasMapTracker.setModel(EditionUtils.editionNameOf(TextUtils.equals(changedFilter.chosenValue, "1")));
                hasModel = true;
            }
        }
        // Without a ticketStatus filter, the tracker model falls back to "PERSONAL".
        if (!hasModel) {
            GasMapTracker.setModel("PERSONAL");
        }

        Logger.logFormat("LbsFindGs.MapFilterHelper", "默认筛选参数：%s", new Gson().toJson(filterParams));
        // 通知筛选器已更新
        RxBus.getInstance().post(1009, filterParams);
    }

    private boolean applyFilter(Filter filter) {
        boolean isParamChanged;
        // A key counts as unchanged only when it is already present with an equal value
        // (Objects.equals, so two nulls match). Otherwise the value is stored and true is
        // returned.
        if (filterParamMap.containsKey(filter.key) && Objects.equals(filterParamMap.get(filter.key), filter.chosenValue)) {
            isParamChanged = false;
        } else {
            // 同步更新用户的筛选操作到filterParams
            isParamChanged = true;
            filterParamMap.put(filter.key, filter.chosenValue);
        }
        return isParamChanged;
    }

    public FilterChoiceHelper getFilterConfig() {
        return filterBarHelper.getFilterStore();
    }

    public void setZoom(float zoom) {
        if (this.zoom != zoom) {
            this.zoom = zoom;
            rangeChanged = true;
        }
    }

    public void loadStations(final LocationInfo lastLoc, LbsGsActivity activity) {
        Map<String, Object> params = new HashMap<>();
        // Coordinates and the intent's "model" extra are sent only when a last location exists.
        // Page parameters are added last and can overwrite these keys.
        if (lastLoc != null) {
            params.put("lat", lastLoc.lat);
            params.put("lng", lastLoc.lon);
            Intent intent = activity.getIntent();
            String model = intent.getStringExtra("model");
            if (StringUtils.isNotEmpty(model)) {
                params.put("model", model);
            }
        }
        params.putAll(PageParams.pageParamsFromPage(activity));
        // Filters arrive through the store callback, and lastLoc is captured so onStationsLoaded
        // can set the filter state's selected flag.
        filterBarHelper.getFilterStore().loadFilters(false, params, (filters, cityMode) -> onStationsLoaded(lastLoc, filters, cityMode));
    }
}
