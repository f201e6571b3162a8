/*
 * Models one row of the order list, with status codes, button types and helpers that turn raw
 * fields into display strings through resource formats. The format methods read only the bean's
 * own fields. formatExtraInfo decides whether a saved amount is shown at all. getTrackViewParams
 * packs the order number and status into a tracking map.
 */
package com.solnorix.plugin.gasstation.module.order.bean;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.utils.date.DateHelper;
import com.solnorix.utils.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasOrderListBeanV2 implements Serializable {
    public static final int ORDER_ALL = 0;
    // 待支付
    public static final int ORDER_UNPAID = 10;
    // 待评价
    public static final int ORDER_UNEVALUATED = 20;
    // 已完成
    public static final int ORDER_COMPLETED = 25;
    // 退款中
    public static final int ORDER_REFUNDING = 40;
    // 已关闭
    public static final int ORDER_CLOSED = 60;

    public enum ButtonType {
        ENCOUNTER_PROBLEMS, // 遇到问题
        TO_PAY, // 去支付
        CANCEL_ORDER, // 取消订单
        APPLY_REFUND, // 申请退款
        REFUND_PROGRESS,// 查看退款
        REFUND_AFTER_SALE,// 申请售后
        DETAIL_AFTER_SALE,// 售后详情
        TO_EVALUATE, // 立即评价
        ADD_EVALUATION, // 追加评价
        RE_ORDER, // 再次下单
        APPLY_INVOICE,// 申请开票
        AGAIN_REFUEL, // 再次加油
        CONTACT_GAS_STATION, // 联系加油站
        APPLY_CUSTOMER_SERVICE, // 申请客服
    }

    public int orderStatus;
    public String orderStatusDes;
    public String gasStationName;
    public String orderNo;
    public String payAmount;
    public long gasStationId;
    public String oilCode;
    //    商品名称
    public String oilCodeDes;
    public double amount;
    //    节省多少钱
    public String savePrice;
    public String address;
    //    订单来源公司
    public String buyerCompanyName;
    //    支付方式
    public int payChannel;
    public long createTime; //订单创建时间
    public List<ButtonBean> buttonList = new ArrayList<>();

    /**
     * 获取所有按钮的type
     */
    private String buttonTypes() {
        StringBuilder builder = new StringBuilder("");

        for (ButtonBean next : buttonList) {
            builder.append(next.type).append(",");
        }
        try {
            builder.delete(builder.length() - 1, builder.length());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public boolean isEnterpriseOilCardPay() {
        // Code 3 is the same value the detail bean names PAY_CHANNEL_ENTERPRISE.
        return payChannel == 3;
    }

    public boolean isOilCardPay() {
        // Unlike GasOrderDetailBean.isOilCardPay, only code 2 counts here, so an enterprise-card
        // order returns false.
        return payChannel == 2;
    }

    private String formatSavedAmount(String savedAmount) {
        return ResourceUtils.getString(R.string.gs_order_saved_amount, savedAmount);
    }

    public String formatCreateTime() {
        // createTime goes to DateHelper as a long with a month-day-time pattern, so no year is
        // shown.
        return DateHelper.format(createTime, "MM-dd HH:mm:ss");
    }

    public String formatExtraInfo() {
        // Zero and negative savings are hidden by prefix: "3.50" gives the saved-amount text,
        // while "0.00", "0.001", "-1.20", null and "" all give "".
        if (StringUtils.isNotEmpty(savePrice) && !savePrice.startsWith("0.00") && !savePrice.startsWith("-")) {
            return formatSavedAmount(savePrice);
        } else {
            return "";
        }
    }

    public String formatPayAmount() {
        // The payAmount string goes into the unit_money format exactly as received.
        return ResourceUtils.getString(R.string.unit_money, payAmount);
    }

    public static class ButtonBean implements Serializable {
        public String type;
        //        按钮名称
        public String name;
        //        点击按钮跳转链接
        public String url;

        public ButtonBean(String type, String name, String url) {
            this.type = type;
            this.name = name;
            this.url = url;
        }
    }

    public Map<String, Object> getTrackViewParams() {
        // Only the order number and the status go into the map used for view tracking.
        return new ParamsBuilder()
                .put("orderNo", orderNo)
                .put("orderStatus", orderStatus)
                .build();
    }
}
