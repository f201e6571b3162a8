/*
 * Fetches an order's payment status together with a URL from the umobile source using
 * caller-supplied params, and maps the reply to PayStatusWithUrl without needing an Activity.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PayStatusWithUrl;

import java.util.Map;

/**
 * 轮询订单支付状态
 */

public class PayStatusRequest extends HttpTask<PayStatusWithUrl> {

    public PayStatusRequest(Map<String, Object> params) {
        super(GasSources.umobileSource, "/jyz/trade/order/get-order-pay-status-with-url", params,
                PayStatusWithUrl.class);
    }
}
