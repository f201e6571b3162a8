/*
 * Extends the history entry with an optional title, a second map point and a point list. The from
 * method copies only the entry's three fields.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import com.solnorix.plugin.gasstation.map.bean.MapPoint;

import java.util.List;

public class RouteHistoryItem extends RouteHistoryEntry {
  public MapPoint mapPoint;
  public String title;
  public List<MapPoint> points;


  /**
   * title, mapPoint and points stay null.
   */
  public RouteHistoryItem(int order, CharSequence text, MapPoint poi) {
    super(order, text, poi);
  }

  /**
   * Neither constructor sets points, so it has to be assigned directly.
   */
  public RouteHistoryItem(int order, CharSequence text, String title,MapPoint mapPoint,MapPoint poi) {
    super(order, text, poi);
    this.title=title;
    this.mapPoint=mapPoint;
  }

  public static RouteHistoryItem from(RouteHistoryEntry entry) {
    return new RouteHistoryItem(entry.order, entry.text, entry.poi);
  }
}
