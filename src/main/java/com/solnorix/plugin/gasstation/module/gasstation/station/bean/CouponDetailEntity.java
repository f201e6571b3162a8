package com.solnorix.plugin.gasstation.module.gasstation.station.bean;

import java.util.List;

/**
 * A coupon's detail: amounts in fen (full is the minimum spend, price the saving), the rule rows
 * and the button.
 */
public class CouponDetailEntity {
    public String couponName;
    public long full;
    public long price;
    public List<DescItem> details;
    public String buttonUrl;
    public String buttonText;

    public static class DescItem {
        public String key;
        public String value;
    }
}
