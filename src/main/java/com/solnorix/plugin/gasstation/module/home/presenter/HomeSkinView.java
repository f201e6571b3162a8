/*
 * Adds home skin callbacks to the home view: an error state, skin data and content.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;

public interface HomeSkinView extends HomeContract.HomeView {

    void showHomeError();

    void showHomeSkin(HomeSkinInfoBean homeSkinInfoBean);

    void showHomeContent();
}
