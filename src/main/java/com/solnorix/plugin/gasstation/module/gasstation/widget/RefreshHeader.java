/*
 * Implementers supply start/stop loading, tip text, reset, and the View that hosts them.
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.view.View;

/**
 * @description: 下拉刷新头
 */
public interface RefreshHeader {

    void startLoading();

    void setTips(String text);

    void stopLoading();

    void reset();

    View getView();
}
