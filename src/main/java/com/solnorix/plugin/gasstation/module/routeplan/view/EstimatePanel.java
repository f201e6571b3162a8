/*
 * Drives the route-plan estimate panel: up to three strategy slots bound from a RouteEstimateInfo,
 * a station-count row with several display states, and a per-slot oil price. setEstimate records
 * how many slots are used, binds each one, hides the spare slots, then passes the bound beans to
 * onStrategiesUpdated. Binding and clicking both keep selection in one place: the bean's
 * isSelected flag, selectedView and the slot styling change together, and onStrategySelected fires
 * with the slot index. strategyCount is shared state that must be set before any binding, because
 * background shape and index lookup both read it.
 */
package com.solnorix.plugin.gasstation.module.routeplan.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RouteEstimateInfo;
import com.solnorix.plugin.gasstation.module.routeplan.bean.StrategyEstimateBean;
import com.solnorix.plugin.gasstation.track.GasDetailTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtils;
import com.solnorix.plugin.gasstation.util.TimeUtils;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;
import com.solnorix.utils.SpanUtils;

import java.util.List;

public class EstimatePanel implements View.OnClickListener {

    private final View panelView;
    /**
     * Fixed three slots from the layout; only the first strategyCount of them hold bound beans,
     * and the rest are hidden.
     */
    private final View[] strategyViews = new View[3];
    //当前选中的路线方案View
    private View selectedView;
    private final ImageView stationIcon;
    private final TextView stationCountText;
    /**
     * Null means no estimate is shown, and setPanelVisible then refuses to show the panel.
     */
    private RouteEstimateInfo routeInfo;

    private final EstimateCallback callback;
    /**
     * Number of bound slots, from 0 to 3; it bounds indexOfStrategy and decides which background
     * shape each slot gets.
     */
    private int strategyCount;


    public EstimatePanel(View panelView, EstimateCallback callback) {
        this.panelView = panelView;
        stationIcon = panelView.findViewById(R.id.iv_station);
        stationCountText = panelView.findViewById(R.id.tv_station_count);
        strategyViews[0] = panelView.findViewById(R.id.ll_strategy_1);
        strategyViews[1] = panelView.findViewById(R.id.ll_strategy_2);
        strategyViews[2] = panelView.findViewById(R.id.ll_strategy_3);
        this.callback = callback;
    }

    public interface EstimateCallback {
        void onStrategiesUpdated(List<StrategyEstimateBean> beans);

        void onStrategySelected(StrategyEstimateBean bean, int index);

        void onRefresh();

    }

    /**
     * Matches by reference among bound slots only, so a hidden slot or a foreign view gives -1.
     */
    private int indexOfStrategy(View v) {
        for (int i = 0; i < strategyCount; i++) {
            if (v == strategyViews[i]) return i;
        }
        return -1;
    }

    /**
     * Chooses a segmented shape: a lone slot always gets the single selected shape, the first slot
     * gets left, the last gets right, and any other gets centre; for example, with three slots,
     * index 1 gets centre, while with two slots, index 1 gets right.
     */
    private int getStrategyBackground(boolean isSelect, int index) {
        if (strategyCount == 1) {
            return R.drawable.gas_one_select_strategy_bg;
        } else if (index == 0) {
            return isSelect ? R.drawable.gas_left_select_strategy_bg :
                    R.drawable.gas_left_normal_strategy_bg;
        } else if (index == strategyCount - 1) {
            return isSelect ? R.drawable.gas_right_select_strategy_bg :
                    R.drawable.gas_right_normal_strategy_bg;
        } else {
            return isSelect ? R.drawable.gas_center_select_strategy_bg :
                    R.drawable.gas_center_normal_strategy_bg;
        }
    }

    //规划路线加载中动画
    private void showLoading() {
        stationIcon.setImageResource(R.drawable.gs_ic_route_progress);
        // Spins a full turn about the icon's centre every 1.5 seconds at a steady rate, repeating
        // until showStationState cancels the icon's animation.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        stationIcon.startAnimation(animation);
        stationCountText.setTextColor(ContextCompat.getColor(panelView.getContext(),
                R.color.hcb_neutral_3));
        stationCountText.setText(R.string.loading_station_tip);
    }


