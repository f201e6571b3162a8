/*
 * Serializable description of a home-screen skin: a type code, a theme color string, a main
 * picture, a countdown and a jump URL. getThemeColor turns the stored color string into an ARGB
 * int, using a resource color when parsing fails. isSupport reports whether type is one of the
 * nine type constants declared in this class.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.graphics.Color;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

import java.io.Serializable;

/**
 * @描述 首页皮肤信息
 */
public class HomeSkinInfoBean implements Serializable {
    /**
     * 加油日活动
     */
    public static final String TYPE_OIL_PROMOTION_DAY = "OIL_PROMOTION_DAY";
    /**
     * 特殊运单返点
     */
    public static final String TYPE_SPECIAL_WAYBILL = "SPECIAL_WAYBILL";
    /**
     * 新客返点
     */
    public static final String TYPE_NEW_USER_DECLINE = "NEW_USER_DECLINE";
    /**
     * 新客拒单皮肤
     */
    public static final String TYPE_NEW_USER_COMMON = "NEW_USER_COMMON";
    /**
     * 新客介绍
     */
    public static final String TYPE_NEW_USER_INTRODUCE = "NEW_USER_INTRODUCE";
    /**
     * 新客返点(特殊运单)
     */
    public static final String TYPE_NEW_USER_DECLINE_SPECIAL_WAYBILL = "NEW_USER_DECLINE_SPECIAL_WAYBILL";
    /**
     * 特殊运单竞价中没有生效
     */
    public static final String TYPE_SPECIAL_WAYBILL_RECEIVED_PENDING_EFFECTIVE = "SPECIAL_WAYBILL_RECEIVED_PENDING_EFFECTIVE";
    /**
     * 特殊运单竞价中已生效失败
     */
    public static final String TYPE_SPECIAL_WAYBILL_RECEIVED_EFFECTIVE = "SPECIAL_WAYBILL_RECEIVED_EFFECTIVE";
    /**
     * 第三版皮肤 - 匹配到油-车-包皮肤返点
     */
    public static final String TYPE_STATION_THIRD_VERSION_SKIN = "STATION_THIRD_VERSION_SKIN";

    /**
     * 皮肤类型
     */
    public String type;
    /**
     * Private and read only through getThemeColor, so callers never see the raw string. It must be
     * in a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB".
     */
    private String themeColor;

    /**
     * 皮肤主图
     */
    public String themePic = "";
    /**
     * 距离活动结束的时间
     */
    public long countDownTime;
    /**
     * 点击跳转链接
     */
    public String jumpUrl;

    public int getThemeColor() {
        // For example, "#FF5500" yields 0xFFFF5500. Catching Throwable covers every way parsing
        // can fail, including a null, empty or unknown string; each of those falls back to
        // R.color.color_bg_red.
        try {
            return Color.parseColor(themeColor);
        } catch (Throwable throwable) {
            return ResourceUtils.getColor(R.color.color_bg_red);
        }
    }

    /**
     * Calls equals on each constant, so a null type returns false without throwing. The check
     * covers all nine TYPE_ constants, and any other value, such as an unknown server type,
     * returns false.
     */
    public boolean isSupport() {
        return TYPE_OIL_PROMOTION_DAY.equals(type) || TYPE_NEW_USER_DECLINE_SPECIAL_WAYBILL.equals(type)
                || TYPE_NEW_USER_DECLINE.equals(type) || TYPE_SPECIAL_WAYBILL.equals(type)
                || TYPE_SPECIAL_WAYBILL_RECEIVED_PENDING_EFFECTIVE.equals(type) ||
                TYPE_SPECIAL_WAYBILL_RECEIVED_EFFECTIVE.equals(type) || TYPE_STATION_THIRD_VERSION_SKIN.equals(type) ||
                TYPE_NEW_USER_COMMON.equals(type) || TYPE_NEW_USER_INTRODUCE.equals(type);
    }
}
