package com.solnorix.plugin.gasstation.module.gasstation.bean;

/**
 * The new-user guide to show.
 */
public class GuideType {
    public Integer guideType;
}
