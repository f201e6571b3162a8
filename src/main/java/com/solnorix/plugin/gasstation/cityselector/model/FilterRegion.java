/*
 * Region subtype for filter choices that are not real regions. These entries carry a className
 * marker and a name-derived id, so they can share the recent-region history with real regions and
 * be told apart after a JSON round trip.
 */
package com.solnorix.plugin.gasstation.cityselector.model;

import com.solnorix.host.region.Region;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;

public class FilterRegion extends Region {

    public String className;

    public String choiceCode;

    public static Region toRegion(FilterRegion filterRegion) {
        if (FilterRegion.class.getSimpleName().equals(filterRegion.className)) {
            return filterRegion;
        }

        Region region = new Region();
        region.id = filterRegion.id;
        region.name = filterRegion.name;
        region.lat = filterRegion.lat;
        region.level = filterRegion.level;
        region.lng = filterRegion.lng;
        region.mStatus = filterRegion.mStatus;
        region.parent = filterRegion.parent;
        return region;
    }

    public static FilterRegion fromChoice(Filter.Choice choice) {
        FilterRegion region = new FilterRegion();
        region.setName(choice.name);
        region.choiceCode = choice.code;
        return region;
    }

    public void setName(String name) {
        if (null == name) {
            return;
        }

        // The id comes from the name's hash, so two choices with the same name share an id and
        // addRecent treats them as one entry.
        this.id = name.hashCode();
        this.name = name;
        this.className = FilterRegion.class.getSimpleName();
    }
}
