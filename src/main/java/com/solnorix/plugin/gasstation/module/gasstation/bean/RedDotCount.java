package com.solnorix.plugin.gasstation.module.gasstation.bean;

/**
 * How many orders are paid and how many wait for payment.
 */
public class RedDotCount {
    public int paymentSuccessCount;
    public int paymentWaitCount;
}
