/*
 * Hosts the home screen of a gas station list: a presenter loads data and calls back the view
 * methods here, which fill a single RecyclerView built from many sub-adapters stacked in a
 * DelegateAdapter. Location changes arrive through a location observer that starts the first load
 * and toggles a permission overlay. Popups, the unpaid-order dialog and the station guide
 * coordinate through MainViewModel, whose markReady and markFinished calls each dialog outcome
 * must reach. onCreate must create the view model, then the presenter, then views and adapters,
 * because adapters take the presenter's sub-presenters and views' shared pool. Fields such as
 * mLocationReceived, mLocationDeclined, useLocateList and visibleTime carry state across
 * callbacks.
 */
package com.solnorix.plugin.gasstation.module.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.SpanUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.binding.LocationDisableDialogBinding;
import com.solnorix.plugin.gasstation.binding.RootBinding;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.UuidHolder;
import com.solnorix.plugin.gasstation.module.gasstation.bean.UnpaidOrderInfo;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CodeTipEntity;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.widget.FloatAdController;
import com.solnorix.plugin.gasstation.module.gasstation.widget.RefreshHeaderView;
import com.solnorix.plugin.gasstation.module.gasstation.widget.SwipeRefreshLayout;
import com.solnorix.plugin.gasstation.module.home.adapter.GasListTopInfoAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.HomeAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.HomeListAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.HomeResourceAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.HomeSkinAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.IndexAwardAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.NetErrorAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.OilCardAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.ResourceCardAdapter;
import com.solnorix.plugin.gasstation.module.home.adapter.StickyAdAdapter;
import com.solnorix.plugin.gasstation.module.home.bean.BackStayBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasListTopInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceParentBean;
import com.solnorix.plugin.gasstation.module.home.dialog.DeepImageDialog;
import com.solnorix.plugin.gasstation.module.home.dialog.IndexAwardDialog;
import com.solnorix.plugin.gasstation.module.home.dialog.IndexAwardDialog2;
import com.solnorix.plugin.gasstation.module.home.guide.EnterpriseGuide;
import com.solnorix.plugin.gasstation.module.home.helper.MainActivityRef;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeSkinPresenter;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeSkinView;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeStickyAdPresenter;
import com.solnorix.plugin.gasstation.module.home.presenter.IndexAwardPresenter;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.module.home.view.AwardView;
import com.solnorix.plugin.gasstation.module.home.view.StickyAdView;
import com.solnorix.plugin.gasstation.module.home.view.TitleBarController;
import com.solnorix.plugin.gasstation.module.home.viewmodel.MainViewModel;
import com.solnorix.plugin.gasstation.module.order.model.OrderListType;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.oil.OilCardAccountBean;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.track.LocationParams;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.util.MapNavUtil;
import com.solnorix.plugin.gasstation.util.OneTimeAudioPlayer;
import com.solnorix.plugin.gasstation.util.ResourceCache;
import com.solnorix.plugin.gasstation.utils.LegacyResources;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.plugin.gasstation.utils.UserInfoUtils;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.gasstation.utils.observer.DefaultObserver;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.plugin.gasstation.utils.observer.ValueObserver;
import com.solnorix.plugin.gasstation.widget.CommonHcbDialog;
import com.solnorix.plugin.gasstation.widget.DriverDialog;
import com.solnorix.plugin.gasstation.widget.EnterpriseEditionDialog;
import com.solnorix.plugin.gasstation.widget.FilterBarHelper;
import com.solnorix.plugin.gasstation.widget.ImageDialog;
import com.solnorix.plugin.gasstation.widget.PageExceptionView;
import com.solnorix.uranus.common.widget.LoadingDialogFactory;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.utils.ui.StatusBarUtils;
import com.solnorix.widget.toast.ToastHelper;
import com.ymm.lib.loader.ImageLoader;
import com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;

