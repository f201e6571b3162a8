/*
 * Shows one load or unload point in a map card and lets the driver start a route to it. bind
 * stores the point and the current location, hides the card when the point is null, picks the
 * icon, fills the name and address, and starts an asynchronous distance calculation. The route
 * button reads the same stored fields to build RoutePoints from "my place" to the point, hands
 * them to the RouteNavigator and reports the click. A distance result is dropped when a later bind
 * has already replaced the point or the location.
 */
package com.solnorix.plugin.gasstation.module.map.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.map.bean.MapLoadPoint;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.DurationDistanceFormat;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.string.StringUtils;

/**
 * 装卸货点信息
 *
 */

public final class LoadPointCard {
    private final View rootView;
    private final ImageView loadPointIcon;
    private final TextView loadPointName, loadPointAddress, loadPointDistance;
    private final RouteNavigator navigator;
    /**
     * These hold the point and location from the latest bind. Both the route button and the
     * distance callback read them.
     */
    private MapLoadPoint loadPoint;
    private LocationInfo location;


    /**
     * The host that owns navigation implements this interface. The card only builds the
     * RoutePoints.
     */
    public interface RouteNavigator {
        void gotoNavigationRouterActivity(RoutePoints routePoints);
    }

    public LoadPointCard(View rootView, RouteNavigator navigator) {
        this.rootView = rootView;
        this.navigator = navigator;
        this.loadPointIcon = rootView.findViewById(R.id.iv_load_point_ic);
        this.loadPointName = rootView.findViewById(R.id.tv_load_point);
        this.loadPointAddress = rootView.findViewById(R.id.tv_load_point_address);
        this.loadPointDistance = rootView.findViewById(R.id.tv_load_point_distance);
        Button btnGoRoute = rootView.findViewById(R.id.btn_go_route);
        // Taps arrive through onFastClick. The handler does nothing until bind has stored a
        // non-null point.
        btnGoRoute.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View view) {
                if (loadPoint == null) {
                    return;
                }
                RoutePoints routePoints = new RoutePoints();
                MBLatLng start = null;
                // With no location, the start point keeps its label but carries a null coordinate.
                if (location != null){
                    start = new MBLatLng(location.lat, location.lon);
                }
                routePoints.start = new MapPoint(view.getContext().getString(R.string.gas_my_place), start);
                routePoints.end = new MapPoint(loadPoint.detailAddress, new MBLatLng(loadPoint.lat, loadPoint.lon));
                navigator.gotoNavigationRouterActivity(routePoints);
                // The click is reported after navigation is handed off, and the location passed
                // along may be null.
                GasMapTracker.reportViewGasClick(location, loadPoint);
            }
        });
    }

    public void setRootVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void bind(final MapLoadPoint loadPoint, LocationInfo location) {
        // The point is stored before the null check, so binding null also turns the route button
        // into a no-op. In that case the previous location is kept.
        this.loadPoint = loadPoint;
        if (this.loadPoint == null) {
            setRootVisibility(View.GONE);
            return;
        }
        setRootVisibility(View.VISIBLE);
        rootView.setEnabled(true);

        this.location = location;

        // A point from a list of several gets a numbered icon: index 0 uses the _1 variant and any
        // other index uses the _2 variant. A lone point uses the plain icon. Each pair then splits
        // on isLoadingPoint.
        if (this.loadPoint.isMoreOneInList){
            if (loadPoint.index == 0){
                loadPointIcon.setImageResource(loadPoint.isLoadingPoint() ? R.drawable.gs_ic_loading_point_1 : R.drawable.gs_ic_un_load_point_1);
            }else {
                loadPointIcon.setImageResource(loadPoint.isLoadingPoint() ? R.drawable.gs_ic_loading_point_2 : R.drawable.gs_ic_un_load_point_2);
            }
        }else {
            loadPointIcon.setImageResource(loadPoint.isLoadingPoint() ? R.drawable.gs_ic_loading_point : R.drawable.gs_ic_un_load_point);
        }
        // The name is the city and district joined by a space, and either part is skipped when
        // empty.
        final StringBuilder nameBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(loadPoint.cityName)) {
            nameBuilder.append(loadPoint.cityName);
            nameBuilder.append(" ");
        }
        if (StringUtils.isNotEmpty(loadPoint.districtName)) {
            nameBuilder.append(loadPoint.districtName);
        }
        loadPointName.setText(nameBuilder.toString());
        loadPointAddress.setText(loadPoint.detailAddress);
        // INVISIBLE keeps the slot's space. It also hides the distance from an earlier bind until
        // the new result arrives.
        loadPointDistance.setVisibility(View.INVISIBLE);

        // Without a location no distance is computed, so the text stays hidden.
        if (this.location == null) {
            return;
        }
        // The location is captured so the callback can compare it by reference with the field,
        // which a later bind may replace.
        final LocationInfo boundLocation = this.location;
        DistanceUtil.calculateDistance(new MBLatLng(this.location.lat, this.location.lon), new MBLatLng(loadPoint.lat, loadPoint.lon),
                new IMapUtil.CalculateDistanceCallback() {
                    private void showDistance(float distanceMeter) {
                        // These reference checks drop a result for a point or location that a
                        // later bind has replaced, so a slow callback cannot show another point's
                        // distance. Here loadPoint is the bind parameter, not the field.
                        if (LoadPointCard.this.loadPoint != loadPoint || LoadPointCard.this.location != boundLocation) {
                            return;
                        }
                        loadPointDistance.setVisibility(View.VISIBLE);
                        loadPointDistance.setText(loadPointDistance.getContext().getString(R.string.gs_common_about_1s,
                                DurationDistanceFormat.formatMeters(distanceMeter)));
                    }

                    @Override
                    public void onCalculationFailure() {
                        // If the async calculation fails, this computes the distance
                        // synchronously. It uses the location passed to bind.
                        showDistance(DistanceUtil.calculateDistance(new MBLatLng(boundLocation.lat, boundLocation.lon),
                                new MBLatLng(loadPoint.lat, loadPoint.lon)));
                    }

                    @Override
                    public void onCalculationSuccess(float distanceMeter, long timeMillis) {
                        showDistance(distanceMeter);
                    }
                });
    }
}
