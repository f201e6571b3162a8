/*
 * Callback contract for route station queries: success delivers a RouteStationBean and failure
 * delivers only the id, and both echo the caller's requestId.
 */
package com.solnorix.plugin.gasstation.module.routeplan.loader;

import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteStationBean;

/**
 * 路线规划结果回调
 */
public interface RouteCallbacks {

    /**
     * 路线规划结果监听回调
     */
    interface ResultListener {
        void onStationsLoaded(RouteStationBean stationBean, int requestId);

        void onFailed(int requestId);
    }
}
