/*
 * Requests merchant coupon details from the active source with the caller's params and maps the
 * reply to CouponDetailEntity, with no Activity and HttpTask's default login setting.
 */
package com.solnorix.plugin.gasstation.module.gasstation.request;

import com.solnorix.plugin.gasstation.GasSources;
import com.solnorix.plugin.gasstation.httptask.HttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CouponDetailEntity;

import java.util.Map;

public class CouponDetailRequest extends HttpTask<CouponDetailEntity> {

    public CouponDetailRequest(Map<String, Object> params) {
        super(GasSources.activeSource, "/mobile/merchant-coupon/get", params, CouponDetailEntity.class);
    }
}
