/*
 * Drives the fuel station home screen: loadWithMode asks EditionManager for the edition, and
 * switchEditionMode then runs loadHomeData, which starts the filter-condition, station-list, popup
 * and ad requests. For the personal edition it also starts the top-info request and the three
 * child presenters. Each station-list response is merged from top, regular and slanted stations
 * into stationList and shown page by page. A recommend list is then requested when the response
 * asks for one, and "no more" footers go after it. The requests share editionMode, the two region
 * ids (-2 means "not chosen", so the located region is used), pageNumber, filters, tagList and
 * conditionFilters. loadWithMode has to deliver an edition before onResume does its own loads,
 * because onResume skips them while editionMode is null.
 */
package com.solnorix.plugin.gasstation.module.home.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasConstants;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.plugin.gasstation.httptask.GasStationHttpTask;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.bean.GuideType;
import com.solnorix.plugin.gasstation.module.gasstation.bean.HomeRedDot;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CodeTipEntity;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.task.CodeTipTask;
import com.solnorix.plugin.gasstation.module.gasstation.task.GuideTypeTask;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.BackStayBean;
import com.solnorix.plugin.gasstation.module.home.bean.EmptyGasStationList;
import com.solnorix.plugin.gasstation.module.home.bean.GasListTopInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.bean.HomePop;
import com.solnorix.plugin.gasstation.module.home.bean.LoadingRecommendListItem;
import com.solnorix.plugin.gasstation.module.home.bean.NoMoreGasStationListFooter;
import com.solnorix.plugin.gasstation.module.home.bean.RecommendGasStationListHeader;
import com.solnorix.plugin.gasstation.module.home.bean.RecommendListResp;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceParentBean;
import com.solnorix.plugin.gasstation.module.home.guide.EnterpriseGuide;
import com.solnorix.plugin.gasstation.module.home.task.HomeResourceAdTask;
import com.solnorix.plugin.gasstation.module.home.task.HomeStationListTask;
import com.solnorix.plugin.gasstation.module.home.task.ViewStationReportTask;
import com.solnorix.plugin.gasstation.module.home.task.StationByIdTask;
import com.solnorix.plugin.gasstation.oil.EditionManager;
import com.solnorix.plugin.gasstation.oil.EditionMode;
import com.solnorix.plugin.gasstation.oil.EditionUtils;
import com.solnorix.plugin.gasstation.oil.OilCardAccountTask;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.util.AppStateHelper;
import com.solnorix.plugin.gasstation.utils.RegionHolder;
import com.solnorix.plugin.gasstation.utils.UserInfoUtils;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.uranus.common.http.HttpTask;
import com.solnorix.uranus.common.osgi.service.RegionService;
import com.solnorix.uranus.common.rxsupport.mvp.BaseRxPresenter;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.date.DateUtils;
import com.solnorix.utils.io.PreferenceHelper;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.commonbusiness.ymmbase.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainPresenter extends BaseRxPresenter<HomeContract.HomeView> {
    /**
     * Taken from each list response's excludeGasStationIds and sent back only with non-refresh
     * requests for page 2 or later.
     */
    private String excludedStationIds;
    /**
     * Set by onFilterChanged; while it is null, putFilterParams adds nothing to a request.
     */
    private List<Filter> filters;
    /**
     * Cleared on every station-list success and refilled only by the recommend request; whether it
     * is empty decides if the recommend header and the "no more" footer appear.
     */
    private final List<GasStationListItem> recommendList = new ArrayList<>();
    /**
     * Kept so that starting a new recommend request cancels the one still pending.
     */
    private HttpTask<RecommendListResp> recommendTask;
    /**
     * Pages accumulated so far: replaced when the field pageNumber is 1, appended to for later
     * pages.
     */
    private List<GasStationListItem> stationList = new ArrayList<>();
    /**
     * Latest station-list response; the list-building, tag and condition methods read it, so they
     * only run after onSuccess has stored it.
     */
    private HomeGasStationListResp stationListResp;
    /**
     * 1-based page counter: loadFirstPage sets it to 1, loadNextPage increments it, and INIT
     * resets it.
     */
    private int pageNumber = 1;
    public final IndexAwardPresenter indexAwardPresenter;
    public final HomeSkinPresenter homeSkinPresenter;
    public final HomeStickyAdPresenter homeStickyAdPresenter;
    /**
     * Kept so that a new popup request cancels the pending one.
     */
    private HttpTask<HomePop> popupTask;
    /**
     * Comma-separated tag codes from the route, trimmed to at most three; resetTagList clears
     * them.
     */
    private String tagQueryTypes;
    /**
     * Quick tags now on screen; null means initTagList may still take the server's list.
     */
    private HomeGasStationListResp.TagList tagList;
    /**
     * Null until the first edition result arrives through switchEditionMode.
     */
    private EditionMode editionMode;
    private final String gasInform;
    /**
     * Parsed by resolveRegionId and also sent unparsed with every popup request.
     */
    private final String regionIdFromRoute;

    // 企业版选择的地区，-2 表示未指定
    private long enterpriseRegionId = -2L;

    /**
     * Page parameters that are copied into the station-list, popup, ad and condition requests.
     */
    private final Map<String, Object> commonParams;

    public MainPresenter(MainActivity mainActivity,
                         IndexAwardPresenter indexAwardPresenter,
                         HomeSkinPresenter homeSkinPresenter,
                         HomeStickyAdPresenter homeStickyAdPresenter,
                         String gasInform,
                         String regionIdFromRoute,
                         String queryTypes) {
        super(mainActivity);

        commonParams = PageParams.pageParamsFromPage(mainActivity);

        this.indexAwardPresenter = indexAwardPresenter;
        this.homeSkinPresenter = homeSkinPresenter;
        this.homeStickyAdPresenter = homeStickyAdPresenter;
        this.gasInform = gasInform;
        this.regionIdFromRoute = regionIdFromRoute;
        if (!TextUtils.isEmpty(queryTypes)) {
            String[] split = queryTypes.split(",");
            // Keeps only the first three codes. Example: "A,B,C,D" builds "A,B,C," and the
            // substring drops the trailing comma, giving "A,B,C". Three codes or fewer are stored
            // unchanged.
            if (split.length > 3) {
                StringBuilder queryTypesNew = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    queryTypesNew.append(split[i]).append(",");
                }
                tagQueryTypes = queryTypesNew.substring(0, queryTypesNew.length() - 1);
            } else {
                tagQueryTypes = queryTypes;
            }
        }
        // This has to come after regionIdFromRoute is assigned above, because it parses that
        // field.
        resolveRegionId();
    }

    /**
     * 标记排序干预状态
     */
    private void markSortingIntervention(GasStationListItem r) {
        if (stationListResp.homeList.sortingIntervention != null) {
            if (r.gasStationId.equals(stationListResp.homeList.sortingIntervention.awardGasStationId)) {
                r.sortingIntervention = 0;
            } else if (r.gasStationId.equals(stationListResp.homeList.sortingIntervention.punishmentGasStationId)) {
                r.sortingIntervention = 1;
            } else if (stationListResp.homeList.sortingIntervention.influenceGasStationId != null && stationListResp.homeList.sortingIntervention.influenceGasStationId.contains(r.gasStationId)) {
                r.sortingIntervention = 2;
            }
        }
    }

    /**
     * INIT resets filters, tags, paging and region and starts every load; REFRESH only reloads the
     * ads and the first page.
     */
    public enum EntryMode {
        /**
         * 进入
         */
        INIT,
        /**
         * 刷新
         */
        REFRESH
    }

    /**
     * @param inputMode 加载方式
     */
    private void switchEditionMode(EntryMode inputMode,
                                   EditionMode editionMode) {
        EntryMode mode;
        if (inputMode != EntryMode.INIT
                && this.editionMode == editionMode) {
            mode = EntryMode.REFRESH;
        } else {
            this.editionMode = editionMode;
            FilterState.reset();
            mode = EntryMode.INIT;
        }

        // Rebuilds the adapter stack and the oil card panel for the edition before the loads.
        view.showLoading();
        view.hideLoading();
        loadHomeData(mode);

        // This runs after loadHomeData has already started the requests for the new edition.
        if (editionMode == EditionMode.ENTERPRISE) {
            FilterState.clearEnterprise();
        }
    }

    /**
     * Only tracks the name of the chosen range; when no choice is found, nothing is recorded.
     */
    private void saveFilterChoice(List<Filter> filters) {
        Filter.Choice choice = FilterChoiceHelper.findChoice(filters);
        if (choice == null) {
            return;
        }
        GasHomeTracker.trackFilterRange(choice.name);
    }

    /**
     * isFromCache is not used: conditions from the list response are posted the same way as those
     * from handleConditions.
     */
    private void applyConditions(List list, boolean isFromCache) {
        postFilterEvent(list);
    }

    /**
     * params is the station-list request's map with firstPageStationIds added, so this request
     * carries the same location, page, filter and tag values.
     */
    private void requestRecommendList(Map<String, Object> params) {
        // 取消上次请求
        if (recommendTask != null) {
            recommendTask.cancel();
        }
        // 显示列表加载
        if (ObjectUtils.isEmpty(recommendList)) {
            showLoadingFooter(true);
        }

        // The enterprise and personal editions use different endpoints, chosen again on every
        // call.
        recommendTask = new HttpTask<RecommendListResp>(
                GasConstants.sourceUmobile,
                isEnterprise() ?
                        "/gs-ustation/anonymous/enterprise/gs/recommend-list/v2"
                        : "/gs-ustation/anonymous/gs/home/recommend/list/v6",
                params,
                RecommendListResp.class
        ) {

            @Override
            public void onError(WlqqTaskResult.Status status, String msg) {
                showLoadingFooter(false);
            }

            @Override
            public void onSuccess(RecommendListResp data) {
                // Clearing before addAll makes the list reflect only the latest response, never a
                // mix of two.
                recommendList.clear();
                recommendList.addAll(data.getRecommendList());
                showRecommendAndFooter();
            }

            @Override
            public void onFailure(String status, String errorMsg) {
                showLoadingFooter(false);
            }

            @Override
            public void onFinish() {
                // Reports key 2, the same key used when the list fails or no recommend list
                // follows, so that key is marked loaded whichever path runs.
                view.getViewModel().markLoaded(2, null);
            }
        };

        execute(recommendTask);
    }

    /**
     * With no known location nothing is added, not even coordinateCategory; the flag adds "GCJ02"
     * only when a location exists.
     */
    private void putLocation(Map<String, Object> params, boolean coordinateCategory) {
        LocationInfo locationInfo = LocationAuthHelper.getInstance().getLocation();
        if (locationInfo == null) {
            return;
        }
        if (coordinateCategory) {
            params.put("coordinateCategory", "GCJ02");
        }
        params.put("lat", locationInfo.lat);
        params.put("lon", locationInfo.lon);
    }

    private void loadHomeData(EntryMode mode) {
        // INIT takes the region from the route again, drops the tags, returns to page 1 and clears
        // conditionFilters so handleConditions will accept the next condition load.
        if (mode == EntryMode.INIT) {
            resolveRegionId();
            tagList = null;
            pageNumber = 1;
            conditionFilters = null;

            requestConditions();
            // The refresh request sends region and route tags but no filters, because FilterState
            // was just reset.
            requestStationList(true);
            requestPopup(false);

            // 广告区
            requestHomeAds();
        } else {
            requestHomeAds();
            // REFRESH reloads with the current filters and tags through a non-refresh request.
            loadFirstPage();
        }

        // 企业版不加载以下内容
        if (editionMode != EditionMode.ENTERPRISE) {
            requestTopInfo();
            indexAwardPresenter.loadTaskInfo();
            // The sticky ad gets true on INIT and false on REFRESH.
            homeStickyAdPresenter.loadHomeAd(mode != EntryMode.REFRESH);
            // -2 means no region was chosen, so the skin uses the located region instead.
            homeSkinPresenter.loadSkin(regionId == -2L
                    ? LocationAuthHelper.getInstance().getRegion().getId()
                    : regionId);
        }
    }

    private void postFilterEvent(List<Filter> filters) {
        FilterState filterState = new FilterState();
        // selected is true whenever a location is known; the state is saved before the view shows
        // it.
        filterState.selected = LocationAuthHelper.getInstance().getLocation() != null;
        filterState.filters = filters;
        FilterState.save(filterState);
        view.showStationFilter(filterState);
    }

    private void handleConditions(List data, boolean isAuto) {
        if (view == null) {
            return;
        }
        // Once the list response has supplied its own conditions, later condition loads are
        // ignored, so those conditions take priority. isAuto is not used.
        if (ObjectUtils.isNotEmpty(conditionFilters)) {
            return;
        }

        // Out of the foreground, or with no conditions, only the refreshing state is set. The
        // filter choice is saved and posted only otherwise.
        if (!AppStateHelper.isForeground(view.getActivity())
                || CollectionUtils.isEmpty(data)) {
            view.setRefreshing(true);
            return;
        }
        saveFilterChoice(data);
        postFilterEvent(data);

    }


    @Override
    public void onDestroy() {
        // Drops any pending handler callbacks before the base class tears down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Type 1 sends the choice code under the filter's own key. Type 2 sends "range" for a
     * FilterRegion or "regionId" for a Region. Any other type or data is skipped. A later filter
     * with the same key overwrites an earlier one. Example: a type-2 filter holding a Region with
     * id 42 adds regionId=42.
     */
    private void putFilterParams(Map<String, Object> input) {
        if (filters == null) {
            return;
        }
        for (Filter filter : filters) {
            Object value = null;
            String key = null;
            switch (filter.type) {
                case 1:
                    key = filter.key;
                    value = ((Filter.Choice) filter.data).code;
                    break;
                case 2:
                    if (filter.data instanceof FilterRegion) {
                        key = "range";
                        value = ((FilterRegion) filter.data).choiceCode;
                    } else if (filter.data instanceof Region) {
                        key = "regionId";
                        value = ((Region) filter.data).id;
                    } else {
                        continue;
                    }
                    break;
                default:
                    continue;
            }

            input.put(key, value);
        }
    }

    private void requestStationList(boolean refresh) {
        // This local value shadows the field and is what onSuccess checks before initTagList;
        // buildStationList reads the field instead.
        int pageNumber = refresh ? 1 : this.pageNumber;

        final Map<String, Object> params = new HashMap<>();
        putLocation(params, false);

        params.put("showSlantStation", 1);
        params.put("ticketStatus", isEnterprise() ? 1 : 0);
        params.put("pn", pageNumber);
        params.putAll(commonParams);

        // Refresh requests pick the region themselves. The enterprise edition sends the held
        // region only when there is no location. The personal edition sends the route region
        // whenever one is set, and otherwise the held region only when there is no location.
        if (refresh) {
            LocationInfo location = LocationAuthHelper.getInstance().getLocation();
            if (isEnterprise()) {
                if (location == null) {
                    params.put("regionId", RegionHolder.getInstance().getRegion().id);
                }
            } else if (regionId != -2L) {
                params.put("regionId", regionId);
            } else if (location == null) {
                params.put("regionId", RegionHolder.getInstance().getRegion().id);
            }
            if (!TextUtils.isEmpty(tagQueryTypes) && !isEnterprise()) {
                params.put("tagQueryType", tagQueryTypes);
            }
        } else {
            // Non-refresh requests carry the user's filters and tags instead of the route region
            // and route tags.
            putFilterParams(params);
            putTagQuery(params);
            if (pageNumber > 1) {
                // Ids from the previous response, so stations already shown are left out of later
                // pages.
                params.put("excludeGasStationIds", excludedStationIds);
            }
        }

        if (!isEnterprise()) {
            params.put("gasInform", gasInform);
        }
        params.put("businessRequirementsVer", "1157");

        execute(new HomeStationListTask(params, isEnterprise()) {
            @Override
            public void onError(WlqqTaskResult.Status status, String msg) {
                showLoadFailure();
            }

            @Override
            public void onSuccess(HomeGasStationListResp data) {
                // Stored first, because initTagList, refreshStationList and
                // requestGsListConditions all read it.
                stationListResp = data;
                excludedStationIds = data.excludeGasStationIds;

                if (pageNumber == 1 && !isEnterprise()) {
                    initTagList();// 初始化标签数据
                }

                // Cleared before the list is rebuilt, so the footer built inside
                // refreshStationList shows no stale recommend items.
                recommendList.clear();
                refreshStationList(refresh);
                view.hideProgress();

                if (refresh) {
                    // Only refresh loads apply the conditions from the response; this also sets
                    // conditionFilters, which blocks handleConditions.
                    requestGsListConditions(); // 请求筛选项
                }
                // This reuses the map this request sent, now with the first page's ids added.
                if (data.isRecommendListShow()) {
                    params.put("firstPageStationIds", data.getFirstPageStationIds());
                    requestRecommendList(params);
                } else {
                    view.getViewModel().markLoaded(2, null);
                }
            }

            @Override
            public void onFailure(String status, String errorMsg) {
                super.onFailure(status, errorMsg);
                showLoadFailure();
            }

            // Ends the pull-to-refresh and the progress and marks key 2, as the success path does
            // when no recommend list follows.
            private void showLoadFailure() {
                view.setRefreshing(false);
                view.hideProgress();
                view.getViewModel().markLoaded(2, null);
            }

        });
    }

    /**
     * Builds a version "V0" tag list from the enterprise tags; when the list is empty, the current
     * tagList is kept.
     */
    private void showTagList(List<FilterQuick> chooseTags) {
        if (view == null || ObjectUtils.isEmpty(chooseTags)) {
            return;
        }
        tagList = new HomeGasStationListResp.TagList();
        tagList.setVersion("V0");
        tagList.setItemList(chooseTags);
        view.showTagList(tagList);
    }

    /**
     * Sends only the codes the tag list reports as chosen and visible; nothing is sent when there
     * are no tags.
     */
    private void putTagQuery(Map<String, Object> params) {
        if (ObjectUtils.isEmpty(tagList)) {
            return;
        }
        params.put("tagQueryType", tagList.chosenAndVisibleCodes());
    }

    /**
     * Any exception while building is turned into a toast. isHeadRefresh only controls tracking
     * further down.
     */
    private void refreshStationList(boolean isHeadRefresh) {
        if (view == null) {
            return;
        }
        try {
            // 更新当前标签
            view.setSelectedTab(stationListResp.homeList.tc);
            // 设置加油站列表
            if (isStationListEmpty()) {
                showEmptyList();
            } else {
                buildStationList(isHeadRefresh);
            }
            showRecommendAndFooter();
        } catch (Exception e) {
            view.showToast("系统错误，请稍后再试");
        }
    }

    /**
     * The list counts as empty only when the top, slanted and regular lists are all empty.
     */
    private boolean isStationListEmpty() {
        return CollectionUtils.isEmpty(stationListResp.homeList.topStationList)
                && (stationListResp.homeList.slantStation == null || CollectionUtils.isEmpty(stationListResp.homeList.slantStation.slantStationList))
                && (stationListResp.homeList.homeStationList == null || CollectionUtils.isEmpty(stationListResp.homeList.homeStationList.datas));
    }

    /**
     * On page 1 the accumulated list is cleared and a placeholder row is shown. On later pages the
     * pages already loaded are shown again. In both cases hasMore becomes false, which stops
     * further paging.
     */
    private void showEmptyList() {
        List<GasStationListItem> items = new ArrayList<>();
        // 首页，没数据展示EmptyGasStationList
        if (pageNumber == 1) {
            stationList.clear();
            items.add(new EmptyGasStationList());
        } else {
            // 后面的页面没有数据
            items.addAll(stationList);
        }
        hasMore = false;
        view.showStationListPage(items, false);
    }

    /**
     * Written by buildStationList and showEmptyList and read by both footer builders.
     */
    private boolean hasMore = false;

    /**
     * Order: top stations, then regular stations, then the slanted stations inserted at their
     * server-given position, all across the accumulated pages.
     */
    private void buildStationList(boolean isHeadRefresh) {
        HomeGasStationListResp.SearchStationList rawHomeList = stationListResp.homeList;
        List<GasStationListItem> childrenList = new ArrayList<>();

        int topSize = 0;
        if (!CollectionUtils.isEmpty(rawHomeList.topStationList)) {
            for (GasStationListItem gasStationListItem : rawHomeList.topStationList) {
                gasStationListItem.isTop = true;
            }
            childrenList.addAll(rawHomeList.topStationList);
            topSize = rawHomeList.topStationList.size();
        }

        if (null != rawHomeList.homeStationList && !CollectionUtils.isEmpty(rawHomeList.homeStationList.datas)) {
            childrenList.addAll(rawHomeList.homeStationList.datas);
            if (isHeadRefresh
                    && rawHomeList.homeStationList.pn == 1) {
                GasHomeTracker.trackTopStations(rawHomeList.homeStationList.datas);
            }
        }

        HomeGasStationListResp.SlantStation slantStation = rawHomeList.slantStation;
        // 处理倾斜加油站，插入到指定位置
        if (slantStation != null && !CollectionUtils.isEmpty(slantStation.slantStationList)) {
            for (GasStationListItem gasStationListItem : slantStation.slantStationList) {
                gasStationListItem.isSlantStation = true;
                gasStationListItem.slantTag = view.getActivity().getString(R.string.gs_common_recommend);
            }

            // sortNumber is a 1-based position counted after the top stations. Example: two top
            // stations and sortNumber 3 give index 4, so the slanted block lands at the third
            // regular place. sortNumber 0 with no top stations gives -1, which is clamped to 0.
            int sortNumber = slantStation.sortNumber - 1 + topSize;
            if (sortNumber < 0) {
                sortNumber = 0;
            }

            // If the index is past the end, the block is appended; an index equal to the size also
            // inserts at the end.
            if (childrenList.size() < sortNumber) {
                childrenList.addAll(slantStation.slantStationList);
            } else {
                childrenList.addAll(sortNumber, slantStation.slantStationList);
            }
        }

        // 标记排序干预
        for (GasStationListItem r : childrenList) {
            markSortingIntervention(r);
        }

        if (this.pageNumber == 1) {
            this.stationList = new ArrayList<>(childrenList);
        } else {
            stationList.addAll(childrenList);
        }

        // 是否还有更多
        boolean hasMore = rawHomeList.homeStationList != null
                && rawHomeList.homeStationList.datas != null
                && rawHomeList.homeStationList.datas.size() >= rawHomeList.homeStationList.ps;

        this.hasMore = hasMore;

        // The view gets a copy, so later appends to stationList do not change the list it holds.
        List<GasStationListItem> gasRawItems = new ArrayList(stationList);
        view.showStationListPage(gasRawItems, hasMore);
    }

    /**
     * Builds only the tail after the stations: a header with the recommend items, then a "no more"
     * footer when paging has ended and anything is shown. Item-show tracking fires only on page 1.
     */
    private void showRecommendAndFooter() {
        List<GasStationListItem> items = new ArrayList<>();
        if (!ObjectUtils.isEmpty(recommendList)) {
            items.add(new RecommendGasStationListHeader());
            if (pageNumber == 1) {
                GasHomeTracker.trackRecommendListItemShow();
            }
            items.addAll(recommendList);
        }
        if (!hasMore &&
                (!ObjectUtils.isEmpty(stationList) ||
                        !ObjectUtils.isEmpty(recommendList))) { // 列表有数据且没有更多时展示“没有了”
            items.add(new NoMoreGasStationListFooter());
        }
        view.showStationList(items);
    }

    /**
     * true shows only the loading row; false applies the same footer rule as
     * showRecommendAndFooter.
     */
    private void showLoadingFooter(boolean isLoading) {
        List<GasStationListItem> items = new ArrayList<>();
        if (isLoading) {
            items.add(new LoadingRecommendListItem());
        } else if (!hasMore &&
                (!ObjectUtils.isEmpty(stationList) ||
                        !ObjectUtils.isEmpty(recommendList))) { // 列表有数据且没有更多时展示“没有了”
            items.add(new NoMoreGasStationListFooter());
        }
        view.showStationList(items);
    }

    private void requestPopup(boolean onlyUnpaidOrder) {
        // 取消上次弹窗请求
        if (popupTask != null) {
            popupTask.cancel();
        }
        Map<String, Object> params = new HashMap<>(commonParams);
        // Example: with unpaid orders enabled and onlyUnpaidOrder true, the value is
        // "UNPAID_ORDER," with its trailing comma; with unpaid orders disabled as well, it is
        // empty. The StringBuilder itself is put in the map.
        StringBuilder popupTypes = new StringBuilder();
        if (OsgiManager.getInstance().isUnpaidOrderEnabled()) {
            popupTypes.append("UNPAID_ORDER").append(",");
        }

        if (!onlyUnpaidOrder) {
            popupTypes.append(isEnterprise() ? "RESOURCE_ENTERPRISE" : "RESOURCE_PERSONAL");
        }
        params.put("popupTypes", popupTypes);
        // The location code is added only when the personal resource type was requested.
        if (popupTypes.toString().contains("RESOURCE_PERSONAL")) {
            params.put("locationCodes", "DRIVER_HOME_POP");
        }

        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            params.put("coordinateCategory", "GCJ02");
            params.put("lng", location.lon);
            params.put("lat", location.lat);
        }
        long region;
        if (isEnterprise()) {
            region = enterpriseRegionId;
        } else {
            region = regionId;
        }
        // -2 means no region was chosen, so the located region is sent instead.
        params.put("regionId", region == -2L ?
                LocationAuthHelper.getInstance().getRegion().getId() : region);
        params.put("gasInform", gasInform);
        params.put("apiVersion", 3);
        params.put("regionIdFromRoute", regionIdFromRoute);
        popupTask = new HttpTask<HomePop>(
                GasConstants.sourceUmobile,
                "/gs-ustation/anonymous/home/resource/popup",
                params,
                HomePop.class) {
            // Set by onSuccess and reported in onFinish under key 32; it is null on the
            // unpaid-order path and the paths that show nothing.
            private HomePop.ResPop resPop;

            @Override
            public void onError(WlqqTaskResult.Status status, String msg) {
                view.showPopup((HomePop.ResPop) null);
            }

            @Override
            public void onSuccess(HomePop data) {
                if (TextUtils.equals(data.getPopupType(), "UNPAID_ORDER")
                        && data.getUnpaidOrder() != null
                        && data.getUnpaidOrder().remainingTime > 0) {
                    view.showUnpaidOrder(data.getUnpaidOrder()); //展示支付弹窗
                    resPop = null;
                    return;
                }
                if (TextUtils.equals(data.getPopupType(), "RESOURCE_PERSONAL")
                        && data.getSubject() != null) {
                    resPop = data.getSubject().findByLocationCode("DRIVER_HOME_POP");

                    if (resPop != null) {
                        if (TextUtils.equals(resPop.subjectType, "POPUP_RED_PACKET")) {
                            homeStickyAdPresenter.setStrategyId(resPop.popupRedPacketStrategyId);
                            homeStickyAdPresenter.receiveAward(
                                    () -> showCurrentPopup(),
                                    () -> clearPopup());
                            return;
                        }
                        if (TextUtils.equals(resPop.subjectType, "POPUP_IMAGE_DEEP")) {
                            view.showPopup(resPop.deepImagePopup == null ? null : resPop);
                            return;
                        }
                        view.showPopup(resPop);
                        return;
                    }
                }

                resPop = null;
                view.showPopup((HomePop.ResPop) null);
            }

            @Override
            public void onFailure(String status, String errorMsg) {
                view.showPopup((HomePop.ResPop) null);
            }

            private void showCurrentPopup() {
                view.showPopup(resPop);
            }

            private void clearPopup() {
                view.showPopup((HomePop.ResPop) null);
            }

            @Override
            public void onFinish() {
                view.getViewModel().markLoaded(32, resPop);
            }
        };
        execute(popupTask);
    }

    /**
     * The enterprise region is always reset. The route value is used only if it parses as a long
     * and RegionService returns a region for it; a null or non-numeric string throws, is caught
     * and leaves -2.
     */
    private void resolveRegionId() {
        enterpriseRegionId = -2L;
        try {
            long regionId = Long.parseLong(regionIdFromRoute);
            if (RegionService.getRegion(regionId) != null) {
                this.regionId = regionId;
            } else {
                this.regionId = -2L;
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.regionId = -2L;
        }
    }

    /**
     * Runs silently: a failure changes nothing on screen, and the location is sent with
     * coordinateCategory GCJ02.
     */
    public void requestTopInfo() {
        Map<String, Object> params = new HashMap<>();
        putLocation(params, true);
        GasStationHttpTask<GasListTopInfoBean> task =
                new GasStationHttpTask<GasListTopInfoBean>(
                        GasConstants.sourceUmobile,
                        "/gs-ustation/anonymous/home/resource/textpromotion/simple",
                        params,
                        GasListTopInfoBean.class) {

                    @Override
                    public void onSuccess(GasListTopInfoBean gasListTopInfoBean) {
                        view.showListTopInfo(gasListTopInfoBean);
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                };
        task.setSilent(true);
        execute(task);
    }

    /**
     * The last ad response. A failed later request leaves the old value, and onFinish reports
     * whatever is stored under key 1.
     */
    public ResourceParentBean resourceBean;

    private void requestHomeAds() {
        Map<String, Object> params = new HashMap<>(commonParams);
        // The enterprise edition asks only for the oil card slot; the personal edition asks for
        // the floating window slot and four head slots.
        params.put("locationCodes", isEnterprise()
                ? "DRIVER_HOME_OIL_CARD_MID_AD"
                : "DRIVER_HOME_FLOATING_WINDOW_AD,GS_DRIVER_HOME_HEAD_ROTATION_AD,GS_DRIVER_HOME_HEAD_TOP_AD,GS_DRIVER_HOME_HEAD_UNDER_LEFT,GS_DRIVER_HOME_HEAD_UNDER_RIGHT");

        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            params.put("lng", location.lon);
            params.put("lat", location.lat);
        }
        long region;
        if (isEnterprise()) {
            region = enterpriseRegionId;
            if (region == -2L) {
                region = LocationAuthHelper.getInstance().getRegion().getId();
            }
        } else {
            region = regionId;
            if (region == -2L) {
                region = LocationAuthHelper.getInstance().getRegion().getId();
            }
        }
        params.put("regionId", region);
        params.put("gasInform", gasInform);
        params.put("apiVersion", 1);

        execute(new HomeResourceAdTask(params) {
            @Override
            public void onSuccess(ResourceParentBean data) {
                resourceBean = data;
                view.showResourceParent(resourceBean);
            }

            @Override
            public void onFinish() {
                view.getViewModel().markLoaded(1, resourceBean);
            }
        });

        // This runs as soon as the request has started, not after its response.
        FilterState.clearAd();
    }

    /**
     * Non-empty once the list response has supplied conditions; it blocks handleConditions until
     * INIT sets it back to null.
     */
    private List<Filter> conditionFilters;

    /**
     * The enterprise edition also loads quick tags; loadFilters gets true only for the personal
     * edition.
     */
    private void requestConditions() {
        Map<String, Object> input = new HashMap<>(commonParams);
        LocationInfo location = LocationAuthHelper.getInstance().getLocation();
        if (location != null) {
            input.put("lng", location.lon);
            input.put("lat", location.lat);
        }
        input.put("type", isEnterprise() ? "HOME_ENTERPRISE" : "HOME_PERSONAL");

        FilterChoiceHelper choiceHelper = view.getStationFilter();
        if (isEnterprise()) {
            choiceHelper.loadTags(input, this::showTagList);
        }
        choiceHelper.loadFilters(
                !isEnterprise(),
                input, this::handleConditions);
    }

    /**
     * 获取加油站列表筛选项
     */
    private void requestGsListConditions() {
        // The response value is stored even when empty, and an empty list leaves handleConditions
        // open to the next condition load.
        conditionFilters = stationListResp.homeList.gsListConditionOutputs;
        if (CollectionUtils.isEmpty(conditionFilters)) {
            return;
        }

        FilterChoiceHelper choiceHelper = view.getStationFilter();
        choiceHelper.applyFilters(conditionFilters, this::applyConditions);
    }

    /**
     * Always stores the filters, but only a region-type change (type 2) touches the region ids. A
     * range choice sets both ids to -2, so the located region is used. A Region sets both ids to
     * its id. Other data only reloads the ads. The list itself is not requested here; the filters
     * reach the server on the next non-refresh request.
     */
    public void onFilterChanged(List<Filter> filters, Filter latest) {
        this.filters = filters;
        if (latest == null
                || latest.type != 2) {
            return;
        }
        long rid;
        if (latest.data instanceof FilterRegion) {
            rid = -2L;
        } else if (latest.data instanceof Region) {
            rid = ((Region) latest.data).id;
            // True when either id differs. Example: regionId 5, enterpriseRegionId -2 and a new id
            // of 5 still resets the tags, because the enterprise id differs.
            if (!isEnterprise() &&
                    (regionId != rid || enterpriseRegionId != rid)) {
                resetTagList();
            }
        } else {
            requestHomeAds();
            return;
        }

        enterpriseRegionId = rid;
        regionId = rid;

        requestHomeAds();
    }

    public void setGuideShown(boolean shown) {
        // The key holds !shown. After setGuideShown(true), shouldShowMybGuide returns false, and
        // with nothing stored it returns true.
        PreferenceHelper.of(ContextHolder.getContext()).putBoolean("guide_myb", !shown);
    }

    public boolean shouldShowMybGuide() {
        return PreferenceHelper.of(ContextHolder.getContext()).getBoolean("guide_myb", true);
    }

    /**
     * Can return -2 when no region has been chosen for the current edition.
     */
    public long getRegionId() {
        return isEnterprise() ? enterpriseRegionId : regionId;
    }

    /**
     * The progress shown here is hidden by the list request on success or failure.
     */
    public void reload() {
        view.showProgress();
        loadFirstPage();
    }

    /**
     * This is a non-refresh request, so it sends the current filters and tags instead of the route
     * region.
     */
    public void loadFirstPage() {
        pageNumber = 1;
        requestStationList(false);
    }

    /**
     * The counter moves before the request, and a failed request does not move it back.
     */
    public void loadNextPage() {
        pageNumber += 1;
        requestStationList(false);
    }

    private final Handler handler = new Handler();
    /**
     * -2 means no region chosen; requests then use the located or held region.
     */
    private long regionId = -2L;

    public void onResume() {
        // A null editionMode means loadWithMode has not delivered an edition yet, so the popup and
        // personal-edition loads are skipped. The red dot is requested whenever unpaid orders are
        // enabled.
        if (isEnterprise()) {
            GasHomeTracker.trackPageView();
        }
        if (OsgiManager.getInstance().isUnpaidOrderEnabled()) {
            requestRedDot();
            // 已进入首页后更新数据
            if (editionMode != null) {
                requestPopup(true);
            }
        }

        if (editionMode != null && !isEnterprise()) {
            requestTopInfo();
            indexAwardPresenter.loadTaskInfo();
            homeStickyAdPresenter.loadHomeAd(true);
            homeSkinPresenter.loadSkin(regionId == -2L
                    ? LocationAuthHelper.getInstance().getRegion().getId()
                    : regionId);
        }
    }

    /**
     * 请求主版本数据
     *
     * @param mode 切换还是首次进入
     */
    public void loadWithMode(final EntryMode mode) {
        // The progress is shown only on first entry; the list request hides it.
        if (mode == EntryMode.INIT) {
            view.showProgress();
        }
        final OilCardAccountTask task = EditionManager.getInstance()
                .requestEditionMode(
                        editionMode -> switchEditionMode(mode, editionMode)
                );
        // When requestEditionMode returns no task, nothing is executed here.
        if (task == null) {
            return;
        }
        execute(task);
    }

    /**
     * 返回时的挽留弹窗，每天最多展示一次，不展示时执行回调
     */
    public void checkBackStayPopup(VoidCallback callback) {
        // Without a user id the callback runs at once. Otherwise the popup is requested only if
        // the time stored for this user is before today's start; for example, a time stored at
        // 21:00 yesterday allows one more request today. The time is stored only when the popup is
        // shown, and in that case the callback does not run.
        String userId = UserInfoUtils.getUserId();
        if (ObjectUtils.isEmpty(userId)) {
            callback.call();
            return;
        }
        if (SPUtils.getInstance().getLong("lastBackStayShowTime" + userId, 0L) < DateUtils.getTodayStartTime()) {
            execute(new GasStationHttpTask<BackStayBean>(
                    GasConstants.sourceUmobile,
                    "/gs-ustation/anonymous/gsm/gas-station/list/stay/popup",
                    null,
                    BackStayBean.class) {
                @Override
                public void onError(WlqqTaskResult.Status status, String msg) {
                    callback.call();
                }

                @Override
                public void onSuccess(BackStayBean bean) {
                    // A "MISS" status means there is no popup, so the caller continues.
                    if (Objects.equals(bean.status, "MISS")) {
                        callback.call();
                        return;
                    }
                    view.showBackStay(bean);
                    SPUtils.getInstance().put("lastBackStayShowTime" + userId, new Date().getTime());
                }

                @Override
                public void onFailure(String status, String errorMsg) {
                    callback.call();
                }
            });
            return;
        }
        callback.call();
    }

    public void requestGuide(){

        // Only the enterprise edition asks for the guide, and only while some guide is still
        // unseen.
        if (!isEnterprise()) {
            return;
        }

        if (EnterpriseGuide.isAllGuideShown()) {
            return;
        }

        execute(new GuideTypeTask() {
            @Override
            public void onSuccess(GuideType item) {
                super.onSuccess(item);
                if (item != null && item.guideType != null) {
                    view.showEnterpriseGuide(item.guideType);
                }
            }
        });
    }

    /**
     * This is false-or-whatever EditionUtils returns while editionMode is still null before the
     * first edition result.
     */
    public boolean isEnterprise() {
        return EditionUtils.isEnterprise(editionMode);
    }

    public String getGasInform() {
        return gasInform;
    }

    /**
     * False when there are no tags; otherwise asks the tag list whether the Thursday seckill tag
     * is checked.
     */
    public boolean isSeckillChecked() {
        if (ObjectUtils.isEmpty(tagList)) {
            return false;
        }
        return tagList.isChecked("THURSDAY_SECKILL");
    }

    private void requestRedDot() {
        requestStationListRedDot();
    }

    // 小红点
    private void requestStationListRedDot() {
        // Failures are ignored, so the badge keeps its last state.
        execute(new HttpTask<HomeRedDot>(
                GasConstants.sourceUmobile,
                "/gs-uagg/show/user/red-dot",
                null,
                HomeRedDot.class) {
            @Override
            public void onSuccess(HomeRedDot homeRedDot) {
                // showRedDot 1 shows the badge; any other value hides it.
                view.showBadge(homeRedDot.getShowRedDot() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String s, String s1) {

            }

        });

    }

    /**
     * 初始化TagList数据
     */
    private void initTagList() {
        // The server's tags are taken only once, while tagList is null, and only when their
        // version is supported and the list is not empty.
        if (stationListResp == null || stationListResp.homeList == null || stationListResp.homeList.tagList == null) {
            return;
        }
        if (tagList != null) {
            return;
        }

        HomeGasStationListResp.TagList t = stationListResp.homeList.tagList;

        if (!t.isSupportVersion()) {
            return;
        }
        if (ObjectUtils.isEmpty(t.getItemList())) {
            return;
        }
        // 数据长度大于2的时候，且version的Tag不在里面，只保留前两个
        if (t.getItemList().size() > 2
                && "V1".equals(t.getVersion())
                && t.find("STATION_THIRD_VERSION") == null) {
            t.setItemList(Arrays.asList(t.getItemList().get(0), t.getItemList().get(1)));
        }

        tagList = t;
        if (!TextUtils.isEmpty(tagQueryTypes)) {
            String[] queryTypes = tagQueryTypes.split(",");
            // At most three route codes are used. Example: route "A,C" with tags A, B and C checks
            // A and C and unchecks B.
            int length = 3;
            if (queryTypes.length <= 3) {
                length = queryTypes.length;
            }
            List<String> checkedList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                checkedList.add(queryTypes[i]);
            }

            if (tagList != null) {
                if (CollectionUtil.isNotEmpty(tagList.getItemList())) {
                    for (FilterQuick option : tagList.getItemList()) {
                        if (option == null) {
                            continue;
                        }
                        option.isCheck = checkedList.contains(option.code);
                    }
                }
            }
        }

        view.showTagList(tagList);
    }

    /**
     * 重置TagList数据
     */
    private void resetTagList() {
        // Clearing the route codes stops initTagList from checking them again; tagList is reset
        // and set to null so the next first page takes the server's list afresh.
        tagQueryTypes = null;
        if (ObjectUtils.isEmpty(tagList)) {
            return;
        }
        tagList.reset();
        tagList = null;
    }

    /**
     * 请求询价码提示
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void requestCodeTip(double lat, double lon) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);

        submit(new CodeTipTask(params) {
            @Override
            public void onError(WlqqTaskResult.Status code, String msg) {
                view.openScan();
            }

            @Override
            public void onSuccess(CodeTipEntity result) {
                super.onSuccess(result);
                if (result != null && result.voiceSwitch && result.hasChannelStation) {
                    view.showCodeTip(result);
                } else {
                    view.openScan();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.openScan();
            }
        });
    }

    public void reportViewStation(long viewTime) {
        // 上报浏览时间
        Map<String, Object> params = new HashMap<>();
        params.put("operationType", "VIEW_STATION");
        params.put("duration", viewTime);
        ViewStationReportTask task = new ViewStationReportTask(params) {
            @Override
            public void onFailure(String status, String errorMsg) {
            }

        };
        task.execute();
    }

    /**
     * Sends the location and the current filters with the ids; only the first station returned is
     * shown, as detail or as a list item.
     */
    public void showStation(String ids, boolean showDetail) {
        if (StringUtils.isEmpty(ids)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        putLocation(params, false);
        putFilterParams(params);

        params.put("gasStationIds", ids);
        params.put("gasInform", gasInform);

        execute(new StationByIdTask(params) {
            @Override
            public void onSuccess(List<GasStationListItem> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }

                GasStationListItem uiItem = data.get(0);

                if (uiItem == null) {
                    return;
                }

                if (showDetail) {
                    view.showStationDetail(uiItem);
                } else {
                    view.showStationItem(uiItem);
                }
            }

        });
    }
}
