// Replacement of the host map SDK's POI search result (com.solnorix.phantom.plugin.amap.service): holder of its items.
package com.solnorix.phantom.plugin.amap.service.bean;

public class MBPoiResult {
    public static class MBPoiItem {
        public String title;
        public String cityName;
        public String adName;
        public String provinceName;
        public String snippet;
        public MBLatLng latLng;

        public MBLatLng getLatLng() {
            return latLng;
        }
    }
}
