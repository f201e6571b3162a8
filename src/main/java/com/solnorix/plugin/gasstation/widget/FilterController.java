/*
 * Drives the station filter bar. A click on a bar entry goes through toggleFilter, which marks the
 * filter active with its arrow up and opens one of three popups: a city picker, a combined-filter
 * popup or a single-choice popup. A selection is written to the FilterManager and to the filter's
 * data, then reported to the Listener along with the list built by getActiveFilters. Each popup's
 * dismiss clears the active filter, refreshes the bar and calls onFilterDismiss. Until
 * setFilterGroup has stored a FilterState, getActiveFilters returns an empty list and the city
 * picker has no active flag to read.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.solnorix.host.region.Region;
import com.solnorix.plugin.gasstation.cityselector.listener.OnCityPickedListener;
import com.solnorix.plugin.gasstation.cityselector.model.CityFilterData;
import com.solnorix.plugin.gasstation.cityselector.widget.CityPickerPopup;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.CombineFilter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.CombineFilterPopup;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterClickListener;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterManager;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;
import com.solnorix.plugin.gasstation.utils.LocationHelper;
import com.solnorix.uranus.common.osgi.RegionProvider;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterController {

    private final GasFilterView filterBar;
    private final Listener listener;
    private final FilterManager filterRegistry;
    private final Context context;

    /**
     * The filter whose popup is open, or null. toggleFilter treats a non-null value as the signal
     * to close rather than open.
     */
    private Filter activeFilter;
    private ChoicePopup choicePopup;
    private CombineFilterPopup combinePopup;
    /**
     * The region last applied or defaulted. The city picker opens on it and setFilterGroup applies
     * it.
     */
    private Region cityRegion;
    /**
     * Set only by setSelectedCity and cleared by a pick. While it is non-null, setFilterGroup
     * re-applies cityRegion even when the city filter already has choices.
     */
    private Region selectedCity;
    private FilterState filterGroup;

    public FilterController(Context context, GasFilterView filterBar, Listener listener,
                            FilterManager filterRegistry) {
        this.filterBar = filterBar;
        this.listener = listener;
        this.filterRegistry = filterRegistry;
        this.context = context;
        // Calling setOnFilterClickListener later replaces this routing, so toggleFilter then runs
        // only if the new listener calls it.
        filterBar.setOnFilterClickListener(this::onFilterClick);
    }

    public FilterManager getFilterRegistry() {
        return this.filterRegistry;
    }

    /**
     * Opens a popup only when no filter is active. Any click while one is active resets the
     * active filter's arrow and clears the active filter without opening anything.
     */
    public void toggleFilter(View anchor, Filter item) {
        if (this.activeFilter == null) {
            this.activeFilter = item;
            this.activeFilter.setArrowUp(true);
            // Type 2 means the city filter only under the two home filter types; anywhere else a
            // type-2 filter falls through to the other popups.
            if (item.type == 2
                    && ("HOME_PERSONAL".equals(this.filterRegistry.getFilterType())
                    || "HOME_ENTERPRISE".equals(this.filterRegistry.getFilterType()))) {
                this.showCityPicker(anchor, item);
            } else if (item instanceof CombineFilter) {
                this.showCombinePopup(anchor, (CombineFilter) item);
            } else {
                this.showChoicePopup(anchor, item);
            }
        } else {
            this.activeFilter.setArrowUp(false);
            this.activeFilter = null;
        }
        // The bar is redrawn in both branches so the arrow state stays in step with activeFilter.
        this.filterBar.refresh();
    }

    public void setSelectedCity(Region region) {
        this.selectedCity = region;
        this.cityRegion = region;
    }

    public void setFilterGroup(FilterState filterGroup) {
        // A null or empty group is ignored, and any earlier group stays in place.
        if (filterGroup == null || CollectionUtils.isEmpty(filterGroup.filters)) {
            return;
        }
        this.filterGroup = filterGroup;
        this.ensureDefaultCity();
        final Filter firstSelectableFilter = FilterManager.findSelectableFilter(this.filterGroup.filters);
        // For an inactive group this empties the city filter's choices in place, so the next check
        // always applies cityRegion to it.
        if (!this.filterGroup.active && firstSelectableFilter != null && firstSelectableFilter.choices != null) {
            firstSelectableFilter.choices.clear();
        }
        // Example: with an active group, existing choices and selectedCity null, applyRegion is
        // skipped and the server's chosen choice is kept.
        if (firstSelectableFilter != null
                && (CollectionUtils.isEmpty(firstSelectableFilter.choices) || this.selectedCity != null)) {
            this.applyRegion(firstSelectableFilter, this.cityRegion);
        }
        if (firstSelectableFilter != null && !CollectionUtils.isEmpty(firstSelectableFilter.choices)) {
            final int chosenItemIndex = firstSelectableFilter.getChosenItemIndex();
            // A negative index means no choice matches chosenValue, so data stays as applyRegion
            // left it.
            if (chosenItemIndex >= 0) {
                firstSelectableFilter.data = CityFilterData.fromChoice(firstSelectableFilter.choices.get(chosenItemIndex));
            }
        }
        this.filterBar.setFiltersBarData(this.filterGroup);
    }

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.filterBar.setOnFilterClickListener(listener);
    }

    public List<Filter> getActiveFilters() {
        final List<Filter> list = new ArrayList<>();
        if (this.filterGroup == null) {
            return list;
        }
        for (final Filter filter : this.filterGroup.filters) {
            // City filters (type 2) are skipped because applyRegion has already set their data to
            // a Region.
            if (filter.choices != null && filter.type != 2) {
                for (final Filter.Choice choice : filter.choices) {
                    // When several choices match chosenValue, the last one wins. When none match,
                    // any earlier data is kept.
                    if (choice.code.equals(filter.chosenValue)) {
                        filter.data = choice;
                    }
                }
            }
            // Only filters that have data are returned, in group order.
            if (filter.data != null) {
                list.add(filter);
            }
        }
        return list;
    }

    private void ensureDefaultCity() {
        if (this.cityRegion == null) {
            // Active groups default to the located city; inactive ones default to a region looked
            // up by a fixed name.
            this.cityRegion = (this.filterGroup.active
                    ? LocationHelper.getInstance().getCurrentCity()
                    : RegionProvider.getByName("北京"));
        }
    }

    private void showChoicePopup(final View view, final Filter filter) {
        // The popup is created once and reused; its listeners are rebound on every show so they
        // refer to the current filter.
        if (this.choicePopup == null) {
            (this.choicePopup = new ChoicePopup(this.context)).setAnimationStyle(0);
        }
        this.choicePopup.setData(filter.getChoicesDisplayList(), filter.getChosenItemIndex());
        this.choicePopup.setOnItemClickListener(( parent,  view2,  position,  id) -> this.onChoiceItemClick(filter, parent, view2, position, id));
        this.choicePopup.setOnDismissListener(this::onChoiceDismiss);
        this.choicePopup.show(view);
    }

    private void showCombinePopup(final View view, final CombineFilter filter) {
        if (this.combinePopup == null) {
            this.combinePopup = new CombineFilterPopup(this.context);
        }
        // Like the choice popup, this one is reused and its callbacks are rebound per show.
        this.combinePopup.setFilters(filter.filters, this::onCombineChosen);
        this.combinePopup.setOnDismissListener(this::onCombineDismiss);
        this.combinePopup.show(view);
    }

    private void showCityPicker(final View view, final Filter filter) {
        Region region = this.cityRegion;
        List<CityFilterData> list;
        if (!CollectionUtils.isEmpty(filter.choices)) {
            list = new ArrayList<>();
            for (final Filter.Choice choice : filter.choices) {
                list.add(CityFilterData.fromChoice(choice));
            }
            final int chosenItemIndex = filter.getChosenItemIndex();
            // -1 means nothing is chosen, so the picker starts from cityRegion.
            if (chosenItemIndex != -1) {
                region = list.get(chosenItemIndex);
            }
        } else {
            list = null;
        }
        this.showCityPopup(view, filter, list, region);
    }

    private void showCityPopup(final View view, final Filter filter, List<CityFilterData> list, final Region region) {
        // A new picker is built for each open; the context is cast, so it must be an Activity.
        final CityPickerPopup cityPickerPopup = new CityPickerPopup((Activity) this.context, list, region,
                this.filterGroup.active);
        cityPickerPopup.setOnCityPickedListener((OnCityPickedListener) region1 -> this.onCityPicked(filter, region1));
        cityPickerPopup.setOnDismissListener(this::onCityDismiss);
        cityPickerPopup.setAnimationStyle(0);
        cityPickerPopup.showAsDropDown(view);
    }

    private void onChoiceDismiss() {
        this.dismissActive();
        this.listener.onFilterDismiss();
    }

    private void onChoiceItemClick(final Filter selectedKey, final AdapterView<?> parent, View view,
                                   final int position, long id) {
        final Filter.Choice choice = selectedKey.getChoice(position);
        // The choice is recorded in both the registry and filter.data so that getActiveFilters
        // reflects it. The popup is not dismissed here.
        this.filterRegistry.chooseFilter(selectedKey.key, choice);
        selectedKey.data = choice;
        this.listener.onFilterChanged(this.getActiveFilters(), selectedKey);
    }

    private void onCombineDismiss() {
        this.dismissActive();
        this.listener.onFilterDismiss();
    }

    private void onCombineChosen() {
        // The selected filter is null because the change came from a combined popup, not a single
        // filter.
        this.listener.onFilterChanged(this.getActiveFilters(), null);
    }

    private void onCityDismiss() {
        this.dismissActive();
        this.listener.onFilterDismiss();
    }

    private void onCityPicked(final Filter item, final Region region) {
        // Clearing this stops a later setFilterGroup from overriding a server-chosen city with
        // cityRegion.
        this.selectedCity = null;
        applyRegion(item, region);
        this.listener.onFilterChanged(this.getActiveFilters(), item);
    }

    private void onFilterClick(final View view, final Filter filter, final int position) {
        this.toggleFilter(view, filter);
    }

    private void dismissActive() {
        // Several dismiss paths can run after toggleFilter has already cleared activeFilter, so
        // this is checked first.
        if (this.activeFilter != null) {
            this.activeFilter.setArrowUp(false);
            this.activeFilter = null;
            this.filterBar.refresh();
        }
    }

    private void applyRegion(final Filter selectedKeyFilter, final Region region) {
        Filter.Choice selectedChoice = null;
        // Only a CityFilterData can be matched, by cityCode. A plain Region clears chosenValue
        // instead. If nothing matches, chooseFilter is passed null.
        if (region instanceof CityFilterData && !CollectionUtils.isEmpty(selectedKeyFilter.choices)) {
            for (final Filter.Choice choice : selectedKeyFilter.choices) {
                if (choice.code.equals(((CityFilterData) region).cityCode)) {
                    selectedChoice = choice;
                    break;
                }
            }

            this.filterRegistry.chooseFilter(selectedKeyFilter.key, selectedChoice);
        } else {
            selectedKeyFilter.chosenValue = null;
        }
        selectedKeyFilter.data = region;
        // region.name is read unconditionally, so region must not be null.
        selectedKeyFilter.display = region.name;
        // Keeping the applied region lets the next picker open on it.
        this.cityRegion = region;
    }

    public interface Listener {

        /**
         * selectedFilterKey is null when the change came from the combined popup.
         */
        void onFilterChanged(List<Filter> list, Filter selectedFilterKey);

        void onFilterDismiss();
    }
}
