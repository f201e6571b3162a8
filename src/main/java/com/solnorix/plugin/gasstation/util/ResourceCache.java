package com.solnorix.plugin.gasstation.util;

import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.module.home.bean.TopViewConfig;

/**
 * The home page's resources kept for the process: the skin of the top area, the cached float
 * window ad and the location consent text. The skin has its defaults until one is set.
 */
public final class ResourceCache {

    private static final ResourceCache instance = new ResourceCache();
    private static TopViewConfig skinConfig = new TopViewConfig();
    private static ResourceBean floatWindow;

    private ResourceCache() {
    }

    public static ResourceCache getInstance() {
        return instance;
    }

    public static TopViewConfig getSkinConfig() {
        return skinConfig;
    }

    public static ResourceBean getFloatWindowCache() {
        return floatWindow;
    }

    public static String getLocationGuideText() {
        return "为了向您推荐附近的加油站并计算距离，需要使用您的位置信息。";
    }

    public String getBgImg() {
        return skinConfig.getBgImg();
    }
}
