/*
 * Builds analytics parameters for events on the gas map page and sends them through GasTracker as
 * exposures or taps. Like the detail tracker, every event goes through sendEvent, which adds a
 * static model value. This class keeps its own oilNumber and model, separate from
 * GasDetailTracker's, so each one has to be set on its own. Station data comes from two bean
 * types: MapGsBean for bubbles and map items, and GasStationListItem for list cards. Card
 * navigation and payment share reportCardEvent. reportStationCard picks its event name from
 * getCardAction using the same flag that picks exposure or tap.
 */
package com.solnorix.plugin.gasstation.track;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.utils.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油地图页埋点.
 */
public final class GasMapTracker {

  /**
   * Page id for page-level events; station and filter events use the caller's tabId instead.
   */
  private static final String PAGE_ID = "gas_map_find_gs_detail";

  /**
   * Read only by reportMapBubble and reportGasItem; reportStationCard uses its own oilNumber
   * argument instead.
   */
  private static String oilNumber = "";
  private static String model = "";

  public static String getOilNumber() {
    return oilNumber;
  }

  /**
   * Maps the exposure flag to a card event name: true gives "gas_card_item" and false gives
   * "card_click".
   */
  public static String getCardAction(boolean isExposure) {
    if (isExposure) {
      return "gas_card_item";
    }
    return "card_click";
  }

  /**
   * source is sent as its decimal string under "index", for example 2 becomes "2".
   */
  public static void reportSubscribeRoute(int source) {
    sendEvent(false, PAGE_ID, "subscribe_route", ParamUtils.mapOf("index", String.valueOf(source)));
  }

  /**
   * Both arguments are optional, and each missing one simply drops its key.
   */
  public static void reportMapDrag(MBLatLng mapCenter, LocationInfo location) {
    Map<String, Object> params = new HashMap<>();
    if (mapCenter != null) {
      params.put("center_location", mapCenter.longitude + "," + mapCenter.latitude);
    }
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    sendEvent(false, PAGE_ID, "map_drag", params);
  }

  public static void reportPageView(MapEntranceBean bean) {
    String hasCargo = bean != null && "MYB_WAY_BILL".equals(bean.mapEntranceType) ?
        "1" : "0";
    sendEvent(true, PAGE_ID, "pageview_model", ParamUtils.mapOf("hasCargo", hasCargo));
  }

  /**
   * location must be non-null, because it is read without a check.
   */
  public static void reportFirstLocation(LocationInfo location) {
    sendEvent(false, PAGE_ID, "first_location", ParamUtils.mapOf("mylocation", location.lon + "," + location.lat));
  }

  /**
   * location is optional, but targetPoint must be non-null.
   */
  public static void reportViewGasClick(LocationInfo location, MapLoadPoint targetPoint) {
    Map<String, Object> params = new HashMap<>();
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    params.put("poi_lng_lat", targetPoint.lon + "," + targetPoint.lat);
    sendEvent(false, PAGE_ID, "view_gas_click", params);
  }

  /**
   * Relies on ParamUtils.mapOf returning a map that can still be added to, since more keys are put
   * into it below. Unlike the bubble reports, it sends no distance or price. It is always sent as
   * a tap.
   */
  private static void reportCardEvent(LocationInfo location, String tabId, String eventId, GasStationListItem gas) {
    Map<String, Object> params = ParamUtils.mapOf("gas_station_id", gas.gasStationId, "station_name", gas.gasStationName,
        "station_location", gas.lon + "," + gas.lat);
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    params.put("otherLabel", gas.getTags());
    params.put("cooperate_status", gas.cooperateStatus);
    sendEvent(false, tabId, eventId, params);
  }

  public static void reportCardNav(LocationInfo location, String tabId, GasStationListItem gas) {
    reportCardEvent(location, tabId, "card_nav", gas);
  }

