/*
 * Drives a bar of filter tabs in which one filter at a time can be open and a tap shows the
 * matching popup: a region picker, a combined multi-filter panel, or a single-choice list. A pick
 * is written onto the Filter, saved through FilterChoiceHelper, and broadcast to the change
 * listeners together with the current selection from getSelectedFilters. When any popup is
 * dismissed, the open filter is cleared and listeners get a closed notice. setFilterSet has to run
 * before a region filter is opened, because the region popup reads filterSet. currentRegion and
 * chosenRegion carry the region shown on the region filter across filter sets.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.solnorix.host.region.Region;
import com.solnorix.plugin.gasstation.cityselector.listener.OnRegionSelectedListener;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.plugin.gasstation.cityselector.widget.CitySelectPopupWindow;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.CombinePopup;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.CombineFilter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.OnFilterClickListener;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBarHelper {
    /**
     * The filter whose popup is showing, or null; toggleFilter uses it to decide whether a tap
     * opens or closes.
     */
    private Filter openFilter;
    private FilterState filterSet;
    private final GasFilterView filterView;
    private final FilterChoiceHelper filterStore;
    private OnFilterOpenListener preOpenListener;
    private final ArrayList<OnFilterChangeListener> changeListeners = new ArrayList<>();
    private NearbyPopupMenu choicePopup;
    private CombinePopup combinePopup;
    private final Context context;
    /**
     * currentRegion is the region last applied or defaulted; chosenRegion is a default from
     * setDefaultRegion that makes setFilterSet reapply it until the user picks a region.
     */
    private Region currentRegion;
    private Region chosenRegion;

    public FilterBarHelper(Context context, GasFilterView filterView, OnFilterChangeListener l, FilterChoiceHelper store) {
        this.filterView = filterView;
        this.filterStore = store;
        this.context = context;
        // Bar taps go to toggleFilter; setFilterClickListener replaces this listener, after which
        // taps no longer open popups through this helper.
        filterView.setOnFilterClickListener(this::onFilterClick);
        // The constructor's listener is appended, so later listeners added with first=true run
        // before it.
        addChangeListener(l, false);
    }

    private void showCombinePopup(View parent, CombineFilter filter) {
        // The popup is created once and reused; its filters and listeners are set again on each
        // show so they refer to the current CombineFilter, and confirm sends the whole selection
        // with a null clicked filter.
        if (combinePopup == null) {
            combinePopup = new CombinePopup(context);
        }
        combinePopup.setFilters(filter.filters, new CombinePopup.CombinePopupListener() {
            @Override
            public void onConfirm() {
                notifyListeners(NotifyType.changed, getSelectedFilters(), null);
            }
        });
        combinePopup.setOnDismissListener(this::onCombineDismissed);
        combinePopup.show(parent);
    }

    private void onFilterClick(View v, Filter filter, int index) {
        toggleFilter(v, filter);
    }

    private void showCitySelector(View anchor, Filter filter, List<FilterRegion> all, Region selected) {
        // The cast requires context to be an Activity; the set's selected flag is handed to the
        // picker.
        CitySelectPopupWindow citySelectedPopupWindow = new CitySelectPopupWindow((Activity) context, all, selected, filterSet.selected);
        citySelectedPopupWindow.setOnRegionSelectedListener((OnRegionSelectedListener) choice -> onCitySelected(filter, choice));
        citySelectedPopupWindow.setOnDismissListener(this::onCityDismissed);
        citySelectedPopupWindow.setAnimationStyle(0);
        citySelectedPopupWindow.showAsDropDown(anchor);
    }

    private void onChoicePicked(Filter filter, AdapterView<?> parent, View view, int position, long id) {
        // Saves the choice under filter.key, stores it as the filter's data, marks it chosen, then
        // notifies listeners with this filter as the clicked one.
        Filter.Choice choice = filter.getChoice(position);
        filterStore.saveChoice(filter.key, choice);
        filter.data = choice;
        filter.choose(choice);
        notifyListeners(NotifyType.changed, getSelectedFilters(), filter);
    }

    private void applyRegion(Filter filter, Region region) {
        Filter.Choice choice = null;
        // When the region is not a FilterRegion or the filter has no choices, chosenValue is
        // cleared and nothing is saved. Otherwise the choice whose code equals the region's
        // choiceCode is saved, or null if none matches. In both cases the region becomes the
        // filter's data, its name becomes the display text, and it becomes currentRegion.
        if (!(region instanceof FilterRegion) || CollectionUtils.isEmpty(filter.choices)) {
            filter.chosenValue = null;
        } else {
            for (Filter.Choice c : filter.choices) {
                if (c.code.equals(((FilterRegion) region).choiceCode)) {
                    choice = c;
                    break;
                }
            }
            filterStore.saveChoice(filter.key, choice);
        }
        filter.data = region;
        filter.display = region.name;
        currentRegion = region;
    }

    private void notifyListeners(NotifyType type, List<Filter> selectedFilters, Filter clicked) {
        // Listeners run in list order, so one added with first=true hears each event before the
        // others.
        for (OnFilterChangeListener l : changeListeners) {
            if (type == NotifyType.changed) {
                l.onFilterChanged(selectedFilters, clicked);
            } else {
                l.onFilterClosed();
            }
        }
    }


    private void showCityPopupFor(View parent, Filter filter) {
        Region region = currentRegion;
        List<FilterRegion> all = null;
        // The region list is built from the choices in their order, so the chosen index points at
        // the same entry; for example, chosen index 2 preselects the third converted choice. With
        // no choices, all stays null and the last applied region is preselected.
        if (!CollectionUtils.isEmpty(filter.choices)) {
            all = new ArrayList<>();
            for (Filter.Choice c : filter.choices) {
                all.add(FilterRegion.fromChoice(c));
            }
            int index = filter.getChosenItemIndex();
            if (index != -1) {
                region = all.get(index);
            }
        }

        showCitySelector(parent, filter, all, region);
    }

    private void onCitySelected(Filter filter, Region choice) {
        // Clearing the default means later setFilterSet calls stop forcing it over the user's
        // pick.
        chosenRegion = null; //消费默认区域
        applyRegion(filter, choice);
        notifyListeners(NotifyType.changed, getSelectedFilters(), filter);
    }

    private void ensureDefaultRegion() {
        // Asks the location helper only when no region was set, so an earlier default or pick is
        // kept.
        if (currentRegion == null) {
            currentRegion = LocationAuthHelper.getInstance().getRegion();
        }
    }

    private void showChoicePopup(View parent, Filter filter) {
        // Created once with animation off; each show resets the display list, the current chosen
        // index and both listeners for the filter being opened.
        if (choicePopup == null) {
            choicePopup = new NearbyPopupMenu(context);
            choicePopup.setAnimationStyle(0);
        }
        List<String> display = filter.getChoicesDisplayList();
        int index = filter.getChosenItemIndex();
        choicePopup.setData(display, index);
        choicePopup.setOnItemClickListener(((parent1, view, position, id) -> onChoicePicked(filter, parent1, view, position, id)));
        choicePopup.setOnDismissListener(this::onChoiceDismissed);
        choicePopup.show(parent);
    }

    private void resetOpenFilter() {
        // The null check makes this do nothing when toggleFilter has already cleared the open
        // filter before the popup closed.
        if (this.openFilter != null) {
            this.openFilter.setArrowUp(false);
            this.openFilter = null;
            filterView.refresh();
        }
    }

    private void onCombineDismissed() {
        // Each of the three dismiss handlers clears the open state and then sends listeners a
        // closed notice with no selection.
        resetOpenFilter();
        notifyListeners(NotifyType.closed, null, null);
    }

    private void onChoiceDismissed() {
        resetOpenFilter();
        notifyListeners(NotifyType.closed, null, null);
    }

    private void onCityDismissed() {
        resetOpenFilter();
        notifyListeners(NotifyType.closed, null, null);
    }

    public FilterChoiceHelper getFilterStore() {
        return filterStore;
    }

    public void toggleFilter(View parent, Filter filter) {
        // The pre-open listener fires on every toggle, including one that only closes.
        if (this.preOpenListener != null) {
            this.preOpenListener.onPreOpen();
        }
        // A tap while a filter is open only clears that filter's arrow and openFilter and shows
        // nothing, even when a different filter was tapped.
        if (this.openFilter == null) {
            this.openFilter = filter;
            filter.setArrowUp(true);
            // A type 2 filter gets the region picker only on the two home page types; elsewhere it
            // goes on to the CombineFilter check or the choice list.
            if (filter.type == 2 && ("HOME_PERSONAL".equals(filterStore.getPageType())
                    || "HOME_ENTERPRISE".equals(filterStore.getPageType()))) {
                showCityPopupFor(parent, filter);
            } else if (filter instanceof CombineFilter) {
                showCombinePopup(parent, (CombineFilter) filter);
            } else {
                showChoicePopup(parent, filter);
            }
        } else {
            this.openFilter.setArrowUp(false);
            this.openFilter = null;
        }
        filterView.refresh();
    }

    public void setDefaultRegion(Region region) {
        // Setting both makes the next setFilterSet apply this region even when the region filter
        // still has choices.
        this.chosenRegion = region;
        currentRegion = region;
    }

    public void setFilterSet(FilterState filterSet) {
        // A null or empty set is ignored and leaves the previous filterSet in place.
        if (filterSet == null || CollectionUtils.isEmpty(filterSet.filters)) return;

        this.filterSet = filterSet;
        ensureDefaultRegion();

        Filter cityFilter = FilterChoiceHelper.findRegionFilter(this.filterSet.filters);
        // When the set is not marked selected, the region choices are dropped, and the empty list
        // then forces currentRegion to be applied below.
        if (!this.filterSet.selected && cityFilter != null && cityFilter.choices != null) {
            cityFilter.choices.clear();
        }

        // 如果已指定默认地区或者选项已经被清空，需要执行一下应用操作
        if (cityFilter != null) {
            if (CollectionUtils.isEmpty(cityFilter.choices) || chosenRegion != null) {
                applyRegion(cityFilter, currentRegion);
            }
        }

        if (cityFilter != null) {
            // If choices remain and one of them is chosen, the data is rebuilt as a FilterRegion
            // from that choice, replacing whatever applyRegion stored.
            if (!CollectionUtils.isEmpty(cityFilter.choices)) {
                int index = cityFilter.getChosenItemIndex();
                if (index >= 0) {
                    cityFilter.data = FilterRegion.fromChoice(cityFilter.choices.get(index));
                }
            }
        }
        filterView.setFiltersBarData(this.filterSet);
    }

    public void setFilterClickListener(OnFilterClickListener clickListener) {
        filterView.setOnFilterClickListener(clickListener);
    }

    public void removeChangeListener(OnFilterChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    public void addChangeListener(OnFilterChangeListener changeListener, boolean first) {
        // Index 0 puts the listener first, otherwise it is appended; duplicates are not checked,
        // so a listener added twice is notified twice.
        changeListeners.add(first ? 0 : changeListeners.size(), changeListener);
    }

    public void setPreOpenListener(OnFilterOpenListener preOpenListener) {
        this.preOpenListener = preOpenListener;
    }

    public List<Filter> getSelectedFilters() {
        // Returns a new list on each call, empty until a filter set has been stored.
        List<Filter> selected = new ArrayList<>();
        if (this.filterSet == null) return selected;
        addSelected(this.filterSet.filters, selected);
        return selected;
    }

    private static void addSelected(List<Filter> filters, List<Filter> selected) {
        // For filters of a type other than 2 that have choices, data is set to the choice whose
        // code equals chosenValue, and a later match wins. With no match, the data already on the
        // filter is kept. A filter counts as selected when its data is non-null, and a
        // CombineFilter is added before its children.
        for (Filter filter : filters) {
            if (filter.choices != null && filter.type != 2) {
                for (Filter.Choice c : filter.choices) {
                    if (c.code.equals(filter.chosenValue)) {
                        filter.data = c;
                    }
                }
            }
            if (filter.data != null) {
                selected.add(filter);
            }
            // The choices made in the combine popup are sent as filters of their own.
            if (filter instanceof CombineFilter && ((CombineFilter) filter).filters != null) {
                addSelected(((CombineFilter) filter).filters, selected);
            }
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChanged(List<Filter> selected, Filter clicked);

        void onFilterClosed();
    }


    private enum NotifyType {
        changed, closed
    }

    public interface OnFilterOpenListener {
        void onPreOpen();
    }
}
