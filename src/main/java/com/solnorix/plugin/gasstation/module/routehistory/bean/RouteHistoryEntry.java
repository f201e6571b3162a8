/*
 * Pairs a sort order and display text with a map point; create takes the text from the point's
 * name.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import com.solnorix.plugin.gasstation.map.bean.MapPoint;

public class RouteHistoryEntry {
  public int order;
  public MapPoint poi;
  public CharSequence text;
  public RouteHistoryEntry(int order, CharSequence text, MapPoint poi) {
    this.order = order;
    this.text = text;
    this.poi = poi;
  }

  public static RouteHistoryEntry create(int order, MapPoint text) {
    // The point must be non-null, because its name is read before construction.
    return new RouteHistoryEntry(order, text.name, text);
  }
}
