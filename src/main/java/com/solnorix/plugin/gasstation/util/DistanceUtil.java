package com.solnorix.plugin.gasstation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solnorix.json.JsonParser;
import com.solnorix.phantom.plugin.amap.service.bean.MBBizModel;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBVehicleInfo;
import com.solnorix.phantom.plugin.amap.service.bean.navi.model.MBNaviLatLng;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapService;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapUtil;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.io.PreferenceHelper;
import com.ymm.lib.componentcore.ApiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances over the host map's utility, coordinate conversion, the driver's truck and marker
 * bitmaps.
 */
public final class DistanceUtil {

    private DistanceUtil() {
    }

    private static IMapUtil mapUtil() {
        MBBizModel model = new MBBizModel();
        model.setModuleName("gasstation");
        return ApiManager.getImpl(IMapService.class).getMapUtil(ContextHolder.get(), model);
    }

    /**
     * Straight-line distance in metres.
     */
    public static float calculateDistance(MBLatLng start, MBLatLng end) {
        return mapUtil().calculateLineDistance(start, end);
    }

    /**
     * Driving distance (metres) and time (seconds), given to the callback.
     */
    public static void calculateDistance(MBLatLng start, MBLatLng end, IMapUtil.CalculateDistanceCallback callback) {
        mapUtil().calculateDistance(start, end, callback);
    }

    public static MBLatLng toLatLng(MBNaviLatLng point) {
        return point == null ? null : new MBLatLng(point.getLatitude(), point.getLongitude());
    }

    public static List<MBLatLng> toLatLng(List<MBNaviLatLng> points) {
        List<MBLatLng> list = new ArrayList<>();
        if (points != null) {
            for (MBNaviLatLng p : points) {
                list.add(toLatLng(p));
            }
        }
        return list;
    }

    /**
     * The driver's truck as stored by the host under "amap_car_info"; null when none is stored.
     */
    public static MBVehicleInfo getVehicleInfo() {
        String json = PreferenceHelper.getInstance(ContextHolder.get()).getString("amap_car_info", null);
        return json == null ? null : JsonParser.getInstance().fromJson(json, MBVehicleInfo.class);
    }

    /**
     * Measures and lays out a view that is not attached, then draws it into a bitmap.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
