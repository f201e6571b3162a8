/*
 * Presents a full-width drop-down popup for choosing a region. A tab group switches between an
 * administrative-region selector and a nearby grid, and a history list sits beside them. The
 * constructor inflates the layout and binds views. Each showAsDropDown then picks the initial
 * selection, builds a new CityGridController, checks a tab (which can run the tab listener) and
 * sizes the window to the space below the anchor. Picks from the selector, the grid or history all
 * reach the optional OnRegionSelectedListener and then dismiss the popup. The shared CitySelection
 * carries the selected region between these paths.
 */
package com.solnorix.plugin.gasstation.cityselector.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.cityselector.CitySelection;
import com.solnorix.plugin.gasstation.cityselector.listener.OnRegionSelectedListener;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

import java.util.List;

public class CitySelectPopupWindow extends PopupWindow implements View.OnClickListener,
        CitySelectorView.RegionPickListener, HistoryCitySelectorView.HistorySelectedListener {

    /**
     * Kept so that dismiss can be skipped once this activity is finishing.
     */
    private final Activity activity;
    private CitySelectorView citySelectorView;
    private RadioGroup tabGroup;
    private OnRegionSelectedListener regionSelectedListener;
    private boolean countryMode;
    private HistoryCitySelectorView historyView;
    /**
     * Handed to citySelectorView through setSelection. Its selectedRegion is overwritten on each
     * show and cleared when the city tab opens while it holds a FilterRegion.
     */
    private CitySelection selection;
    private List<FilterRegion> choices;
    /**
     * Null until the first non-country show and rebuilt on every one after that. The city-tab
     * handler checks it for null before hiding the grid.
     */
    private CityGridController gridController;
    private ScrollView scrollView;
    private Region initialRegion;
    private boolean nearbyEnabled;

    public CitySelectPopupWindow(Activity context, List<FilterRegion> nearbyCities,
                                 Region region, boolean supportNearby) {
        super(context);
        this.activity = context;
        this.choices = nearbyCities;
        this.initialRegion = region;
        this.nearbyEnabled = supportNearby;
        setupWindow(context);
        bindViews();
    }

    /**
     * The selection is applied before sizing and showing, so the tab checked there already decides
     * which view is visible when the window appears.
     */
    @Override
    public void showAsDropDown(View anchor) {
        applySelection();
        adjustHeight(anchor);
        super.showAsDropDown(anchor);
    }

    /**
     * In country mode the last history entry is used, and the distance grid and tabs are hidden.
     * Otherwise the region given to the constructor wins, with history as the fallback when it is
     * null. A FilterRegion checks the nearby tab and is passed to the grid as the current city;
     * any other region checks the city tab. RadioGroup.check only calls the listener when the
     * checked id changes, so reopening on the same tab does not rerun the tab handler.
     */
    private void applySelection() {
        historyView.initHistory(countryMode);
        Region historyRegion = historyView.getLastHistory();
        if (countryMode) {
            // 国家+地区，无附近服务
            View distanceView = getContentView().findViewById(R.id.gv_distances);
            distanceView.setVisibility(View.GONE);
            selection.selectedRegion = historyRegion;
            citySelectorView.setIncludeCountry(true);
            citySelectorView.setSelection(selection);
            tabGroup.check(R.id.rb_city);
            tabGroup.setVisibility(View.GONE);
        } else {
            // 纯地区
            selection.selectedRegion = initialRegion;
            if (null == initialRegion) {
                // 从历史记录
                selection.selectedRegion = historyRegion;
            }
            FilterRegion currentCity = null;
            if (selection.selectedRegion instanceof FilterRegion) {
                currentCity = (FilterRegion) selection.selectedRegion;
            }
            gridController = new CityGridController(
                    (GridView) getContentView().findViewById(R.id.gv_distances),
                    scrollView.findViewById(R.id.ll_no_loc),
                    choices, currentCity, nearbyEnabled, this);
            tabGroup.check(selection.selectedRegion instanceof FilterRegion ? R.id.rb_nearby : R.id.rb_city);

        }
    }

    /**
     * Caps the scroll view at the city_view_height dimension. With a default of 800 and 1500
     * pixels available the scroll view gets 800; with 600 available it gets 600.
     */
    private void fitHeight(int maxHeight) {
        int defaultHeight = ResourceUtils.getDimensionPixelOffset(R.dimen.city_view_height);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        if (maxHeight < defaultHeight) {
            // 如果最大可用高度小于默认值，则使用其作为高度
            layoutParams.height = maxHeight;
        } else {
            layoutParams.height = defaultHeight;
        }
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * Must run before bindViews, which looks up every view inside the content view set here. Being
     * focusable and outside-touchable, with a background drawable set, lets a touch outside the
     * popup dismiss it.
     */
    private void setupWindow(Activity context) {
        View contentView = View.inflate(context, R.layout.popu_city_select_window, null);
        selection = new CitySelection();

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources()
                .getDrawable(R.color.color_a0000000));
    }

    /**
     * The window itself takes the whole space from the anchor's bottom down to the navigation bar,
     * while fitHeight caps the scroll view inside it separately.
     */
    private void adjustHeight(View anchor) {
        Rect visible = new Rect();
        anchor.getGlobalVisibleRect(visible);
        // Example: 1920 from ScreenUtils.getScreenHeight(), an anchor bottom of 300 and 120 from BarUtils.getNavBarHeight() leave 1500 pixels.
        int availableHeight = ScreenUtils.getScreenHeight() - visible.bottom;
        int virtualKey = BarUtils.getNavBarHeight();
        availableHeight -= virtualKey;
        setHeight(availableHeight);
        fitHeight(availableHeight);
    }

    /**
     * Clicks that reach the content root or the scroll view without a child handling them dismiss
     * the popup.
     */
    private void bindViews() {
        getContentView().setOnClickListener(this);
        scrollView = getContentView().findViewById(R.id.sv_content);
        scrollView.setOnClickListener(this);
        citySelectorView = getContentView().findViewById(R.id.llCitySelectView);
        historyView = getContentView().findViewById(R.id.llHistorySelectView);
        tabGroup = getContentView().findViewById(R.id.rg_select_tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Shows the region selector and hides the nearby grid, unless there is no controller
            // or choices is null while nearby is enabled. If the selector has not been laid out
            // yet (width 0), the selection is applied in a posted Runnable instead. Either way, a
            // FilterRegion left over from the nearby tab is cleared first, because it is not a
            // selector region.
            private void applyCitySelection() {
                citySelectorView.setVisibility(View.VISIBLE);

                if (choices == null && nearbyEnabled || null == gridController) {
                } else {
                    gridController.updateVisibility(View.GONE);
                }
                if (citySelectorView.getWidth() == 0) {
                    // 设置行政区域选择UI，兼容国家
                    citySelectorView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (selection.selectedRegion instanceof FilterRegion) {
                                // 将Region置null用于取选择初始化后的地区
                                selection.selectedRegion = null;
                            }
                            citySelectorView.setSelection(selection);
                        }
                    });
                } else {
                    if (selection.selectedRegion instanceof FilterRegion) {
                        // 将Region置null用于取选择初始化后的地区
                        selection.selectedRegion = null;
                    }
                    citySelectorView.setSelection(selection);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_city) {
                    applyCitySelection();
                } else if (checkedId == R.id.rb_nearby) {
                    citySelectorView.setVisibility(View.GONE);
                    gridController.updateVisibility(View.VISIBLE);
                }
            }
        });
        citySelectorView.setOnRegionSelectedListener(this);
        historyView.setOnHistorySelectedListener(this);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onRegionChanged(Region region) {
        selection.level = 3;
        historyView.setSelectCity(region);
        if (null != regionSelectedListener) {
            regionSelectedListener.onRegionSelected(region);
        }
        dismiss();
    }

    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.regionSelectedListener = listener;
    }


    @Override
    public void onHistoryRegionSelected(Region region) {
        citySelectorView.setSelectedRegion(region);
        if (null != regionSelectedListener) {
            regionSelectedListener.onRegionSelected(region);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (activity.isFinishing() || !isShowing()) {
            return;
        }
        super.dismiss();
    }
}
