/*
 * Fills a map card with the driver's route entrance: either a way bill's load and unload points or
 * the first subscribed route, chosen by the entrance type given to bind. bind stores the entry,
 * dispatches to bindWayBill or bindSubscribeRoute, and reports the shown type to GasMapTracker. An
 * empty list or the NONE type falls back to resetEntrance, which shows the move-to-find-stations
 * layout in place of the road info. Tapping the route row builds RoutePoints through startRoute
 * and hands them to the RouteNavigator. The findGsShown flag pairs showNoFindGsHint with
 * resetFindGsHint, so each one acts only when the other ran last.
 */
package com.solnorix.plugin.gasstation.module.map.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.home.bean.MapEntranceBean;
import com.solnorix.plugin.gasstation.module.home.bean.SubscibeRoute;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单卡片信息
 *
 */

public final class WayBillCard {
    private final View rootView, wayTitleLayout, wayBillInfoLayout, wayInfoLayout, moveToFindGsLayout;
    private final TextView wayStartText, wayEndText, recommendSubscribeText, moveToFindGsText, loadingTagText, noFindGsText;
    private final FrameLayout roadInfoRoot;
    private final RouteNavigator navigator;
    private final FragmentActivity activity;
    /**
     * These are pixel heights read from dimension resources: spacing48 is one row and spacing104
     * is a double-height slot.
     */
    private final int spacing48, spacing104;
    /**
     * This flag is true while the no-station hint is showing. showNoFindGsHint sets it,
     * resetFindGsHint clears it, and each returns early if the flag already has its target value.
     */
    private boolean findGsShown = false;
    /**
     * bind copies this from the bound entry, but resetEntrance overwrites it with NONE. After an
     * empty list it therefore no longer matches mapEntrance.mapEntranceType.
     */
    private String mapEntranceType;
    private MapEntranceBean mapEntrance;

    public interface RouteNavigator {
        void gotoNavigationRouterActivity(RoutePoints routePoints);
    }

