/*
 * Holds a named, addressed coordinate that can be built from either of two POI search result
 * types, with value equality over all four fields. Both convert methods build the address string
 * and the coordinate, then hand them to the one constructor.
 */
package com.solnorix.plugin.gasstation.module.routehistory.bean;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBPoiResult;
import com.ymm.lib.location.service.poi.PoiSearchResult;

import java.io.Serializable;
import java.util.Arrays;

public class PoiPoint implements Serializable {
  public String name;
  public String address;
  public double lat;
  public double lng;

  public PoiPoint(String name, String address, MBLatLng latLng) {
    this.name = name;
    this.address = address;
    // A null coordinate leaves lat and lng at their default 0.0.
    if (latLng == null) {
      return;
    }
    lat = latLng.latitude;
    lng = latLng.longitude;
  }

  public static PoiPoint convert(MBPoiResult.MBPoiItem item) {

    // The address is the city, area, province and snippet joined with no separator between them.
    return new PoiPoint(item.title, item.cityName + item.adName + item.provinceName + item.snippet,item.getLatLng());
  }

  public static PoiPoint convert(PoiSearchResult.PoiSearchItem item) {

    // The raw latitude and longitude are wrapped in an MBLatLng so that this path uses the same
    // constructor as the other convert.
    return new PoiPoint(item.getPoiTitle(), item.getCityName() + item.getDistrictName() + item.getProvinceName() + item.getStreet(),new MBLatLng(item.getLat(),item.getLon()));
  }
  //和下面进行equals和hashCode的辅助方法
  private boolean equalsObj( Object a, Object b) {
    // Two nulls count as equal.
    return (a == b) || (a != null && a.equals(b));
  }
  private int hashCode( Object...a) {
    return Arrays.hashCode(a);
  }

  @Override
  public boolean equals( Object o) {
    if (this == o) return true;
    // An exact class check means a subclass instance never equals a PoiPoint.
    if (o == null || getClass() != o.getClass()) return false;
    PoiPoint that = (PoiPoint) o;

    // Doubles are compared by their bit patterns, so NaN equals NaN but 0.0 and -0.0 differ;
    // hashCode hashes the same bit values, which keeps the two consistent.
    return
        (
            (
                equalsObj(name, that.name)
            ) &&
                (
                    (
                        equalsObj(address, that.address)
                    ) &&
                        (
                            (
                                Double.doubleToLongBits(lat) == Double.doubleToLongBits(that.lat)
                            ) &&
                                (
                                    Double.doubleToLongBits(lng) == Double.doubleToLongBits(that.lng))
                        )
                )
        );
  }

  @Override
  public int hashCode() {

    return hashCode(name,address
        ,Double.doubleToLongBits(lat),Double.doubleToLongBits(lng));

  }
}
