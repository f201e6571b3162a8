/*
 * Carries map list filter settings: an integer range and an extra-parameter map that starts empty.
 */
package com.solnorix.plugin.gasstation.module.map.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 地图页列表筛选参数类
 * <p>
 */
public class FilterParamBean implements Serializable {
    public int range;
    public Map<String, Object> param = new HashMap<>();
}
