/*
 * Wraps an area's geofence shapes as one event payload; failed requests post it with a null list.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import com.solnorix.plugin.gasstation.map.bean.GeoModel;

import java.io.Serializable;
import java.util.List;

/**
 * @des: 地图电子围栏数据的bean
 * <p>
 */
public class RestrictAreaBean implements Serializable {
    public List<GeoModel> mGeoModels;

    public RestrictAreaBean(List<GeoModel> geoModels) {
        this.mGeoModels = geoModels;
    }
}
