/*
 * Maps order list filter tabs to integer type ids, and offers a check for which status ids count
 * as refund states.
 */
package com.solnorix.plugin.gasstation.module.order.model;

import java.io.Serializable;

public enum OrderListType implements Serializable {
    ALL(0),                //全部
    PAY(10),               //待支付
    EVALUATE(20),          //待评价
    DONE(25),              //已完成
    REFUND_APPLIED(40),    //退款中
    REFUND_PART(50),       //部分退款
    REFUND_COMPLETE(60);   //已退款

    public final int typeId;

    private OrderListType(int typeId) {
        this.typeId = typeId;
    }

    /**
     * True only for 40, 50 or 60; for example 25 (done) gives false.
     */
    public static boolean isRefundOrder(int status) {
        return (status == REFUND_APPLIED.typeId ||
                status == REFUND_COMPLETE.typeId ||
                status == REFUND_PART.typeId);
    }
}
