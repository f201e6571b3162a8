/*
 * Builds the route-planning title bar: back, swap and add-way-point buttons above a
 * NaviRouteTopView that edits the start, way points and end. This view owns the points list and
 * hands the same instance to the route view, so changes made through either side are seen by both.
 * Route-view events come back through the listener set in initView. Focus and typing become search
 * text for NavigationEventListener. Route changes resize the title and update the buttons, and
 * when both ends have coordinates and a new route is requested, they send a RoutePoints.
 * setNavigationModule and replaceSelectedPoint feed points in, and getNavigationModule reads them
 * back.
 */
package com.solnorix.plugin.gasstation.module.routeplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.bean.MapPoint;
import com.solnorix.plugin.gasstation.module.base.LocationAuthHelper;
import com.solnorix.plugin.gasstation.module.routeplan.bean.RoutePoints;
import com.solnorix.plugin.gasstation.osgi.bean.LocationInfo;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.utils.EditTextUtils;
import com.solnorix.plugin.reporter.CommonTraceV2;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.display.DisplayUtils;
import com.solnorix.utils.text.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationTitleView extends LinearLayout implements View.OnClickListener {

    private List<MapPoint> points = new ArrayList<>();// 包括起终点，途经点
    private RelativeLayout titleContainer;
    private ImageView addButton;
    private ImageView moreButton;
    private NaviRouteTopView routeView;
    /**
     * Index of the row last focused or edited, and where replaceSelectedPoint writes. It starts at
     * 0, so the start point is replaced if no row has been focused yet.
     */
    private int selectedIndex;
    private NavigationEventListener eventCallback;

    private Context context;
    private boolean showShadow;
    /**
     * True once routeView has received the list; only the null path of setNavigationModule checks
     * it.
     */
    private boolean pointsBound;

    private String pageName;

    public interface NavigationEventListener {
        void onBackClicked();

        void onSearchTextChanged(String str);

        void onRoutePlanChanged(RoutePoints naviPoints);
    }

    public NavigationTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * @param pointSize 起终点以及所有的途经点
     */
    private void setTitleHeight(int pointSize) {
        // Height is 30 dp per row, e.g. 3 points give 90 dp converted to pixels. The layout is
        // skipped when the height is unchanged, and the container's parent must be a LinearLayout
        // for the cast to hold.
        int singleHeight = DisplayUtils.dip2px(context, 30);
        int height = pointSize * singleHeight;

        LinearLayout.LayoutParams titleContainerParams =
                (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
        if (titleContainerParams.height == height) {
            return;
        }

        titleContainerParams.height = height;
        titleContainer.setLayoutParams(titleContainerParams);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        View titleView = LayoutInflater.from(context).inflate(R.layout.frag_navigation_title, this, true);
        titleContainer = titleView.findViewById(R.id.rl_frag_route_title_container);
        View backButton = titleView.findViewById(R.id.iv_back);
        addButton = titleView.findViewById(R.id.iv_frag_route_add);
        ImageView switchButton = titleView.findViewById(R.id.iv_frag_route_switch);
        routeView = titleView.findViewById(R.id.nv_frag_route_title_address_view);
        moreButton = titleView.findViewById(R.id.iv_three_point);

        // showShadow is still false during construction, so this call changes nothing until
        // setShowShadow(true).
        applyShadow();

        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // setNavigationModule(null) skips routeView.refreshRoute until setPoints has run. That is
        // required here because routeView gets its adapter only from setPoints below.
        points = new ArrayList<>();
        setNavigationModule(null);

        routeView.setNaviRouteTopViewCallBack(new NaviRouteTopView.RouteEventListener() {
            @Override
            public void onPointFocused(int index) {
                // Focusing a row clears the search text and remembers which row a chosen result
                // should replace.
                selectedIndex = index;
                if (eventCallback != null) {
                    eventCallback.onSearchTextChanged("");
                }
            }

            @Override
            public void onPointTextChanged(String name, int index) {
                selectedIndex = index;
                if (eventCallback != null) {
                    eventCallback.onSearchTextChanged(name.trim());
                }
            }

            @Override
            public void onRouteChanged(MapPoint newStart, MapPoint newEnd, List<MapPoint> newWayPoints, boolean changed) {
                // The disabled icon appears at 3 way points (5 points in all), matching the route
                // view's own limit; a click still reaches addEmptyWayPoint, which then refuses.
                if (newWayPoints != null && newWayPoints.size() >= 3) {
                    addButton.setImageResource(R.drawable.icon_route_add_passby_point_disable);
                } else {
                    addButton.setImageResource(R.drawable.icon_route_add_passby_point);
                }

                // The more button shows only when there are no way points.
                if (newWayPoints == null || newWayPoints.size() <= 0) {
                    moreButton.setVisibility(VISIBLE);
                } else {
                    moreButton.setVisibility(GONE);
                }

                // Uses this view's own list, which is the same one the route view just changed.
                setTitleHeight(points.size());

                // Way points without coordinates are dropped, e.g. [S, blank, A, E] sends way
                // points [A]; nothing is sent unless both ends have coordinates and the change
                // asks for a route.
                if (newStart.latlng != null && newEnd.latlng != null && changed) {
                    if (eventCallback != null) {
                        RoutePoints naviPoints = new RoutePoints();
                        naviPoints.start = newStart;
                        naviPoints.end = newEnd;
                        List<MapPoint> theWays = new ArrayList<>();
                        if (newWayPoints != null) {
                            for (MapPoint point : newWayPoints) {
                                if (point != null && point.latlng != null) {
                                    theWays.add(point);
                                }
                            }
                        }
                        naviPoints.wayPoints = theWays;
                        eventCallback.onRoutePlanChanged(naviPoints);
                    }
                }
            }
        });
        routeView.setPoints(points);
        pointsBound = true;
        int titleHeight = points.size();
        // The list holds the two default points here, so the title starts at 60 dp.
        setTitleHeight(titleHeight);

        if (titleHeight > 2) {
            moreButton.setVisibility(GONE);
        }
        if (titleHeight == 5) {
            addButton.setImageResource(R.drawable.icon_route_add_passby_point_disable);
        }
        // Runs one dispatch so the listener sets button states and height; with false, no route
        // plan is sent and the next text change is suppressed.
        routeView.refreshRoute(false);
    }

    /**
     * Only a focused EditText inside the route view loses focus and hides the keyboard; any other
     * focused view is left alone.
     */
    public void clearEditFocus() {
        View element = routeView.findFocus();
        if (element == null) {
            return;
        }

        if (element instanceof EditText) {
            element.clearFocus();
            EditText focused = (EditText) element;
            EditTextUtils.hideKeyboard(focused);
        }
    }

    /**
     * Inserts at the index and shifts later points; an index at or past the current count is
     * ignored by the route view.
     */
    public void updateRoutePoint(int index, MapPoint point) {
        routeView.insertPoint(index, point);
    }

    public void removePoint(MapPoint point) {
        routeView.removePoint(point);
    }

    public void replaceSelectedPoint(MapPoint point) {
        if (point == null) {
            return;
        }

        if (selectedIndex < points.size()) {
            // needRoute false means no route plan event, and the following text change caused by
            // rebinding is not treated as a search.
            routeView.replacePoint(selectedIndex, point, false);

            String eventName = "";
            String nameKey = "";
            String locationKey = "";

            // Replacing keeps the count, so the category comes from the current size: index 0 is
            // the start, an inner index is a way point, and anything else is the end. With 4
            // points, index 2 reports path_planning_add and index 3 reports path_planning_end.
            if (selectedIndex == 0) {
                eventName = "path_planning_start";
                nameKey = "origin_name";
                locationKey = "origin_location";
            } else if (points.size() > 2 && selectedIndex != points.size() - 1) {
                eventName = "path_planning_add";
                nameKey = "point_add_name";
                locationKey = "point_add_location";
            } else {
                eventName = "path_planning_end";
                nameKey = "destination_name";
                locationKey = "destination_location";
            }
            reportPointEvent(point, eventName, nameKey, locationKey);
        }
    }

    private void reportPointEvent(MapPoint point, String name, String nameKey, String locationKey) {
        // Nothing is tracked without a page name. Properties hold the point name, the point's
        // "lon,lat" when it has coordinates, and the user's own location when one is available.
        if (StringUtils.isNotEmpty(pageName)) {
            final Map<String, Object> properties = ParamUtils.mapOf(nameKey, point.name);

            if (point.latlng != null) {
                properties.put(locationKey, point.latlng.longitude + "," + point.latlng.latitude);
            }

            LocationInfo location = LocationAuthHelper.getInstance().getLocation();
            if (location != null) {
                properties.put("mylocation", location.lon + "," + location.lat);
            }
            GasTracker.trackTap(pageName, name, properties);
        }
    }

    /**
     * Built from the current list with the same point objects but a new way-point list. One point
     * gives only a start, and way points are indices 1 through size-2, which is empty for fewer
     * than 3 points.
     */
    public RoutePoints getNavigationModule() {
        RoutePoints naviPoints = new RoutePoints();

        int size = points.size();
        if (size > 0) {
            naviPoints.start = points.get(0);
        }

        if (size > 1) {
            naviPoints.end = points.get(size - 1);
        }

        naviPoints.wayPoints = new ArrayList<>();
        for (int i = 1; i < size - 1; i++) {
            naviPoints.wayPoints.add(points.get(i));
        }
        return naviPoints;
    }

    public int getPointCount() {
        return points == null ? 0 : points.size();
    }

    // Join point of onClick, handed to the click reporters.
    private static JoinPoint.StaticPart clickJoinPoint = null;

    /**
     * Called from the static initializer, so clickJoinPoint is ready before any click.
     */
    private static void initPointcuts() {
        Factory factory = new Factory("NavigationTitleView.java",
                NavigationTitleView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick", "com.solnorix.plugin.gasstation.module.routeplan.view.NavigationTitleView", "android.view.View", "v", "", "void"), 148);
    }

    static {
        initPointcuts();
    }

    @Override
    public void onClick(View view) {
        // Both reporters get the click before it is dispatched by view id.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);

        CommonTraceV2.getInstance().trackClick(joinPoint);
        CommonTrace.getInstance().trackClick(joinPoint);

        switch (view.getId()) {
            case R.id.iv_back:
                if (eventCallback != null) {
                    eventCallback.onBackClicked();
                }
                break;
            case R.id.iv_frag_route_switch:
                // Swaps start and end and reverses the way points in the shared list; the route
                // view requests a new route.
                routeView.reversePoints();
                if (StringUtils.isNotEmpty(pageName)) {
                    GasTracker.trackTap(pageName, "path_planning_exchange");
                }
                break;
            case R.id.iv_frag_route_add:
                // The route view enforces the 5-point limit, so extra clicks change nothing.
                routeView.addEmptyWayPoint();
                break;
        }
    }

    public void setEventCallback(NavigationEventListener eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setNavigationModule(RoutePoints naviPoints) {
        // Clears in place rather than replacing the list, so the route view keeps seeing the same
        // instance.
        points.clear();

        // Before the route view has the points list, this path skips refreshRoute.
        if (naviPoints == null) {
            // The default start carries the current-location label but no coordinates, and the end
            // is blank, so no route plan is sent for this pair.
            MapPoint defaultStart = new MapPoint();
            defaultStart.name = context.getString(R.string.label_current_loc);
            points.add(defaultStart);
            points.add(new MapPoint());
            if (pointsBound) {
                routeView.refreshRoute(false);
            }
            return;
        }

        // A missing start or end is filled with the same defaults as the null case, and way points
        // are appended in their given order.
        if (naviPoints.start != null) {
            points.add(naviPoints.start);
        } else {
            MapPoint defaultStart = new MapPoint();
            defaultStart.name = context.getString(R.string.label_current_loc);
            points.add(defaultStart);
        }

        if (!CollectionUtils.isEmpty(naviPoints.wayPoints)) {
            points.addAll(naviPoints.wayPoints);
        }

        if (naviPoints.end != null) {
            points.add(naviPoints.end);
        } else {
            points.add(new MapPoint());
        }
        // Runs without the pointsBound check, so this path expects initView to have finished
        // binding the route view.
        routeView.refreshRoute(false);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Applying at once lets a later call add the shadow after construction.
     */
    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        applyShadow();
    }

    private void applyShadow() {
        // Elevation needs Lollipop or later. An 8 dp bottom margin leaves room for a 4 dp
        // elevation shadow, and setting false later leaves the margin and elevation in place.
        if (showShadow && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout titleLayout = findViewById(R.id.ll_frag_navigation_title);
            int shadowMargin = DisplayUtils.dip2px(context, 8);
            RelativeLayout.LayoutParams titleParams =
                    (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            titleParams.bottomMargin = shadowMargin;
            titleLayout.setLayoutParams(titleParams);
            titleLayout.setElevation(DisplayUtils.dip2px(context, 4));
        }
    }
}