  /**
   * Computes distance only when a location is given, so with a null location the distance and
   * mylocation keys are both absent.
   */
  public static void reportMapBubble(LocationInfo location, String tabId, MapGsBean gas) {
    Map<String, Object> params = new HashMap<>();
    params.put("gas_station_id", gas.gasStationId);

    params.put("station_name", gas.gasStationName);
    params.put("station_location", gas.lon + "," + gas.lat);
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
      params.put("distance", String.valueOf(
          DistanceUtil.calculateDistance(new MBLatLng(location.lat, location.lon),
              new MBLatLng(gas.lat, gas.lon))));
    }
    // The low-price label comes straight from lowPriceFlag and not from the recommend logic used
    // in the detail tracker.
    params.put("low_price_label", gas.lowPriceFlag ? "是" : "否");
    long price = 0;
    if (gas.priceInfo != null) {
      price = gas.priceInfo.price;
    }
    params.put("price_exposed", String.valueOf(price));
    // After hasCornerMark passes, gsLabel.cornerMarkV2 is read directly, so that check is expected
    // to guarantee both objects exist.
    if (gas.hasCornerMark()) {
      params.put("marketingLabel", String.valueOf(gas.gsLabel.cornerMarkV2.id));
    }
    if (StringUtils.isNotEmpty(oilNumber)) {
      params.put("oil_number", oilNumber);
    }
    sendEvent(false, tabId, "map_bubble", params);
  }

  /**
   * city goes in as choose_city; mylocation is added only when location is non-null.
   */
  public static void reportCityBubble(LocationInfo location, String tabId, String city) {
    Map<String, Object> params = ParamUtils.mapOf("choose_city", city);
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    sendEvent(false, tabId, "city_bubble", params);
  }

  public static void setOilNumber(String oilNumber) {
    GasMapTracker.oilNumber = oilNumber;
  }

  /**
   * Uses the same event id as reportRoutePopShowType, but adds the route count, for example 3
   * becomes "3".
   */
  public static void reportRoutePopShow(String type, int number) {
    sendEvent(true, PAGE_ID, "map_route_pop_show", ParamUtils.mapOf("type", type, "route_count", String.valueOf(number)));
  }

  public static void reportGasItem(String tabId, MapGsBean gas) {
    Map<String, Object> params = new HashMap<>();
    params.put("gas_station_id", gas.gasStationId);

    params.put("station_name", gas.gasStationName);
    params.put("station_location", gas.lon + "," + gas.lat);
    // Unlike reportMapBubble, this reads the current location itself instead of taking it as an
    // argument.
    LocationInfo location = LocationAuthHelper.getInstance().getLocation();
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
      params.put("distance", String.valueOf(
          DistanceUtil.calculateDistance(new MBLatLng(location.lat, location.lon),
              new MBLatLng(gas.lat, gas.lon))));
    }
    params.put("low_price_label", gas.lowPriceFlag ? "是" : "否");
    long price = 0;
    if (gas.priceInfo != null) {
      price = gas.priceInfo.price;
    }
    params.put("price_exposed", String.valueOf(price));
    if (gas.hasCornerMark()) {
      params.put("marketingLabel", String.valueOf(gas.gsLabel.cornerMarkV2.id));
    }
    if (StringUtils.isNotEmpty(oilNumber)) {
      params.put("oil_number", oilNumber);
    }
    // Sent as an exposure under the caller's tabId, while the matching bubble event is sent as a
    // tap.
    sendEvent(true, tabId, "gas_item", params);
  }

  /**
   * mapPoint must be non-null, while location may be null and is then left out.
   */
  public static void reportPointClick(String eventId, LocationInfo location, MapLoadPoint mapPoint) {
    Map<String, Object> params = new HashMap<>();
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    params.put("poi_lng_lat", mapPoint.lon + "," + mapPoint.lat);
    sendEvent(false, PAGE_ID, eventId, params);
  }

  public static void reportFilter(String tabId, String key, String filter) {
    sendEvent(false, tabId, "filter", ParamUtils.mapOf("filter_key", key, "filter_value", filter));
  }

  /**
   * The oilNumber parameter hides the static field, so only the argument is reported.
   * gas_station_id comes from gasStationCode here, not gasStationId as in reportCardEvent.
   * distance is put in as given, even if it is null.
   */
  public static void reportStationCard(boolean exposure, LocationInfo location, String tabId, GasStationListItem gas,
      String distance, String oilNumber) {
    Map<String, Object> params = ParamUtils.mapOf("gas_station_id", gas.gasStationCode, "station_name", gas.gasStationName,
        "station_location", gas.lon + "," + gas.lat);
    if (location != null) {
      params.put("mylocation", location.lon + "," + location.lat);
    }
    params.put("distance", distance);
    if (gas.hasCornerMark()) {
      params.put("marketingLabel", gas.getConnerMarkerId());
    }
    params.put("attributeLabel", gas.stationAttr());
    long price = 0;
    if (gas.priceInfo != null) {
      price = gas.priceInfo.price;
    }
    params.put("price_exposed", String.valueOf(price));
    params.put("otherLabel", gas.getTags());
    if (StringUtils.isNotEmpty(oilNumber)) {
      params.put("oil_number", oilNumber);
    }
    params.put("cooperate_status", gas.cooperateStatus);
    // The exposure flag picks both the event name and the channel: true sends an exposure named
    // "gas_card_item", and false sends a tap named "card_click".
    sendEvent(exposure, tabId, getCardAction(exposure), params);
  }

  /**
   * Works the same way as in the detail tracker: model goes in first, caller entries are copied
   * over it, and null or empty params add nothing.
   */
  private static void sendEvent(boolean exposure, String tabId, String eventId, Map<String, Object> params) {
    Map<String, Object> finalParam = new HashMap<>();
    if (StringUtils.isNotEmpty(model)) {
      finalParam.put("model", model);
    }
    if (params != null && !params.isEmpty()) {
      finalParam.putAll(params);
    }
    if (exposure) {
      GasTracker.trackExposure(tabId, eventId, finalParam);
    } else {
      GasTracker.trackTap(tabId, eventId, finalParam);
    }
  }

  public static void reportRestrictAccessClick() {
    sendEvent(false, PAGE_ID, "restrict_access_click", null);
  }

  public static void reportCardPay(LocationInfo location, String tabId, GasStationListItem gas) {
    reportCardEvent(location, tabId, "card_pay", gas);
  }

  public static void setModel(String model) {
    GasMapTracker.model = model;
  }

  public static void reportTrafficClick() {
    sendEvent(false, PAGE_ID, "traffic_click", null);
  }

  /**
   * Same event as reportRoutePopShow, but with no route_count key.
   */
  public static void reportRoutePopShowType(String type) {
    sendEvent(true, PAGE_ID, "map_route_pop_show", ParamUtils.mapOf("type", type));
  }

  public static void reportLocationClick() {
    sendEvent(false, PAGE_ID, "location_click", null);
  }

  /**
   * Sends a tap for any event id the caller chooses, with no parameters beyond model.
   */
  public static void reportEventName(String eventId) {
    sendEvent(false, PAGE_ID, eventId, null);
  }

  public static void reportPathFindGas() {
    sendEvent(false, PAGE_ID, "path_find_gas", null);
  }
}
