/*
 * HTTP task that requests the coupon list from the card-package endpoint on the sourceUmobile
 * source and parses the response into the Type supplied by the caller.
 */
package com.solnorix.plugin.gasstation.module.coupon.http;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.coupon.bean.Coupon;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表.
 */
public class CouponListTask extends GasStationHttpTask<List<Coupon>> {
    /**
     * Callers pass the full list type, as CouponListPresenter does with a Gson TypeToken.
     */
    public CouponListTask(Map<String, Object> params, Type type) {
        super(GasConstants.sourceUmobile, "/gs-activity/api/card-package/coupon/list", params, type);
    }
}
