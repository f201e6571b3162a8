/*
 * Builds analytics parameters for events on the route gas-finding detail page and sends each one
 * through GasTracker, either as an exposure or as a tap. Every public report method builds its own
 * map and passes it to sendEvent, which adds the shared static model value first. The static
 * oilNumber is shared too, but only the gas item and path bubble reports read it. Both values must
 * be set through their setters before a report is made if they are to appear in it. Coordinates
 * are always written as longitude first, then latitude, joined by a comma.
 */
package com.solnorix.plugin.gasstation.track;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.utils.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油详情埋点.
 */
public final class GasDetailTracker {

  /**
   * Page id used for every event except those given a caller-supplied tabId.
   */
  private static final String PAGE_ID = "gas_path_find_gas_detail";

  /**
   * Selected oil grade, set through setOilNumber; an empty value keeps it out of the gas item and
   * path bubble reports.
   */
  private static String oilNumber = "";
  /**
   * Added by sendEvent to every event while it is non-empty.
   */
  private static String model = "";

  public static String getOilNumber() {
    return oilNumber;
  }

  /**
   * Both points must be non-null; their coordinates are sent as origin and destination strings in
   * the form "lng,lat".
   */
  public static void reportLoadToUnloadClick(MBLatLng loading, MBLatLng unLoading) {
    Map<String, Object> params = new HashMap<>();
    params.put("origin_location", loading.longitude + "," + loading.latitude);
    params.put("destination_location", unLoading.longitude + "," + unLoading.latitude);
    sendEvent(false, PAGE_ID, "loading_to_unloading_loc_click", params);
  }

  /**
   * targetPoint and its latlng must both be non-null, because nothing here checks them.
   */
  public static void reportHistoryItemClick(MapPoint targetPoint) {
    Map<String, Object> params = new HashMap<>();
    params.put("poi_lng_lat", targetPoint.latlng.longitude + "," + targetPoint.latlng.latitude);
    sendEvent(false, PAGE_ID, "history_item_click", params);
  }

  /**
   * hasCargo is "1" only when bean is non-null and its entrance type equals "MYB_WAY_BILL"; a null
   * bean gives "0".
   */
  public static void reportPageView(MapEntranceBean bean) {
    String hasCargo = bean != null && "MYB_WAY_BILL".equals(bean.mapEntranceType) ?
        "1" : "0";
    sendEvent(true, PAGE_ID, "pageview_model", ParamUtils.mapOf("hasCargo", hasCargo));
  }

  /**
   * 路线规划页，曝光
   */
  public static void reportRouteOilPrice(Long price) {
    // A null price is sent as "none" and any other price as its decimal string, for example 650
    // becomes "650".
    String value = "none";
    if (price != null) {
      value = String.valueOf(price);
    }
    sendEvent(true, PAGE_ID, "route_oil_price_show", ParamUtils.mapOf("oil_price", value));
  }

  public static void setOilNumber(String oilNumber) {
    GasDetailTracker.oilNumber = oilNumber;
  }

  /**
   * myLocation may be null and is then left out, but targetPoint must be non-null.
   */
  public static void reportPoiEvent(String trackerEvent, MBLatLng myLocation, MBLatLng targetPoint) {
    Map<String, Object> params = new HashMap<>();
    if (myLocation != null) {
      params.put("mylocation", myLocation.longitude + "," + myLocation.latitude);
    }
    params.put("poi_lng_lat", targetPoint.longitude + "," + targetPoint.latitude);
    sendEvent(false, PAGE_ID, trackerEvent, params);
  }

