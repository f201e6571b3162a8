// Replacement of the host location SDK's keyword POI search (com.ymm.lib.location.service).
package com.ymm.lib.location.service.poi;

public interface PoiSearchManager {
    void setOnPoiSearchResultListener(OnPoiSearchResultListener listener);

    /** The result reaches the listener on the main thread. */
    void poiSearchByQueryParam(PoiSearchQueryParam param);
}
