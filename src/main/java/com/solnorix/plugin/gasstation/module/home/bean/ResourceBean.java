/*
 * Serializable home-screen resource slot, identified by a locationCode that can be compared with
 * the code constants. It carries image, link, title and display fields, plus two tracking
 * counters, a local image id and an enterprise-mode flag that the field comment says is not filled
 * from the server.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ResourceBean implements Serializable {

    private static final String DRIVER_HOME_FLOATING_WINDOW_AD = "DRIVER_HOME_FLOATING_WINDOW_AD";
    // 油卡卡片
    public static final String DRIVER_HOME_OIL_CARD_MID_AD = "DRIVER_HOME_OIL_CARD_MID_AD";
    // v2
    // 顶部banner
    public static final String GS_DRIVER_HOME_HEAD_ROTATION_AD = "GS_DRIVER_HOME_HEAD_ROTATION_AD";
    // 左下角
    public static final String GS_DRIVER_HOME_HEAD_UNDER_LEFT = "GS_DRIVER_HOME_HEAD_UNDER_LEFT";
    // 右下角
    public static final String GS_DRIVER_HOME_HEAD_UNDER_RIGHT = "GS_DRIVER_HOME_HEAD_UNDER_RIGHT";
    // title右边
    public static final String GS_DRIVER_HOME_HEAD_TOP_AD = "GS_DRIVER_HOME_HEAD_TOP_AD";

    /**
     * Joins five codes with commas: floating window, head rotation, head top, under-left and
     * under-right. DRIVER_HOME_OIL_CARD_MID_AD is not part of it.
     */
    public static final String LOCATION_CODE_ALL =
            DRIVER_HOME_FLOATING_WINDOW_AD +
                    "," + GS_DRIVER_HOME_HEAD_ROTATION_AD +
                    "," + GS_DRIVER_HOME_HEAD_TOP_AD +
                    "," + GS_DRIVER_HOME_HEAD_UNDER_LEFT +
                    "," + GS_DRIVER_HOME_HEAD_UNDER_RIGHT;

    public String imgUrl = "";
    public String linkUrl;
    public String locationCode;
    public String title;
    public String uniqueId;
    public String showType;
    public int pageType;
    public String remark;
    public String backupUrl;
    public boolean member;


    /**
     * Both counters start at 0, and no method in this class changes them.
     */
    public int trackClickIndex = 0;
    public int trackClickCount = 0;


    /**
     * 本地图片id
     */
    public int localImgId;
    /**
     * 是否是企业模式数据 非接口字段
     */
    public boolean isEnterpriseMode = false;

    /**
     * The floating-window code is private, so this method is the only way for outside code to test
     * for it.
     */
    public boolean isFloatWindow() {
        return TextUtils.equals(DRIVER_HOME_FLOATING_WINDOW_AD, locationCode);
    }

    public boolean isOilCard() {
        return TextUtils.equals(DRIVER_HOME_OIL_CARD_MID_AD, locationCode);
    }
}
