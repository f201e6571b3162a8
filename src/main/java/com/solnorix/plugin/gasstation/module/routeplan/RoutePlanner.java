/*
 * Requests independent route calculations from the navigator and turns each result into drawn
 * polylines, markers for the start, end and waypoints, and one estimate per path for the callback.
 * calculateRoute starts a request with the current strategy and vehicle info, and the navigator
 * then answers through onIndependentCalculateSuccess or onIndependentCalculateFail on this
 * planner. On success, earlier drawing is reset, the first path is drawn as selected, estimates
 * are delivered and the map zooms to that path. naviPaths, estimates and polylines keep the same
 * index order, which selectEstimate, selectPath and getPathPoints rely on to link an estimate to
 * its path and line.
 */
package com.solnorix.plugin.gasstation.module.routeplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolylineOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBVehicleInfo;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapCalcRouteResult;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviPath;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviPathGroup;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviPoi;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapPolyline;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNav;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNaviIndependentRouteListener;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.marker.home.RouteMarker;
import com.solnorix.plugin.gasstation.module.routeplan.bean.StrategyEstimateBean;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.display.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 路线规划器，使用独立路线规划计算多条路线并绘制在地图上
 */
public class RoutePlanner implements IMBAMapNaviIndependentRouteListener {
    /**
     * Loaded once in initResources and set on the navigator before every calculation.
     */
    private MBVehicleInfo vehicleInfo;
    private final IMBAMapNav navigator;
    private final IMapView mapView;
    /**
     * Index i here matches index i in estimates and, once fully drawn, in polylines.
     */
    private List<MBAMapNaviPath> naviPaths = new ArrayList<>();
    private List<StrategyEstimateBean> estimates = new ArrayList<>();

    private final Bitmap selectedArrow;
    private final Bitmap unselectedArrow;
    /**
     * This index points into naviPaths, estimates and polylines. reset sets it back to 0, so each
     * new result starts with its first path selected.
     */
    private int selectedIndex = 0;
    private final RouteCallback callback;

    private Bitmap normalBitmap; //线条
    private Bitmap lightBitmap; // 线条
    //颜色值 多条规划线时候的颜色和边框
    private final List<Integer> selectedColors = new ArrayList<>();
    private final List<Integer> unselectedColors = new ArrayList<>();
    private final List<Integer> selectedBorderColors = new ArrayList<>();
    private final List<Integer> unselectedBorderColors = new ArrayList<>();

    /**
     * drawPath fills this in drawing order. After a full draw, position i holds the line for path
     * i.
     */
    private final List<IMapPolyline> polylines = new ArrayList<>();
    /**
     * Holds the markers added for the selected path when a result arrived. Only reset removes them
     * from the map and clears the list.
     */
    private List<IMapMarker> markers = new ArrayList<>();

    /**
     * 控制者提供地图视区需求，路线规划完成后调整地图展示区域，使规划的所有线路都能看见
     */
    public interface RouteViewport {
        /**
         * Two values are expected, added to the right and bottom insets; zoomToPath ignores an
         * array of any other length.
         */
        int[] getPadding();
        /**
         * Called on success just before the estimates are delivered.
         */
        void notifyUpdated();
    }

    /**
     * 路线规划策略，对应 strategyConvert 的四个参数
     */
    static class RouteStrategy {
        public boolean avoidCost;
        public boolean avoidHighway;
        public boolean avoidCongestion;
        public boolean avoidFerry;
        /**
         * 生成默认的规划策略
         *
         * @param highway 是否适合高速，为 false 时避开高速
         */
        public static RouteStrategy of(boolean highway) {
            // Only avoidHighway varies: of(false) gives avoidHighway true and leaves the other
            // three false.
            RouteStrategy strategy = new RouteStrategy();
            strategy.avoidCost = false;
            strategy.avoidHighway = !highway;
            strategy.avoidCongestion = false;
            strategy.avoidFerry = false;
            return strategy;
        }
    }

    /**
     * Read on each calculateRoute call, so a change through setStrategy takes effect from the next
     * request.
     */
    private RouteStrategy strategy;

    public interface RouteCallback extends RouteViewport {
        void onRouteFailed(int code, int type);
        void onEstimatesReady(List<StrategyEstimateBean> estimates);
    }

