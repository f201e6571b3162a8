package com.solnorix.plugin.gasstation.module.gasstation.bean;

/**
 * The pay status of an order; 20 is paid, url the page to open then.
 */
public class PayStatusWithUrl {
    public int status;
    public String url;
}
