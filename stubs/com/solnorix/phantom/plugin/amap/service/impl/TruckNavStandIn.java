// Plain stand-in for the host's truck route calculation (com.solnorix.phantom.plugin.amap.service nav): straight-line legs
// through start, via points and end (haversine), each leg split at its midpoint into two links. One path per road choice the
// strategy allows: "推荐" (first half of each leg on highway), "高速优先" (all highway), "不走高速" (no highway); avoiding
// tolls or highways leaves only the last. Time at ROAD_SPEED / HIGHWAY_SPEED, toll TOLL_PER_KM per highway km.
// The result is posted on the main looper; a point without a coordinate fails (error 3 start, 6 end, 10 via point).
package com.solnorix.phantom.plugin.amap.service.impl;

import android.os.Handler;
import android.os.Looper;

import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBVehicleInfo;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapCalcRouteResult;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviLink;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviPath;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviPathGroup;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBAMapNaviStep;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviPoi;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNav;
import com.solnorix.phantom.plugin.amap.service.interfaces.nav.IMBAMapNaviIndependentRouteListener;
import com.ymm.lib.location.service.impl.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TruckNavStandIn implements IMBAMapNav {
    /** Metres per second. */
    public static final double ROAD_SPEED = 60 / 3.6;
    public static final double HIGHWAY_SPEED = 80 / 3.6;
    /** Yuan per highway kilometre. */
    public static final double TOLL_PER_KM = 1.0;

    public static final int AVOID_COST = 1;
    public static final int AVOID_HIGHWAY = 2;
    public static final int AVOID_CONGESTION = 4;
    public static final int PREFER_HIGHWAY = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MBBizModel bizModel;
    private MBVehicleInfo carInfo;

    @Override
    public void setApiKey(MBBizModel bizModel) {
        this.bizModel = bizModel;
    }

    @Override
    public void setCarInfo(MBVehicleInfo vehicleInfo) {
        this.carInfo = vehicleInfo;
    }

    @Override
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean preferHighway) {
        return (avoidCost ? AVOID_COST : 0) | (avoidHighway ? AVOID_HIGHWAY : 0)
                | (avoidCongestion ? AVOID_CONGESTION : 0) | (preferHighway ? PREFER_HIGHWAY : 0);
    }

    @Override
    public void independentCalculateRoute(MBNaviPoi start, MBNaviPoi end, List<MBNaviPoi> wayPoints, int strategy,
                                          int transportType, IMBAMapNaviIndependentRouteListener listener) {
        List<MBLatLng> points = new ArrayList<>();
        int error = add(points, start, 3);
        for (int i = 0; wayPoints != null && i < wayPoints.size() && error == 0; i++) {
            error = add(points, wayPoints.get(i), 10);
        }
        if (error == 0) {
            error = add(points, end, 6);
        }
        if (error != 0) {
            MBAMapCalcRouteResult failure = new MBAMapCalcRouteResult(error, transportType);
            main.post(() -> listener.onIndependentCalculateFail(failure));
            return;
        }
        List<MBAMapNaviPath> paths = new ArrayList<>();
        if ((strategy & (AVOID_COST | AVOID_HIGHWAY)) == 0) {
            paths.add(path("推荐", points, 1));
            paths.add(path("高速优先", points, 2));
        }
        paths.add(path("不走高速", points, 0));
        MBAMapNaviPathGroup group = new MBAMapNaviPathGroup(paths);
        main.post(() -> listener.onIndependentCalculateSuccess(group));
    }

    private static int add(List<MBLatLng> points, MBNaviPoi poi, int error) {
        if (poi == null || poi.getCoordinate() == null) {
            return error;
        }
        points.add(poi.getCoordinate());
        return 0;
    }

    /** @param highwayHalves how many halves of each leg (0, 1 or 2) run on highway */
    private static MBAMapNaviPath path(String label, List<MBLatLng> points, int highwayHalves) {
        List<MBNaviLatLng> coords = new ArrayList<>();
        List<MBLatLng> drawn = new ArrayList<>();
        List<MBLatLng> highway = new ArrayList<>();
        List<MBLatLng> noHighway = new ArrayList<>();
        List<MBAMapNaviStep> steps = new ArrayList<>();
        coords.add(navi(points.get(0)));
        drawn.add(points.get(0));
        double length = 0;
        double time = 0;
        double highwayLength = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            MBLatLng a = points.get(i);
            MBLatLng b = points.get(i + 1);
            MBLatLng[] ends = {a, new MBLatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2), b};
            List<MBAMapNaviLink> links = new ArrayList<>();
            for (int h = 0; h < 2; h++) {
                boolean onHighway = h < highwayHalves;
                double d = Places.distance(ends[h].latitude, ends[h].longitude, ends[h + 1].latitude, ends[h + 1].longitude);
                length += d;
                time += d / (onHighway ? HIGHWAY_SPEED : ROAD_SPEED);
                highwayLength += onHighway ? d : 0;
                links.add(new MBAMapNaviLink(Arrays.asList(navi(ends[h]), navi(ends[h + 1])), onHighway ? 0 : 1));
                (onHighway ? highway : noHighway).addAll(Arrays.asList(ends[h], ends[h + 1]));
                coords.add(navi(ends[h + 1]));
                drawn.add(ends[h + 1]);
            }
            steps.add(new MBAMapNaviStep(links));
        }
        List<MBNaviLatLng> via = new ArrayList<>();
        for (MBLatLng p : points.subList(1, points.size() - 1)) {
            via.add(navi(p));
        }
        return new MBAMapNaviPath(label, via, coords, steps, Math.round(length), Math.round(time),
                (int) Math.round(highwayLength / 1000 * TOLL_PER_KM), highway, noHighway, drawn);
    }

    private static MBNaviLatLng navi(MBLatLng p) {
        return new MBNaviLatLng(p.latitude, p.longitude);
    }
}