    /**
     * The arrow bitmaps come from the given context, while initResources loads the line textures
     * and the vehicle info through ContextHolder.
     */
    RoutePlanner(Context context, IMBAMapNav navigator, IMapView mapView,RouteStrategy strategy,
                 RouteCallback callback) {
        this.navigator = navigator;
        this.mapView = mapView;
        this.callback = callback;
        this.strategy = strategy;
        this.selectedArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.nav_route_arrow_select);
        this.unselectedArrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.nav_route_arrow_unselect);
        initResources();
    }

    /**
     * 添加规划路线的起点，途经点和终点
     * @param path 单条规划路线{@link MBAMapNaviPath}
     */
    private void addRouteMarkers(MBAMapNaviPath path) {
        Context context = ContextHolder.getContext();
        // One options object serves every marker: it is given a new position and icon before each
        // addMarker call.
        MBMarkerOptions endMarker = MBMarkerOptions.build();

        //起点
        endMarker.mbLatLng(DistanceUtil.toLatLng(path.getStartPoi()))
                .bitMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_route_start));
        //加图标
        markers.add(mapView.addMarker(endMarker, context));
    //终点
        endMarker.mbLatLng(DistanceUtil.toLatLng(path.getEndPoi()))
                .bitMap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_route_end));
        markers.add(mapView.addMarker(endMarker, context));
