/*
 * Serializable holder for a dialog's status, texts, two button labels and jump link; alertType
 * turns the status into a numeric code string.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;

public class BackStayBean implements Serializable {
    public static final String S_MISS = "MISS"; // 没有弹窗

    // 刚领优惠券，没加油
    public static final String S_RECEIVED_COUPON_NOT_REFUEL = "RECEIVED_COUPON_NOT_REFUEL";
    // 没领优惠券，没加油
    public static final String S_NO_COUPONS_NOT_REFUEL = "NO_COUPONS_NOT_REFUEL";
    // 刚领优惠券，加了油
    public static final String S_RECEIVED_COUPON_REFUELED = "RECEIVED_COUPON_REFUELED";
    // 没领优惠券，刚加了油
    public static final String S_NO_COUPONS_REFUELED = "NO_COUPONS_REFUELED";

    /**
     * Held as a raw string, so values outside the listed constants are kept and fall to
     * alertType's last branch.
     */
    public String status; //[ MISS, RECEIVED_COUPON_NOT_REFUEL, NO_COUPONS_NOT_REFUEL, RECEIVED_COUPON_REFUELED, NO_COUPONS_REFUELED ]

    public String title;
    public String subtitle;
    public String confirmButtonText;
    public String quitButtonText;

    public String jumpUrl;
    public String subtitleExt; // 加了满减才显示

    /**
     * Maps status to a code: RECEIVED_COUPON_REFUELED gives "1", RECEIVED_COUPON_NOT_REFUEL "2"
     * and NO_COUPONS_REFUELED "3". Everything else, including MISS, NO_COUPONS_NOT_REFUEL and
     * null, gives "4".
     */
    public String alertType() {
        // H5 alertType 1:刚领券, 2:没领券, 3:刚刚加油, else 没加油
        int type;
        if (S_RECEIVED_COUPON_REFUELED.equals(status)) {
            // 刚领券
            type = 1;

        } else if (S_RECEIVED_COUPON_NOT_REFUEL.equals(status)) {
            // 没领券
            type = 2;
        } else if (S_NO_COUPONS_REFUELED.equals(status)) {
            // 刚刚加油
            type = 3;
        } else {
            // 没加油
            type = 4;
        }

        return String.valueOf(type);
    }
}
