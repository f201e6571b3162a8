/*
 * Fetches the notice text for the payment QR code from the sourceUmobile service. The caller
 * supplies the params, and the response is parsed into CodeTipEntity.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CodeTipEntity;

import java.util.Map;

//收款码提示文案API HttpTask
public class CodeTipTask extends GasStationHttpTask<CodeTipEntity> {

    public CodeTipTask(Map<String, Object> params) {
        super(GasConstants.sourceUmobile, "/gs-uagg/trade/order/qr-code/payment/notify-description",
                params, CodeTipEntity.class);
    }
}