public class MainActivity extends PluginInterceptActivity implements HomeListAdapter.OnItemActionListener, StickyAdView,
    AwardView, HomeSkinView, ActivityProvider {

    /**
     * Static, so one map is shared by every instance; each onCreate replaces it with the current
     * intent's extras, and getTrackValues copies it into every tracking payload.
     */
    public static Map<String, String> extraParams;
    /**
     * Registered with observeForever in initViewModel, so it outlives lifecycle changes and must
     * be removed in onDestroy; playAudio itself drops URLs that arrive while the page is not
     * resumed.
     */
    private final Observer<String> forwardPlayAudioObserver = audioUrl -> playAudio(audioUrl);
    /**
     * Added to LocationAuthHelper at the end of onCreate and removed in onDestroy; it drives the
     * first page load and the permission overlay.
     */
    private final ValueObserver<LocationInfo> locationObserver = new ValueObserver<LocationInfo>() {
        @Override
        public void onValueChanged(LocationInfo newValue, LocationInfo oldValue, int reason) {
            // Reloads with INIT when a location appears or disappears, or on the first callback
            // after creation or after onPageException resets mLocationReceived; a pull-to-refresh
            // in progress is skipped because its own callback reloads. Example: old null, new
            // value, not refreshing, so the page reloads.
            if (((oldValue == null && newValue != null) || (oldValue != null && newValue == null) || !mLocationReceived) && !refreshLayout.isRefreshing()) {
                showLocationOverlay();
                mainPresenter.loadWithMode(MainPresenter.EntryMode.INIT);
            }
            // Only warns when locating is possible yet produced no result and the page is in the
            // foreground, so a denied permission or background callback shows no toast.
            if (newValue == null && LocationAuthHelper.getInstance().canLocate(MainActivity.this) && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                showToast(R.string.location_null);
            }
            // Each failure is tracked with three 1/0 flags: in-app authorization, system
            // permission, and whether the location service is enabled.
            if (newValue == null) {
                GasTracker.trackExposure(getPageAlias(), "location_fail", new ParamsBuilder()
                        .put("privacyAuth", LocationAuthHelper.getInstance().isAuthorized() ? 1 : 0)
                        .put("appPermission", LocationAuthHelper.isLocationPermissionGranted(MainActivity.this) ? 1 : 0)
                        .put("systemServiceEnable", LocationAuthHelper.isLocationEnabled(MainActivity.this) ? 1 : 0).build());
            }
            // Set last, so the checks above still see the first callback as not yet received.
            mLocationReceived = true;
        }
    };
    private MainPresenter mainPresenter;
    private MainViewModel mainViewModel;
    private OneTimeAudioPlayer mainPlayer;
    /**
     * Holds the filter bar and its FilterChoiceHelper, which getStationFilter exposes to the
     * presenter and onItemBind.
     */
    private HomeAdapter filterAdapter;
    /**
     * Paged station list; created with false as its fourth argument and filled by
     * showStationListPage, while mixedListAdapter is created with true and filled by
     * showStationList.
     */
    private HomeListAdapter stationListAdapter;
    private HomeListAdapter mixedListAdapter;
    private NetErrorAdapter pageExceptionAdapter;
    private VirtualLayoutManager virtualLayoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private DelegateAdapter delegateAdapter;
    private GasListTopInfoAdapter topInfoAdapter;
    private ResourceCardAdapter resourceCardAdapter;
    private OilCardAdapter oilCardAdapter;
    private View titleBarView;
    private SwipeRefreshLayout refreshLayout;
    private IndexAwardAdapter indexAwardAdapter;
    private StickyAdAdapter stickyAdAdapter;
    /**
     * Set in onStop. Once set, scrollToNextStation skips the guide scroll and goes straight to
     * markFinished.
     */
    private boolean mStopped = false;

    /**
     * Uptime in milliseconds at the last onResume; onPause adds the span since then to
     * visibleTime, which onDestroy reports.
     */
    private long onResumeTime;
    private long visibleTime;
    private Dialog progressDialog;
    private FloatAdController floatWindowAdView;
    private TitleBarController titleBarController;
    private HomeResourceAdapter resourceAdapter;
    private HomeSkinAdapter homeSkinAdapter;
    private UuidHolder exposureTracker;
    private RootBinding rootBinding;
    private RefreshHeaderView refreshHeaderView;
    /**
     * Offset of the list from its start, clamped at zero, that sets the title bar alpha.
     */
    private int scrollY = 0;

    /**
     * Three states: true asks refreshIfPending to scroll to the station list once, false does
     * nothing, and null marks the request consumed until onNewIntent sets it again.
     */
    private Boolean useLocateList = false;
    private CompositeDisposable compositeDisposable;
    /**
     * False until the first location callback; while false, any callback reloads the page.
     */
    private boolean mLocationReceived = false;
    /**
     * Set when the user picks a city by hand in the location sheet; from then on onItemBind opens
     * stations without showing that sheet again.
     */
    private boolean mLocationDeclined = false;


    /**
     * Rebuilds the adapter stack, whose order sets the vertical order on screen and the offset
     * that scrollToNextStation counts. Enterprise: oil card, resource cards, filter, station list,
     * mixed list. Otherwise: skin, resource banner, award, sticky ad, filter, top info, station
     * list, mixed list. Passing null shows the cached float ad only in enterprise mode.
     */
    @Override
    public void showLoading() {
        showFloatWindowAd(null);
        delegateAdapter.clear();
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        DelegateAdapter.Adapter infoAdapter = mainPresenter.isEnterprise() ? oilCardAdapter : indexAwardAdapter;
        if (!mainPresenter.isEnterprise()) {
            adapters.add(homeSkinAdapter);
            adapters.add(resourceAdapter);
        }
        adapters.add(infoAdapter);
        if (mainPresenter.isEnterprise()) {
            adapters.add(resourceCardAdapter);
        }
        if (!mainPresenter.isEnterprise()) {
            adapters.add(stickyAdAdapter);
        }
        adapters.add(filterAdapter);
        if (!mainPresenter.isEnterprise()) {
            adapters.add(topInfoAdapter);
        }
        adapters.add(stationListAdapter);
        adapters.add(mixedListAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    public void showBadge(int code) {
        titleBarController.setTitleBarVisibility(code);
    }

    @Override
    public void showUnpaidOrder(UnpaidOrderInfo order) {
        // Builds the alert text, and keeps savedText so the same substring can be coloured
        // afterwards.
        StringBuffer message = new StringBuffer("你有一笔待支付的订单");
        String savedText;
        if (order.isSaveMoney()) {
            message.append("，已为你节省");
            savedText = "¥" + order.saveAsYuan();
            message.append(savedText);
        } else {
            savedText = "";
        }
        if (order.isHaveTime()) {
            message.append("，");
            message.append(order.remainingMinute);
            message.append("分钟后订单即将失效");
        }
        // The span range comes from the first match of savedText. Example: if saveAsYuan gives
        // "12.5", savedText is "¥12.5", so the colour covers five characters starting where that
        // text was appended.
        SpannableString content = new SpannableString(message);
        if (order.isSaveMoney()) {
            int start = message.indexOf(savedText);
            int end = savedText.length() + start;
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#fa871e")), start, end, 33);
        }
        GasHomeTracker.trackWaitPayOrderAlert();
        // Leaving and cancelling both call markReady so the next queued popup can run; paying
        // opens the order detail page.
        new CommonHcbDialog().setBackgroundRes(R.drawable.gas_white_round_8_bg)
            .setNegativeButton(R.string.temporarily_leave, this::onTemporarilyLeave)
            .setPositiveButton(R.string.go_pay, (dialog, which) -> onGoPayClick(order, dialog, which))
            .setOnCancelListener((DialogInterface.OnCancelListener) this::onDialogDismissed)
            .setMessage(content)
            .showDialog(this);
    }

    /**
     * Applies filters from the presenter, syncs the tracked oil number from any selected "oilCode"
     * filter, then hands the whole selection back with a null changed filter, meaning no single
     * filter triggered it.
     */
    @Override
    public void showStationFilter(FilterState filters) {
        filterAdapter.setFilters(filters);
        List<Filter> selectedFilters = filterAdapter.getSelectedFilters();
        if (!CollectionUtils.isEmpty(selectedFilters)) {
            for (Filter filter : selectedFilters) {
                if ("oilCode".equals(filter.key)) {
                    GasHomeTracker.setOilNumber(filter.display);
                }
            }
        }
        mainPresenter.onFilterChanged(selectedFilters, null);
    }

    /**
     * Back-stay dialog: confirm runs onBackStayConfirm, while both the close button and the cancel
     * button leave the page through their own tracking methods.
     */
    @Override
    public void showBackStay(BackStayBean event) {
        GasHomeTracker.trackBackAlert(event.alertType());
        // The subtitle is parsed as HTML; an optional extension follows after a space in a small
        // grey font.
        SpanUtils builder = new SpanUtils().append(Html.fromHtml(event.subtitle));
        if (ObjectUtils.isNotEmpty(event.subtitleExt)) {
            final int extColor = ResourceUtils.getColor(R.color.color_999999);
            builder.append(" ").append(event.subtitleExt).setFontSize(8, true).setForegroundColor(extColor);
        }
        DriverDialog.create(this)
            .setTitleText(event.title)
            .setContentText(builder.create())
            .setCloseButtonVisible(true)
            .setConfirmButton(event.confirmButtonText, () -> {
                onBackStayConfirm(event);
            })
            .setCloseCallback(() -> {
                onBackStayLeave(event);
            })
            .setCancelButton(true, event.quitButtonText, () -> {
                onBackStayQuit(event);
            })
            .show();
    }

    @Override
    public void showCodeTip(CodeTipEntity codeTipEntity) {
        ReferHolder.saveRefer(getPageAlias(), null, "scan");
        GasRouter.openRoute(this, "wlqq://gas/identity_code?_source_=gas");
    }

    @Override
    public void showListTopInfo(GasListTopInfoBean info) {
        topInfoAdapter.setInfo(info);
    }

    @Override
    public void showStationItem(GasStationListItem item) {
        stationListAdapter.updateItem(item);
    }

    /**
     * Opens a tapped station, with two gates first: if locating is impossible and the user has not
     * chosen a city, the location sheet shows instead; if the plugin framework is not ready, login
     * opens with the home route to come back to.
     */
    @Override
    public void onItemBind(GasStationListItem item, int position, boolean isMixed) {
        if (
                !mLocationDeclined
                        && !LocationAuthHelper.getInstance().canLocate(this)) {

            showLocationDisabledSheet();

            return;
        }
        final boolean osgiIsLoaded = OsgiManager.getInstance().isReady();
        if (!osgiIsLoaded) {
            final String refer = GasHomeTracker.listItemEventName(item, isMixed);
            ReferHolder.saveRefer(getPageAlias(), null, refer);
            GasRouter.openLogin("wlqq://gas/gas_home");
            return;
        }
        // The region passed to the station page is the first element of the chosen sale type, or
        // null when none is chosen.
        final Pair regionPair = getStationFilter().getChosenSaleType();
        final boolean isEnterprise = mainPresenter.isEnterprise();
        final String region = regionPair != null ? (String) regionPair.first : null;
        if (!isEnterprise) {
            // Only non-enterprise mode tells the presenter which station is being opened.
            mainPresenter.showStation(item.gasStationId, isMixed);
        }
        final String refer = GasHomeTracker.listItemEventName(item, isMixed);
        ReferHolder.saveRefer(getPageAlias(), null, refer);
        Integer cooperateStatus = item.cooperateStatus;
        // gasType is "MYB" only for non-enterprise items that report isMYB; otherwise null.
        String gasType = isEnterprise ? null : (item.isMYB() ? "MYB" : null);
        GasRouter.openStation(
            this,
            item.gasStationId,
            region,
            item.specCode(),
            isEnterprise,
            cooperateStatus,
            gasType,
            mainPresenter.getGasInform()
        );
    }

    @Override
    public void showTagList(HomeGasStationListResp.TagList tagList) {
        filterAdapter.setTagList(tagList);
    }

    /**
     * Every path must end in markReady, directly or through a dialog callback, or the popup queue
     * in the view model stalls. A popup already shown today for its page type, a null popup or a
     * page not in the foreground is skipped at once.
     */
    @Override
    public void showPopup(HomePop.ResPop pop) {
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED || pop == null
                || UserInfoUtils.AdPrefs.HomePopAdPrefs.isShownToday(pop.pageType)) {
            mainViewModel.markReady();
            return;
        }
        // Red packet and plain image popups are marked as shown today right after they open; the
        // deep image popup returns early and is marked in its onShown callback, so a deep image
        // that fails to load is not marked.
        if (TextUtils.equals(pop.subjectType, "POPUP_RED_PACKET")) {
            showRedPacketDialog();
        } else {
            if (TextUtils.equals(pop.subjectType, "POPUP_IMAGE_DEEP")) {
                showDeepImagePopup(pop);
                return;
            }
            // A popup type with no image is not shown and is not marked as shown.
            if (!pop.isImage() && !pop.isImagePop()) {
                mainViewModel.markReady();
                return;
            }
            showImagePopup(pop);
        }
        UserInfoUtils.AdPrefs.HomePopAdPrefs.markShownToday(pop.pageType);
    }

    /**
     * With a skin, the award card is enabled except on promotion days, the resource banner is
     * hidden and colours come from the skin; without one, the award card is enabled, the
     * presenter's resource banner returns and the default theme applies.
     */
    @Override
    public void showHomeSkin(HomeSkinInfoBean skin) {
        homeSkinAdapter.notifyDataSetChanged();
        if (skin != null) {
            indexAwardAdapter.setEnabled(!mainPresenter.homeSkinPresenter.isPromotionDay());
            resourceAdapter.setData(null);
            applySkin(skin);
        } else {
            indexAwardAdapter.setEnabled(true);
            resourceAdapter.setData(mainPresenter.resourceBean);
            applyTitleBarTheme();
        }
    }

    /**
     * Shows the finished-task dialog for the presenter's current award, then tracks the cash
     * amount and task id.
     */
    @Override
    public void showTask(IndexAwardBean.TasksDTO awardTask) {
        indexAwardAdapter.notifyDataSetChanged();
        new IndexAwardDialog(this).showFinished(mainPresenter.indexAwardPresenter.award, awardTask);
        GasHomeTracker.trackMissionReceivedCash(
            mainPresenter.indexAwardPresenter.award.getActivityCode(),
            awardTask.getCashAmount(),
            awardTask.getTaskId()
        );
    }

    /**
     * Splits the subject list: oil cards are collected and get their URLs swapped, and the last
     * float-window entry wins. Enterprise mode shows only the cards; otherwise the whole banner
     * shows unless a home skin is supported. Any card triggers a guide request.
     */
    @Override
    public void showResourceParent(ResourceParentBean resourceParentBean) {
        List<ResourceBean> bannerList = resourceParentBean.getSubjectList();
        List<ResourceBean> cards = new ArrayList<>();
        ResourceBean floatAd = null;
        for (ResourceBean resourceBean : bannerList) {
            if (resourceBean.isOilCard()) {
                cards.add(resourceBean);
                swapLinkUrls(resourceBean);
            } else if (resourceBean.isFloatWindow()) {
                floatAd = resourceBean;
            }
        }
        if (mainPresenter.isEnterprise()) {
            resourceCardAdapter.setResources(cards);
        } else {
            if (mainPresenter.homeSkinPresenter.isSupport()) {
                resourceAdapter.setData(null);
            } else {
                resourceAdapter.setData(resourceParentBean);
            }
        }
        if (!cards.isEmpty()) {
            mainPresenter.requestGuide();
        }
        showFloatWindowAd(floatAd);
    }

    /**
     * Enterprise mode ignores the argument and shows the cached float ad, if any; other modes show
     * the given ad, and a null ad leaves the view untouched.
     */
    private void showFloatWindowAd(ResourceBean floatAd) {
        if (mainPresenter.isEnterprise()) {
            ResourceBean maybeFloatAd = ResourceCache.getFloatWindowCache();
            if (maybeFloatAd != null) {
                floatWindowAdView.show(maybeFloatAd);
            }
        } else if (floatAd != null) {
            floatWindowAdView.show(floatAd);
        }
    }

    /**
     * Fills the mixed list, ends both refresh states, then consumes a pending locateList request,
     * so the scroll happens once the list has content.
     */
    @Override
    public void showStationList(List<GasStationListItem> stations) {
        mixedListAdapter.setItems(stations);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshIfPending();
    }

    /**
     * hasMore decides whether pulling up can load another page through onLoadMore.
     */
    @Override
    public void showStationListPage(List<GasStationListItem> stations, boolean hasMore) {
        hideProgress();
        stationListAdapter.setItems(stations);
        refreshLayout.setCanLoadMore(hasMore);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * true replaces the whole page with the error adapter and disables pulling until
     * onPageException restores it; false only ends the refresh animation.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        hideProgress();
        if (refreshing) {
            pageExceptionAdapter.setVisible(true);
            delegateAdapter.clear();
            delegateAdapter.addAdapter(pageExceptionAdapter);
            refreshLayout.setEnabled(false);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void showEmpty() {
        floatWindowAdView.hide();
    }

    /**
     * Reads the oil card account fresh from EditionManager each time, then reapplies title bar and
     * background colours.
     */
    @Override
    public void hideLoading() {
        OilCardAccountBean accountBean = EditionManager.getInstance().getOilCardAccount();
        oilCardAdapter.setAccount(accountBean);
        applyTitleBarTheme();
    }

    /**
     * A negative index is ignored; otherwise both lists switch list type together, so they stay in
     * step.
     */
    @Override
    public void setSelectedTab(int index) {
        if (index < 0) {
            return;
        }
        GasHomeTracker.trackStationCount(index, mainPresenter.isEnterprise());
        stationListAdapter.setListType(index);
        mixedListAdapter.setListType(index);
    }

    @Override
    public void showStationDetail(GasStationListItem station) {
        mixedListAdapter.updateItem(station);
    }

    /**
     * Starts map navigation from the current location to the station; with no location nothing
     * happens, and a location with an empty address uses the string resource for "my location" as
     * the start name.
     */
    @Override
    public void onItemExpose(GasStationListItem station, int position, boolean isMixed) {
        final LocationInfo locationInfo = LocationAuthHelper.getInstance().getLocation();
        if (locationInfo == null) {
            return;
        }
        navigateToStation(StringUtils.isEmpty(locationInfo.formattedAddress) ?
            getResources().getString(R.string.gas_my_location) :
            locationInfo.formattedAddress, locationInfo.lat, locationInfo.lon, station);
    }

    /**
     * An oil card type of -1 shows no guide; any other value is passed to the guide together with
     * the given offset.
     */
    @Override
    public void showEnterpriseGuide(int offset) {
        int guideMode = EditionManager.getInstance().getOilCardType();
        if (guideMode == -1) {
            return;
        }
        new EnterpriseGuide(findViewById(R.id.fl_guide_page_enterprise), offset).show(guideMode);
    }

    /**
     * Reads the field once into a local; after onStop it is null and nothing is released.
     */
    public void releaseExposureTracker() {
        UuidHolder tracker = exposureTracker;
        if (tracker == null) {
            return;
        }
        tracker.release();
    }

    @Override
    public void openScan() {
        ReferHolder.saveRefer(getPageAlias(), null, "scan");
        GasRouter.openRoute(this, "wlqq://activity/rich_scan?_source_=gas&disable_trans=true");
    }

    @Override
    public FilterChoiceHelper getStationFilter() {
        return filterAdapter.getFilterManager();
    }

    @Override
    public void onAwardUpdated() {
        indexAwardAdapter.notifyDataSetChanged();
        indexAwardAdapter.setEnabled(!mainPresenter.homeSkinPresenter.isPromotionDay());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public Map<String, ?> getMetricTags() {
        return null;
    }

    public TrackerModuleInfo getModuleInfo() {
        return TrackerModuleInfo.create("gas_7.36.0");
    }

    @Override
    public String getPageAlias() {
        return "gas_home_list";
    }

    /**
     * Copies the static extras, adds the location fields, and wraps the result with the tracker's
     * common parameters; a null extras map just contributes nothing.
     */
    public Map<String, ?> getTrackValues() {
        Map<String, String> values = new HashMap<>();
        Map<String, String> params = MainActivity.extraParams;
        if (params != null) {
            values.putAll(params);
        }
        LocationParams.fillLocation(values);
        return GasTracker.commonParams(values);
    }

    @Override
    public void onTaskReceived() {
        new IndexAwardDialog(this).showReceived(mainPresenter.indexAwardPresenter.award);
        GasHomeTracker.trackMissionActivityReceived(
            mainPresenter.indexAwardPresenter.award.getActivityCode(),
            mainPresenter.indexAwardPresenter.award.getTotalAmount()
        );
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void scrollToStationList() {
        filterAdapter.scrollToHeader();
    }

    @Override
    public MainViewModel getViewModel() {
        return mainViewModel;
    }

    /**
     * Scrolls down by the skin header's height so the content below the skin comes into view.
     */
    @Override
    public void showHomeContent() {
        recyclerView.smoothScrollBy(0, homeSkinAdapter.getSkinHeight());
    }

    @Override
    public void showHomeError() {
        homeSkinAdapter.notifyDataSetChanged();
    }

    /**
     * Syncing waits for a posted frame so the filter bar offset uses the sticky ad's height after
     * it has been laid out with the new ad.
     */
    @Override
    public void refreshStickyAd() {
        stickyAdAdapter.refreshAd();
        recyclerView.post(() -> syncFilterBar());
    }

    /**
     * Enterprise mode with the enterprise-edition flag asks through an exit dialog; non-enterprise
     * mode lets the presenter decide on a back-stay popup, with exitApp as its callback; other
     * enterprise cases clear the oil cache and go back.
     */
    @Override
    public void onBackPressed() {
        if (mainPresenter.isEnterprise() && EnterpriseEditionDialog.isEnterpriseEdition()) {
            showExitDialog();
        } else if (!mainPresenter.isEnterprise()) {
            mainPresenter.checkBackStayPopup(this::exitApp);
        } else {
            clearOilCache();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The exposure uuid is created before super.onCreate so it exists before any tracking the
        // base class may do.
        initExposureTracker();
        // The theme is applied before super.onCreate and setContentView, as Android needs for it
        // to affect inflated views.
        UiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        UiUtils.setTransparentStatusBar(getWindow());
        setContentView(R.layout.activity_home);
        new MainActivityRef(this);
        mainPlayer = new OneTimeAudioPlayer(getLifecycle());
        // Replaces the shared extras with this launch's intent extras.
        extraParams = ParamUtils.fromIntentExtras(getIntent());
        // A "locateList" router type asks the first mixed station list to scroll into view.
        useLocateList = "locateList".equals(getIntent().getStringExtra("routerType"));
        String defaultListInfo = getIntent().getStringExtra("default_tag_query_type");
        compositeDisposable = new CompositeDisposable();
        // finish this page when event 99889 is posted
        compositeDisposable.add(RxBus.getInstance().observeEvent(
            99889,
            String.class
        ).subscribeWith(new DefaultObserver<String>() {
            @Override
            public void onNext(String o) {
                super.onNext(o);
                MainActivity.this.finish();
            }
        }));
        // The view model must exist before the presenter, which reads it back through
        // getViewModel.
        initViewModel();
        String gasInform = getIntent().getStringExtra("gas_inform");
        mainViewModel.setGasInform(gasInform);
        mainPresenter = new MainPresenter(
            this,
            new IndexAwardPresenter(this),
            new HomeSkinPresenter(this, gasInform),
            new HomeStickyAdPresenter(this),
            gasInform,
            getIntent().getStringExtra("gas_regionId"),
            defaultListInfo
        );
        // initViews creates the recycled view pool and refresh header that initAdapters and
        // initRefreshLayout use, so this order must stay.
        initViews();
        initAdapters();
        initRefreshLayout();
        // Registered only after the presenter and views exist, since the observer calls both; the
        // request that follows delivers its result through this observer.
        LocationAuthHelper.getInstance().addLocationObserver(locationObserver);
        LocationAuthHelper.getInstance().watchProviderChanges(this, "gas_detail_init", false);
        requestLocationUpdate();
    }

    private void initExposureTracker() {
        exposureTracker = new UuidHolder(getPageAlias());
        exposureTracker.refreshUuid();
    }

    @Override
    protected void onDestroy() {
        LocationAuthHelper.getInstance().removeLocationObserver(locationObserver);
        if (OsgiManager.getInstance().isReady()) {
            // Total foreground time is only reported when the plugin framework is ready.
            mainPresenter.reportViewStation(visibleTime);
        }
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        // Resets the shared filter choices and clears the tracked oil number so the next home page
        // starts from defaults.
        getStationFilter().reset();
        floatWindowAdView.release();
        GasHomeTracker.setOilNumber("");
        // Required because the audio observer was added with observeForever and would otherwise
        // keep this activity reachable.
        mainViewModel.getAudioUrl().removeObserver(forwardPlayAudioObserver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key; hardware back is tracked as "2", while the title bar
        // back button, in onLeftBackClick, is tracked as "1".
        if (keyCode == 4) {
            if (mainPresenter.isEnterprise()) {
                GasHomeTracker.trackBackButtonOil("2");
            } else {
                GasHomeTracker.trackBackButton("2");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent == null) {
            return;
        }
        // A new intent can request the station list again; refreshIfPending acts on it right away
        // instead of waiting for the next list load.
        useLocateList = "locateList".equals(newIntent.getStringExtra("routerType"));
        refreshIfPending();
        setIntent(newIntent);
    }

    @Override
    protected void onPause() {
        // Adds the time since the last resume. Example: resumed at 10,000 ms and paused at 13,500
        // ms adds 3,500 ms.
        visibleTime += SystemClock.elapsedRealtime() - onResumeTime;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeTime = SystemClock.elapsedRealtime();
        mainPresenter.onResume();
        indexAwardAdapter.onPageResume();
    }

    @Override
    protected void onStop() {
        // Stops later guide scrolls and drops the exposure tracker, so releaseExposureTracker does
        // nothing after this point.
        mStopped = true;
        exposureTracker = null;
        super.onStop();
    }

    @Override
    public void showAwardFallback() {
        new IndexAwardDialog2(this, mainPresenter.homeStickyAdPresenter, null).show();
    }

    @Override
    public void refreshSubscribeState() {
        stickyAdAdapter.refreshAd();
    }

    @Override
    public void refreshList() {
        // Without a location the scanner opens; with one the presenter requests a code tip for
        // those coordinates, which leads to showCodeTip.
        final LocationInfo locationInfo = LocationAuthHelper.getInstance().getLocation();
        if (locationInfo == null) {
            openScan();
        } else {
            mainPresenter.requestCodeTip(locationInfo.lat, locationInfo.lon);
        }
    }

    @Override
    public void showSplash() {
        ReferHolder.saveRefer(getPageAlias(), null, "gas_member");
        // Opens the member home URL, built from the edition, whether an oil card account exists
        // and this page's alias.
        GasRouter.openUrl(
            this,
            GasUrls.memberHomeUrl(
                mainPresenter.isEnterprise(),
                EditionManager.getInstance().hasOilCardAccount(),
                "gas_home_list"
            ),
            false
        );
    }

    @Override
    public void showToast(int resId) {
        ToastHelper.getInstance().show(resId);
    }

    @Override
    public void showToast(CharSequence text) {
        ToastHelper.getInstance().show(text);
    }

    /**
     * Pull-to-refresh locates again before reloading, so refreshed results use a fresh location;
     * the callback is dropped if the activity was destroyed meanwhile.
     */
    private void initRefreshLayout() {
        refreshLayout.setHeaderView(refreshHeaderView);
        refreshLayout.setRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onStateChanged(boolean canRefresh) {
            }

            @Override
            public void onRefresh() {
                GasHomeTracker.trackTapEvent("refresh");
                LocationAuthHelper.getInstance().locateAfterAuth("gas_detail_init", MainActivity.this, location -> {
                    if (MainActivity.this.isDestroyed()) {
                        return;
                    }
                    mainPresenter.loadWithMode(MainPresenter.EntryMode.REFRESH);
                });
            }

            // Pulling up past the end loads the next page; showStationListPage turns this off when
            // hasMore is false.
            @Override
            public void onLoadMore() {
                mainPresenter.loadNextPage();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this::onLeftBackClick);
    }

    /**
     * Tracks the title bar back button as "1", then runs the same logic as the system back press.
     */
    private void onLeftBackClick(View v) {
        if (mainPresenter.isEnterprise()) {
            GasHomeTracker.trackBackButtonOil("1");
        } else {
            GasHomeTracker.trackBackButton("1");
        }
        onBackPressed();
    }

    private void showExitDialog() {
        new EnterpriseEditionDialog(this, this::onBackClick).show();
    }

    private void showRedPacketDialog() {
        new IndexAwardDialog2(this, mainPresenter.homeStickyAdPresenter, this::onRedPacketClosed).show();
    }

    /**
     * The listener is added before the scroll starts so that the scroll's return to idle calls
     * markReady exactly once, after which it removes itself.
     */
    private void scrollToMixedStations() {
        final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                recyclerView.removeOnScrollListener(this);
                mainViewModel.markReady();
            }
        };
        recyclerView.addOnScrollListener(listener);
        scrollToStationList();
    }

    /**
     * Consumes the locateList request: after any call it becomes null, so later list loads do not
     * scroll again.
     */
    private void refreshIfPending() {
        if (useLocateList != null && useLocateList) {
            scrollToStationList();
        }
        useLocateList = null;
    }

    private void clearOilCache() {
        EditionManager.getInstance().reset();
    }

    /**
     * Every path ends in markFinished, directly or after the guide closes. The guide check
     * therefore always completes, even when the guide is skipped.
     */
    private void scrollToNextStation() {
        // The guide runs only while the page has not stopped, in non-enterprise mode, and when the
        // presenter asks for it; a list with no matching station finishes at once.
        if (!mStopped && !mainPresenter.isEnterprise() && mainPresenter.shouldShowMybGuide()) {
            final int stationPosition = stationListAdapter.findMybPosition();
            if (stationPosition < 0) {
                mainViewModel.markFinished();
                return;
            }
            // count the items of the adapters placed above the station list
            int offset = 0;
            for (int index = 0; index < delegateAdapter.getAdaptersCount(); index++) {
                DelegateAdapter.Adapter adapter = delegateAdapter.findAdapterByIndex(index);
                if (adapter instanceof HomeListAdapter && !((HomeListAdapter) adapter).isTopVersion()) {
                    break;
                }
                offset += adapter.getItemCount();
            }
            final int position = offset + stationPosition;
            // Posted so the scroll runs after the current layout pass, when the item counts above
            // match what is on screen.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Leaves 80dp plus the sticky ad's height above the target, so the item is not
                    // hidden under the sticky area; the guide starts after the scroll and finishes
                    // the check when it closes.
                    UiUtils.scrollToPosition(virtualLayoutManager, position,
                        SizeUtils.dp2px(80.0F) + stickyAdAdapter.getContentHeight(),
                        new VoidCallback() {
                            @Override
                            public void call() {
                                stationListAdapter.startGuide(stationPosition, floatWindowAdView, new VoidCallback() {
                                    @Override
                                    public void call() {
                                        mainViewModel.markFinished();
                                    }
                                });
                            }
                        });
                }
            });
            return;
        }
        mainViewModel.markFinished();
    }

    private void initViews() {
        progressDialog = LoadingDialogFactory.create(this, getString(R.string.msg_loading), true);
        rootBinding = RootBinding.bind(findViewById(R.id.cvRoot));
        titleBarController = new TitleBarController(this);
        titleBarView = findViewById(R.id.home_bar_default_v);
        floatWindowAdView = new FloatAdController(this,findViewById(R.id.ll_float_window_ad),findViewById(R.id.iv_float_window_ad));

        // The title bar is the fixed bar height plus the status bar height when the status bar is
        // drawn over; the refresh layout's top margin equals it so the list starts below the bar.
        int statusHeight = UiUtils.isStatusBarSupported() ? StatusBarUtils.getStatusBarHeight(this) : 0;
        int barHeight = getResources().getDimensionPixelSize(R.dimen.home_title_bar) + statusHeight;
        titleBarView.getLayoutParams().height = barHeight;
        refreshLayout = findViewById(R.id.swipe_container);
        ((FrameLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = barHeight;
        recyclerView = findViewById(R.id.main_view);

        // Item animations are off, so the frequent adapter swaps and data changes here redraw
        // without animation.
        recyclerView.setItemAnimator(null);
        virtualLayoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(virtualLayoutManager);
        // A private pool lets each init method cap how many views of its type are kept for reuse.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset can come out negative, for example while pulling down to refresh, so
                // it is clamped to zero before driving the title bar alpha.
                scrollY = virtualLayoutManager.getOffsetToStart();
                if (scrollY < 0) {
                    scrollY = 0;
                }
                titleBarController.onScrollAlpha(scrollY);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The float ad animates from each scroll state change.
                floatWindowAdView.playAnimation(newState);
            }

        });
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        refreshHeaderView = new RefreshHeaderView(this);
    }

    /**
     * Must run after initViews, which creates the pool, and after the presenter exists, since
     * several adapters take its sub-presenters; each method caps its own view types in the shared
     * pool.
     */
    private void initAdapters() {
        initSkinAdapter();
        initBannerAdapter();
        initFilterAdapter();
        initPageExceptionAdapter();
        initStationAdapters();
        initTopInfoAdapter();
        initTaskAdapter();
        initCouponAdapter();
        initAdAdapter();
        initOilCardAdapter();
    }

    private void initTaskAdapter() {
        final int viewType = 707;
        // A single cached view is enough because this adapter shows one card.
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        indexAwardAdapter = new IndexAwardAdapter(this, mainPresenter.indexAwardPresenter);
    }

    private void initCouponAdapter() {
        final int viewType = 712;
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        stickyAdAdapter = new StickyAdAdapter(this, mainPresenter.homeStickyAdPresenter);
    }

    private void initTopInfoAdapter() {
        final int viewType = 550;
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        topInfoAdapter = new GasListTopInfoAdapter();
    }

    private void initOilCardAdapter() {
        // Caps view types 150, 151 and 152 at one recycled view each.
        for (int i = 150; i < 153; i++) {
            recycledViewPool.setMaxRecycledViews(i, 1);
        }
        oilCardAdapter = new OilCardAdapter(this);
    }

    private void initBannerAdapter() {
        // The resource card type may keep up to four views, since several cards can show at once.
        recycledViewPool.setMaxRecycledViews(200, 4);
        resourceCardAdapter = new ResourceCardAdapter(this);
    }

    private void initFilterAdapter() {
        final int viewType = 500;
        recycledViewPool.setMaxRecycledViews(viewType, 4);
        // On a filter change the progress dialog shows, the presenter records the filters before
        // loading the first page, and tracking runs last.
        this.filterAdapter = new HomeAdapter(this, recyclerView, new FilterBarHelper.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(List<Filter> filters, Filter changed) {
                showProgress();
                mainPresenter.onFilterChanged(filters, changed);
                mainPresenter.loadFirstPage();
                MainActivity.this.onFilterChanged(filters, changed);
            }

            @Override
            public void onFilterClosed() {
                // Rebinds the first row so the bar shows its closed state.
                filterAdapter.notifyItemChanged(0);
            }
        }, mainPresenter);
    }

    private void initPageExceptionAdapter() {
        final int viewType = 600;
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        pageExceptionAdapter = new NetErrorAdapter(this, this::onPageException);
    }

    private void initStationAdapters() {
        // The ordinary station row type keeps up to twenty views for long scrolling lists, while
        // the other row types keep one each.
        recycledViewPool.setMaxRecycledViews(700, 20);
        recycledViewPool.setMaxRecycledViews(701, 1);
        recycledViewPool.setMaxRecycledViews(703, 1);
        recycledViewPool.setMaxRecycledViews(704, 1);
        recycledViewPool.setMaxRecycledViews(711, 1);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Only the paged station list gets top padding; the mixed list uses a plain helper.
        helper.setPadding(0, getResources().getDimensionPixelSize(R.dimen.spacing_4), 0, 0);
        // The fourth argument, false here and true for the mixed list, is the flag that onItemBind
        // and onItemExpose receive as isMixed.
        stationListAdapter = new HomeListAdapter(this, helper, this, false, mainPresenter, virtualLayoutManager);
        LinearLayoutHelper mixedHelper = new LinearLayoutHelper();
        mixedListAdapter = new HomeListAdapter(
            this,
            mixedHelper,
            this,
            true,
            mainPresenter,
            virtualLayoutManager
        );
    }

    private void initAdAdapter() {
        final int viewType = 710;
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        resourceAdapter = new HomeResourceAdapter(this);
    }

    private void initSkinAdapter() {
        final int viewType = 709;
        recycledViewPool.setMaxRecycledViews(viewType, 1);
        homeSkinAdapter = new HomeSkinAdapter(mainPresenter.homeSkinPresenter);
    }

    private void requestLocationUpdate() {
        // No callback is passed; the result reaches the page through locationObserver.
        LocationAuthHelper.getInstance().locateAfterAuth("gas_detail_init", this, null);
    }

    private void initViewModel() {
        // The ViewModelProvider keeps one MainViewModel per activity, so getViewModel returns the
        // same instance the presenter uses.
        mainViewModel = new ViewModelProvider(this,
            new ViewModelProvider.NewInstanceFactory()
        ).get(MainViewModel.class);
        mainViewModel.getAudioUrl().observeForever(forwardPlayAudioObserver);
        // Tied to the lifecycle, so guide checks only arrive while the page is started; only the
        // mybGuide value runs the scroll-and-guide flow.
        mainViewModel.getGuideCheck().observe(this, new Observer<MainViewModel.GuideCheck>() {
            @Override
            public void onChanged(MainViewModel.GuideCheck guideCheck) {
                handleGuideCheck(guideCheck);
            }

            private void handleGuideCheck(MainViewModel.GuideCheck guideCheck) {
                if (guideCheck == MainViewModel.GuideCheck.mybGuide) {
                    scrollToNextStation();
                }
            }
        });
    }

    private void onRedPacketClosed() {
        mainViewModel.markReady();
    }

    private void syncFilterBar() {
        // The filter bar sits below the sticky ad only while that ad has items; otherwise its
        // offset is zero.
        filterAdapter.setOffset(stickyAdAdapter.getItemCount() > 0 ? stickyAdAdapter.getContentHeight() : 0);
    }

    /**
     * Fallback passed to the presenter's back-stay check: clears the oil cache and goes back
     * without running this class's onBackPressed again.
     */
    private void exitApp() {
        clearOilCache();
        super.onBackPressed();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        mainViewModel.markReady();
    }

    private void onTemporarilyLeave(DialogInterface dialog, int which) {
        GasHomeTracker.trackWaitPayOrderAlertGiveUp();
        mainViewModel.markReady();
    }

    /**
     * Undoes setRefreshing(true) and resets mLocationReceived, so the next location reloads the
     * page with INIT.
     */
    private void onPageException(PageExceptionView.ExceptionType type) {
        pageExceptionAdapter.setVisible(false);
        refreshLayout.setEnabled(true);
        // The next location reloads the page like the first one after creation.
        mLocationReceived = false;
        LocationAuthHelper.getInstance().locateAfterAuth("gas_detail_init", this, null);
    }

    private void playAudio(String audioUrl) {
        // Audio that arrives while the page is not in the foreground is dropped, not queued.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        mainPlayer.play(audioUrl);
    }

    private void navigateToStation(String from, double fromLat, double fromLot, GasStationListItem item) {
        String encodedFromName = "";
        String encodedToName = "";
        // Both names are URL-encoded as UTF-8; Java requires UTF-8 support, and if encoding failed
        // both names would stay empty strings.
        try {
            encodedFromName = URLEncoder.encode(from, "UTF-8");
            encodedToName = URLEncoder.encode(item.gasStationName, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            Log.e("MainActivity", "encode fail");
        }
        MapNavUtil.startNavigation(this, getPageAlias(), encodedFromName, fromLat, fromLot, encodedToName, item.lat,
            item.lon);
    }

    private void onFilterChanged(List<Filter> filters, Filter changedFilter) {
        // With no single changed filter, every filter from index 3 onward is tracked by its choice
        // name, its data cast to Filter.Choice. Example: five filters track the entries at indices
        // 3 and 4; three or fewer track nothing.
        if (changedFilter == null) {
            for (int i = 3; i < filters.size(); i++) {
                GasHomeTracker.trackFilter(
                    filters.get(i).key,
                    ((Filter.Choice) filters.get(i).data).name,
                    mainPresenter.isEnterprise()
                );
            }
        } else {
            GasHomeTracker.trackFilter(changedFilter.key, changedFilter.display, mainPresenter.isEnterprise());
            // An oil code change also updates the oil number sent with later tracking events.
            if ("oilCode".equals(changedFilter.key)) {
                GasHomeTracker.setOilNumber(changedFilter.display);
            }
        }
    }

    /**
     * Exit dialog callback: clears the oil cache and finishes the page directly.
     */
    private void onBackClick(View view) {
        clearOilCache();
        finish();
    }

    private void onGoPayClick(UnpaidOrderInfo order, DialogInterface dialog, int which) {
        GasHomeTracker.trackWaitPayOrderAlertPay();
        ReferHolder.saveRefer(getPageAlias(), null, "wait_pay_order_alert_pay");
        // Opens the unpaid order's detail, tied to the PAY order list type.
        GasRouter.openOrderDetail(this, order.orderNo, "order_waiting_pay_from_home_alert", OrderListType.PAY.typeId);
    }

    private void showDeepImagePopup(HomePop.ResPop popUp) {
        final HomePop.DeepImagePopup image = popUp.deepImagePopup;
        // Failure and cancellation both call markReady; dismissing after a jump does not, and the
        // mixed-list action reaches markReady once the scroll settles.
        DeepImageDialog.showDeepImage(false, this, image, new DeepImageDialog.DeepImageListener() {
            @Override
            public void onShown(DialogInterface dialog) {
                UserInfoUtils.AdPrefs.HomePopAdPrefs.markShownToday(popUp.pageType);
                GasHomeTracker.trackDeepPopupShow(popUp.uniqueId, popUp.locationCode, popUp.pageType);
            }

            @Override
            public void onFailed() {
                mainViewModel.markReady();
            }

            @Override
            public void onCancelled() {
                mainViewModel.markReady();
            }

            @Override
            public void onButtonClick(DialogInterface dialog) {
                // JUMP closes the dialog with dismiss when the route opened and cancel when it did
                // not; MIXED_STATION_LIST dismisses and scrolls; any other action cancels.
                if (TextUtils.equals(image.btnAction, "JUMP")) {
                    ReferHolder.saveRefer(getPageAlias(), null, "deep_popup_btn_click");
                    final boolean dismiss = GasRouter.openRoute(MainActivity.this, image.btnLinkUrl);
                    this.dismissOrCancel(dialog, dismiss);
                } else if (TextUtils.equals(image.btnAction, "MIXED_STATION_LIST")) {
                    dialog.dismiss();
                    scrollToMixedStations();
                } else {
                    dialog.cancel();
                }
                // The click is tracked whenever an action is set, whichever branch ran.
                if (ObjectUtils.isNotEmpty(image.btnAction)) {
                    GasHomeTracker.trackDeepPopupBtnClick(popUp.uniqueId, popUp.locationCode, popUp.pageType);
                }
            }


            @Override
            public void onContentClick(DialogInterface dialog) {
                // An empty content action does nothing and tracks nothing; ONLY_JUMP opens the
                // link but leaves the dialog open.
                if (!ObjectUtils.isEmpty(image.contentAction)) {
                    if (TextUtils.equals(image.contentAction, "JUMP")) {
                        ReferHolder.saveRefer(getPageAlias(), null, "deep_popup_img_click");
                        final boolean dismiss = GasRouter.openRoute(MainActivity.this, image.contentLinkUrl);
                        dismissOrCancel(dialog, dismiss);
                    } else if (TextUtils.equals(image.contentAction, "MIXED_STATION_LIST")) {
                        dialog.dismiss();
                        scrollToMixedStations();
                    } else if (TextUtils.equals(image.contentAction, "ONLY_JUMP")) {
                        ReferHolder.saveRefer(getPageAlias(), null, "deep_popup_img_click");
                        GasRouter.openRoute(MainActivity.this, image.contentLinkUrl);
                    } else {
                        dialog.cancel();
                    }
                }

                if (ObjectUtils.isNotEmpty(image.contentAction)) {
                    GasHomeTracker.trackDeepPopupImgClick(popUp.uniqueId, popUp.locationCode, popUp.pageType);
                }
            }

            // Choosing between dismiss and cancel matters because Android's cancel also runs the
            // dialog's cancel listener, while dismiss does not.
            private void dismissOrCancel(DialogInterface dialog, boolean dismiss) {
                if (dismiss) {
                    dialog.dismiss();
                } else {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * 应用皮肤
     */
    private void applySkin(HomeSkinInfoBean skin) {
        // The skin colour fills the title bar and tints the first layer of the background
        // drawable, so the bar and the page top share one colour.
        final int appBarColor = skin.getThemeColor();
        titleBarView.setBackgroundColor(appBarColor);
        titleBarController.setLightMode(true);
        LayerDrawable bgDrawable = (LayerDrawable) ResourceUtils.getDrawable(R.drawable.bg_home_skin);
        final Drawable drawableItem = bgDrawable.getDrawable(0);
        drawableItem.setTint(appBarColor);
        refreshLayout.setBackground(bgDrawable);
        refreshLayout.setFootPromptColor(ContextCompat.getColor(this, R.color.gas_main_font));
        refreshHeaderView.setTipsTextColor(LegacyResources.getColor(R.color.white));
    }

    /**
     * 原来外部卡和油氏卡端的链接交换一下
     */
    private void swapLinkUrls(ResourceBean resourceBean) {
        // Only member cards with a non-empty link are changed; others keep both URLs.
        if (!resourceBean.member) {
            return;
        }
        if (StringUtils.isEmpty(resourceBean.linkUrl)) {
            return;
        }
        // Swaps linkUrl and backupUrl, so the card opens what was the backup link.
        final String tmpUrl = resourceBean.linkUrl;
        resourceBean.linkUrl = resourceBean.backupUrl;
        resourceBean.backupUrl = tmpUrl;
        if (!EditionManager.getInstance().hasOilCardAccount()) {
            return;
        }
        // Names the other edition: editionNameOf receives the opposite of whether the current mode
        // is enterprise. With an account, that name replaces the placeholder in the new backupUrl,
        // which is the former linkUrl; replaceAll treats the placeholder as a regex, which has no
        // special characters here.
        final String toEditionName = EditionUtils.editionNameOf(
            !EditionUtils.isEnterprise(EditionManager.getInstance().getEditionMode())
        );
        resourceBean.backupUrl = resourceBean.backupUrl.replaceAll(
            "IMPORTANT_PLACEHOLDER",
            toEditionName
        );
    }

    private void requestLocation(boolean authorized) {
        // true goes through authorizeAndLocate, false through authThenLocate; both use the same
        // scene key as the rest of this page.
        if (authorized) {
            LocationAuthHelper.getInstance().authorizeAndLocate("gas_detail_init", this, null);
        } else {
            LocationAuthHelper.getInstance().authThenLocate("gas_detail_init", this, null);
        }
    }

    private void showLocationOverlay() {
        // When locating is possible the overlay is hidden and no handler is attached.
        if (LocationAuthHelper.getInstance().canLocate(this)) {
            UiUtils.animateVisibility(rootBinding.getRootView(), View.GONE);
            return;
        }
        // Exposure is tracked only when the overlay goes from hidden to shown, not on each
        // location callback while it is already visible.
        if (rootBinding.getRootView().getVisibility() != View.VISIBLE) {
            GasTracker.trackExposure(getPageAlias(), "location_auth_deny_overlay_show");
        }
        UiUtils.animateVisibility(rootBinding.getRootView(), View.VISIBLE);
        SpanUtils.with(rootBinding.tvMessage)
            .append("权限用于").append(" 附近油站查看").setBold()
            .setForegroundColor(Color.WHITE)
            .setFontSize(13, true)
            .append("、语音及下单风控服务")
            .create();
        rootBinding.btnAuthorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GasTracker.trackTap(getPageAlias(), "location_auth_deny_overlay_tap");
                // The button records in-app authorization first and requests the location only in
                // that save's callback.
                LocationAuthHelper.getInstance().saveAuthState(MainActivity.this, "authorized", new VoidCallback() {
                    @Override
                    public void call() {
                        requestLocation(false);
                    }
                });
            }
        });
    }

    private void showLocationDisabledSheet() {
        // Picks one of three sheet variants by priority: location service off first, then missing
        // system permission, otherwise missing in-app authorization; the tracking type uses the
        // same order.
        final boolean isServiceDisableToDriving = !LocationAuthHelper.isLocationEnabled(this);
        final boolean isPermissionDisableToDrive = !LocationAuthHelper.isLocationPermissionGranted(this);
        LocationAuthHelper.getInstance().isAuthorized();
        LocationDisableDialogBinding binding = LocationDisableDialogBinding.inflate(getLayoutInflater());
        // Tracked in onStart, so exposure is recorded each time the sheet starts showing.
        BottomSheetDialog dialog = new BottomSheetDialog(this) {
            @Override
            protected void onStart() {
                super.onStart();
                GasTracker.trackExposure(
                        getPageAlias(),
                        "location_disabled_bottom_sheet_view",
                        new ParamsBuilder().put(
                                "type",
                                isServiceDisableToDriving
                                        ? "NO_SERVICE"
                                        : (isPermissionDisableToDrive ? "NO_PERMISSION" : "NO_AUTH")
                        ).build()
                );
            }
        };
        if (isServiceDisableToDriving) {
            binding.tvTitle.setText("请开启手机定位服务");
            SpanUtils.with(binding.tvContent)
                    .append("将使用您的定位信息，用于")
                    .append("展示附近油站").setBold().setForegroundColor(0xFFEE4D4D)
                    .append("和距离").setBold()
                    .append("，以及加油语音播报和下单服务")
                    .create();
            ImageLoader.with(this)
                    .load("https://static.example/gs-gather/location_service_guide.gif")
                    .into(binding.ivGuide);
            binding.tvConfirm.setText("授权使用定位信息&去开启");
            // Saves authorization without waiting for a callback, then opens the system location
            // settings screen for the user to turn the service on.
            binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LocationAuthHelper.getInstance().saveAuthState(MainActivity.this, "authorized", null);
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    GasTracker.trackTap(
                            getPageAlias(),
                            "location_disabled_bottom_sheet_confirm_tap",
                            new ParamsBuilder().put("type", "NO_SERVICE").build()
                    );
                }
            });
            SpanUtils.with(binding.tvCancel)
                    .append("手动选择城市")
                    .setUnderline()
                    .create();
            binding.tvCancel.setVisibility(View.VISIBLE);
            // Choosing a city by hand sets mLocationDeclined, so later station taps skip this
            // sheet, and refreshes the filter bar.
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mLocationDeclined = true;
                    filterAdapter.refreshFilter();
                    GasTracker.trackTap(
                            getPageAlias(),
                            "location_disabled_bottom_sheet_cancel_tap",
                            new ParamsBuilder().put("type", "NO_SERVICE").build()
                    );
                }
            });
        } else if (isPermissionDisableToDrive) {
            binding.tvTitle.setText("请开启定位权限");
            SpanUtils.with(binding.tvContent)
                    .append("将使用您的定位信息，用于")
                    .append("展示附近油站").setBold().setForegroundColor(0xFFEE4D4D)
                    .append("和距离").setBold()
                    .append("，以及加油语音播报和下单服务")
                    .create();
            ImageLoader.with(this)
                    .load("https://static.example/gs-gather/location_permision_guide.gif")
                    .into(binding.ivGuide);
            binding.tvConfirm.setText("授权使用定位信息&去开启");
            binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The permission request runs only after the authorization state is saved.
                    LocationAuthHelper.getInstance().saveAuthState(MainActivity.this, "authorized", new VoidCallback() {
                        @Override
                        public void call() {
                            LocationAuthHelper.getInstance().requestLocationPermission(
                                    MainActivity.this,
                                    "gas_detail_init",
                                    null,
                                    false,
                                    true
                            );
                        }
                    });
                    GasTracker.trackTap(
                            getPageAlias(),
                            "location_disabled_bottom_sheet_confirm_tap",
                            new ParamsBuilder().put("type", "NO_PERMISSION").build()
                    );
                }
            });
            SpanUtils.with(binding.tvCancel)
                    .append("手动选择城市")
                    .setUnderline()
                    .create();
            binding.tvCancel.setVisibility(View.VISIBLE);
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mLocationDeclined = true;
                    filterAdapter.refreshFilter();
                    GasTracker.trackTap(
                            getPageAlias(),
                            "location_disabled_bottom_sheet_cancel_tap",
                            new ParamsBuilder().put("type", "NO_PERMISSION").build()
                    );
                }
            });
        } else {
            binding.tvTitle.setText("还不知道您在哪里");
            SpanUtils.with(binding.tvContent)
                    .append("请授权使用定位信息，将用于")
                    .append("展示附近油站").setBold().setForegroundColor(0xFFEE4D4D)
                    .append("和距离").setBold()
                    .append("，以及加油语音播报和下单服务")
                    .create();
            // The authorization variant has no guide image and no manual city option, so the only
            // ways out are confirming or cancelling the sheet.
            binding.ivGuide.setVisibility(View.GONE);
            binding.tvConfirm.setText("好的，授权使用定位信息");
            binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LocationAuthHelper.getInstance().saveAuthState(MainActivity.this, "authorized", new VoidCallback() {
                        @Override
                        public void call() {
                            requestLocation(true);
                        }
                    });
                    GasTracker.trackTap(
                            getPageAlias(),
                            "location_disabled_bottom_sheet_confirm_tap",
                            new ParamsBuilder().put("type", "NO_AUTH").build()
                    );
                }
            });
            binding.tvCancel.setVisibility(View.GONE);
        }
        dialog.setContentView(binding.getRootView());
        // Cancelling the sheet is tracked as an exit with the same variant type as its exposure.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GasTracker.trackTap(
                        getPageAlias(),
                        "location_disabled_bottom_sheet_exit_tap",
                        new ParamsBuilder().put(
                                "type",
                                isServiceDisableToDriving
                                        ? "NO_SERVICE"
                                        : (isPermissionDisableToDrive ? "NO_PERMISSION" : "NO_AUTH")
                        ).build()
                );
            }
        });
        dialog.show();
    }

    /**
     * 下拉刷新风格逻辑
     */
    private void applyTitleBarTheme() {
        // Enterprise mode uses fixed colours and a light title bar; other modes read the cached
        // skin config, where dark mode gives dark refresh text and a non-light title bar.
        if (mainPresenter.isEnterprise()) {
            titleBarView.setBackgroundResource(R.color.color_title_bar);
            refreshHeaderView.setTipsTextColor(ContextCompat.getColor(this, R.color.color_refresh_tips));
            refreshLayout.setBackgroundResource(R.drawable.gas_shape_gradient_32343d_f5f5f5);
            titleBarController.setLightMode(true);
        } else {
            titleBarView.setBackground(ResourceCache.getSkinConfig().getV2AppBarBg());

            refreshHeaderView.setTipsTextColor(LegacyResources.getColor(ResourceCache.getSkinConfig().isDarkMode() ?
                R.color.gas_main_font :
                R.color.white));
            // Same layered background as applySkin, tinted with the skin config's bottom app bar
            // colour.
            final LayerDrawable bgDrawable = (LayerDrawable) ResourceUtils.getDrawable(R.drawable.bg_home_skin);
            final Drawable drawableItem = bgDrawable.getDrawable(0);
            drawableItem.setTint(ResourceCache.getSkinConfig().getAppBarBottomColor());
            refreshLayout.setBackground(bgDrawable);
            titleBarController.setLightMode(!ResourceCache.getSkinConfig().isDarkMode());
        }
        refreshLayout.setFootPromptColor(ContextCompat.getColor(this, R.color.gas_main_font));

    }

    private void showImagePopup(HomePop.ResPop popUp) {
        // Confirm and cancel call markReady; an image click dismisses the dialog and opens the
        // popup link with a refer chosen by isImageDown.
        new ImageDialog(this, popUp.imgUrl, new ImageDialog.ImageDialogListener() {
            @Override
            public void onShown() {
                GasHomeTracker.trackPopupShow(popUp.uniqueId, popUp.locationCode, popUp.pageType);
                GasHomeTracker.trackPopActShow(popUp.isImageDown(), popUp.uniqueId, String.valueOf(popUp.pageType));
            }

            @Override
            public void onImageClicked(DialogInterface dialog) {
                dialog.dismiss();
                ReferHolder.saveRefer(getPageAlias(), null, popUp.isImageDown() ? "gift_pop_act" : "pop_act");
                GasRouter.openRoute(MainActivity.this, popUp.linkUrl);
                GasHomeTracker.trackGiftPopTap(popUp.isImageDown(), popUp.uniqueId);
                GasHomeTracker.trackPopupAction(popUp.uniqueId, popUp.locationCode, popUp.pageType);
            }

            @Override
            public void onConfirmed() {
                mainViewModel.markReady();
                GasHomeTracker.trackPopupClose(popUp.uniqueId, popUp.locationCode, popUp.pageType);
            }

            @Override
            public void onCancelled() {
                mainViewModel.markReady();
            }
        }).show();
    }

    /**
     * Closing the back-stay dialog clears the oil cache and leaves through the base back handling,
     * skipping this class's onBackPressed.
     */
    private void onBackStayLeave(BackStayBean event) {
        GasHomeTracker.trackBackAlertClose(event.alertType());
        clearOilCache();
        super.onBackPressed();
    }

    private void onBackStayQuit(BackStayBean event) {
        GasHomeTracker.trackBackAlertQuit(event.alertType());
        clearOilCache();
        super.onBackPressed();
    }

    /**
     * A coupon received but not yet used keeps the user on the page, scrolled to the station list
     * with a prompt; any other status opens the event's jump URL.
     */
    private void onBackStayConfirm(BackStayBean event) {
        GasHomeTracker.trackBackAlertConfirm(event.alertType());
        if (Objects.equals(event.status, "RECEIVED_COUPON_NOT_REFUEL")) {
            scrollToStationList();
            showToast(R.string.super_coupon_go_use);
            return;
        }
        ReferHolder.saveRefer(getPageAlias(), null, "back_alert_confirm");
        GasRouter.openRoute(MainActivity.this, event.jumpUrl);
    }

}
