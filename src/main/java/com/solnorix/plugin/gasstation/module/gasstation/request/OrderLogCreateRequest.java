/*
 * Posts an order log entry to the jyz source: the constructor builds the parameter map from the
 * order number and log text, deriving a numeric subType from that text with toSubType, and the
 * empty onResult discards the reply.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录订单日志
 */

public class OrderLogCreateRequest extends HttpTask<Void> {


    public OrderLogCreateRequest(String orderNo, String logContent) {
        // Passes null as the extra params, so the map holds just the four fixed keys.
        super(GasSources.jyzSource, "/trade/mobile/order/log/create", buildParams(orderNo, logContent, null),
                Void.class);
    }

    /**
     * Maps a known log text to its numeric code, for example "order_waiting_pay_cashier" gives 90;
     * any other text gives 100. A null argument throws NullPointerException, since a String switch
     * calls hashCode.
     */
    public static int toSubType(String subTypeContent) {
        switch (subTypeContent) {
            case "payoilfee_from_scanner_qrcode":
                return 10;
            case "payoilfee_from_gasdetail_self_pay":
                return 20;
            case "payoilfee_from_home_self_pay":
                return 30;
            case "payoilfee_from_other":
                return 40;
            case "order_waiting_pay_from_qrcode":
                return 50;
            case "order_waiting_pay_from_home_alert":
                return 60;
            case "order_waiting_pay_from_order_list":
                return 70;
            case "order_waiting_pay_from_other":
                return 80;
            case "order_waiting_pay_cashier":
                return 90;
            case "order_waiting_pay_from_compulsory_payment":
                return 91;
            case "order_waiting_pay_from_compulsory_member":
                return 92;
            case "order_waiting_pay_from_waiting_page":
                return 93;
            default:
                return 100;
        }
    }

    private static Map<String, Object> buildParams(String orderNo, String logContent,
                                                   Map<String, Object> params) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", orderNo);
        // type is the constant 1 for every entry built here.
        paramsMap.put("type", 1);
        paramsMap.put("subType", toSubType(logContent));
        paramsMap.put("content", logContent);
        // Extra entries are added last, so they overwrite any fixed key with the same name.
        if (null != params) {
            paramsMap.putAll(params);
        }
        return paramsMap;
    }

    @Override
    public void onResult(String message, String data) {
        // 不做处理
    }
}
