/*
 * Declares the callbacks a home-screen award-task view receives on top of the shared home view
 * contract.
 */
package com.solnorix.plugin.gasstation.module.home.view;

import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeContract;

/**
 * 首页：发奖任务
 */
public interface AwardView extends HomeContract.HomeView {

    /**
     * 显示任务
     */
    void showTask(IndexAwardBean.TasksDTO task);

    void onAwardUpdated();

    void onTaskReceived();

}
