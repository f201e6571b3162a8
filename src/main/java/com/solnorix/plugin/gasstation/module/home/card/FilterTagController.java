/*
 * Shows a horizontal strip of quick-filter tags taken from a station-list response and reports
 * taps on them. bindTags shows the strip only when the tag list is non-null and its version string
 * equals "V0"; otherwise it hides the strip and passes null items and a null listener to the
 * helper. A tap is first logged with the list's chosen and visible codes, then the caller's
 * callback runs. The exposure event is logged once per tag list object, guarded by the isExposure
 * flag stored on that object.
 */
package com.solnorix.plugin.gasstation.module.home.card;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterQuick;
import com.solnorix.plugin.gasstation.module.home.bean.HomeGasStationListResp;
import com.solnorix.plugin.gasstation.module.home.presenter.MainPresenter;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.gasstation.widget.FilterQuickHelper;

import java.util.List;

/**
 * 描述:快捷标签过滤
 */
public class FilterTagController {

    private final HorizontalScrollView scrollView;
    private final MainPresenter presenter;
    private final VoidCallback callback;
    private final FilterQuickHelper quickFilter;

    public FilterTagController(HorizontalScrollView scrollView, MainPresenter presenter, VoidCallback callback) {
        this.scrollView = scrollView;
        this.presenter = presenter;
        this.callback = callback;
        // The helper gets the scroll view's first child cast to LinearLayout, so the layout must
        // put a LinearLayout at index 0 inside the scroll view or this cast throws.
        this.quickFilter = new FilterQuickHelper(scrollView, (LinearLayout) scrollView.getChildAt(0));
    }

    private void onQuickFilterChanged(HomeGasStationListResp.TagList tagList, FilterQuick filterQuick, List<FilterQuick> allChosenFilters) {
        // Tracking runs before the callback, so the logged codes reflect the list state at the
        // moment of the tap.
        GasHomeTracker.trackFilterLabelClick(filterQuick.code, tagList.chosenAndVisibleCodes(), tagList.getTwoMajorPetroleumNum(), presenter.isEnterprise());
        callback.call();
    }

    public void bindTags(HomeGasStationListResp.TagList tagList) {
        if (tagList != null && "V0".equals(tagList.getVersion())) {
            scrollView.setVisibility(View.VISIBLE);
            quickFilter.setItems(tagList.getItemList(), presenter.isEnterprise());
            // The lambda captures this tagList, so taps are reported against the list from the
            // latest bind.
            quickFilter.setOnQuickClickListener(
                    (filterQuick, allChosenFilters) ->
                            onQuickFilterChanged(tagList, filterQuick, allChosenFilters));
            // The flag lives on the response object: binding the same object again skips the
            // event, but a new response object logs it again.
            if (!tagList.isExposure) {
                // Enterprise mode picks a different event name for the same exposure.
                GasTracker.trackExposure("gas_home_list",
                        presenter.isEnterprise() ? "gas_home_filter_label_oil_show" : "gas_home_filter_label_show",
                        new ParamsBuilder()
                                .put("showTagCodes", tagList.visibleCodes())
                                .put("twoMajorPetroleumNum", tagList.getTwoMajorPetroleumNum())
                                .build());
                tagList.isExposure = true;
            }
        } else {
            scrollView.setVisibility(View.GONE);
            // The items and the listener are both reset, so no listener from an earlier "V0" bind
            // stays attached.
            quickFilter.setItems(null, presenter.isEnterprise());
            quickFilter.setOnQuickClickListener(null);
        }
    }

}
