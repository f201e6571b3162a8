/*
 * Wraps city entries in one object for the event bus; the constructor keeps the given list
 * reference.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @des: 地图找加油页城市列表实体bean
 * <p>
 */
public class MapCityListBean implements Serializable {
    public List<MapCityBean> mapGsBeanList;

    public MapCityListBean(List<MapCityBean> mapGsBeanList) {
        this.mapGsBeanList = mapGsBeanList;
    }
}
