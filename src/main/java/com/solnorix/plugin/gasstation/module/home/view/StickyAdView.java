package com.solnorix.plugin.gasstation.module.home.view;

import com.solnorix.plugin.gasstation.module.home.presenter.HomeContract;

/**
 * 首页：常驻浮动灯彩
 */
public interface StickyAdView extends HomeContract.HomeView {

    /**
     * 刷新常驻有浮动灯彩
     */
    void refreshStickyAd();

    /**
     * 兜底处理
     */
    void showAwardFallback();

    /**
     * 刷新订阅按钮状态
     */
    void refreshSubscribeState();
}
