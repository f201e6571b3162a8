package com.solnorix.plugin.gasstation.module.gasstation.station.bean;

/**
 * The payment-code notice switches: voice broadcast, and stations of the channel.
 */
public class CodeTipEntity {
    public boolean voiceSwitch;
    public boolean hasChannelStation;
}
