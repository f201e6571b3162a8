/*
 * Fetches the payment-notification description for QR-code orders from the umobile source and maps
 * it to CodeTipEntity; unlike the Activity-bound requests, it passes no Activity to HttpTask.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CodeTipEntity;

import java.util.Map;

/**
 * 二维码提示
 */

public class CodeTipRequest extends HttpTask<CodeTipEntity> {

    public CodeTipRequest(Map<String, Object> params) {
        super(GasSources.umobileSource, "/gs-uagg/trade/order/qr-code/payment/notify-description", params,
                CodeTipEntity.class);
    }
}
