/*
 * Serializable response for a home station list. homeList bundles the paged and top station lists,
 * filter conditions, a quick-filter tag list, sorting-intervention ids and a slanted-station
 * block. TagList is the one nested type with behaviour: it holds FilterQuick items, joins their
 * codes by isVisible and isCheck into comma-separated strings, answers per-code queries, and
 * clears checks with reset.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.annotations.Expose;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.uranus.common.bean.DataList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeGasStationListResp implements Serializable {

    public SearchStationList homeList;
    public String excludeGasStationIds;

    /**
     * Private with only a getter, like recommendListShow, which defaults to false, so neither
     * field is set through this class's methods.
     */
    private String firstPageStationIds;//无优推荐加油站页面逻辑



    public static class SearchStationList implements Serializable {
        public DataList<GasStationListItem> homeStationList;
        public List<GasStationListItem> topStationList;
        public List<Filter> gsListConditionOutputs;
        public TagList tagList;
        public int tc;
        public SortingIntervention sortingIntervention;
        public SlantStation slantStation;
    }

    public static class TagList implements Serializable {
        public static final String V_0 = "V0";
        public static final String V_1 = "V1";

        /**
         * Starts as an empty list, but setItemList stores whatever list it is given, including
         * null.
         */
        private List<FilterQuick> itemList = new ArrayList<>();
        private String version; // 快捷筛选标签版本号，用于标签传递给BE
        private int twoMajorPetroleumNum;
        // 是否埋点统计过曝光
        @Expose(serialize = false)
        public boolean isExposure = false;

        /**
         * True only for version "V0" or "V1"; a null version gives false.
         */
        public boolean isSupportVersion() {
            return V_0.equals(version) || V_1.equals(version);
        }

        /**
         * Joins the codes of visible items with commas and trims the trailing one. Visible a and b
         * with a hidden c give "a,b"; with no visible item the result is "".
         */
        public String visibleCodes() {
            StringBuilder builder = new StringBuilder();
            for (FilterQuick quick : itemList) {
                if (quick.isVisible) {
                    builder.append(quick.code).append(",");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            } else {
                return builder.toString();
            }
        }

        /**
         * 返回选中且可见的code，多个以英文逗号分隔
         */
        public String chosenAndVisibleCodes() {
            // Same join as visibleCodes but also requires isCheck, and returns null instead of ""
            // when nothing qualifies, so callers must null-check the result.
            StringBuilder builder = new StringBuilder();
            for (FilterQuick quick : itemList) {
                if (quick.isCheck && quick.isVisible) {
                    builder.append(quick.code).append(",");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            } else {
                return null;
            }
        }

        /**
         * The first item with a matching code decides, so a later duplicate code is never
         * consulted; an unknown code or an empty list gives false.
         */
        public boolean isChecked(String code) {
            if (ObjectUtils.isEmpty(itemList)) return false;
            for (FilterQuick quick : itemList) {
                if (TextUtils.equals(quick.code, code)) {
                    return quick.isCheck;
                }
            }
            return false;
        }

        /**
         * Same first-match lookup as isChecked, returning the item itself, or null when none
         * matches.
         */
        public FilterQuick find(String code) {
            if (ObjectUtils.isEmpty(itemList)) return null;
            for (FilterQuick quick : itemList) {
                if (TextUtils.equals(quick.code, code)) {
                    return quick;
                }
            }
            return null;
        }

        public void setItemList(List<FilterQuick> itemList) {
            this.itemList = itemList;
        }

        public List<FilterQuick> getItemList() {
            return itemList;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        /**
         * 重置状态
         */
        public void reset() {
            // Clears only isCheck; isVisible and the items themselves stay as they are.
            if (ObjectUtils.isEmpty(itemList)) return;
            for (FilterQuick quick : itemList) {
                quick.isCheck = false;
            }
        }

        public int getTwoMajorPetroleumNum() {
            return twoMajorPetroleumNum;
        }
    }

    /**
     * Holds one award id, one punishment id and a list of influence ids, all as strings.
     */
    public static class SortingIntervention implements Serializable {
        //奖励gasStationId
        public String awardGasStationId;
        //惩罚gasStationId
        public String punishmentGasStationId;
        //影响gasStationId
        public List<String> influenceGasStationId;
    }

    public static class SlantStation implements Serializable {

        public int sortNumber;
        public List<GasStationListItem> slantStationList;

    }

    public boolean isRecommendListShow() {
        return recommendListShow;
    }

    private boolean recommendListShow;

    public String getFirstPageStationIds() {
        return firstPageStationIds;
    }
}
