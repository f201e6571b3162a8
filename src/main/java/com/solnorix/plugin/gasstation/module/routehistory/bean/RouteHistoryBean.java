/*
 * Stores a route as an ordered list of nodes. Two beans are equal when their node addresses,
 * joined in order, give the same text, and the display form joins the addresses with arrows.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import com.solnorix.plugin.gasstation.utils.TextFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteHistoryBean implements Serializable {

  public ArrayList<RouteNode> route = new ArrayList<>();

  /**
   * The addresses are joined with no separator, so nodes "A","BC" and "AB","C" both give "ABC" and
   * the beans count as equal; a null route gives "".
   */
  private String getContent() {
    StringBuilder builder = new StringBuilder();
    if(route!=null) {
      for (RouteNode node : route) {
        builder.append(node.address);
      }
    }
    return builder.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    RouteHistoryBean that = (RouteHistoryBean) obj;

    return getContent().equals(that.getContent());
  }

  public CharSequence getDisplay() {
    List<String> temps = new ArrayList<String>();
    if(route!=null) {
      for (RouteNode node : route) {
        temps.add(node.address);
      }
    }
    // Each address stays a separate element here, unlike in getContent, so the arrows fall between
    // nodes.
    return TextFormatter.joinWithArrows(temps);
  }

  @Override
  public int hashCode() {
    // Hashes the joined address text, matching equals.
    return getContent().hashCode();
  }
}
