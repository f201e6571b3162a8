/*
 * Adapter for a single sticky header item that holds the filter bar and the quick-filter tags. The
 * header holder is inflated once in the constructor and returned for every create call, so all
 * bindings act on the same views. Tag taps from either tag binder scroll the header to the sticky
 * offset and then reload through the presenter. Filter-bar taps go through alignFilter. If the
 * header is not yet in place, the filter is stored in FilterScrollListener and toggled only once
 * the smooth scroll settles.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.binding.QuickFilterBinding;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterState;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.Filter;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.OnFilterClickListener;
import com.solnorix.plugin.gasstation.module.home.card.FilterTagController;
import com.solnorix.plugin.gasstation.module.home.card.QuickFilterV1Handler;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.gasstation.widget.FilterBarHelper;
import com.solnorix.uranus.common.osgi.RegionService;
import com.solnorix.utils.Logger;

import java.util.List;

public class HomeAdapter extends BaseListAdapter<HomeAdapter.HeaderViewHolder> {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final QuickFilterBinding binding;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            binding = QuickFilterBinding.bind(itemView);
        }
    }

    @Nullable
    private HomeGasStationListResp.TagList tagList;

    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    private final HeaderViewHolder headerHolder;
    @NonNull
    private final FilterBarHelper filterBarHelper;
    @NonNull
    private final MainPresenter presenter;
    @NonNull
    private final QuickFilterV1Handler tagBinder;
    @NonNull
    private final FilterChoiceHelper filterManager;
    @NonNull
    private final FilterTagController filterBinder;
    @NonNull
    private final FilterScrollListener filterScrollListener = new FilterScrollListener();

    /**
     * The sticky offset in pixels; the header counts as aligned when its top equals this value.
     */
    private int offset = 0;

    public HomeAdapter(@NonNull Context context,
                       @NonNull RecyclerView recyclerView,
                       @NonNull FilterBarHelper.OnFilterChangeListener listener,
                       @NonNull MainPresenter pr) {
        super(context, new StickyLayoutHelper(), null);
        this.recyclerView = recyclerView;
        this.presenter = pr;
        this.filterManager = new FilterChoiceHelper("HOME_PERSONAL");
        // The header is inflated against the RecyclerView without attaching it, so the binders can
        // hold on to its views before any layout pass.
        this.headerHolder = new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.gas_filter_bar, recyclerView, false));
        this.filterBarHelper = new FilterBarHelper(this.context, headerHolder.binding.filterView, listener, filterManager);
        this.tagBinder = new QuickFilterV1Handler(headerHolder.binding, this, new VoidCallback() {
            @Override
            public void call() {
                scrollToHeader();
                pr.reload();
            }
        });
        this.filterBinder = new FilterTagController(headerHolder.binding.hsQuickContainer, pr, new VoidCallback() {
            @Override
            public void call() {
                scrollToHeader();
                pr.reload();
            }
        });
    }

    /**
     * parent and viewType are ignored; the holder made in the constructor is returned every time.
     */
    public HeaderViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return headerHolder;
    }

    public void setOffset(int offset) {
        // Skipping an unchanged offset avoids a needless notifyItemChanged and rebind of the
        // header.
        if (offset == this.offset) {
            return;
        }
        this.offset = offset;
        ((StickyLayoutHelper) layoutHelper).setOffset(offset);
        // Item 0 is the only item, so rebinding it applies the new sticky offset.
        this.notifyItemChanged(0);
    }

    public void setFilters(@Nullable FilterState filterState) {
        // The default region is looked up from the presenter's current region id each time the
        // filters are set.
        this.filterBarHelper.setDefaultRegion(RegionService.instance.getRegion(presenter.getRegionId()));
        this.filterBarHelper.setFilterSet(filterState);
        this.filterBarHelper.setFilterClickListener(new OnFilterClickListener() {
            @Override
            public void onFilterClicked(View view, Filter filter, int position) {
                // The position is not needed; alignFilter anchors on the tapped view.
                alignFilter(view, filter);
            }
        });
    }

    public void setTagList(@Nullable HomeGasStationListResp.TagList tagList) {
        this.tagList = tagList;
        // The new tag list is applied when onBindViewHolder runs for item 0.
        this.notifyItemChanged(0);
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    public FilterBarHelper getFilterBarHelper() {
        return filterBarHelper;
    }

    private void alignFilter(@Nullable View anchorView, @Nullable Filter filter) {
        if (anchorView == null || filter == null) {
            return;
        }

        // The filter toggles at once if the header already sits at the offset, or if the list
        // cannot scroll further down and so cannot bring it there.
        if (headerHolder.itemView.getTop() - this.offset == 0 || !recyclerView.canScrollVertically(1)) {
            filterBarHelper.toggleFilter(anchorView, filter);
            return;
        }
        // Only one pending pair is kept, so a later tap replaces an earlier one that has not yet
        // been toggled.
        filterScrollListener.setPending(anchorView, filter);
        // Removing before adding keeps the listener registered at most once however many taps
        // arrive during a scroll.
        recyclerView.removeOnScrollListener(filterScrollListener);
        recyclerView.addOnScrollListener(filterScrollListener);
        scrollToHeader();
    }

    public void scrollToHeader() {
        // For example, a header top of 300 with an offset of 100 gives a scroll of 200, which
        // moves the content up until the header's top is 100.
        scrollBy(headerHolder.itemView.getTop() - offset);
    }

    public void refreshFilter() {
        // findViewById returns the first matching view in the list's hierarchy, which is used as
        // the anchor for the region filter.
        View anchorView = recyclerView.findViewById(R.id.rl_filter_item);
        Filter filter = FilterChoiceHelper.findRegionFilter(getSelectedFilters());
        alignFilter(anchorView, filter);
    }

    private void scrollBy(int dy) {
        // A zero distance would start no scroll, so the idle callback a pending filter depends on
        // would never come.
        if (dy == 0) {
            return;
        }
        Logger.debug("=====SCROLL===", "getTop==" + dy);
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, dy);
        }
    }

    public FilterChoiceHelper getFilterManager() {
        return filterManager;
    }

    @Nullable
    public List<Filter> getSelectedFilters() {
        return filterBarHelper == null ? null : filterBarHelper.getSelectedFilters();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed view type of 500 for the single item.
        return 500;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // tagList may be null; both binders receive it as is.
        this.filterBinder.bindTags(tagList);
        this.tagBinder.bindTagList(tagList);
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Defers a filter toggle until a scroll started by alignFilter has ended.
     */
    class FilterScrollListener extends RecyclerView.OnScrollListener {

        private View pendingView;
        private Filter pendingFilter;

        public void setPending(View v, Filter f) {
            pendingView = v;
            pendingFilter = f;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Any idle state triggers the toggle, including one reached after the user stops a
            // fling or drag.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            // The listener removes itself first so that each pending toggle runs only once.
            recyclerView.removeOnScrollListener(this);
            filterBarHelper.toggleFilter(pendingView, pendingFilter);
        }
    }
}
