/*
 * Requests the order list's red-dot count from the jyz source for a GasOrderListActivity, sending
 * the common parameters built from that activity and requiring login.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.RedDotCount;
import com.solnorix.plugin.gasstation.module.order.activity.GasOrderListActivity;
import com.solnorix.plugin.gasstation.support.CommonParams;

import java.util.HashMap;

/**
 * 订单列表红点请求
 */

public class RedDotCountRequest extends HttpTask<RedDotCount> {

    public RedDotCountRequest(GasOrderListActivity activity) {
        super(activity, GasSources.jyzSource, "/trade/mobile/order/red-dot-count",
                new HashMap<>(CommonParams.build(activity)), RedDotCount.class);
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
