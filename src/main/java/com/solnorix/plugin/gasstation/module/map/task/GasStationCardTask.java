/*
 * Requests the card data of one gas station from an anonymous map endpoint and parses the reply as
 * a single GasStationListItem, so a plain Class token is enough.
 */
package com.solnorix.plugin.gasstation.module.map.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;

import java.util.Map;

/**
 * 加油站卡片信息
 *
 */

public class GasStationCardTask extends GasStationHttpTask<GasStationListItem> {

    /**
     * Because the constructor is protected, only classes in this package or subclasses can build
     * the task.
     */
    protected GasStationCardTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-ustation/anonymous/map/gs/card",
                params, GasStationListItem.class, !OsgiManager.getInstance().isTestEnv());
    }
}
