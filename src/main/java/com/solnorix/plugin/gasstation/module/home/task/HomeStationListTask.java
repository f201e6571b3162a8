/*
 * Builds the home page's nearby station list request. The same params go to one of two endpoints,
 * and the reply is parsed into HomeGasStationListResp.
 */
package com.solnorix.plugin.gasstation.module.home.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.Map;

/**
 * 附近加油站列表页网络数据库请求task
 */
public class HomeStationListTask extends GasStationHttpTask<HomeGasStationListResp> {

    public HomeStationListTask(Map<String, Object> params, boolean enableCircuitBreaker) {
        // When enableCircuitBreaker is true, the enterprise list path is used; otherwise the mixed
        // home list path is used.
        super(GasConstants.sourceUmobile,
                enableCircuitBreaker ? "/gs-ustation/anonymous/enterprise/gs/list/v2" : "/gs-ustation/anonymous/gs/home/mixed/list/v6",
                params,
                HomeGasStationListResp.class,
                !OsgiManager.getInstance().isLoggedIn());
    }
}
