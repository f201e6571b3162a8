/*
 * Runs the sticky filter bar on the home list, one item holding a FilterController panel and a
 * QuickFilterBar. onCreateViewHolder builds the holder, the panel (given the city unless
 * nationwide) and the quick bar. Setters store state and call notifyDataSetChanged, and
 * onBindViewHolder pushes that stored state into the views. A filter tap toggles the panel at once
 * when the bar is pinned or the list cannot scroll further down. Otherwise it smooth-scrolls the
 * bar to its pin offset and lets ScrollListener toggle once scrolling goes idle. scrollOffset is
 * shared by the sticky helper, the scroll distance and the pinned check.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterClickListener;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterManager;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.widget.FilterController;
import com.solnorix.plugin.gasstation.widget.QuickFilterBar;
import com.solnorix.uranus.common.osgi.OsgiServices;
import com.solnorix.utils.LogUtil;

import java.util.List;

/**
 * 首页筛选栏适配器
 */
public class FilterBarAdapter extends HomeBaseAdapter<Object> {

    /**
     * 等待RecyclerView滚动完成后再展开筛选项的监听器。
     */
    private final ScrollListener scrollListener = new ScrollListener();
    /**
     * Pixel offset at which the sticky bar pins; also the target top used by syncScrollPosition.
     */
    private int scrollOffset = 0;

    private final FilterController.Listener panelCallback;

    private final FilterManager filterCallback;

    private final RecyclerView recyclerView;
    private final MainPresenter presenter;
    private QuickFilterBar quickBar;
    /**
     * Null until setQuickData or a quick change supplies a list; while null, binding leaves the
     * quick bar alone.
     */
    private List<FilterQuick> quickItems;
    private boolean quickEnabled;
    private QuickFilterBar.QuickListener quickListener;

    /**
     * 每一个FilterBar的点击事件最终都要调用filterPanel的筛选功能
     */
    private FilterController filterPanel;
    /**
     * Null until setSelectedFilter runs; while null, binding installs no click listener and
     * syncScrollPosition does nothing.
     */
    private FilterState selectedFilter;
    /**
     * Holder from the latest onCreateViewHolder; null before the first creation.
     */
    private FilterBarHolder filterBarHolder;

    public FilterBarAdapter(Context context, RecyclerView recyclerView,
                            FilterController.Listener panelCallback,
                            FilterManager filterCallback,
                            MainPresenter presenter) {
        super(context, new StickyLayoutHelper(), null);
        this.panelCallback = panelCallback;
        this.filterCallback = filterCallback;
        this.recyclerView = recyclerView;
        this.presenter = presenter;
    }

    public FilterManager getFilterCallback() {
        return filterCallback;
    }

    public List<Filter> getSelectedFilters() {
        return filterPanel == null ? null : filterPanel.getActiveFilters();
    }

    @Override
    public int getItemCount() {
        // Overrides the base count, which would be 0 because this adapter passes a null list.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 500;
    }