    /**
     * Fills one slot from its bean. The oil price shows a loading text until showOilPrice replaces
     * it, and the bean is stored as the tag so onClick can read it back. If several beans are
     * flagged as selected, each one fires onStrategySelected, and the last becomes selectedView.
     */
    private void bindStrategy(View strategyView, StrategyEstimateBean bean, int index) {
        strategyView.setVisibility(View.VISIBLE);
        TextView strategy = strategyView.findViewById(R.id.tv_strategy);
        TextView time = strategyView.findViewById(R.id.tv_time);
        TextView distance = strategyView.findViewById(R.id.tv_distance);
        TextView oilPrice = strategyView.findViewById(R.id.tv_oil_price);

        strategy.setText(bean.strategyName);
        time.setText(TimeUtils.formatDuration(bean.time,
                strategyView.getContext().getString(R.string.gas_date),
                strategyView.getContext().getString(R.string.gas_hour),
                strategyView.getContext().getString(R.string.gas_minute)));

        // The distance text is the localized "about" prefix followed by the formatted distance.
        distance.setText(panelView.getContext().getString(R.string.gs_about) +
                DistanceUtils.formatDistance(bean.distance,
                        strategyView.getContext().getString(R.string.gas_distance_unit_m),
                        strategyView.getContext().getString(R.string.gas_distance_unit_km)));

        oilPrice.setText(R.string.loading_station_oil_price);
        applyStrategyStyle(strategyView, bean.isSelected, index);
        if (bean.isSelected) {
            selectedView = strategyView;
            callback.onStrategySelected(bean, index);
        }
        strategyView.setTag(bean);
        strategyView.setOnClickListener(this);
    }

    /**
     * Gives all four texts and the background either the selected or the neutral look; it is used
     * both at bind time and when a click moves the selection.
     */
    private void applyStrategyStyle(View strategyView, boolean isSelected, int index) {
        TextView strategy = strategyView.findViewById(R.id.tv_strategy);
        TextView time = strategyView.findViewById(R.id.tv_time);
        TextView distance = strategyView.findViewById(R.id.tv_distance);
        TextView oilPrice = strategyView.findViewById(R.id.tv_oil_price);

        //更新策略选中的UI
        strategy.setTextColor(strategyView.getContext().getResources()
                .getColor(isSelected ? R.color.color_f76a19 : R.color.hcb_neutral_3));

        time.setTextColor(strategyView.getContext().getResources()
                .getColor(isSelected ? R.color.color_f76a19 : R.color.hcb_neutral_3));

        distance.setTextColor(strategyView.getContext().getResources()
                .getColor(isSelected ? R.color.color_f76a19 : R.color.hcb_neutral_3));

        oilPrice.setTextColor(strategyView.getContext().getResources()
                .getColor(isSelected ? R.color.color_f76a19 : R.color.hcb_neutral_3));
        View background = strategyView.findViewById(R.id.ll_strategy_bg);
        background.setBackgroundResource(getStrategyBackground(isSelected, index));
    }