    public WayBillCard(View rootView, RouteNavigator navigator) {
        this.rootView = rootView;
        this.navigator = navigator;
        wayTitleLayout = rootView.findViewById(R.id.ll_way_bill_info_title);
        moveToFindGsText = rootView.findViewById(R.id.tv_move_to_find_gs);
        wayBillInfoLayout = rootView.findViewById(R.id.ll_way_bill_info);
        noFindGsText = rootView.findViewById(R.id.tv_no_find_gs);
        wayInfoLayout = rootView.findViewById(R.id.ll_way_info);
        wayStartText = rootView.findViewById(R.id.tv_way_start);
        wayEndText = rootView.findViewById(R.id.tv_way_end);
        recommendSubscribeText = rootView.findViewById(R.id.tv_recommend_by_subscribe);
        loadingTagText = rootView.findViewById(R.id.tv_loading_tag);
        roadInfoRoot = rootView.findViewById(R.id.fl_road_info_root_view);
        moveToFindGsLayout = rootView.findViewById(R.id.ll_move_to_find_gs);
        // The cast requires the root view to be inflated with a FragmentActivity context,
        // otherwise it throws ClassCastException.
        activity = (FragmentActivity) rootView.getContext();
        spacing48 = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_48);
        spacing104 = activity.getResources().getDimensionPixelOffset(R.dimen.spacing_104);
    }

    //获取运单信息简短描述 市+区
    private String shortWayBillText(@NonNull MapEntranceBean.WayBill wayBill) {
        final StringBuilder wayBillBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(wayBill.cityName)) {
            wayBillBuilder.append(wayBill.cityName);
            wayBillBuilder.append(" ");
        }
        if (StringUtils.isNotEmpty(wayBill.districtName)) {
            String districtName = wayBill.districtName;
            // A district name longer than four characters keeps its first three characters plus
            // "...". For example, a six-character name becomes three characters followed by "...".
            if (districtName.length() > 4) {
                wayBillBuilder.append(districtName.substring(0, 3));
                districtName = "...";
            }
            wayBillBuilder.append(districtName);
        }
        return wayBillBuilder.toString();
    }

    /**
     * A null start means starting from the current position. The location from LocationAuthHelper
     * is used, and if that is also null the point keeps only its label.
     */
    private void startRoute(MapPoint start, MapPoint end, List<MapPoint> wayPoints) {
        RoutePoints routePoints = new RoutePoints();
        routePoints.wayPoints = wayPoints;
        if (start == null){
            LocationInfo currentLocation = LocationAuthHelper.getInstance().getLocation();
            MBLatLng startPoint = null;
            if(currentLocation != null) {
                startPoint = new MBLatLng(currentLocation.lat, currentLocation.lon);
            }
            MapPoint currentPoint = new MapPoint(activity.getString(R.string.gas_my_place), startPoint);
            routePoints.start = currentPoint;
        }else {
            routePoints.start = start;
        }
        routePoints.end = end;
        navigator.gotoNavigationRouterActivity(routePoints);
    }

    /**
     * loadPoint fills the first row. A second row appears whenever loadPointsCount is not 1, and
     * it reads index 1 of mapEntrance.loadPoints, so that list must then hold at least two
     * entries.
     */
    private void bindLoadPoints(final MapEntranceBean mapEntrance, final int loadPointsCount, MapEntranceBean.WayBill loadPoint, boolean doubleLine) {
        final LinearLayout loadPoint1Layout = rootView.findViewById(R.id.ll_load_point_1);
        final LinearLayout loadPoint2Layout = rootView.findViewById(R.id.ll_load_point_2);
        final ImageView ivLoadPoint1 = rootView.findViewById(R.id.iv_loading_point_1);
        final TextView loadingPointText1 = rootView.findViewById(R.id.tv_loading_point_1);
        final TextView loadingPointText2 = rootView.findViewById(R.id.tv_loading_point_2);
        // Tapping the first row posts 1022 with row index 0 on RxBus. The second row posts the
        // same value with index 1.
        loadPoint1Layout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                RxBus.getInstance().post(1022, 0);
            }
        });

        loadingPointText1.setText(wayBillText(loadPoint));

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadPoint1Layout.getLayoutParams();
        PreventOverFastClickListener loadPoint2Listener;
        // With a single load point, that row fills the whole slot. It uses spacing104 when the
        // other side has two rows, so both columns end at the same height.
        if (loadPointsCount == 1) {
            lp.height = doubleLine ? spacing104 : spacing48;
            ivLoadPoint1.setImageResource(R.drawable.gs_ic_loading_point);
            loadPoint2Layout.setVisibility(View.GONE);
            loadPoint2Listener = null;
        } else {
            lp.height = spacing48;
            loadPoint2Layout.setVisibility(View.VISIBLE);
            ivLoadPoint1.setImageResource(R.drawable.gs_ic_loading_point_1);
            loadingPointText2.setText(wayBillText(mapEntrance.loadPoints.get(1)));
            loadPoint2Listener = new PreventOverFastClickListener() {
                @Override
                public void onFastClick(View v) {
                    RxBus.getInstance().post(1022, 1);
                }
            };
        }
        // On the single-point branch this sets the listener to null, which clears a listener left
        // by an earlier bind because the same views are reused.
        loadPoint2Layout.setOnClickListener(loadPoint2Listener);
        loadPoint1Layout.setLayoutParams(lp);
    }

    /**
     * This mirrors bindLoadPoints for the unload side and posts 1023 with the row index. The first
     * row always shows unloadPoints.get(0).
     */
    private void bindUnloadPoints(final MapEntranceBean mapEntrance, final int unloadPointsCount, boolean doubleLine) {
        final LinearLayout unloadPoint1Layout = rootView.findViewById(R.id.ll_un_load_point_1);
        final LinearLayout unloadPoint2Layout = rootView.findViewById(R.id.ll_un_load_point_2);
        final ImageView ivUnloadPoint1 = rootView.findViewById(R.id.iv_un_load_point_1);
        final TextView unloadingPointText1 = rootView.findViewById(R.id.tv_un_load_point_1);
        final TextView unloadingPointText2 = rootView.findViewById(R.id.tv_un_load_point_2);
        unloadPoint1Layout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                RxBus.getInstance().post(1023, 0);
            }
        });

        unloadingPointText1.setText(wayBillText(mapEntrance.unloadPoints.get(0)));

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) unloadPoint1Layout.getLayoutParams();
        PreventOverFastClickListener unloadPoint2Listener;
        if (unloadPointsCount == 1) {
            lp.height = doubleLine ? spacing104 : spacing48;
            ivUnloadPoint1.setImageResource(R.drawable.gs_ic_un_load_point);
            unloadPoint2Layout.setVisibility(View.GONE);
            unloadPoint2Listener = null;
        } else {
            lp.height = spacing48;
            unloadPoint2Layout.setVisibility(View.VISIBLE);
            ivUnloadPoint1.setImageResource(R.drawable.gs_ic_un_load_point_1);
            unloadingPointText2.setText(wayBillText(mapEntrance.unloadPoints.get(1)));
            unloadPoint2Listener = new PreventOverFastClickListener() {
                @Override
                public void onFastClick(View v) {
                    RxBus.getInstance().post(1023, 1);
                }
            };
        }
        unloadPoint2Layout.setOnClickListener(unloadPoint2Listener);
        unloadPoint1Layout.setLayoutParams(lp);
    }

    /**
     * Passing true shows the road info and hides the move-to-find layout. Passing false does the
     * reverse.
     */
    private void switchRoadInfo(boolean isCurrentEntrance) {
        if (isCurrentEntrance) {
            moveToFindGsLayout.setVisibility(View.GONE);
            roadInfoRoot.setVisibility(View.VISIBLE);
        } else {
            moveToFindGsLayout.setVisibility(View.VISIBLE);
            roadInfoRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the city and district with a space, skipping either when empty. If both are empty, the
     * result is an empty string.
     */
    private String wayBillText(@NonNull MapEntranceBean.WayBill wayBill) {
        final StringBuilder wayBillBuilder = new StringBuilder();
        if (StringUtils.isNotEmpty(wayBill.cityName)) {
            wayBillBuilder.append(wayBill.cityName);
            wayBillBuilder.append(" ");
        }
        if (StringUtils.isNotEmpty(wayBill.districtName)) {
            wayBillBuilder.append(wayBill.districtName);
        }
        return wayBillBuilder.toString();
    }

    /**
     * Subscribed routes are reported with their count, which is 0 when the list is null or empty.
     * Every other type, NONE included, is reported by its type name alone.
     */
    private void reportEntrance(MapEntranceBean mapEntranceBean) {
        if ("SUBSCRIBE_ROUTE".equals(mapEntranceBean.mapEntranceType)) {
            GasMapTracker.reportRoutePopShow(mapEntranceBean.mapEntranceType, CollectionUtils.isEmpty(mapEntranceBean.subscribeRoutes) ? 0 : mapEntranceBean.subscribeRoutes.size());
        } else {
            GasMapTracker.reportRoutePopShowType(mapEntranceBean.mapEntranceType);
        }
    }

    /**
     * Only the first subscribed route is shown and routed. An empty list resets the card to the
     * NONE state.
     */
    private void bindSubscribeRoute(MapEntranceBean mapEntrance) {
        if (CollectionUtils.isEmpty(mapEntrance.subscribeRoutes)) {
            resetEntrance();
            return;
        }
        switchRoadInfo(true);
        // These calls hide the title, rows, load tag and no-station text that an earlier way bill
        // bind may have left visible.
        wayTitleLayout.setVisibility(View.GONE);
        wayBillInfoLayout.setVisibility(View.GONE);
        recommendSubscribeText.setVisibility(View.VISIBLE);
        loadingTagText.setVisibility(View.GONE);
        noFindGsText.setVisibility(View.GONE);

        final SubscibeRoute route = mapEntrance.subscribeRoutes.get(0);
        wayStartText.setText(route.startCityName);
        wayEndText.setText(route.endCityName);

        wayInfoLayout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                final MapPoint start = new MapPoint(route.startCityName, new MBLatLng(route.startLat, route.startLng));
                final MapPoint end = new MapPoint(route.endCityName, new MBLatLng(route.endLat, route.endLng));
                // The start here is the route's start city, not the device location, and no way
                // points are passed.
                startRoute(start, end, null);
                GasMapTracker.reportSubscribeRoute(0);
            }
        });
    }

    private void bindWayBill(final MapEntranceBean mapEntrance) {
        // Each side needs at least one point. Otherwise the card falls back to NONE.
        if (CollectionUtils.isEmpty(mapEntrance.loadPoints) || CollectionUtils.isEmpty(mapEntrance.unloadPoints)) {
            resetEntrance();
            return;
        }
        switchRoadInfo(true);
        wayTitleLayout.setVisibility(View.VISIBLE);
        wayBillInfoLayout.setVisibility(View.VISIBLE);
        noFindGsText.setVisibility(View.GONE);

        final int loadingPointsCount = mapEntrance.loadPoints.size();
        final int unLoadingPointsCount = mapEntrance.unloadPoints.size();

        // For example, 1 load and 2 unload points make doubleLine true. The info block is then
        // spacing104 tall, and the single load row stretches to match the two unload rows.
        final boolean doubleLine = loadingPointsCount == 2 || unLoadingPointsCount == 2;
        final LinearLayout.LayoutParams adaptorLp = (LinearLayout.LayoutParams) wayBillInfoLayout.getLayoutParams();
        adaptorLp.height = doubleLine ? spacing104 : spacing48;
        wayBillInfoLayout.setLayoutParams(adaptorLp);

        final MapEntranceBean.WayBill loadPoint = mapEntrance.loadPoints.get(0);
        // With several unload points the route ends at index 1, and the click handler below adds
        // index 0 as a way point.
        final MapEntranceBean.WayBill unloadPoint = unLoadingPointsCount > 1 ? mapEntrance.unloadPoints.get(1) : mapEntrance.unloadPoints.get(0);
        bindLoadPoints(mapEntrance, loadingPointsCount, loadPoint, doubleLine);
        bindUnloadPoints(mapEntrance, unLoadingPointsCount, doubleLine);
        recommendSubscribeText.setVisibility(View.GONE);

        final String startText = wayBillText(loadPoint);
        final String endText = wayBillText(unloadPoint);
        // For example, a 5-character start and an 8-character end total 13, so both are shown in
        // full. Any total above 14 switches both ends to shortWayBillText.
        if (startText.length() + endText.length() <= 14) {
            //行程简短展示 >>> "北京市 北京市——北京市 北京市"
            wayStartText.setText(startText);
            wayEndText.setText(endText);
        } else {
            //行程超长展示，区名超过四个字的会被截取
            wayStartText.setText(shortWayBillText(loadPoint));
            wayEndText.setText(shortWayBillText(unloadPoint));
        }

        wayInfoLayout.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                final MapPoint start = new MapPoint(wayBillText(loadPoint), new MBLatLng(loadPoint.lat, loadPoint.lng));
                final MapPoint end = new MapPoint(wayBillText(unloadPoint).toString(), new MBLatLng(unloadPoint.lat, unloadPoint.lng));
                // Way points are added in this order: the second load point, then the first unload
                // point, each only when its side has more than one entry.
                final List<MapPoint> wayPoints = new ArrayList<>();
                if (loadingPointsCount > 1){
                    final MapEntranceBean.WayBill loadPoint2 = mapEntrance.loadPoints.get(1);
                    final MapPoint point = new MapPoint(wayBillText(loadPoint2), new MBLatLng(loadPoint2.lat, loadPoint2.lng));
                    wayPoints.add(point);
                }
                if (unLoadingPointsCount > 1){
                    final MapEntranceBean.WayBill unloadPoint1 = mapEntrance.unloadPoints.get(0);
                    final MapPoint point = new MapPoint(wayBillText(unloadPoint1), new MBLatLng(unloadPoint1.lat, unloadPoint1.lng));
                    wayPoints.add(point);
                }
                startRoute(start, end, wayPoints);
                GasMapTracker.reportEventName("load_to_unload");
            }
        });

        // The exact pairs 1/2, 2/1 and 2/2 each choose a tag string. Any other combination shows
        // the tag without changing its text.
        if (loadingPointsCount == 1 && unLoadingPointsCount == 1) {
            loadingTagText.setVisibility(View.GONE);
        } else {
            loadingTagText.setVisibility(View.VISIBLE);
            if (loadingPointsCount == 1 && unLoadingPointsCount == 2) {
                loadingTagText.setText(R.string.gs_1_load_2_un_load);
            } else if (loadingPointsCount == 2 && unLoadingPointsCount == 1) {
                loadingTagText.setText(R.string.gs_2_load_1_un_load);
            } else if (loadingPointsCount == 2 && unLoadingPointsCount == 2) {
                loadingTagText.setText(R.string.gs_2_load_2_un_load);
            }
        }
    }

    /**
     * Marking the type NONE makes showNoFindGsHint change moveToFindGsText instead of showing
     * noFindGsText.
     */
    private void resetEntrance() {
        switchRoadInfo(false);
        mapEntranceType = "NONE";
    }

    /**
     * The reset runs after the visibility change because resetFindGsHint returns early while the
     * root is not visible.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        resetFindGsHint();
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * mapEntrance must not be null, and a null mapEntranceType would throw in the string switch.
     * Unknown types leave the views as they were but are still reported.
     */
    public void bind(MapEntranceBean mapEntrance) {
        this.mapEntrance = mapEntrance;
        mapEntranceType = mapEntrance.mapEntranceType;

        switch (mapEntranceType) {
            case "NONE":
                resetEntrance();
                break;
            case "WAY_BILL":
            case "MYB_WAY_BILL":
                bindWayBill(mapEntrance);
                break;
            case "SUBSCRIBE_ROUTE":
                bindSubscribeRoute(mapEntrance);
                break;
            default:
                break;
        }

        reportEntrance(mapEntrance);
    }

    /**
     * Returns early when nothing is bound, the card is not visible, or no hint is showing. Way
     * bill and subscribed-route types also hide noFindGsText, and every type gets the move-to-find
     * text back.
     */
    public void resetFindGsHint() {
        if (mapEntrance == null) {
            return;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!findGsShown){
            return;
        }
        if ("WAY_BILL".equals(mapEntranceType) || "MYB_WAY_BILL".equals(mapEntranceType)
                || "SUBSCRIBE_ROUTE".equals(mapEntranceType)) {
            noFindGsText.setVisibility(View.GONE);
        }
        moveToFindGsText.setText(R.string.gas_road_move_to_find_gs);
        findGsShown = false;
    }

    /**
     * Uses the same guards as resetFindGsHint, with the findGsShown check inverted. Way bill and
     * subscribed-route types reveal noFindGsText, while any other type, including NONE after a
     * reset, changes the move-to-find text instead.
     */
    public void showNoFindGsHint() {
        if (mapEntrance == null) {
            return;
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (findGsShown){
            return;
        }
        if ("WAY_BILL".equals(mapEntranceType) || "MYB_WAY_BILL".equals(mapEntranceType)
                || "SUBSCRIBE_ROUTE".equals(mapEntranceType)) {
            noFindGsText.setVisibility(View.VISIBLE);
        } else {
            moveToFindGsText.setText(R.string.gs_no_find_gs);
        }
        findGsShown = true;
    }

    /**
     * Root visibility and findGsShown stay unchanged here. A later switchRoadInfo or bind shows
     * one of the two layouts again.
     */
    public void hide() {
        moveToFindGsLayout.setVisibility(View.GONE);
        roadInfoRoot.setVisibility(View.GONE);
    }
}
