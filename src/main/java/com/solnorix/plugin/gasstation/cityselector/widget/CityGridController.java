/*
 * Pairs a grid of nearby choices with a placeholder view that is shown when the nearby option is
 * off, and switches the two views together. The constructor installs a RangeSelectAdapter that is
 * given this controller and the current city. onRangeSelected passes a picked region straight on
 * to the RegionPickListener.
 */
package com.solnorix.plugin.gasstation.cityselector.widget;

import android.view.View;
import android.widget.GridView;

import com.solnorix.plugin.gasstation.cityselector.adapter.RangeSelectAdapter;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;

import java.util.List;

public class CityGridController {

    private final GridView gridView;
    private final View noLocationView;
    private final boolean nearbyEnabled;
    private final CitySelectorView.RegionPickListener listener;

    public CityGridController(GridView gridView, View noLocationView,
                              List<FilterRegion> choices,
                              FilterRegion currentCityState, boolean nearbyEnabled,
                              CitySelectorView.RegionPickListener listener) {
        this.listener = listener;
        this.noLocationView = noLocationView;
        this.gridView = gridView;
        this.nearbyEnabled = nearbyEnabled;
        this.gridView.setAdapter(new RangeSelectAdapter(
                gridView.getContext(), choices, this, currentCityState));
    }

    /**
     * For GONE or INVISIBLE both views take that same value. For VISIBLE or any other int,
     * nearbyEnabled decides which one shows: with nearbyEnabled false the placeholder becomes
     * VISIBLE and the grid GONE, and with true it is the other way round.
     */
    public void updateVisibility(int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                noLocationView.setVisibility(visibility);
                gridView.setVisibility(visibility);
                break;
            case View.VISIBLE:
            default:
                noLocationView.setVisibility(nearbyEnabled ? View.GONE : View.VISIBLE);
                gridView.setVisibility(nearbyEnabled ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * The popup, as listener, then records the region in history, reports it and dismisses itself.
     */
    public void onRangeSelected(FilterRegion region) {
        listener.onRegionChanged(region);
    }
}
