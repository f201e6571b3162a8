/*
 * Holds the state of a two-step province-then-city picker and fetches its lists from the shared
 * region service. The selector view and grid adapter read and write level, province and
 * selectedRegion directly; getCities builds the level-2 list with the province itself prepended.
 */
package com.solnorix.plugin.gasstation.cityselector;

import com.solnorix.host.region.Region;
import com.solnorix.uranus.common.osgi.OsgiServices;

import java.util.ArrayList;
import java.util.List;

public class CitySelection {

    // 1: choosing among provinces, 2: choosing among the cities of a province
    public int level = 1;

    public Region selectedRegion;

    public Region province;

    public Region city;

    public List<Region> getProvinces(boolean includeCountry) {
        return OsgiServices.regionService.getValidProvinces(includeCountry);
    }

    public boolean isProvinceSelected() {
        return province != null && OsgiServices.regionService.isProvince(province.getId());
    }

    /**
     * Ids up to 82 are compared as they are, and larger ids are cut to a prefix: 110105 / 10000 =
     * 11 and 1101 / 100 = 11 both return true, while 3201 / 100 = 32 returns false.
     */
    public boolean isMunicipality(long regionId) {
        // Reduce a city or district id to its province prefix
        if (regionId > 82) {
            regionId = regionId / (regionId > 9999 ? 10000 : 100);
        }

        return regionId == 11 || regionId == 12 || regionId == 31 || regionId == 50 || regionId == 81 || regionId == 82;
    }

    public List<Region> getCities(long provinceId) {
        // A null result becomes an empty mutable list, so the province can still be inserted at
        // index 0.
        List<Region> cities = OsgiServices.regionService.getValidCitiesByProvinceId(provinceId);
        if (cities == null) {
            cities = new ArrayList<>();
        }

        // The province itself is listed first
        if (OsgiServices.regionService.getRegion(provinceId) != null) {
            cities.add(0, OsgiServices.regionService.getRegion(provinceId));
        }
        return cities;
    }
}
