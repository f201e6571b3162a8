/*
 * Builds the prepay request for one order and parses the reply as PrePayInfo, with the endpoint
 * chosen by the freight oil card flag.
 */
package com.solnorix.plugin.gasstation.module.order.request;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PrePayInfo;
import com.solnorix.uranus.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class PrePayRequest extends GasStationHttpTask<PrePayInfo> {

    /**
     * The flag picks only the path; both paths get the same two params.
     */
    public PrePayRequest(String gasOrderNo,boolean isFreightOilCard) {
        super(GasConstants.sourceUmobile,
                isFreightOilCard ? "/gs-eorder/freight-oil-card/pre-pay" : "/jyz/trade/order/pre-pay",
                buildParams(gasOrderNo),
                PrePayInfo.class);
    }

    private static Map<String, Object> buildParams(String gasOrderNo) {
        // Capacity 2 fits the two entries, orderNo and version.
        Map<String, Object> params = new HashMap<>(2);
        params.put("orderNo", gasOrderNo);
        params.put("version", AppConfig.dataPath);
        return params;
    }
}
