// Stand-in for the host's region table behind com.solnorix.uranus.common.osgi's region services (com.solnorix.host.region):
// regions read once from the JSON list in the file named by the setting gas.regions (default stubs/data/regions.json);
// a region is valid when mStatus is 0. Names match with or without a trailing 省/市.
// Setting: gas.regions.
package com.solnorix.host.region;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RegionTable {

    private static RegionTable instance;

    private final List<Region> regions;

    private RegionTable(List<Region> regions) {
        this.regions = regions;
    }

    public static synchronized RegionTable get() {
        if (instance == null) {
            String file = System.getProperty("gas.regions", "stubs/data/regions.json");
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                instance = new RegionTable(Arrays.asList(new Gson().fromJson(reader, Region[].class)));
            } catch (IOException e) {
                throw new IllegalStateException("region file " + file, e);
            }
        }
        return instance;
    }

    public Region getRegion(long id) {
        for (Region region : regions) {
            if (region.id == id) {
                return region;
            }
        }
        return null;
    }

    /** By id when the text is a number (a city code), else by name. */
    public Region getRegion(String codeOrName) {
        if (codeOrName == null) {
            return null;
        }
        try {
            return getRegion(Long.parseLong(codeOrName.trim()));
        } catch (NumberFormatException e) {
            return getRegionByName(codeOrName);
        }
    }

    public Region getRegionByName(String name) {
        if (name == null) {
            return null;
        }
        String key = baseName(name);
        for (Region region : regions) {
            if (baseName(region.name).equals(key)) {
                return region;
            }
        }
        return null;
    }

    public boolean isProvince(long id) {
        Region region = getRegion(id);
        return region != null && region.level == 1;
    }

    public List<Region> getValidProvinces(boolean includeCountry) {
        List<Region> result = new ArrayList<>();
        for (Region region : regions) {
            if (region.mStatus == 0 && (region.level == 1 || includeCountry && region.level == 0)) {
                result.add(region);
            }
        }
        return result;
    }

    public List<Region> getValidCitiesByProvinceId(long provinceId) {
        List<Region> result = new ArrayList<>();
        for (Region region : regions) {
            if (region.mStatus == 0 && region.level == 2 && region.parent == provinceId) {
                result.add(region);
            }
        }
        return result;
    }

    private static String baseName(String name) {
        name = name.trim();
        return name.endsWith("省") || name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
