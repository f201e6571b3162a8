/*
 * Fetches an order's pay status together with an optional URL from the sourceUmobile service,
 * parsing the response into PayStatusWithUrl. requiresLogin is not overridden here;
 * WaitingForPayActivity overrides it to false.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PayStatusWithUrl;

import java.util.Map;

/**
 * 查询订单支付状态，返回结果带url字段。
 */
public class PayStatusTask extends GasStationHttpTask<PayStatusWithUrl> {

    public PayStatusTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/jyz/trade/order/get-order-pay-status-with-url", params, PayStatusWithUrl.class);
    }
}
