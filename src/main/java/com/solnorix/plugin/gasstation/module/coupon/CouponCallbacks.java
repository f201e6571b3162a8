/*
 * Declares the listener a coupon load reports to: the loaded list, or an error.
 */
package com.solnorix.plugin.gasstation.module.coupon;

import com.solnorix.plugin.gasstation.module.coupon.bean.Coupon;

import java.util.List;

public interface CouponCallbacks {
    interface LoadListener {
        void onCouponsLoaded(List<Coupon> coupons);

        void onLoadError();
    }
}
