package com.solnorix.plugin.gasstation.module.gasstation.bean;

/**
 * The cashier page of an order about to be paid.
 */
public class PrePayInfo {
    public String jumpUrl;
}
