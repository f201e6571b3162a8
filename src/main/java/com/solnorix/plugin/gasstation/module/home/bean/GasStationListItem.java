/*
 * Serializable model of one station row, with nested types for location, price, labels, price
 * notices and extra flags. Its accessors turn these into display strings. Every string accessor
 * returns "" when the object it reads is null, except getPriceType, which returns null. Labels sit
 * in the gsLabel map under the KEY_ constants, and getTags joins priceCut with the activity tags.
 * EmptyGasStationList extends this class and adds nothing.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.annotations.Expose;
import com.solnorix.plugin.gasstation.utils.DistanceLabels;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;
import com.solnorix.utils.string.StringUtils;
import com.solnorix.utils.collections.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasStationListItem implements Serializable {
    @Expose(serialize = true)
    public String gasStationId;
    @Expose(serialize = true)
    public String gasStationName = "";
    @Expose(serialize = true)
    public String address = "";
    @Expose(serialize = true)
    public List<String> activityInfos;

    @Expose(serialize = true)
    public LocationInfo locationInfo;
    @Expose(serialize = true)
    public PriceInfo priceInfo;
    public InsertInfo insertInfo;
    @Expose(serialize = true)
    public long cityId;
    //0-没有电子站 1-存在电子站
    public int cooperateStatus;
    public String gasStationCode;
    @Expose
    public String homeCardEnum;
    public String slantTag;
    public boolean isSlantStation;
    public boolean isTop = false;
    public boolean isExposure = false;
    @Expose
    public String shout;

    @Expose(serialize = true)
    public List<ActivityLabel> activityLabelInfos;
    @Expose(serialize = true)
    public Map<String, GsLabelInfo> gsLabel;//新版加油站标签

    public PriceChangeNotice priceChangeNotice;
    public Extra extra;
    // 真实纬度
    public double lat;
    // 真实经度
    public double lon;
    // 是否是前版本加油站
    public boolean thirdVersion;

    // 新版单点用车加油站信息
    public ThirdVerGsLabelContainer thirdVersionLabelInfo;

    // 排版干预信息
    public Integer sortingIntervention;


    public static final int AWARD_GS_ID = 0;
    public static final int PUNISHMENT_GS_ID = 1;
    public static final int INFLUENCE_GS_ID = 2;
    public static final int COOPERATE_STATUS = 1;

    /**
     * distance is a boxed Float, so an absent value can stay null; distanceStr, distance and
     * trackDistance check it before unboxing.
     */
    public static class LocationInfo implements Serializable {
        public Float distance;//大于1km,显示小数点后面1位,否则显示整形
        @Expose(serialize = true)
        public boolean nearestDistance;//最近加油标记
    }

    public static class InsertInfo implements Serializable {
        public static final String IT_BRAND = "BRAND";
        public String insertType;
    }


    /**
     * The three colour strings are private and reach callers only as parsed ints through the
     * methods below, each with its own fallback.
     */
    public static class ActivityLabel implements Serializable {
        public static final String IMG = "IMG";                                             // 图片
        public static final String IMG_TEXT = "IMG_TEXT";                                   // 图片+文字（--可配不跳转）
        public static final String TEXT_SIMPLE_ALIEN = "TEXT_SIMPLE_ALIEN";                 // 其他文字配置(不同背景色)（--可配不跳转）
        public static final String TEXT_SIMPLE_RECTANGLE = "TEXT_SIMPLE_RECTANGLE";         // 其他文字配置(长方形)（--可配不跳转）

        @Expose
        public String type = "";
        @Expose
        public String url = "";
        @Expose
        public String text = "";
        @Expose
        public String extText = "";
        @Expose
        private String borderColor;
        @Expose
        private String extTextColor;
        @Expose
        private String extBgColor;

        /**
         * Returns 0 for a null or empty string and also when Color.parseColor throws: "#FF3300"
         * parses, while "abc" or "#12" falls back to 0.
         */
        public int borderColor() {
            if (ObjectUtils.isEmpty(borderColor)) {
                return 0;
            } else {
                try {
                    return Color.parseColor(borderColor);
                } catch (Exception e) {
                    return 0;
                }
            }
        }

        /**
         * Same parse-or-fallback shape as borderColor, but a missing or unparsable extTextColor
         * yields 0xff666666 instead of 0.
         */
        public int extTextColor() {
            if (ObjectUtils.isEmpty(extTextColor)) {
                return 0xff666666;
            } else {
                try {
                    return Color.parseColor(extTextColor);
                } catch (Exception e) {
                    return 0xff666666;
                }
            }
        }

        /**
         * Same shape again, with 0xfff5f5f5 as the fallback for extBgColor.
         */
        public int extBgColor() {
            if (ObjectUtils.isEmpty(extBgColor)) {
                return 0xfff5f5f5;
            } else {
                try {
                    return Color.parseColor(extBgColor);
                } catch (Exception e) {
                    return 0xfff5f5f5;
                }
            }
        }
    }


    /**
     * One entry of the gsLabel map. text, url, type and imgUrl default to "", but id has no
     * default, so getConnerMarkerId can return null.
     */
    public static class GsLabelInfo implements Serializable {
        @Expose(serialize = true)
        public String id;
        @Expose(serialize = true)
        public String text = "";
        @Expose(serialize = true)
        public String url = "";
        @Expose(serialize = true)
        public String type = "";
        @Expose(serialize = true)
        public String imgUrl = "";
    }

    /**
     * price is a boxed Long, so a missing price can stay null and price() returns "" for it
     * instead of formatting zero.
     */
    public static class PriceInfo implements Serializable {
        @Expose(serialize = true)
        public String priceDesc;
        //e.g PRE_PAY_PRICE 预支付价 ,RETAIL_PRICE 零售价，BENCHMARK_PRICE 基准价 + xx%
        @Expose(serialize = true)
        public String priceType; //零售价，基准价
        @Expose(serialize = true)
        public String retailBenchmarkingPrice;   //cancel
        public String priceTypeDesc;
        @Expose(serialize = true)
        public Long price;
        @Expose(serialize = true)
        public String specCode;

        /**
         * The outer class compares priceType against these three. The two private ones are still
         * visible to it, because a nested class shares access with its enclosing class.
         */
        public static final String PRE_PAY = "PRE_PAY_PRICE";
        private static final String RETAIL = "RETAIL_PRICE";
        private static final String ENTERPRISE_PRICE = "ENTERPRISE_PRICE";

        @Expose(serialize = true)
        public String discountPricePrompt;  //享受优惠

        @Expose(serialize = true)
        public String discountDesc;//预支付直降

        @Expose(serialize = true)
        public String prePayDiscountDesc;

        @Expose(serialize = true)
        public long guidePrice; // 指导价
    }

    /**
     * noticeType and notice reach callers through priceNoticeType and priceNoticeTips, which turn
     * null or empty values into "".
     */
    public static class PriceChangeNotice implements Serializable {
        public static final String GUIDE_PRICE_CHANGE = "GUIDE_PRICE_CHANGE";
        public String noticeType;
        public String notice;
    }

    public static class Extra implements Serializable {
        public int priceFlag;//是否能免密加油 3价格接近免密
    }

    public static class ThirdVerGsLabelInfo implements Serializable {
        public long cashBackEstimate;
        public String labelText;
        public long maxOilAmount;
        public long minOilAmount;
        public String type;
    }

    public static class ThirdVerGsLabelContainer implements Serializable {
        public String extText;
        public List<ThirdVerGsLabelInfo> labels;
        public String text;
        public String type;
        public String url;
    }

    /**
     * Uses the literal key "marketingLabel", the same string as KEY_MARKETING_LABEL. Returns ""
     * when the map is null or lacks the key, and otherwise the entry's url, which may itself be
     * empty.
     */
    public String marketingLabel() {
        if (gsLabel != null && gsLabel.containsKey("marketingLabel")) {
            return gsLabel.get("marketingLabel").url;
        }
        return "";
    }

    /**
     * True only when the marketingLabel entry exists and its url is non-empty, that is, when
     * marketingLabel() would give a non-empty string.
     */
    public boolean hasCornerMark() {
        return gsLabel != null && gsLabel.containsKey("marketingLabel") && !StringUtils.isEmpty(gsLabel.get("marketingLabel").url);
    }

    public String roadInfo() {
        if (gsLabel != null && gsLabel.containsKey("roadInfoLabel")) {
            return gsLabel.get("roadInfoLabel").text;
        }
        return "";
    }

    /**
     * Reads the same distance as distance() but formats it through DistanceLabels.formatKilometers
     * instead of formatDistance, so the two can give different strings for one value.
     */
    public String distanceStr() {
        if (locationInfo != null && locationInfo.distance != null) {
            return DistanceLabels.formatKilometers(locationInfo.distance.floatValue());
        }
        return "";
    }

    /**
     * Formats only when priceInfo.price is non-null; the conversion to text is left to
     * MoneyFormatter.formatYuan.
     */
    public String price() {
        if (priceInfo != null && priceInfo.price != null) {
            return MoneyFormatter.formatYuan(priceInfo.price);
        }
        return "";
    }

    public String specCode() {
        if (priceInfo != null) {
            return StringUtils.isEmpty(priceInfo.specCode) ? "" : priceInfo.specCode;
        }
        return "";
    }

    /**
     * Non-empty only for ENTERPRISE_PRICE rows, and then returns priceTypeDesc as stored, which
     * may be null.
     */
    public String enterpriseTag() {
        if (priceInfo != null && PriceInfo.ENTERPRISE_PRICE.equals(priceInfo.priceType)) {
            return priceInfo.priceTypeDesc;
        }
        return "";
    }

    public String priceDesc() {
        if (priceInfo != null) {
            return StringUtils.isEmpty(priceInfo.priceDesc) ? "" : priceInfo.priceDesc;
        }
        return "";
    }

    public String priceNoticeType() {
        if (priceChangeNotice != null) {
            return StringUtils.isEmpty(priceChangeNotice.noticeType) ? "" : priceChangeNotice.noticeType;
        }
        return "";
    }

    public String priceNoticeTips() {
        if (priceChangeNotice != null) {
            return StringUtils.isEmpty(priceChangeNotice.notice) ? "" : priceChangeNotice.notice;
        }
        return "";
    }

    /**
     * Only null becomes ""; an empty discountPricePrompt is returned as it is.
     */
    public String priceCut() {
        if (priceInfo != null && priceInfo.discountPricePrompt != null) {
            return priceInfo.discountPricePrompt;
        }
        return "";
    }

    /**
     * Returns priceTypeDesc whatever the priceType, unlike enterpriseTag() and
     * retalPriceTypeTag(), which check the type first.
     */
    public String discountPriceTypeTag() {
        if (priceInfo != null) {
            return priceInfo.priceTypeDesc;
        }
        return "";
    }

    /**
     * True only when priceInfo is present and priceType equals PRE_PAY_PRICE; TextUtils.equals
     * tolerates a null priceType.
     */
    public boolean isMYB() {
        return ObjectUtils.isNotEmpty(priceInfo) && TextUtils.equals(priceInfo.priceType, PriceInfo.PRE_PAY);
    }

    /**
     * Reads prePayDiscountDesc, not the discountDesc field, and returns "" when it is null or
     * empty.
     */
    public String discountDesc() {
        if (priceInfo != null && !StringUtils.isEmpty(priceInfo.prePayDiscountDesc)) {
            return priceInfo.prePayDiscountDesc;
        }
        return "";
    }

    /**
     * Mirrors enterpriseTag() for RETAIL_PRICE rows.
     */
    public String retalPriceTypeTag() {
        if (priceInfo != null && PriceInfo.RETAIL.equals(priceInfo.priceType)) {
            return priceInfo.priceTypeDesc;
        }
        return "";
    }

    /**
     * Returns retailBenchmarkingPrice as stored; only null becomes "".
     */
    public String benchmarPrice() {
        if (priceInfo != null && priceInfo.retailBenchmarkingPrice != null) {
            return priceInfo.retailBenchmarkingPrice;
        }
        return "";
    }

    public String distance() {
        if (locationInfo != null && locationInfo.distance != null) {
            return DistanceLabels.formatDistance(locationInfo.distance.floatValue());
        }
        return "";
    }

    /**
     * Truncates the float toward zero, so 1234.7 becomes "1234" and 0.9 becomes "0".
     */
    public String trackDistance() {
        if (locationInfo != null && locationInfo.distance != null) {
            return String.valueOf(locationInfo.distance.intValue());
        }
        return "";
    }

    /**
     * Uses get and a null check instead of containsKey, so a missing key and a null entry both
     * give "". A present entry returns its id, which may be null.
     */
    public String getConnerMarkerId() {
        if (gsLabel == null) {
            return "";
        }
        GsLabelInfo gsLabelInfo = gsLabel.get("marketingLabel");
        if (gsLabelInfo == null) {
            return "";
        }
        return gsLabelInfo.id;
    }

    /**
     * The only accessor that returns null instead of "" when priceInfo is missing, so callers must
     * null-check it.
     */
    public String getPriceType() {
        if (priceInfo == null) {
            return null;
        }
        return priceInfo.priceType;
    }

    /**
     * Builds a new list on each call, so a caller can change it without touching activityInfos.
     */
    public List<String> tags() {
        List<String> tags = new ArrayList<>();
        if (!CollectionUtils.isEmpty(activityInfos)) {
            tags.addAll(activityInfos);
        }
        return tags;
    }

    public String stationAttr() {
        return stationAttrLabel().text;
    }

    /**
     * Looks up KEY_ATTRIBUTE_LABEL and returns a new GsLabelInfo when the map or the entry is
     * missing, so callers always get an object whose text starts as "".
     */
    public GsLabelInfo stationAttrLabel() {
        if (gsLabel != null) {
            GsLabelInfo gsLabelInfo = gsLabel.get(KEY_ATTRIBUTE_LABEL);
            if (gsLabelInfo != null) {
                return gsLabelInfo;
            }
        }
        return new GsLabelInfo();
    }

    /**
     * 获取加油站活动列表+价格，根据特定符号分隔
     */
    public String getTags() {
        // Writes priceCut first and then each activity, each followed by a comma, and finally
        // drops the last comma. For example, priceCut "X" with activities A and B gives "X,A,B",
        // no priceCut gives "A,B", and nothing at all gives "".
        List<String> stationActivityList = tags();
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(priceCut())) {
            sb.append(priceCut()).append(',');
        }

        if (!CollectionUtils.isEmpty(stationActivityList)) {
            for (String activity : stationActivityList) {
                sb.append(activity).append(',');
            }
        }

        // The length check stops deleteCharAt from running on an empty builder, where index -1
        // would throw.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Keys of the gsLabel map; KEY_ROADINFO_LABEL is an alias for the same string as
     * KEY_ROAD_INFO_LABEL.
     */
    public static final String KEY_MAP_BG_IMG = "mapBgImg";
    public static final String KEY_ROUTE_BG_IMG = "routeBgImgV2";
    public static final String KEY_ALGORITHM_LABEL = "algorithmLabel";
    public static final String KEY_RECOMMEND_LABEL = "recommendLabel";
    public static final String KEY_MARKETING_LABEL = "marketingLabel";
    public static final String KEY_ROAD_INFO_LABEL = "roadInfoLabel";
    public static final String KEY_ROADINFO_LABEL = KEY_ROAD_INFO_LABEL;
    public static final String KEY_ATTRIBUTE_LABEL = "attributeLabel";
    public static final String KEY_OIL_CARD_LABEL = "oilCardLabel";
    public static final String KEY_CORNER_MARK = "cornerMarkV2";

    public static final String HOME_CARD_ENUM_NORMAL = "NORMAL";
    public static final String HOME_CARD_ENUM_YEAR = "YEAR_CARD";
}