//途径点
        List<MBNaviLatLng> wayPoints = path.getWayPoi();
        if(!CollectionUtils.isEmpty(wayPoints)) {
            for (int i =0;i<wayPoints.size();i++) {
                // A single waypoint always uses icon 3. With several, waypoint i uses icon i, so
                // two waypoints get icons 0 and 1.
                if(wayPoints.size()==1){
                    endMarker.mbLatLng(DistanceUtil.toLatLng(wayPoints.get(i)))
                            .bitMap(BitmapFactory.decodeResource(context.getResources(), RouteMarker.wayPointIcons[3]));
                }else{
                    endMarker.mbLatLng(DistanceUtil.toLatLng(wayPoints.get(i)))
                            .bitMap(BitmapFactory.decodeResource(context.getResources(), RouteMarker.wayPointIcons[i]));
                }

                markers.add(mapView.addMarker(endMarker, context));
            }

        }
        // Makes every marker in the list unclickable; since this runs right after reset, the list
        // holds only the markers just added.
        for (IMapMarker marker : markers) {
            marker.setClickable(false);
        }
    }

    /**
     * 绘制单条路线，绿色线体和腾讯箭头
     * @param path 路线规划结果
     * @param selected 是否绘制为选中的颜色样式
     */
    private void drawPath(MBAMapNaviPath path, boolean selected) {
        MBPolylineOptions options = MBPolylineOptions.build();
        // With texture enabled, the bitmap field chooses the line texture and the color lists give
        // the fill and border.
        options.setWidth(80);

        options.setPoints(DistanceUtil.toLatLng(path.getCoordList()));
        options.isUseTexture = true;
        options.joinType = MBPolylineOptions.LineJoinType.LineJoinRound;
        // The selected line gets zIndex 0 and the others -1, so the selected route draws above any
        // alternatives it overlaps.
        if (selected) {
            options.zIndex=0;
            options.bitmap = normalBitmap;
            options.tencentBitmap = selectedArrow;
            options.customColorList = selectedColors;
            options.borderColorList = selectedBorderColors;
        } else {
            options.zIndex=-1;
            options.bitmap = lightBitmap;
            options.tencentBitmap = unselectedArrow;
            options.customColorList = unselectedColors;
            options.borderColorList = unselectedBorderColors;
        }
        IMapPolyline polyline = mapView.addPolyline(options);
        // Lines are appended in call order, so the caller's loop index matches the position in
        // polylines.
        polylines.add(polyline);
    }

    /**
     * 选中/高亮这条规划路线
     * @param index 对应{@link #naviPaths}中的数组下标
     */
    private void selectPath(int index) {
        // Reselecting the current route does nothing.
        if(index == selectedIndex) {
            return;
        }
        // With no lines drawn there is no result on the map yet, so there is nothing to redraw.
        if(CollectionUtils.isEmpty(polylines)) {
            return;
        }
        // All lines are removed and redrawn rather than restyled. This rebuilds polylines in
        // naviPaths order so index i still means path i. The markers are left as they are.
        clearPolylines();
        selectedIndex = index;
        for(int i=0;i<naviPaths.size();i++) {
            MBAMapNaviPath path = naviPaths.get(i);
            drawPath(path,i == selectedIndex);
        }
        zoomToPath(selectedIndex);
    }

    /**
     * 获取规划后的路线点集，用于调整地图展示的地理位置和区域
     * @param index 对应{@link #naviPaths}中的数组下标
     */
    private List<MBLatLng> getPathPoints(int index) {
        // Returns null when nothing is drawn or the index has no line, and an empty list when the
        // stored line is null; otherwise it returns a fresh copy of the line's points.
        if(CollectionUtils.isEmpty(polylines) || index>=polylines.size()) {
            return null;
        }
        List<MBLatLng> retList = new ArrayList<>();
        IMapPolyline polyline = polylines.get(index);
        if(polyline != null) {
            // The raw cast assumes the polyline returns MBLatLng elements.
            List<MBLatLng> list = (List<MBLatLng>) (List) polyline.getPoints();
            for(MBLatLng p : list) {
                retList.add(p);
            }
        }
        return retList;
    }

    private void initResources() {
        //規劃綫條
        normalBitmap = BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), R.drawable.gs_ic_router_normal_green);
        // Each color list holds one entry and is passed whole into the polyline options by
        // drawPath.
        selectedColors.add(Color.parseColor("#00C86D"));
        //边框颜色
        selectedBorderColors.add(Color.parseColor("#00855A"));

        lightBitmap = BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), R.drawable.gs_ic_router_light_green);
        unselectedColors.add(Color.parseColor("#9BDEC8"));
        unselectedBorderColors.add(Color.parseColor("#90CCB7"));

        // Fetched once here and reused for every later calculateRoute.
        vehicleInfo=DistanceUtil.getVehicleInfo();
    }

    /**
     * 清除所有绘制路线
     */
    public void clearPolylines() {
        if(!CollectionUtils.isEmpty(polylines)) {
            for (IMapPolyline polyline: polylines) {
                // Null entries are skipped, and every entry is still dropped by the clear that
                // follows.
                if(polyline != null)
                    polyline.remove();
            }
            polylines.clear();
        }
    }

    /**
     * 调整地图视区，看见所选的规划路线
     * @param index 对应{@link #naviPaths}中的数组下标
     */
    public void zoomToPath(int index) {
        // 调整地图视区
        int paddingLtrb = DisplayUtil.dp2px(ContextHolder.getContext(), 80);
        // The 80dp base pads the left and top, and also serves as the starting value for the right
        // and bottom.
        int rightPadding = paddingLtrb;
        int bottomPadding = paddingLtrb;
        int[] padding = callback.getPadding();
        // For example, if the base comes to 240 px and getPadding returns {0, 400}, the right
        // padding stays 240 and the bottom becomes 640.
        if(padding.length == 2) {
            rightPadding += padding[0];
            bottomPadding += padding[1];
        }

        // 底部边距为0时使用默认值
        if (bottomPadding == 0) {
            // Zero is reached only when the callback's bottom value exactly cancels the base, or
            // when the base converts to 0 px. The 360 is used as is, without dp conversion.
            bottomPadding = 360;
        }

        // The points come from the drawn polyline, so this has to run after drawing; both
        // selectPath and the success handler call it last.
        List<MBLatLng> list = getPathPoints(index);
        mapView.newLatLngBoundsRect(paddingLtrb, paddingLtrb, rightPadding, bottomPadding, list);
    }

    /**
     * 根据已选的路线规划策略，规划路线
     */
    public void calculateRoute(MBLatLng start,MBLatLng end,List<MBLatLng> endMB) {
        // Car info is set again on every request so the navigator uses the vehicle loaded at
        // construction.
        navigator.setCarInfo(vehicleInfo);
        MBNaviPoi startMB = new MBNaviPoi();
        startMB.setCoordinate(start);

        MBNaviPoi endPoi = new MBNaviPoi();
        endPoi.setCoordinate(end);
        // Each waypoint coordinate is wrapped in its own MBNaviPoi. An empty list gives an empty
        // waypoint list, and the list itself must be non-null.
        List<MBNaviPoi> wayPoiMB = new ArrayList<>(endMB.size());
        for (MBLatLng llp : endMB) {
            MBNaviPoi navi=new MBNaviPoi();
            navi.setCoordinate(llp);
            wayPoiMB.add(navi);
        }
        // The four strategy flags are converted to the navigator's strategy value at request time.
        // The result comes back through this planner's success or fail method.
        navigator.independentCalculateRoute(startMB, endPoi, wayPoiMB, navigator.strategyConvert(
                strategy.avoidCost,
                strategy.avoidHighway,
                strategy.avoidCongestion,
                strategy.avoidFerry), 1, this);
    }


    /**
     *设置规划的策略
     * @param strategy
     */
    public void setStrategy(RouteStrategy strategy) {
        // A null strategy is ignored and the previous one stays in use.
        if (strategy == null) return;
        this.strategy = strategy;
    }

    /**
     * 从这些规划的路线中，选中某一条并高亮显示
     * @param estimate 路线的估算结果{@link StrategyEstimateBean}
     */
    public void selectEstimate(StrategyEstimateBean estimate) {
        // Matching is by uuid rather than by object, so a copy of an estimate still selects its
        // path. An unknown uuid leaves the selection unchanged, and the matching position also
        // indexes naviPaths and polylines.
        if (CollectionUtils.isEmpty(estimates)) return;
        for (int i = 0; i < estimates.size(); i++) {
            if (TextUtils.equals(estimates.get(i).uuid, estimate.uuid)) {
                selectPath(i);
                return;
            }
        }
    }

    /**
     * 更新了路线规划，先要把上次地图不用的资源清理掉
     */
    public void reset() {
        // Strategy, vehicle info and bitmaps survive; only the result state and the map objects
        // are dropped.
        selectedIndex = 0;
        estimates.clear();
        naviPaths.clear();
        clearPolylines();
        if(!CollectionUtils.isEmpty(markers)) {
            for(IMapMarker marker : markers) {
                if(marker != null) {
                    marker.remove();
                }
            }
            markers.clear();
        }
    }

    /**
     * 路线规划失败，回调错误码和规划类型；结果为空时回调 -10000
     * @param errorPath 规划失败的结果
     */
    public void onIndependentCalculateFail(MBAMapCalcRouteResult errorPath) {
        // Nothing is reset here, so lines and markers from an earlier success stay on the map.
        if (errorPath != null){

            callback.onRouteFailed(errorPath.getErrorCode(),errorPath.getCalcRouteType());
        } else {
            callback.onRouteFailed(-10000, -10000);
        }
    }

    /**
     * 路线规划成功后，回调可用的规划路线，地图上展示这些路线，附带起点和终点
     * @param pathGroup 返回的路线规划成功的数组，可以包含一条到多条
     */
    public void onIndependentCalculateSuccess(MBAMapNaviPathGroup pathGroup) {
        // reset runs before the null checks, so even an empty result clears the previous drawing
        // and leaves selectedIndex at 0.
        reset();
        if (pathGroup == null) {
            callback.onRouteFailed(-10000, -10000);
            return;
        }
        List<MBAMapNaviPath> paths = pathGroup.getNaviPaths();
        if(paths==null||paths.size()<=0){

            callback.onRouteFailed(-10000, -10000);
            return;
        }
        // Each path is stored, drawn and given an estimate in one pass, which keeps naviPaths,
        // polylines and estimates in the same order.
        for (int i = 0; i < paths.size(); i++) {
            MBAMapNaviPath path = paths.get(i);
            naviPaths.add(path);
            drawPath(path,i == selectedIndex);

            StrategyEstimateBean estimateBean = new StrategyEstimateBean();
            // A fresh random uuid per estimate is the key selectEstimate matches on.
            estimateBean.uuid = UUID.randomUUID().toString();
            estimateBean.routeFee = path.getTollCost();
            estimateBean.strategyName = path.getLabels();
            estimateBean.distance = path.getAllLength();
            estimateBean.time = path.getAllTime();
            estimateBean.points = path.getCoordList();
            estimateBean.steps = path.getSteps();
            // 腾讯渲染资源
            estimateBean.tencentHighwayPoints = path.getHighWayPathPoints();
            estimateBean.tencentNoHighwayPoints = path.getNoHighWayPathPoints();
            estimateBean.tencentPathPoints = path.getDrawPathPoints();
            // Because selectedIndex was just reset to 0, only the first path is flagged as
            // selected and gets markers.
            if (i == selectedIndex) {
                estimateBean.isSelected = true;
                addRouteMarkers(path); // 添加起点、途经点和终点标记
            }
            estimates.add(estimateBean);
        }
        // notifyUpdated comes first, then the estimates. The list passed on is the planner's own,
        // which a later reset clears in place.
        callback.notifyUpdated();
        callback.onEstimatesReady(estimates);
        // The zoom runs last, once every line has been drawn, because it reads its points from the
        // selected polyline.
        zoomToPath(selectedIndex);
    }
}
