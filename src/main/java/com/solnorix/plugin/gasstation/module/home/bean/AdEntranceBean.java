/*
 * Serializable holder for one promotional entrance. Its public fields are filled from outside, and
 * its helpers only read them. The type and status checks compare activityType and joinStatus with
 * the string constants, and priceStr formats couponPackagePriceV2. Each ProgressInfo in
 * progressList checks its own status the same way.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import com.solnorix.utils.string.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AdEntranceBean implements Serializable {
    public long expireDay;
    public String joinStatus;

    public String title;
    public String buttonText;
    /**
     * Fields given "" start non-null, so callers can read them without a null check until
     * something overwrites them.
     */
    public String subtitle = "";
    public String expireNoSaveAmountTitle; // 年卡
    public String subtitleNoSaveAmount;
    public String buttonTextV1 = "";

    public String titleV2 = "";
    public long couponPackagePriceV2;
    public String remark;
    public String remarkV2 = "";
    public String buttonTextV2 = "";

    public String linkUrl;
    public List<ProgressInfo> progressList;

    public String activityType;

    // coupon activity
    private static final String COUPON_PACKAGE = "COUPON_PACKAGE";
    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_PROCESSING = "PROCESSING";

    // year card activity
    public static final String STATUS_ALL_USED = "ALL_USED";

    // over
    public static final String STATUS_EXPIRED = "EXPIRED";

    /**
     * Decided by linkUrl alone; an entry with text but no link counts as empty.
     */
    public boolean isEmpty() {
        return StringUtils.isEmpty(linkUrl);
    }

    /**
     * Only the COUPON_PACKAGE type is supported, because this just defers to isSuperMember.
     */
    public boolean isSupportType() {
        return isSuperMember();
    }

    public boolean isSuperMember() {
        return COUPON_PACKAGE.equals(activityType);
    }

    /**
     * Calling equals on the constant means a null joinStatus yields false instead of throwing.
     */
    public boolean isProcessing() {
        return STATUS_PROCESSING.equals(joinStatus);
    }

    public boolean isSupperNew() {
        return STATUS_NEW.equals(joinStatus);
    }

    /**
     * Divides by 100 and keeps one decimal, rounding half up: 1999 becomes 19.99 and then "20.0",
     * 1234 gives "12.3", and 0 gives "0.0".
     */
    public String priceStr() {
        return new BigDecimal(couponPackagePriceV2).divide(new BigDecimal("100"), 1, RoundingMode.HALF_UP)
                .toString();
    }

    public static class ProgressInfo implements Serializable {
        public long price;
        @Deprecated
        public boolean used;

        // COUPON_PACKAGE
        public String couponPackageStatus;

        public static final String USED = "USED";          //已使用
        public static final String NOT_USED = "NOT_USED";  //未使用
        public static final String EXPIRED = "EXPIRED";    //已过期

        /**
         * TextUtils.equals accepts null, so a missing couponPackageStatus makes all three checks
         * false.
         */
        public boolean isSuperUsed() {
            return TextUtils.equals(USED, couponPackageStatus);
        }

        public boolean isSuperNotUsed() {
            return TextUtils.equals(NOT_USED, couponPackageStatus);
        }

        public boolean isSuperExpired() {
            return TextUtils.equals(EXPIRED, couponPackageStatus);
        }
    }
}
