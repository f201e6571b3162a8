/*
 * Records analytics for the gas station home list. Each public method maps one UI event to a fixed
 * event name on page "gas_home_list" and sends it as an exposure or a tap through GasTracker,
 * which adds plugin_version to every parameter map. Parameters come either from ParamsBuilder,
 * which keeps every pair including nulls, or from ParamUtils.mapOf, which holds only strings and
 * drops any pair with an empty key or value. Station list events share buildItemParams, which
 * merges station fields, the current location, the static oilNumber and MainActivity.extraParams.
 * trackTopStations and trackTopicActSkinTap log through YmmLogger and MBTracker instead of
 * GasTracker.
 */
package com.solnorix.plugin.gasstation.tracking;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.GasListTopInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.HomeAudio;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.commonbusiness.ymmbase.util.CollectionUtil;
import com.ymm.lib.commonbusiness.ymmbase.util.YmmLogger;
import com.ymm.lib.tracker.service.MBTracker;
import com.ymm.lib.tracker.service.tracker.ViewTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GasHomeTracker {

    /**
     * Shared by every buildItemParams call until setOilNumber replaces it; while it is empty, list
     * item events get no oil_number key.
     */
    private static String oilNumber = "";

    /**
     * Picks one of four tap event names from two flags: a non-empty enterpriseTag selects the
     * "oil" names and isRecommend adds the "recommend_" prefix. A tagged, recommended item gives
     * "recommend_gas_oil_list_item", and an untagged, plain one gives "gas_list_item".
     */
    public static String listItemEventName(GasStationListItem item, boolean isRecommend) {
        if (StringUtils.isNotEmpty(item.enterpriseTag())) {
            return isRecommend ? "recommend_gas_oil_list_item" : "gas_oil_list_item";
        } else {
            return isRecommend ? "recommend_gas_list_item" : "gas_list_item";
        }
    }

    public static void trackPageView() {
        GasTracker.trackExposure("gas_home_list", "pageview_oil");
    }

    /**
     * The limit is passed to buildItemParams as sectionCount, so a positive limit is also sent as
     * "tc".
     */
    public static void trackGuessListItemShow(int index, int limit, GasStationListItem item) {
        GasTracker.trackExposure("gas_home_list", "guess_gas_list_item_show", buildItemParams(index, limit, item));
    }

    /**
     * The count is sent as a string under "count", and isOilHome chooses the event name.
     */
    public static void trackStationCount(int count, boolean isOilHome) {
        GasTracker.trackExposure("gas_home_list", isOilHome ? "gas_home_oil_station_count" : "gas_home_station_count", ParamUtils.mapOf("count", String.valueOf(count)));
    }

    /**
     * The strategy id is turned into a string before sending, as in the other award events below.
     */
    public static void trackAwardReceivedPopView(long tag) {
        GasTracker.trackExposure("gas_home_list", "award_received_pop_view_v1", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    /**
     * topInfoBean must not be null; its type and red dot flag are sent as they are, with no
     * filtering of empty values.
     */
    public static void trackListTopInfoView(GasListTopInfoBean topInfoBean) {
        GasTracker.trackExposure("gas_home_list", "list_top_info_view", new ParamsBuilder().put("type", topInfoBean.getType()).put("showRedDot", topInfoBean.isShowRedDot()).build());
    }

    public static void trackHomeAudioInfo(HomeAudio info) {
        GasTracker.trackExposure("gas_home_list", "home_audio_info", new ParamsBuilder().put("audioUrl", info.getAudioUrl()).put("audioExtension", info.getAudioExtension()).put("type", info.getType()).put("code", info.getCode()).build());
    }

    /**
     * Stores the oil number that buildItemParams reads for all later list item events; there is no
     * separate reset, so pass an empty string to stop sending it.
     */
    public static void setOilNumber(String number) {
        oilNumber = number;
    }

    public static void trackLeftBannerShow(String id, int index) {
        GasTracker.trackExposure("gas_home_list", "left_banner_show_v1", new ParamsBuilder().put("gas_activity_id", id).put("index", index).build());
    }

    /**
     * Because mapOf drops empty values, a null or empty id leaves out gas_activity_id. index and
     * card_status are always non-empty strings, so they are kept; pathRecCount is sent as
     * card_status.
     */
    public static void trackCardActShow(String id, int pos, int pathRecCount, boolean isOilHome) {
        GasTracker.trackExposure("gas_home_list", isOilHome ? "card_act_oil_show" : "card_act_show", ParamUtils.mapOf("gas_activity_id", id, "index", String.valueOf(pos), "card_status", String.valueOf(pathRecCount)));
    }

    public static void trackMissionActivityReceived(String missionCode, long totalReceive) {
        GasTracker.trackExposure("gas_home_list", "mission_activity_received", new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).build());
    }

    public static void trackMissionTaskBuyOil(String missionCode, long taskId, long receive) {
        GasTracker.trackExposure("gas_home_list", "mission_activity_task_buy_oil", new ParamsBuilder().put("activityCode", missionCode).put("taskId", taskId).put("cashAmount", receive).build());
    }

    public static void trackMissionWaitForJoin(String missionCode, long task, boolean hasMore) {
        GasTracker.trackTap("gas_home_list", "mission_activity_wait_for_join",
                new ParamsBuilder().put("activityCode", missionCode).put("awardSummary", task).put("reqSuccess", hasMore).build());
    }

    /**
     * Unlike most methods here, the page name comes from the caller instead of being fixed to
     * "gas_home_list".
     */
    public static void trackNavDialogSelect(String currentPage, String appName) {
        GasTracker.trackTap(currentPage, "nav_dialog_select", ParamUtils.mapOf("nav_values", appName));
    }

    public static void trackDeepPopupShow(String id, String cellCode, int pathRecCount) {
        GasTracker.trackExposure("gas_home_list", "deep_popup_show", new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    public static void trackFilterLabelClick(String arrangeCode, String item, int twoMajorPetroleumNum, boolean isOilHome) {
        GasTracker.trackTap("gas_home_list", isOilHome ? "gas_home_filter_label_oil_click" : "gas_home_filter_label_click",
                new ParamsBuilder().put("code", arrangeCode).put("selectedCode", item).put("twoMajorPetroleumNum", twoMajorPetroleumNum).build());
    }

    /**
     * token is sent as filter_key and pwd as filter_value; mapOf leaves out either pair when its
     * value is empty.
     */
    public static void trackFilter(String token, String pwd, boolean isOilHome) {
        GasTracker.trackTap("gas_home_list", isOilHome ? "filter_oil" : "filter", ParamUtils.mapOf("filter_key", token, "filter_value", pwd));
    }

    public static void trackFloatingWindowAdClick(String id, boolean isOilHome) {
        GasTracker.trackTap("gas_home_list", isOilHome ? "floating_window_ad_oil_click" : "floating_window_ad_click", ParamUtils.mapOf("gas_activity_id", id));
    }

    /**
     * Sends one log entry that holds every station of the list in order, or nothing when the list
     * is null or empty.
     */
    public static void trackTopStations(List<GasStationListItem> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }

        // Each element holds the 0-based position, the station id and the exposed price, which is
        // 0 when priceInfo is null. For three items the indexes run 0, 1, 2.
        JSONArray arr = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            GasStationListItem item = list.get(i);
            JSONObject json = new JSONObject();
            try {
                json.put("index", i);
                json.put("gas_station_id", item.gasStationId);
                json.put("price_exposed", item.priceInfo == null ? 0L : item.priceInfo.price);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            arr.put(json);
        }

        // This path does not go through GasTracker.commonParams, so plugin_version is added by
        // hand, and the array is sent as one serialized string parameter.
        YmmLogger.commonLog().page("gas_home_list").elementId("top20station").view().param("plugin_version", "7.36.0").param("top20_station", arr.toString()).enqueue();
    }

    /**
     * Chooses the name by the same enterpriseTag and isRecommend rules as listItemEventName, with
     * a "_show" suffix. offset is sent as the index and limit as the tc value.
     */
    public static void trackListItemShow(boolean isRecommend, int offset, int limit, GasStationListItem item) {
        String eventName;
        if (StringUtils.isNotEmpty(item.enterpriseTag())) {
            eventName = isRecommend ? "recommend_gas_oil_list_item_show" : "gas_oil_list_item_show";
        } else {
            eventName = isRecommend ? "recommend_gas_list_item_show" : "gas_list_item_show";
        }

        GasTracker.trackExposure("gas_home_list", eventName, buildItemParams(offset, limit, item));
    }

    /**
     * sectionCount is sent twice: always as "count", even when it is 0, and as "tc" only when it
     * is positive.
     */
    public static void trackListItemTap(boolean isRecommend, int index, GasStationListItem item, int sectionCount) {
        Map<String, Object> params = buildItemParams(index, sectionCount, item);
        params.put("count", sectionCount);
        GasTracker.trackTap("gas_home_list", listItemEventName(item, isRecommend), params);
    }

    public static void trackGiftPopTap(boolean isOilHome, String giftId) {
        GasTracker.trackTap("gas_home_list", isOilHome ? "gift_pop_act" : "pop_act", ParamUtils.mapOf("gas_activity_id", giftId));
    }

    public static void trackPopActShow(boolean isOilHome, String id, String pageType) {
        GasTracker.trackExposure("gas_home_list", isOilHome ? "gift_pop_act_show" : "pop_act_show", ParamUtils.mapOf("gas_activity_id", id, "page_type", pageType));
    }

    /**
     * Builds a new mutable map on each call, so callers can add keys such as "count" afterwards.
     */
    private static Map<String, Object> buildItemParams(int index, int sectionCount, GasStationListItem item) {
        Map<String, Object> params = new HashMap<>();
        // The location is read at call time; when none is known, the mylocation key is left out.
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            // Longitude comes first, so lon 120.5 and lat 30.2 give "120.5,30.2".
            String lngLat = String.valueOf(location.lon) + "," +
                    String.valueOf(location.lat);
            params.put("mylocation", lngLat);
        }
        params.put("gas_station_id", item.gasStationId);
        params.put("distance", item.trackDistance());
        // index is stored as a string, and price_exposed falls back to 0L when priceInfo is null.
        params.put("index", String.valueOf(index));
        params.put("attributeLabel", item.stationAttr());
        params.put("marketingLabel", item.marketingLabel());
        params.put("price_exposed", item.priceInfo == null ? 0L : item.priceInfo.price);

        if (item.sortingIntervention != null) {
            params.put("sortingIntervention", item.sortingIntervention);
        }
        if (StringUtils.isNotEmpty(oilNumber)) {
            params.put("oil_number", oilNumber);
        }

        // slantTag is sent only for a slant station whose tag is non-empty.
        String slantTag = item.isSlantStation ? item.slantTag : "";
        if (StringUtils.isNotEmpty(slantTag)) {
            params.put("slantTag", slantTag);
        }
        params.put("cooperate_status", item.cooperateStatus);

        // Entries from MainActivity.extraParams replace same-named keys put above them, but the
        // keys put after this step, such as tc and priceType, replace theirs in turn.
        if (MainActivity.extraParams != null) {
            params.putAll(MainActivity.extraParams);
        }

        // Only positive values are sent, so a sectionCount of 0 adds no tc.
        if (sectionCount > 0) {
            params.put("tc", sectionCount);
        }

        // cityId and guidePrice are sent as strings, and only when they are above zero.
        if (item.cityId > 0) {
            params.put("official_price_region", item.cityId + "");
        }

        if (item.priceInfo != null && item.priceInfo.guidePrice > 0) {
            params.put("official_price", item.priceInfo.guidePrice + "");
        }

        if (ObjectUtils.isNotEmpty(item.insertInfo) && ObjectUtils.isNotEmpty(item.insertInfo.insertType)) {
            params.put("insertType", item.insertInfo.insertType);
        }
        // Added only when priceNoticeType() is non-empty; the value comes from
        // priceChangeNotice.noticeType.
        if (ObjectUtils.isNotEmpty(item.priceNoticeType())) {
            params.put("priceChangeNoticeType", item.priceChangeNotice.noticeType);
        }
        params.put("priceType", item.getPriceType());
        return params;
    }

    public static void trackRecommendListItemShow() {
        GasTracker.trackExposure("gas_home_list", "recommend_list_item_show");
    }

    public static void trackAwardPopTap(long strategyId) {
        GasTracker.trackTap("gas_home_list", "award_received_pop_tap_v1", new ParamsBuilder().put("strategyId", "" + strategyId).build());
    }

    public static void trackListTopInfoTap(GasListTopInfoBean topInfoBean) {
        GasTracker.trackTap("gas_home_list", "list_top_info_tap", new ParamsBuilder().put("type", topInfoBean.getType()).put("showRedDot", topInfoBean.isShowRedDot()).build());
    }

    /**
     * Sends a tap with an event name from the caller and only the common plugin_version parameter.
     */
    public static void trackTapEvent(String eventName) {
        GasTracker.trackTap("gas_home_list", eventName);
    }

    public static void trackLeftBannerTap(String id, int index) {
        GasTracker.trackTap("gas_home_list", "left_banner_click_v1", new ParamsBuilder().put("gas_activity_id", id).put("index", index).build());
    }

    public static void trackCardActTap(String id, int pos, int pathRecCount, boolean isOilHome) {
        GasTracker.trackTap("gas_home_list", isOilHome ? "card_act_oil" : "card_act", ParamUtils.mapOf("gas_activity_id", id, "index", String.valueOf(pos), "card_status", String.valueOf(pathRecCount)));
    }

    public static void trackMissionReceivedGoOil(String missionCode, long totalReceive) {
        GasTracker.trackTap("gas_home_list", "mission_activity_received_go_oil",
                new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).build());
    }

    public static void trackMissionTaskBuyOilTap(String missionCode, long taskId, long receive) {
        GasTracker.trackTap("gas_home_list", "mission_activity_task_buy_oil",
                new ParamsBuilder().put("activityCode", missionCode).put("taskId", taskId).put("cashAmount", receive).build());
    }

    public static void trackDeepPopupBtnClick(String id, String cellCode, int pathRecCount) {
        GasTracker.trackTap("gas_home_list", "deep_popup_btn_click", new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    public static void trackFloatingWindowAdShow(String id, boolean isOilHome) {
        GasTracker.trackExposure("gas_home_list", isOilHome ? "floating_window_ad_oil_show" : "floating_window_ad_show", ParamUtils.mapOf("gas_activity_id", id));
    }

    /**
     * The nav event name depends only on isRecommend, not on enterpriseTag. count is sent the same
     * way as in trackListItemTap.
     */
    public static void trackListItemNav(boolean isRecommend, int pos, GasStationListItem item, int count) {
        Map<String, Object> params = buildItemParams(pos, count, item);
        params.put("count", count);
        String eventName = isRecommend ? "recommend_gas_list_item_nav" : "gas_list_item_nav";
        GasTracker.trackTap("gas_home_list", eventName, params);
    }

    public static void trackWaitPayOrderAlert() {
        GasTracker.trackExposure("gas_home_list", "wait_pay_order_alert");
    }

    public static void trackAwardWaitAdView(long tag) {
        GasTracker.trackExposure("gas_home_list", "award_wait_ad_view", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    public static void trackMissionWaitForJoinShow(String missionCode) {
        GasTracker.trackExposure("gas_home_list", "mission_activity_wait_for_join", new ParamsBuilder().put("activityCode", missionCode).build());
    }

    public static void trackMissionReceivedClose(String missionCode, long totalReceive) {
        GasTracker.trackTap("gas_home_list", "mission_activity_received_close",
                new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).build());
    }

    public static void trackMissionTaskGetCash(String missionCode, long taskId, long cash) {
        GasTracker.trackExposure("gas_home_list", "mission_activity_task_get_cash",
                new ParamsBuilder().put("activityCode", missionCode).put("taskId", taskId).put("cashAmount", cash).build());
    }

    public static void trackDeepPopupImgClick(String id, String cellCode, int pathRecCount) {
        GasTracker.trackTap("gas_home_list", "deep_popup_img_click",
                new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    public static void trackWaitPayOrderAlertPay() {
        GasTracker.trackTap("gas_home_list", "wait_pay_order_alert_pay");
    }

    public static void trackAwardWaitAdTap(long tag) {
        GasTracker.trackTap("gas_home_list", "award_wait_ad_tap", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    public static void trackMissionEntry(String missionCode) {
        GasTracker.trackTap("gas_home_list", "mission_activity_entry",
                new ParamsBuilder().put("activityCode", missionCode).build());
    }

    public static void trackMissionTaskGetCashTap(String missionCode, long taskId, long cash) {
        GasTracker.trackTap("gas_home_list", "mission_activity_task_get_cash",
                new ParamsBuilder().put("activityCode", missionCode).put("taskId", taskId).put("cashAmount", cash).build());
    }

    public static void trackPopupShow(String id, String cellCode, int pathRecCount) {
        GasTracker.trackExposure("gas_home_list", "popup_show", new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    public static void trackWaitPayOrderAlertGiveUp() {
        GasTracker.trackTap("gas_home_list", "wait_pay_order_alert_giveup");
    }

    public static void trackAwardReceivedAdView(long tag) {
        GasTracker.trackExposure("gas_home_list", "award_received_ad_view", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    public static void trackBackAlert(String type) {
        GasTracker.trackExposure("gas_home_list", "back_alert", new ParamsBuilder().put("alert_type", type).build());
    }

    public static void trackMissionReceivedCash(String missionCode, long totalReceive, long spent) {
        GasTracker.trackExposure("gas_home_list", "mission_activity_received_cash", new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).put("taskId", spent).build());
    }

    public static void trackPopupAction(String id, String cellCode, int pathRecCount) {
        GasTracker.trackTap("gas_home_list", "popup_action", new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    /**
     * commonParams adds the same plugin_version key with the same value, so the map holds it once.
     */
    public static void trackPluginGas() {
        GasTracker.trackExposure("gas_home_list", "plugin_gas", ParamUtils.mapOf("plugin_version", "7.36.0"));
    }

    public static void trackAwardReceivedAdTap(long tag) {
        GasTracker.trackTap("gas_home_list", "award_received_ad_tap", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    public static void trackBackAlertQuit(String type) {
        GasTracker.trackTap("gas_home_list", "back_alert_quit", new ParamsBuilder().put("alert_type", type).build());
    }

    public static void trackMissionReceivedCashGoOil(String missionCode, long totalReceive, long spent) {
        GasTracker.trackTap("gas_home_list", "mission_activity_received_cash_go_oil",
                new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).put("taskId", spent).build());
    }

    public static void trackPopupClose(String id, String cellCode, int pathRecCount) {
        GasTracker.trackTap("gas_home_list", "popup_close", new ParamsBuilder().put("uniqueId", id).put("locationCode", cellCode).put("pageType", pathRecCount).build());
    }

    public static void trackSubscribeAdView() {
        GasTracker.trackExposure("gas_home_list", "subscribe_ad_view");
    }

    public static void trackAwardPopMaskCloseTap(long tag) {
        GasTracker.trackTap("gas_home_list", "award_received_pop_mask_close_tap_v1", new ParamsBuilder().put("strategyId", "" + tag).build());
    }

    public static void trackBackAlertConfirm(String type) {
        GasTracker.trackTap("gas_home_list", "back_alert_confirm", new ParamsBuilder().put("alert_type", type).build());
    }

    public static void trackMissionReceivedCashCheck(String missionCode, long totalReceive, long spent) {
        GasTracker.trackTap("gas_home_list", "mission_activity_received_cash_check_cash",
                new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).put("taskId", spent).build());
    }

    /**
     * Returns the event name it just sent, so the caller can reuse it.
     */
    public static String trackAwardGuideTap(long tag) {
        GasTracker.trackTap("gas_home_list", "award_received_pop_guid_tap", new ParamsBuilder().put("strategyId", "" + tag).build());
        return "award_received_pop_guid_tap";
    }

    public static void trackSubscribeAdTap() {
        GasTracker.trackTap("gas_home_list", "subscribe_ad_tap");
    }

    public static void trackBackAlertClose(String type) {
        GasTracker.trackTap("gas_home_list", "back_alert_close", new ParamsBuilder().put("alert_type", type).build());
    }

    public static void trackMissionReceivedCashClose(String missionCode, long totalReceive, long spent) {
        GasTracker.trackTap("gas_home_list", "mission_activity_received_cash_close",
                new ParamsBuilder().put("activityCode", missionCode).put("cashAmount", totalReceive).put("taskId", spent).build());
    }

    public static void trackBackButton(String type) {
        GasTracker.trackTap("gas_home_list", "back_btn", new ParamsBuilder().put("back_type", type).build());
    }

    public static void trackBackButtonOil(String type) {
        GasTracker.trackTap("gas_home_list", "back_btn_oil", new ParamsBuilder().put("back_type", type).build());
    }

    public static void trackFilterRange(String type) {
        GasTracker.trackExposure("gas_home_list", "filter_range", new ParamsBuilder().put("filter_value", type).build());
    }

    public static void trackRightTopActShow(String id) {
        GasTracker.trackExposure("gas_home_list", "right_top_act_show", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackRightTopActTap(String id) {
        GasTracker.trackTap("gas_home_list", "right_top_act", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackBottomLeftActShow(String id) {
        GasTracker.trackExposure("gas_home_list", "bottom_left_act_show", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackBottomLeftActTap(String id) {
        GasTracker.trackTap("gas_home_list", "bottom_left_act", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackBottomRightActShow(String id) {
        GasTracker.trackExposure("gas_home_list", "bottom_right_act_show", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackBottomRightActTap(String id) {
        GasTracker.trackTap("gas_home_list", "bottom_right_act", new ParamsBuilder().put("gas_activity_id", id).build());
    }

    public static void trackTopicActSkinShow(String type) {
        GasTracker.trackExposure("gas_home_list", "topic_act_skin_show", new ParamsBuilder().put("type", type).build());
    }

    /**
     * Only two type values map to an event; any other type, null included, returns without
     * logging.
     */
    public static void trackTopicActSkinTap(String type) {
        String event = "";
        if ("SPECIAL_WAYBILL_RECEIVED_PENDING_EFFECTIVE".equals(type)) {
            event = "click_topic_act_skin_recieved";
        } else if ("SPECIAL_WAYBILL_RECEIVED_EFFECTIVE".equals(type)) {
            event = "click_topic_act_skin_intoaccount";
        }

        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Sent through MBTracker directly with region "Operation". commonParams on an empty map
        // gives only plugin_version.
        MBTracker.create(ViewTracker.DEFAULT_MODULE)
                .tap("gas_home_list", event)
                .region("Operation")
                .param(GasTracker.commonParams(new HashMap<>()))
                .track();
    }

    public static void trackStationGuideShow(String stationId) {
        GasTracker.trackExposure("gas_home_list", "myb_station_guide_show", new ParamsBuilder().put("gas_station_id", stationId).build());
    }

    public static void trackStationGuideSkip(String stationId) {
        GasTracker.trackTap("gas_home_list", "myb_station_guide_skip", new ParamsBuilder().put("gas_station_id", stationId).build());
    }

    public static void trackStationGuideNext(String stationId) {
        GasTracker.trackTap("gas_home_list", "myb_station_guide_next", new ParamsBuilder().put("gas_station_id", stationId).build());
    }

    public static void trackIndexCouponView(String status) {
        GasTracker.trackExposure("gas_home_list", "index_coupon_view", new ParamsBuilder().put("status", status).build());
    }

    public static void trackIndexCouponTap(String status) {
        GasTracker.trackTap("gas_home_list", "index_coupon_tap", new ParamsBuilder().put("status", status).build());
    }
}
