/*
 * Fetches one merchant coupon from the sourceActive service using the caller's params, and parses
 * the response into CouponDetailEntity.
 */
package com.solnorix.plugin.gasstation.module.gasstation.task;

import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CouponDetailEntity;

import java.util.Map;

public class CouponDetailTask extends GasStationHttpTask<CouponDetailEntity> {

    public CouponDetailTask(Map<String, Object> params) {
        super(GasConstants.sourceActive, "/mobile/merchant-coupon/get", params, CouponDetailEntity.class);
    }
}
