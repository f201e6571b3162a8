/*
 * Serializable model of the home screen's bottom floating ad, made of a type string plus an ad
 * payload. isSupportAd accepts only the two TYPE_ values, while isAward accepts only the award
 * type. HomeStickyAdBean carries the payload: a strategy id, an image, button and status texts, a
 * WAIT or PROCESSING status, a remaining-seconds countdown and a subscription flag. setSubStatus
 * is the only method that changes the payload.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 首页底部悬浮广告
 */
public class HomeStickyAd implements Serializable {
    /**
     * 新版本打赏广告，极速兑换 type = RED_PACKAGE
     */
    public static final String TYPE_AWARD = "RED_PACKAGE";

    /**
     * 订阅优惠广告， type = SUB_DISCOUNT
     */
    public static final String TYPE_SUBSCRIBE = "SUB_DISCOUNT";

    private String type;

    /**
     * Starts as an empty bean, so getAdData does not return null unless setAdData is passed null.
     */
    private HomeStickyAdBean adData = new HomeStickyAdBean();

    public HomeStickyAdBean getAdData() {
        return adData;
    }

    public String getType() {
        return type;
    }

    /**
     * Calls equals on the constant, so it is null-safe. Like isSupportAd, it returns false for a
     * null type.
     */
    public boolean isAward() {
        return TYPE_AWARD.equals(type);
    }

    public boolean isSupportAd() {
        return TextUtils.equals(type, TYPE_AWARD)
                || TextUtils.equals(type, TYPE_SUBSCRIBE);
    }

    public void setAdData(HomeStickyAdBean adData) {
        this.adData = adData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class HomeStickyAdBean implements Serializable {
        /**
         * The two values of subStatus: 0 means not subscribed and 1 means subscribed. subStatus
         * itself defaults to 0.
         */
        public static final int SUB_NOT_SUBSCRIBE = 0;
        public static final int SUB_SUBSCRIBED = 1;
        /**
         * 待处理，未生效
         */
        public static final String S_WAIT = "WAIT";
        /**
         * 处理中，已生效
         */
        public static final String S_PROCESSING = "PROCESSING";
        /**
         * 策略Id
         */
        private long strategyId = 0;
        /**
         * 图片信息
         */
        private String imgUrl = "";
        /**
         * 按钮文本
         */
        private String buttonText = "";
        /**
         * 待处理状态下文本
         */
        private String waitStatusText = "";
        /**
         * 处理中状态下文本
         */
        private String processingStatusText = "";
        /**
         * 状态文本后缀
         */
        private String processingStatusSuffixText = "";
        /**
         * 打赏金额文本
         */
        private String text = "";
        /**
         * 状态    WAIT("待处理"),PROCESSING("处理中")
         */
        private String status;
        /**
         * 剩余时间秒，仅待处理有此字段
         */
        private long remainTimeSeconds;
        /**
         * （订阅处理中状态下使用）
         * (用户订阅状态：0未订阅/1已订阅),  订阅处理中状态下使用
         */
        private int subStatus;

        public String getButtonText() {
            return buttonText;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getProcessingStatusSuffixText() {
            return processingStatusSuffixText;
        }

        public String getProcessingStatusText() {
            return processingStatusText;
        }

        public long getRemainTimeSeconds() {
            return remainTimeSeconds;
        }

        /**
         * May be null. It is not checked against S_WAIT or S_PROCESSING here, so compare in a
         * null-safe way, for example S_WAIT.equals(getStatus()).
         */
        public String getStatus() {
            return status;
        }

        public long getStrategyId() {
            return strategyId;
        }

        public int getSubStatus() {
            return subStatus;
        }

        public String getText() {
            return text;
        }

        public String getWaitStatusText() {
            return waitStatusText;
        }

        /**
         * The only setter on the payload. It lets the subscription flag change after the object is
         * built while every other payload field stays as loaded.
         */
        public void setSubStatus(int subStatus) {
            this.subStatus = subStatus;
        }
    }

}
