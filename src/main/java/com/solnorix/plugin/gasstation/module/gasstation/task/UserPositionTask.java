/*
 * Posts an order's user position to the sourceUmobile service. The result type is Void, so only
 * success or failure matters to callers.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;

import java.util.Map;

/**
 * order position
 */
public class UserPositionTask extends GasStationHttpTask<Void> {

    public UserPositionTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/jyz/trade/order/user-position", params, Void.class);
    }

}
