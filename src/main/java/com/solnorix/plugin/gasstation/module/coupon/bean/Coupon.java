package com.solnorix.plugin.gasstation.module.coupon.bean;

import java.io.Serializable;

/**
 * 平台优惠券信息.
 */
public class Coupon implements Serializable {
    /**
     * 优惠券ID.
     */
    public String couponId;

    /**
    * 优惠券名称.
    */
    public String name;

    /**
     * 开始时间.
     */
    public long beginTime;

    /**
     * 结束时间.
     */
    public long endTime;

    /**
     * 优惠券描述.
     */
    public String couponDesc;

    /**
     * 优惠券状态.
     */
    public int status;

    /**
     * 优惠券使用场景.
     */
    public int useScene;

    /**
     * 优惠券展示金额.
     */
    public String displayAmount;

    /**
     * 前端跳转path.
     */
    public String jumpUrl;

    /**
     * 平台券跳转url.
     */
    public String platformCouponJumpUrl;

    /**
     * 平台券跳转文案.
     */
    public String platformCouponJumpText;
}
