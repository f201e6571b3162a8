/*
 * Fetches the order notice strings, with no request parameters.
 */
package com.solnorix.plugin.gasstation.module.home.task;

import com.google.gson.reflect.TypeToken;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.List;

public class OrderNoticeTask extends GasStationHttpTask<List<String>> {

    public OrderNoticeTask() {
        super(GasConstants.sourceUmobile,
                "/gs-uagg/anonymous/order/notice",
                null,
                new TypeToken<List<String>>() {
                }.getType(),
                !OsgiManager.getInstance().isLoggedIn());
    }
}
