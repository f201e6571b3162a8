package com.solnorix.plugin.gasstation.module.gasstation.bean;

import com.solnorix.plugin.gasstation.utils.MoneyFormatter;

/**
 * An order waiting for payment: what it saved (in fen) and how long it stays valid (seconds, and
 * the same in whole minutes).
 */
public class UnpaidOrderInfo {
    public String orderNo;
    public long savePrice;
    public int remainingTime;
    public int remainingMinute;

    public boolean isSaveMoney() {
        return savePrice > 0;
    }

    public String saveAsYuan() {
        return MoneyFormatter.formatYuanTrimmed(savePrice);
    }

    public boolean isHaveTime() {
        return remainingMinute > 0;
    }
}
