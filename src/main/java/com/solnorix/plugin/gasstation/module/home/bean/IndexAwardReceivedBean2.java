/*
 * Serializable model of a received reward: a description, a coupon amount, and a usage explanation
 * text with its URL. All four values have setters. The amount has no raw getter; it is exposed
 * only as text through MoneyFormatter.formatYuanTrimmed.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import com.solnorix.plugin.gasstation.utils.MoneyFormatter;

import java.io.Serializable;

public class IndexAwardReceivedBean2 implements Serializable {
    /**
     * 奖励描述
     */
    private String descV2 = "";

    /**
     * 券额度
     */
    private long couponAmount;

    private String useExplainText = "";

    private String useExplainUrl = "";

    /**
     * The only read path for couponAmount. Code that needs the number itself has to hold on to the
     * value it passed to setCouponAmount.
     */
    public String getCouponAmountStr() {
        return MoneyFormatter.formatYuanTrimmed(couponAmount);
    }

    /**
     * getDesc and setDesc read and write descV2, so the accessor names differ from the field name.
     */
    public String getDesc() {
        return descV2;
    }

    public String getUseExplainText() {
        return useExplainText;
    }

    public String getUseExplainUrl() {
        return useExplainUrl;
    }

    public void setCouponAmount(long couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setDesc(String descV2) {
        this.descV2 = descV2;
    }

    public void setUseExplainText(String useExplainText) {
        this.useExplainText = useExplainText;
    }

    public void setUseExplainUrl(String useExplainUrl) {
        this.useExplainUrl = useExplainUrl;
    }
}
