/*
 * A serializable route stop: an address, its coordinates and an isMyLocation flag.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import java.io.Serializable;

public class RouteNode implements Serializable {

  public String address;

  public double lat;
  public double lng;
  public boolean isMyLocation;
}
