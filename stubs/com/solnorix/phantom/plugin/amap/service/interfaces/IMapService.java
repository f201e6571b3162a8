// Replacement of the host map plug-in's service (com.solnorix.phantom.plugin.amap.service), handed out by ApiManager.getImpl(IMapService.class).
package com.solnorix.phantom.plugin.amap.service.interfaces;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNav;

public interface IMapService {
    IMapView getMapView(Context context, MBBizModel bizModel);

    IMapUtil getMapUtil(Context context, MBBizModel bizModel);

    IMBAMapNav getMBAMapNav(Context context, MBBizModel bizModel);
}
