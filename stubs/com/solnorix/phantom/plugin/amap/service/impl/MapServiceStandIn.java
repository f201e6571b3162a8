// Plain stand-in for the host map plug-in's service (com.solnorix.phantom.plugin.amap.service): hands out the map view,
// distance and truck navigation stand-ins of this package.
package com.solnorix.phantom.plugin.amap.service.impl;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNav;

public class MapServiceStandIn implements IMapService {
    @Override
    public IMapView getMapView(Context context, MBBizModel bizModel) {
        return new MapViewStandIn(context);
    }

    @Override
    public IMapUtil getMapUtil(Context context, MBBizModel bizModel) {
        return new MapQueryStandIn();
    }

    @Override
    public IMBAMapNav getMBAMapNav(Context context, MBBizModel bizModel) {
        return new TruckNavStandIn();
    }
}
