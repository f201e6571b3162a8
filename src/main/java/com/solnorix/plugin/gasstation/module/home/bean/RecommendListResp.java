/*
 * Wraps the recommended station list. The list starts as an empty ArrayList, so getRecommendList
 * does not return null unless null is assigned.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 推荐油列表
 */
public class RecommendListResp implements Serializable {

    //默认被转换成一个空的列表
    private List<GasStationListItem> recommendList = new ArrayList<>();

    public List<GasStationListItem> getRecommendList() {
        return recommendList;
    }


}
