/*
 * Serializable holder pairing a string id and description with a long guide amount.
 */
package com.solnorix.plugin.gasstation.module.routeplan.bean;

import java.io.Serializable;

public class EstimateFeeBean implements Serializable {

    public String id;
    public long guideAmount;
    public String desc;
}
