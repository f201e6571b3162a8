/*
 * Defines the HTTP task that sends the given params to the mobile order list v2 endpoint and
 * parses the reply into a DataList of GasOrderListBeanV2, using the caller's Type.
 */
package com.solnorix.plugin.gasstation.module.order.request;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.uranus.common.bean.DataList;
import com.solnorix.plugin.gasstation.module.order.bean.GasOrderListBeanV2;

import java.lang.reflect.Type;
import java.util.Map;

public class OrderListRequest extends GasStationHttpTask<DataList<GasOrderListBeanV2>> {
    public OrderListRequest(Map<String, Object> params, Type type) {
        super(GasConstants.sourceUmobile, "/jyz/trade/mobile/order/list/v2", params, type);
    }
}
