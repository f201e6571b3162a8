/*
 * Fetches red-dot counts for the order list screen from the sourceJyz service, parsed into
 * RedDotCount. The request params are a fresh map built from that activity's page params.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.RedDotCount;
import com.solnorix.plugin.gasstation.module.order.activity.GasOrderListActivity;
import com.solnorix.plugin.gasstation.tracking.PageParams;

import java.util.HashMap;

public class RedDotCountTask extends GasStationHttpTask<RedDotCount> {

    public RedDotCountTask(GasOrderListActivity activity) {
        super(activity, GasConstants.sourceJyz, "/trade/mobile/order/red-dot-count"
                , new HashMap<>(PageParams.pageParamsFromPage(activity)), RedDotCount.class);
    }

    /**
     * Red-dot counts are requested only for a logged-in user.
     */
    @Override
    protected boolean requiresLogin() {
        return true;
    }
}