    private void applyFilter(View view, Filter filter) {
        // A zero top-minus-offset means the bar is already pinned; no downward scroll means
        // scrolling cannot move it. E.g. offset 100: top 100 toggles now, top 340 scrolls 240 px
        // first.
        if (filterBarHolder.itemView.getTop() - scrollOffset == 0 || !recyclerView.canScrollVertically(1)) {
            filterPanel.toggleFilter(view, filter);
            notifyDataSetChanged();
        } else {
            scrollListener.setPendingFilter(view, filter);
            // Removing first keeps repeated taps from registering the listener twice; the pending
            // filter is overwritten, so the last tap wins.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            syncScrollPosition();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (selectedFilter != null) {
            filterPanel.setFilterGroup(selectedFilter);
            filterPanel.setOnFilterClickListener(new FilterClickListener() {
                @Override
                public void onFilterClicked(View view, Filter filter, int position) {
                    applyFilter(view, filter);
                }
            });
        }

        if (quickItems != null) {
            LogUtil.debug("=====QUICK===", "judgeAndShow");
            quickBar.setData(quickItems, quickEnabled);
            quickBar.setOnQuickChangedListener((quick, items) -> {
                onQuickLoaded(quick, items);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gas_filter_bar, parent, false);
        filterBarHolder = new FilterBarHolder(view);
        // The panel is created with each holder, so getSelectedFilters returns null until the
        // first creation.
        filterPanel = new FilterController(context, filterBarHolder.filterView, panelCallback, filterCallback);
        // A city is only set when the presenter is not nationwide.
        if (!presenter.isNationwide()) {
            filterPanel.setSelectedCity(OsgiServices.regionService.getRegion(presenter.getCityCode()));
        }

        quickBar = new QuickFilterBar(context, filterBarHolder.quickContainer, filterBarHolder.quickLayout);
        LogUtil.debug("=====QUICK===", "onCreateViewHolder");
        return filterBarHolder;
    }

    /**
     * Scrolls the bar toward its pinned position, stores the new list so the next bind shows it,
     * then notifies the outside listener.
     */
    private void onQuickLoaded(FilterQuick quick, List list) {
        syncScrollPosition();

        quickItems = list;
        if (quickListener != null) {
            quickListener.onRefresh(quick);
        }
    }

    /**
     * 滚动停止后再展开FilterPanel
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        private View targetView;
        private Filter targetFilter;

        public void setPendingFilter(View view, Filter filter) {
            targetView = view;
            targetFilter = filter;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs once per deferred tap: on the first idle state it unregisters itself, then
            // toggles the saved filter.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this);
                filterPanel.toggleFilter(targetView, targetFilter);
                notifyDataSetChanged();
            }
        }
    }

    public void setScrollOffset(int offset) {
        // An unchanged offset returns early, which avoids a needless relayout.
        if (offset == scrollOffset) {
            return;
        }
        scrollOffset = offset;
        ((StickyLayoutHelper) layoutHelper).setOffset(scrollOffset);
        notifyDataSetChanged();
    }

    /**
     * The state is stored as well, so a panel created later still gets it when onBindViewHolder
     * runs.
     */
    public void setSelectedFilter(FilterState filterState) {
        selectedFilter = filterState;
        if (filterPanel != null) {
            filterPanel.setFilterGroup(filterState);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the list, enabled flag and listener together, then rebinds so onBindViewHolder
     * applies them.
     */
    public void setQuickData(List<FilterQuick> quicksList, boolean value, QuickFilterBar.QuickListener listener) {
        LogUtil.debug("=====QUICK===", "setQuickData");
        quickItems = quicksList;
        quickEnabled = value;
        quickListener = listener;
        notifyDataSetChanged();
    }

    class FilterBarHolder extends RecyclerView.ViewHolder {
        final GasFilterView filterView;
        final HorizontalScrollView quickContainer;
        final LinearLayout quickLayout;

        public FilterBarHolder(@NonNull View itemView) {
            super(itemView);
            filterView = itemView.findViewById(R.id.gs_v_filter);
            quickContainer = itemView.findViewById(R.id.gs_hs_quick_container);
            quickLayout = itemView.findViewById(R.id.gs_ll_quick);
        }
    }

    public void syncScrollPosition() {
        if (selectedFilter != null && filterBarHolder != null) {
            // The distance is the bar's current top minus the pin offset, e.g. top 340 and offset
            // 100 give 240 px.
            scrollBy(filterBarHolder.itemView.getTop() - scrollOffset);
        }
    }

    private void scrollBy(int dy) {
        // A zero distance means the bar is already in place, so no scroll is started.
        if (dy == 0) {
            return;
        }
        LogUtil.debug("=====SCROLL===", "getTop==" + dy);
        if (null != recyclerView) {
            recyclerView.smoothScrollBy(0, dy);
        }
    }
}
