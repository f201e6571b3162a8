// Replacement of the host navigation SDK's failed-calculation result (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.bean.navi.model;

public class MBAMapCalcRouteResult {
    private final int errorCode;
    private final int calcRouteType;

    public MBAMapCalcRouteResult(int errorCode, int calcRouteType) {
        this.errorCode = errorCode;
        this.calcRouteType = calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }
}
