/*
 * Holds the summary of an order still waiting for payment, with its amounts, product text, energy
 * category and payment channel code.
 */
package com.solnorix.plugin.gasstation.module.order.bean;

import java.io.Serializable;

public class UnpaidOrderBean implements Serializable {

    public String orderNo;

    public String gasStationName;

    public long oilOriginalAmount;

    public String oilCodeDes;// 商品名称

    public double payAmount;

    public double savePrice;//节省多少钱

    public int energySourceType;//能源品类

    // 支付方式：2，油卡，3，企业油卡
    public int payChannel;

}