  public static void reportGasItem(String tabId, MarkerEntity gas) {
    Map<String, Object> params = new HashMap<>();
    params.put("gas_station_id", gas.gasStationId);
    params.put("station_name", gas.gasStationName);
    params.put("station_location", gas.lon + "," + gas.lat);
    // The current location is read here, not passed in, so when it is unknown both mylocation and
    // distance are left out.
    LocationInfo location = LocationAuthHelper.getInstance().getLocation();
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
      params.put("distance", String.valueOf(
          DistanceUtil.calculateDistance(new MBLatLng(location.lat, location.lon),
              new MBLatLng(gas.lat, gas.lon))));
    }
    // "是" only when the recommend flag passes StringUtils.isTrue and the station has no route
    // background; otherwise "否".
    params.put("recommend_label", StringUtils.isTrue(gas.isRecommend()) && !gas.hasRouteBg() ? "是" : "否");
    // A missing priceInfo is reported as "0", the same value as a real price of zero.
    long price = 0;
    if (gas.priceInfo != null) {
      price = gas.priceInfo.price;
    }
    params.put("price_exposed", String.valueOf(price));
    if (gas.hasCornerMark()) {
      params.put("marketingLabel", gas.getConnerMarkerId());
    }
    if (StringUtils.isNotEmpty(oilNumber)) {
      params.put("oil_number", oilNumber);
    }
    // Sent as an exposure, with the caller's tabId used as the page id.
    sendEvent(true, tabId, "gas_item", params);
  }

  public static void reportFilter(String tabId, String key, String filter) {
    sendEvent(false, tabId, "filter", ParamUtils.mapOf("filter_key", key, "filter_value", filter));
  }

  public static void reportHistoryRecordItem(Map<String, Object> params) {
    sendEvent(false, PAGE_ID, "history_record_list_item", params);
  }

  /**
   * Builds a new map each time and puts model in before the caller's entries, so a caller key
   * named "model" replaces it. A null or empty params map sends only model, or nothing at all if
   * model is empty.
   */
  private static void sendEvent(boolean exposure, String pageId, String eventId, Map<String, Object> params) {
    Map<String, Object> finalParam = new HashMap<>();
    if (StringUtils.isNotEmpty(model)) {
      finalParam.put("model", model);
    }
    if (params != null && !params.isEmpty()) {
      finalParam.putAll(params);
    }
    if (exposure) {
      GasTracker.trackExposure(pageId, eventId, finalParam);
    } else {
      GasTracker.trackTap(pageId, eventId, finalParam);
    }
  }

  public static void reportTrafficClick() {
    sendEvent(false, PAGE_ID, "traffic_click", null);
  }

  public static void reportFirstLocation(Map<String, Object> locationParams) {
    sendEvent(false, PAGE_ID, "first_location", locationParams);
  }

  public static void setModel(String model) {
    GasDetailTracker.model = model;
  }

  /**
   * Builds the same fields as reportGasItem except mylocation, which it leaves out, and sends them
   * as a tap rather than an exposure.
   */
  public static void reportPathBubble(String tabId, MarkerEntity gas) {
    Map<String, Object> params = new HashMap<>();
    params.put("gas_station_id", gas.gasStationId);
    params.put("station_name", gas.gasStationName);
    params.put("station_location", gas.lon + "," + gas.lat);
    LocationInfo location = LocationAuthHelper.getInstance().getLocation();
    if (location != null) {
      params.put("distance", String.valueOf(
          DistanceUtil.calculateDistance(new MBLatLng(location.lat, location.lon),
              new MBLatLng(gas.lat, gas.lon))));
    }
    params.put("recommend_label", StringUtils.isTrue(gas.isRecommend()) && !gas.hasRouteBg() ? "是" : "否");
    long price = 0;
    if (gas.priceInfo != null) {
      price = gas.priceInfo.price;
    }
    params.put("price_exposed", String.valueOf(price));
    if (gas.hasCornerMark()) {
      params.put("marketingLabel", gas.getConnerMarkerId());
    }
    if (StringUtils.isNotEmpty(oilNumber)) {
      params.put("oil_number", oilNumber);
    }
    sendEvent(false, tabId, "path_bubble", params);
  }

  public static void reportLocationClick() {
    sendEvent(false, PAGE_ID, "location_click", null);
  }

  /**
   * Sends a tap for any event id the caller chooses, with no parameters beyond model.
   */
  public static void reportClick(String eventId) {
    sendEvent(false, PAGE_ID, eventId, null);
  }

  public static void reportSelectPlanClick() {
    sendEvent(false, PAGE_ID, "select_plan_click", null);
  }

  /**
   * Sends the caller's event id as an exposure, with no parameters beyond model.
   */
  public static void reportEventImmediate(String eventId) {
    sendEvent(true, PAGE_ID, eventId, null);
  }
}
