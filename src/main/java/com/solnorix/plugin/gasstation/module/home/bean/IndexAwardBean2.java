/*
 * Serializable, read-only model of a reward entry: a strategy id, an image, button text, status
 * texts for the WAIT and PROCESSING states, a status and remaining seconds. It has the same fields
 * as HomeStickyAd.HomeStickyAdBean except the amount text and the subscription flag. The text
 * fields start as "", status starts as null, and the numbers start at 0.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;

public class IndexAwardBean2 implements Serializable {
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
    private long strategyId;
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
     * 状态    WAIT("待处理"),PROCESSING("处理中")
     */
    private String status;
    /**
     * 剩余时间秒，仅待处理有此字段
     */
    private long remainTimeSeconds;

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

    /**
     * The field's comment says this is filled only in the WAIT state. In any other state it keeps
     * its default of 0.
     */
    public long getRemainTimeSeconds() {
        return remainTimeSeconds;
    }

    /**
     * May be null. S_WAIT.equals(getStatus()) compares against the constants without throwing.
     */
    public String getStatus() {
        return status;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public String getWaitStatusText() {
        return waitStatusText;
    }
}
