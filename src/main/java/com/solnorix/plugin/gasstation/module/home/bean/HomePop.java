/*
 * Serializable model of a home-screen popup response. It holds a popup type string, a subject
 * containing a list of resource popups, and unpaid-order info. SubjectBean finds one ResPop by its
 * location code. Each ResPop classifies itself two ways: by its showType string and by its numeric
 * pageType. DeepImagePopup carries the background and button images, their actions and links, a
 * hotspot string and an audio URL. All string comparisons use TextUtils.equals, which treats two
 * nulls as equal and never throws on null.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import com.solnorix.plugin.gasstation.module.gasstation.bean.UnpaidOrderInfo;

import java.io.Serializable;
import java.util.List;

public class HomePop implements Serializable {

    //首页弹框
    public static final String L_DRIVER_HOME_POP = "DRIVER_HOME_POP";
    //后付款弹框
    public static final String PT_UNPAID_ORDER = "UNPAID_ORDER";
    //企业用户弹框
    public static final String PT_RESOURCE_ENTERPRISE = "RESOURCE_ENTERPRISE";
    //个人用户弹框
    public static final String PT_RESOURCE_PERSONAL = "RESOURCE_PERSONAL";

    /**
     * Has no setter and is not compared against the PT_ constants anywhere in this class.
     */
    private String popupType;
    private SubjectBean subject;
    private UnpaidOrderInfo unpaidOrder;

    public String getPopupType() {
        return popupType;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public UnpaidOrderInfo getUnpaidOrder() {
        return unpaidOrder;
    }

    public static class SubjectBean implements Serializable {
        private List<ResPop> subjectList;

        /**
         * Scans the list in order and returns the first ResPop whose locationCode equals code. It
         * returns null when the list is null or nothing matches. Because TextUtils.equals treats
         * two nulls as equal, a null code matches the first entry whose locationCode is also null.
         */
        public ResPop findByLocationCode(String code) {
            if (subjectList == null) {
                return null;
            }
            for (ResPop pop : subjectList) {
                if (TextUtils.equals(pop.locationCode, code)) {
                    return pop;
                }
            }
            return null;
        }

        public List<ResPop> getSubjectList() {
            return subjectList;
        }
    }

    public static class ResPop implements Serializable {
        /**
         * 添加详情弹框
         */
        // 小额充值
        public static final String ST_POPUP_RED_PACKET = "POPUP_RED_PACKET";
        // 深度图片
        public static final String ST_POPUP_IMAGE_DEEP = "POPUP_IMAGE_DEEP";

        private static final String SHOW_TYPE_IMAGE = "IMAGE";
        private static final String SHOW_TYPE_H5 = "H5";
        /**
         * 图片弹框
         */
        private static final int TYPE_IMAGE_RES = 20;
        /**
         * 内嵌web
         */
        private static final int TYPE_WEB = 10;
        /**
         * 月卡弹框
         */
        private static final int TYPE_IMAGE_COU = 30;
        /**
         * 图片接口下发弹框
         */
        private static final int TYPE_IMAGE_DOWN = 40;
        // 首页弹窗 pageType=10 / 20 / 30 / 40
        public String title;

        /**
         * Starts as an empty string, so a reader gets "" rather than null unless null is assigned.
         */
        public String imgUrl = "";
        public String linkUrl;
        public String locationCode;
        public String showType;
        /**
         * Read by isWebPop (10) and by isImagePop and isImageDown (20, 30, 40). The default 0, or
         * any other value, makes all three false.
         */
        public int pageType;
        public long popupRedPacketStrategyId;

        // 小额充值
        public String subjectType;
        public String uniqueId;
        // 深度图片
        public DeepImagePopup deepImagePopup;

        /**
         * Depends only on showType, not on pageType, so a popup can be H5 by showType and an image
         * pop by pageType at the same time. A null showType makes both isH5 and isImage false.
         */
        public boolean isH5() {
            return TextUtils.equals(showType, SHOW_TYPE_H5);
        }

        public boolean isImage() {
            return TextUtils.equals(showType, SHOW_TYPE_IMAGE);
        }

        public boolean isWebPop() {
            return pageType == TYPE_WEB;
        }

        /**
         * True for 20, 30 or 40. isImageDown is true only for 40, so every popup it accepts also
         * passes this check.
         */
        public boolean isImagePop() {
            return pageType == TYPE_IMAGE_COU || pageType == TYPE_IMAGE_RES
                    || pageType == TYPE_IMAGE_DOWN;
        }

        public boolean isImageDown() {
            return pageType == TYPE_IMAGE_DOWN;
        }
    }

    /**
     * The URL fields default to "" while contentHotspot, contentAction and btnAction default to
     * null. The action strings are not checked against the ACTION_ constants here.
     */
    public static class DeepImagePopup implements Serializable {
        /**
         * 背景图片点击的跳转
         */
        public static final String ACTION_JUMP = "JUMP";
        /**
         * 最热点击的跳转
         */
        public static final String ACTION_ONLY_JUMP = "ONLY_JUMP";
        /**
         * 关闭弹窗
         */
        public static final String ACTION_CLOSE = "CLOSE";
        /**
         * 混合油站列表
         */
        public static final String ACTION_MIXED_STATION_LIST = "MIXED_STATION_LIST";

        /**
         * 背景图片
         */
        public String imgUrl = "";
        /**
         * 按钮图片
         */
        public String btnImgUrl = "";
        /**
         * 背后文案的指定部分的删除线条
         */
        public String contentHotspot;
        /**
         * 背景点击行为
         */
        public String contentAction;
        /**
         * 按钮点击行为
         */
        public String btnAction;
        /**
         * 背景图片跳转连接
         */
        public String contentLinkUrl = "";
        /**
         * 按钮图片跳转连接
         */
        public String btnLinkUrl = "";
        /**
         * 音效地址
         */
        public String audioUrl = "";


    }
}
