// Replacement of the host location SDK's POI search result (com.ymm.lib.location.service).
package com.ymm.lib.location.service.poi;

import java.util.List;

public class PoiSearchResult {
    private final boolean success;
    private final List<PoiSearchItem> allPoiItems;

    public PoiSearchResult(boolean success, List<PoiSearchItem> allPoiItems) {
        this.success = success;
        this.allPoiItems = allPoiItems;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<PoiSearchItem> getAllPoiItems() {
        return allPoiItems;
    }

    public static class PoiSearchItem {
        private final String poiTitle;
        private final String provinceName;
        private final String cityName;
        private final String districtName;
        private final String street;
        private final double lat;
        private final double lon;

        public PoiSearchItem(String poiTitle, String provinceName, String cityName, String districtName, String street,
                             double lat, double lon) {
            this.poiTitle = poiTitle;
            this.provinceName = provinceName;
            this.cityName = cityName;
            this.districtName = districtName;
            this.street = street;
            this.lat = lat;
            this.lon = lon;
        }

        public String getPoiTitle() {
            return poiTitle;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getStreet() {
            return street;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
