/*
 * Serializable holder carrying a single alert string.
 */
package com.solnorix.plugin.gasstation.module.coupon.bean;

import java.io.Serializable;

public class CouponSuperscript implements Serializable {

    public String alert;
}
