/*
 * Adds a "mylocation" entry, written as "lng,lat", to a caller's parameter map. When no location
 * is passed in, it uses the current location from LocationAuthHelper. When neither is available,
 * the map is left untouched. The two fillLocation variants differ only in the map's value type.
 */
package com.solnorix.plugin.gasstation.track;

import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位相关参数.
 */

public final class LocationParams {

  /**
   * Returns null when both the argument and the helper's current location are null, and a
   * one-entry map otherwise.
   */
  private static Map<String, String> buildLocationParams(LocationInfo location) {
    if (location == null) {
      location = LocationAuthHelper.getInstance().getLocation();
    }
    if (location != null) {
      Map<String, String> params = new HashMap<>();
      params.put("mylocation", location.lon + "," + location.lat);
      return params;
    }
    return null;
  }

  public static void fillLocation(Map<String, String> params) {
    fillLocation(params, null);
  }

  /**
   * params must be non-null whenever a location is found. An existing mylocation key is
   * overwritten.
   */
  public static void fillLocation(Map<String, String> params, LocationInfo location) {
    Map<String, String> locationParams = buildLocationParams(location);
    if (locationParams != null) {
      params.putAll(locationParams);
    }
  }

  public static void fillLocation2(Map<String, Object> params) {
    fillLocation2(params, null);
  }

  /**
   * Same as fillLocation, but for maps with Object values, so the String entry is copied in
   * unchanged.
   */
  public static void fillLocation2(Map<String, Object> params, LocationInfo location) {
    Map<String, String> locationParams = buildLocationParams(location);
    if (locationParams != null) {
      params.putAll(locationParams);
    }
  }
}
