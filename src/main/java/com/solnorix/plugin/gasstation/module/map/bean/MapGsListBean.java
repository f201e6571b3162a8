/*
 * Wraps a station list in one object, the payload posted when a station search succeeds.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @des: 地图找加油页加油点列表实体bean
 * <p>
 */
public class MapGsListBean implements Serializable {
    public List<MapGsBean> mapGsBeanList;

    public MapGsListBean(List<MapGsBean> mapGsBeanList) {
        this.mapGsBeanList = mapGsBeanList;
    }
}
