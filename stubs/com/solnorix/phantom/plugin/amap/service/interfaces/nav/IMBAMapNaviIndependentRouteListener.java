// Replacement of the host navigation SDK's route-calculation callback (com.solnorix.phantom.plugin.amap.service).
package com.solnorix.phantom.plugin.amap.service.interfaces.nav;

import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapCalcRouteResult;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviPathGroup;

public interface IMBAMapNaviIndependentRouteListener {
    void onIndependentCalculateSuccess(MBAMapNaviPathGroup pathGroup);

    void onIndependentCalculateFail(MBAMapCalcRouteResult result);
}
