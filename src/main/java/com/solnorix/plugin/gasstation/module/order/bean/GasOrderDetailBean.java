/*
 * Holds one gas order's detail as parsed from JSON, with Gson key names on some fields, and offers
 * small checks over its status and payment codes. The outer bean carries amounts, status, texts
 * and three lists. Nested beans describe labels, rows of name, statement and value, and the action
 * buttons. An ActionBean is built in code with a constructor and chained build calls, and its type
 * checks decide what a button does.
 */
package com.solnorix.plugin.gasstation.module.order.bean;

import com.google.gson.annotations.SerializedName;
import com.solnorix.plugin.gasstation.module.order.model.OrderListType;
import com.solnorix.utils.text.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GasOrderDetailBean implements Serializable {
    public static final int PAY_CHANNEL_OILCARD = 2;// 油卡支付
    public static final int PAY_CHANNEL_ENTERPRISE = 3;// 企业油卡支付
    public static final int EVALUATE_STATUS_WAIT_ADDITIONAL = 20;

    public String orderNo;
    public String qrCode = "";
    /**
     * Gson fills this field from the JSON key intervalSeconds, not from the field's own name.
     */
    @SerializedName("intervalSeconds")
    public long countDownMillis;
    public String orderStatusHint;
    public String gasStationName;
    public String savePriceShow;
    public List<ItemsBean> saveDetailItems;
    public List<ItemsBean> payDetailItems;
    public String actualPay;
    public String createTime;
    public long gasStationId;
    public int orderStatus;
    public String orderStatusDes;
    public String comments;
    public int evaluateStatus;
    public int payChannel;
    public List<LabelListBean> labelList;
    public String refundUrl;
    public String buyerCompanyName;
    public List<ActionBean> btnList;
    public boolean invoicing;
    public boolean contractSigned;

    public boolean isEnterpriseOilCardPay() {
        return payChannel == PAY_CHANNEL_ENTERPRISE;
    }

    public boolean isOilCardPay() {
        // The enterprise card (3) also counts here, so for channel 3 both checks are true, while
        // for channel 2 only this one is.
        return payChannel == PAY_CHANNEL_OILCARD || payChannel == PAY_CHANNEL_ENTERPRISE;
    }

    public boolean isWaitAdditionalComment() {
        // Both codes must match: a done order whose evaluateStatus is anything but 20 returns
        // false.
        return orderStatus == OrderListType.DONE.typeId
                && evaluateStatus == EVALUATE_STATUS_WAIT_ADDITIONAL;
    }


    static public class LabelListBean implements Serializable {
        public String name;
    }

    static public class ItemsBean implements Serializable {
        public String name;
        public String statement;
        public String value;
    }

    public static class ActionBean implements Serializable {
        public static final int ACTION_TYPE_ROUTER = 0;
        public static final int ACTION_TYPE_PAY = 1;
        public static final int ACTION_TYPE_CANCEL = 2;
        public static final int ACTION_TYPE_REFUND = 3;

        public static final int WEIGHT_COMMON_ALT = 1;
        public static final int WEIGHT_COMMON = 2;

        public static final int COLOR_COMMON_ALT = 1;
        public static final int COLOR_COMMON = 2;

        public String text;

        //action type 0:route 1:pay, 2:cancel, 3:refund
        public int actionType;

        public String actionUrl;

        public String trackLabel;

        /**
         * Both style fields start at the ALT value 1 until a build call changes them.
         */
        public int weight = WEIGHT_COMMON_ALT;

        public int color = COLOR_COMMON_ALT;

        public ActionBean(String text, int actionType) {
            this.text = text;
            this.actionType = actionType;
        }

        /**
         * Passing a URL always makes a router action, whatever the other constructor would be
         * given.
         */
        public ActionBean(String text, String actionUrl) {
            this.text = text;
            this.actionUrl = actionUrl;
            this.actionType = ACTION_TYPE_ROUTER;
        }

        /**
         * Each build call returns the same instance, so calls chain, e.g. new ActionBean(text,
         * url).buildColor(COLOR_COMMON).buildWeight(WEIGHT_COMMON).
         */
        public ActionBean buildColor(int color) {
            this.color = color;
            return this;
        }

        public ActionBean buildTrackLabel(String trackLabel) {
            this.trackLabel = trackLabel;
            return this;
        }

        public ActionBean buildWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public boolean isCommonStyle() {
            return color == COLOR_COMMON;
        }

        public boolean isRouterAction() {
            // A router type with a null or empty URL is not routable; new ActionBean(text,
            // ACTION_TYPE_ROUTER) leaves actionUrl null, so this returns false.
            return actionType == ACTION_TYPE_ROUTER && StringUtils.isNotEmpty(actionUrl);
        }

        public boolean isPayAction() {
            return actionType == ACTION_TYPE_PAY;
        }

        public boolean isCancelAction() {
            return actionType == ACTION_TYPE_CANCEL;
        }

        public boolean isRefundAction() {
            return actionType == ACTION_TYPE_REFUND;
        }
    }
}