    /**
     * The value is a state code: 0 means no station, a positive value is the station count, -1 is
     * a tappable refresh prompt and -2 shows the loading spinner; any other negative only does the
     * reset below. Each call first stops a running spin and drops old click handlers, so no
     * earlier state leaks into the new one.
     */
    public void showStationState(final int value) {
        Animation animation = stationIcon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        stationIcon.setOnClickListener(null);
        stationCountText.setOnClickListener(null);

        if (value == 0) {
            stationIcon.setVisibility(View.GONE);
            stationCountText.setTextColor(panelView.getContext().getResources()
                    .getColor(R.color.hcb_neutral_3));
            stationCountText.setText(R.string.no_station);
        } else if (value > 0) {
            stationIcon.setVisibility(View.VISIBLE);
            String stationCount = panelView.getContext().getString(R.string.station_count, value);
            String count = String.valueOf(value);
            stationCountText.setTextColor(panelView.getContext().getResources()
                    .getColor(R.color.hcb_neutral_3));
            stationIcon.setImageResource(R.drawable.gs_ic_station);
            // Highlights the count digits on the assumption that they start at character 3 of the
            // formatted station_count text; for example, a value of 12 gives a two-digit count, so
            // characters 3 to 5 are coloured.
            CharSequence builder = SpanUtils.highlight(stationCount, 3,
                    3 + count.length(), panelView.getContext().getResources()
                            .getColor(R.color.gas_color_2a));
            stationCountText.setText(builder);
        } else if (value == -1) {
            stationIcon.setVisibility(View.VISIBLE);
            stationIcon.setImageResource(R.drawable.gs_ic_refresh);
            stationCountText.setTextColor(panelView.getContext().getResources()
                    .getColor(R.color.hcb_state_warn));
            stationCountText.setText(R.string.gs_nav_refresh_tip);
            // The icon and the text both trigger a refresh, and each handler clears both listeners
            // before calling onRefresh, so a single tap asks for exactly one refresh.
            stationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stationCountText.setOnClickListener(null);
                    stationIcon.setOnClickListener(null);
                    callback.onRefresh();
                }
            });
            stationCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stationCountText.setOnClickListener(null);
                    stationIcon.setOnClickListener(null);
                    callback.onRefresh();
                }
            });
        } else if (value == -2) {
            stationIcon.setVisibility(View.VISIBLE);
            showLoading();
        }
    }

    /**
     * The index addresses a slot directly and must be 0 to 2. A null price hides the text and
     * reports null; a positive price shows it in yuan and reports it; zero or a negative value
     * shows the loading text and reports nothing.
     */
    public void showOilPrice(int index, final Long price) {
        TextView oilPrice = strategyViews[index].findViewById(R.id.tv_oil_price);
        if (price == null) {
            GasDetailTracker.reportRouteOilPrice(null);
            oilPrice.setVisibility(View.GONE);
        } else {
            oilPrice.setVisibility(View.VISIBLE);
            if (price > 0) {
                oilPrice.setText(strategyViews[index].getContext()
                        .getString(R.string.map_station_oil_price, MoneyFormatter.formatYuan(price)));
                GasDetailTracker.reportRouteOilPrice(price);
            } else {
                oilPrice.setText(R.string.loading_station_oil_price);
            }
        }
    }

    /**
     * A null estimate hides the panel and clears routeInfo, which keeps the panel hidden through
     * later setPanelVisible calls.
     */
    public void setEstimate(RouteEstimateInfo routeEstimateInfo) {
        if (routeEstimateInfo == null) {
            routeInfo = null;
            panelView.setVisibility(View.GONE);
            return;
        }

        panelView.setVisibility(View.VISIBLE);
        panelView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        strategyCount = 0;
        // Cleared because bindStrategy sets it only when a bean is flagged, so a previous
        // selection would otherwise survive a rebind.
        selectedView = null;
        routeInfo = routeEstimateInfo;
        // Caps the count at three, so five strategies bind three slots and two strategies bind
        // two; it is set before binding because the backgrounds depend on it.
        strategyCount = Math.min(3, routeEstimateInfo.strategies.size());
        int visibleCount;
        for (visibleCount = 0; visibleCount < strategyCount; visibleCount++) {
            bindStrategy(strategyViews[visibleCount],
                    routeEstimateInfo.strategies.get(visibleCount), visibleCount);
        }
        // Hides whichever slots, from visibleCount up to the last, have no strategy to show.
        for (int i = visibleCount; i < 3; i++) {
            strategyViews[i].setVisibility(View.GONE);
        }
        // The listener receives exactly the beans that were bound: the first three entries as a
        // subList view when there are three or more, otherwise the whole list.
        callback.onStrategiesUpdated(strategyCount >= 3 ? routeEstimateInfo.strategies.subList(0, 3) :
                routeEstimateInfo.strategies);
    }

    /**
     * Showing the panel also requires a current estimate, so calling this with true before
     * setEstimate leaves it hidden.
     */
    public void setPanelVisible(boolean visible) {
        panelView.setVisibility((visible  && routeInfo != null) ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves only the tag marker, shown on the matching slot and hidden on all others, so an
     * out-of-range index such as -1 hides every marker; selection styling, selectedView and
     * callbacks are left untouched.
     */
    public void selectStrategy(int index) {
        for (int i = 0; i < strategyViews.length; i++) {
            View view = strategyViews[i];
            view.findViewById(R.id.iv_tag).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) return;
        // A tap on the already selected slot does nothing. Otherwise the old bean's flag is
        // cleared and its slot restyled before the new one is marked, so at most one bean stays
        // flagged and a later setEstimate with the same beans restores this choice.
        if (!v.equals(selectedView)) {
            GasDetailTracker.reportSelectPlanClick();
            final StrategyEstimateBean bean = (StrategyEstimateBean) v.getTag();

            if (selectedView != null) {
                StrategyEstimateBean selectedBean = (StrategyEstimateBean) selectedView.getTag();
                selectedBean.isSelected = false;
                applyStrategyStyle(selectedView, false, indexOfStrategy(selectedView));
            }
            bean.isSelected = true;
            applyStrategyStyle(v, true, indexOfStrategy(v));
            selectedView = v;
            callback.onStrategySelected(bean, indexOfStrategy(v));
        }
    }

}
