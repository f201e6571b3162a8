/*
 * Shows one gas station as a tappable card and routes each tap to navigation or to the station
 * page. The constructor finds the child views and attaches the click handlers once. After that,
 * each bind() call supplies a new station and location, fills the shared station layout, lays out
 * distance, navigation and pay controls, and reports a card exposure. The handlers read
 * gasStation, locationInfo and distance, the state bind() last wrote. Card and pay taps end in
 * payStation(). The navigation tap asks LocationAuthHelper for a fresh fix and then calls
 * openNavigation().
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.binding.StationInfoBinding;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.FilterChoiceHelper;
import com.solnorix.plugin.gasstation.module.home.card.GasStationCardBinder;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.util.MapNavUtil;
import com.solnorix.plugin.gasstation.utils.DurationDistanceFormat;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.text.StringUtils;

public class GasInfoPanel {

    private final String sourceTag;
    private final View itemView;
    private final ActivityProvider pageInfo;

    private final StationInfoBinding stationItemHolder;
    private final TextView distanceView;
    private final Button payButton;
    private final TextView detailLink;
    private final LinearLayout navigationView;
    private final TextView timeView;
    /**
     * Null until the first bind() with a non-null station, so every click handler returns early
     * before then. A later bind(null) hides the panel but keeps the previous station and location.
     */
    private GasStationListItem gasStation;
    private LocationInfo locationInfo;
    /**
     * Straight-line distance used for the pay-button rule and for tracking. It is only reassigned
     * when a location is bound, so otherwise the value from an earlier bind, or 0, is reported.
     */
    private float distance;
    private final FilterChoiceHelper stationFilter;

    /**
     * itemView must contain every id looked up here. The listeners are attached once and keep
     * stationFilter for all later taps.
     */
    public GasInfoPanel(String sourceTag, View itemView, FilterChoiceHelper stationFilter, ActivityProvider pageInfo) {
        this.itemView = itemView;
        this.sourceTag = sourceTag;
        this.pageInfo = pageInfo;
        this.stationItemHolder = StationInfoBinding.bind(itemView.findViewById(R.id.layout_station_item));
        this.distanceView = itemView.findViewById(R.id.tv_distance);
        this.payButton = itemView.findViewById(R.id.btn_pay);
        this.detailLink = itemView.findViewById(R.id.tv_go_gs_detail);
        this.navigationView = itemView.findViewById(R.id.ll_navigation);
        this.timeView = itemView.findViewById(R.id.tv_time);

        this.stationFilter = stationFilter;
        bindClickListeners(stationFilter);
    }

    private void requestLocation() {
        // The card's context must be a FragmentActivity, or this cast throws when the navigation
        // button is tapped.
        final FragmentActivity activity = (FragmentActivity) itemView.getContext();
        LocationAuthHelper.getInstance().authThenLocate(sourceTag, activity, new LocationAuthHelper.LocationListener() {
            @Override
            public void onLocationChanged(LocationInfo result) {
                // If no fresh fix arrives, navigation starts from the location given to bind(). If
                // that is also null, the tap does nothing.
                if (result == null) {
                    if (null != locationInfo) {
                        openNavigation(itemView.getContext().getResources().getString(R.string.gas_my_location),
                                locationInfo.lat, locationInfo.lon);
                    }
                    return;
                }

                // An empty or null address falls back to the localized "my location" label as the
                // route's start name.
                String startName = StringUtils.isEmpty(result.formattedAddress) ? itemView.getContext().getResources().getString(R.string.gas_my_location) : result.formattedAddress;

                openNavigation(startName, result.lat, result.lon);
            }
        });
    }

    /**
     * 绑定点击事件到ViewHolder
     */
    private void bindClickListeners(final FilterChoiceHelper helper) {

        navigationView.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                if (gasStation == null) {
                    return;
                }
                // The pageInfo check guards only the tracking call; navigation is still requested
                // when pageInfo is null.
                if (pageInfo != null) {
                    GasMapTracker.reportCardNav(LocationAuthHelper.getInstance().getLocation(),
                            pageInfo.getPageAlias(), gasStation);
                }
                requestLocation();
            }
        });

        // 设置的ItemView层点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gasStation == null) {
                    return;
                }
                // Sends false as the first argument, where bind() sends true, along with the
                // distance cast to whole units, for example 432.7 becomes "432".
                GasMapTracker.reportStationCard(false, LocationAuthHelper.getInstance().getLocation(),
                        pageInfo.getPageAlias(), gasStation, String.valueOf((int) distance), helper.getTrackParam());
                ReferHolder.saveRefer(pageInfo.getPageAlias(),
                        null,
                        GasMapTracker.getCardAction(false));
                // Card taps and pay taps differ only in the tracking and refer tag they record;
                // both open the station page the same way.
                payStation(helper);
            }
        });
        // 支付的点击事件
        itemView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gasStation == null) {
                    return;
                }
                GasMapTracker.reportCardPay(LocationAuthHelper.getInstance().getLocation(),
                        pageInfo.getPageAlias(), gasStation);
                ReferHolder.saveRefer(pageInfo.getPageAlias(), null, "card_pay");
                payStation(helper);
            }
        });
    }


    /**
     * 计算距离和路程，更新距离和路程，更新导航和支付
     *
     * @param bean
     */
    private void updateDistance(final GasStationListItem bean) {
        // Distance and time stay hidden until the asynchronous route calculation succeeds. This
        // keeps text from a previously bound station from showing.
        distanceView.setVisibility(View.INVISIBLE);
        timeView.setVisibility(View.INVISIBLE);
        detailLink.setVisibility(
                bean.thirdVersion ? View.VISIBLE : View.GONE
        );

        // Without a location nothing can be measured, so navigation is hidden and the pay button
        // keeps its previous visibility.
        if (locationInfo == null) {
            navigationView.setVisibility(View.GONE);
            return;
        }
        navigationView.setVisibility(bean.thirdVersion ? View.GONE : View.VISIBLE);
        // 计算当前位置到加油站的距离
        distance = DistanceUtil.calculateDistance(
                new MBLatLng(locationInfo.lat, locationInfo.lon),
                new MBLatLng(bean.lat, bean.lon));

        // The pay button shows only for stations where thirdVersion is false and that lie under
        // 500 away. A distance of 320 shows it; 800 or a thirdVersion station hides it.
        if (!bean.thirdVersion && distance < 500) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }


        // A second calculation that returns both a distance and a duration through a callback. Its
        // result only fills the labels and never changes the distance field.
        DistanceUtil.calculateDistance(
                new MBLatLng(locationInfo.lat, locationInfo.lon),
                new MBLatLng(bean.lat, bean.lon),
                new IMapUtil.CalculateDistanceCallback() {
                    @Override
                    public void onCalculationSuccess(float distance, long duration) {
                        distanceView.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.VISIBLE);
                        distanceView.setText(distanceView.getContext().getString(R.string.gs_common_about_1s, DurationDistanceFormat.formatMeters(distance)));
                        timeView.setText(DurationDistanceFormat.formatDuration(duration));
                    }

                    @Override
                    public void onCalculationFailure() {

                    }
                }
        );
    }

    private void openNavigation(String startName,
                                double startLat, double startLon) {
        // Reads gasStation directly, so it relies on the click handler's null check having passed.
        MapNavUtil.startNavigation(
                itemView.getContext(),
                "gas_map_find_gs_detail",
                startName,
                startLat, startLon,
                gasStation.gasStationName,
                gasStation.lat, gasStation.lon);
    }

    private void payStation(final FilterChoiceHelper helper) {
        Pair<String, Boolean> choiceParam = null;
        // The first element of the chosen sale type is passed as the sale type and the second as
        // the boolean flag.
        if ((choiceParam = helper.getChosenSaleType()) != null) {
            GasRouter.openStation(
                    itemView.getContext(),
                    gasStation.gasStationId,
                    choiceParam.first,
                    gasStation.specCode(),
                    choiceParam.second,
                    gasStation.cooperateStatus, null, null);
        } else {
            // With no filter choice, the station opens with a null sale type and the flag set to
            // false.
            GasRouter.openStation(
                    itemView.getContext(),
                    gasStation.gasStationId,
                    null,
                    gasStation.specCode(),
                    false,
                    gasStation.cooperateStatus, null, null);
        }

    }


    public void setPanelVisibility(int visibility) {
        if (itemView != null) {
            itemView.setVisibility(visibility);
        }
    }

    /**
     * 绑定数据到ViewHolder
     *
     * @param bean 单个加油站的数据
     */
    public void bind(GasStationListItem bean, LocationInfo location) {
        // A null station only hides the panel and does not clear the stored state.
        if (bean == null) {
            setPanelVisibility(View.GONE);
            return;
        } else {
            setPanelVisibility(View.VISIBLE);
        }

        itemView.setEnabled(true);
        this.gasStation = bean;
        this.locationInfo = location;
        // 更新卡片的可见性
        itemView.setVisibility(View.VISIBLE);

        GasStationCardBinder.bindItem(stationItemHolder, bean, false);

        GasStationCardBinder.hideOptionalViews(stationItemHolder, bean);
        // 更新距离

        updateDistance(bean);
        // Runs after updateDistance() so the exposure report carries the distance just computed.
        GasMapTracker.reportStationCard(true, LocationAuthHelper.getInstance().getLocation(),
                pageInfo.getPageAlias(), gasStation, String.valueOf((int) distance), stationFilter.getTrackParam());
    }

}
