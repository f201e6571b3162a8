/*
 * Declares the callbacks a home screen view offers on top of BaseView: progress, loading and empty
 * states, station list rendering as a whole list or by page, scan, unpaid order and code tips,
 * filters, popups, badges and navigation to a station. Most members only push data into the view.
 * getStationFilter and getViewModel return values, so the view's filter helper and shared
 * MainViewModel can also be read from it.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import com.solnorix.plugin.gasstation.module.gasstation.bean.UnpaidOrderInfo;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CodeTipEntity;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.home.bean.BackStayBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasListTopInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceParentBean;
import com.solnorix.plugin.gasstation.module.home.viewmodel.MainViewModel;
import com.solnorix.uranus.common.mvp.BaseView;

import java.util.List;

public interface HomeContract {

    interface HomeView extends BaseView {

        void showProgress();

        void hideProgress();

        void showEmpty();

        void scrollToStationList();

        void showSplash();

        void showLoading();

        void hideLoading();

        void showStationList(List<GasStationListItem> list);

        /**
         * Unlike showStationList, this variant carries the isNextPage flag alongside the items.
         */
        void showStationListPage(List<GasStationListItem> list, boolean isNextPage);

        void showStationItem(GasStationListItem item);

        void openScan();

        void showUnpaidOrder(UnpaidOrderInfo orderInfo);

        void showCodeTip(CodeTipEntity codeTipEntity);

        void setSelectedTab(int tabIndex);

        void showEnterpriseGuide(int guideType);

        void showTagList(HomeGasStationListResp.TagList data);

        /**
         * Returns the filter helper held by the view instead of receiving data.
         */
        FilterChoiceHelper getStationFilter();

        void showStationFilter(FilterState filterState);

        void showBackStay(BackStayBean bean);

        void showListTopInfo(GasListTopInfoBean data);

        void showPopup(HomePop.ResPop data);

        void showResourceParent(ResourceParentBean data);

        void showBadge(int unread);

        void refreshList();

        void setRefreshing(boolean refreshing);

        void showStationDetail(GasStationListItem item);

        /**
         * Shared view model that presenters feed through markLoaded.
         */
        MainViewModel getViewModel();
    }
}
