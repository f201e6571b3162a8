// Replacement of the host location SDK's POI search callback (com.ymm.lib.location.service).
package com.ymm.lib.location.service.poi;

public interface OnPoiSearchResultListener {
    void onPoiSearchResult(PoiSearchResult result);
}
