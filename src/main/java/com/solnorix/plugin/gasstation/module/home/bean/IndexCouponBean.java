/*
 * Serializable coupon entry for the home screen. The string fields default to "" except status,
 * which defaults to null. Nothing in this class limits status to S_PROCESS or S_BUY_ALL.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;

public class IndexCouponBean implements Serializable {
    /**
     * 竞价中
     */
    public static final String S_PROCESS = "PROCESS";
    /**
     * 购买所有
     */
    public static final String S_BUY_ALL = "BUY_ALL";

    public String iconUrl = "";
    public String linkUrl = "";
    public String text = "";
    public String buttonText = "";
    public String status;
}
