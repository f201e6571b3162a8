// Replacement of the host location SDK's POI query (com.ymm.lib.location.service): keyword, preferred city, page size.
package com.ymm.lib.location.service.poi;

public class PoiSearchQueryParam {
    private final String keyword;
    private final String cityCode;
    private int pageSize = 20;

    public PoiSearchQueryParam(String keyword, String cityCode) {
        this.keyword = keyword;
        this.cityCode = cityCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
