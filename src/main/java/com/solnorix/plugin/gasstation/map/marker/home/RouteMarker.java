/*
 * Places price bubbles or numbered waypoint icons for stations along a planned route, depending on
 * mode. Each marker's tag is the MarkerEntity itself, so selection state, z-order and icons are
 * all read from that entity. In mode 1 markers take icons from wayPointIcons at z-index 999. In
 * other modes the bitmap is inflated from a layout showing price, background and badges, and the
 * z-index ranks active, recommended and plain stations. moveCameraToMarker centres the map on a
 * marker and, once the animation finishes, flags it selected and clears the flag on the previous
 * marker, while showing the markers reports each on-screen station to GasDetailTracker.
 */
package com.solnorix.plugin.gasstation.map.marker.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.base.MarkerIconCache;
import com.solnorix.plugin.gasstation.map.marker.bean.MarkerEntity;
import com.solnorix.plugin.gasstation.module.map.MapRegionUtils;
import com.solnorix.plugin.gasstation.track.GasDetailTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 代表规划路线
 */

public class RouteMarker extends BaseMarker {

    //途经点的icon
    public static final int[] wayPointIcons = {R.drawable.icon_gas_station_navi_route_way_point_one,
            R.drawable.icon_gas_station_navi_route_way_point_two,
            R.drawable.icon_gas_station_navi_route_way_point_three,
            R.drawable.icon_gas_station_navi_route_way_point_zero};

    /**
     * 0 gives price bubbles, and 1 switches to waypoint icons with a fixed z-index of 999; it is
     * read only when marker options are built, so set it before drawing.
     */
    private int mode = 0;

    public RouteMarker(IMapView mapView, Context context) {
        super(mapView, context);
        markerVisible = false;
    }

    /**
     * Used for inactive stations: a recommended one gets 30 minus its price, so cheaper ranks
     * higher (price 7.5 gives 22.5), and any other gets 2.
     */
    private float computeDefaultZIndex(boolean isLowPrice, float recommendPrice) {
        //模式1时层级固定
        if (1 == mode) {
            return 999.0f;
        }
        if (isLowPrice) {
            return 30 - recommendPrice;
        }
        return 2.0f;
    }

    /**
     * Returns null when there is no marker or its tag is not a MarkerEntity; markers of other
     * types come back unchanged so callers can still act on them, and only type 0 stores the flag.
     */
    private IMapMarker setEntitySelected(IMapMarker marker, boolean selected) {
        if (marker == null) {
            return null;
        }
        MarkerEntity entity = marker.getObject() instanceof MarkerEntity ? (MarkerEntity) marker.getObject() : null;
        if (entity == null) {
            return null;
        }
        //只有type为0时记录选中状态
        if (entity.type != 0) {
            return marker;
        }
        entity.isSelected = selected;
        return marker;
    }

    private boolean isTypeOneEntity(IMapMarker marker) {
        if (marker == null) {
            return false;
        }
        MarkerEntity entity = marker.getObject() instanceof MarkerEntity ? (MarkerEntity) marker.getObject() : null;
        if (entity == null) {
            return false;
        }
        return entity.type == 1;
    }

    private Bitmap createIconBitmap(MarkerEntity obj) {
        //模式1时使用途经点图标
        if (1 == mode) {
            // The waypoint icon follows the index from indexOf; a route with one item uses the
            // last entry of wayPointIcons, and an index outside the array yields a null bitmap.
            int icon = indexOf(obj);
            if (size() == 1) {
                icon = wayPointIcons.length - 1;
            }
            if (icon >= 0 && icon < wayPointIcons.length) {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), wayPointIcons[icon]);
                return bm;
            } else {
                return null;
            }
        } else {
            return DistanceUtil.viewToBitmap(context, inflateRouteView(obj));
        }
    }

    private View inflateRouteView(MarkerEntity entity) {
        int layoutId, textSize;
        // Selected bubbles use their own layout and their own size for the currency sign.
        if (entity.isSelected) {
            layoutId = R.layout.gas_view_marker_route_select;
            textSize = context.getResources().getDimensionPixelSize(R.dimen.t_11);
        } else {
            layoutId = R.layout.gas_view_marker_route;
            textSize = context.getResources().getDimensionPixelSize(R.dimen.hcb_font_caption_3);
        }

        View view = LayoutInflater.from(context).inflate(layoutId, null);
        LinearLayout contentLayout = view.findViewById(R.id.ll_gas_marker_popup_content);
        TextView title = view.findViewById(R.id.tv_gas_marker_popup_content);
        ImageView cornerImage = view.findViewById(R.id.iv_gas_marker_popup_activity);
        TextView lowPrice = view.findViewById(R.id.tv_low_price);
        ImageView imgActInMain = view.findViewById(R.id.iv_gas_view_marker_act_main);

        // A missing priceInfo shows as a price of 0.
        long price = entity.priceInfo == null ? 0 : entity.priceInfo.price;
        String str = "¥" + MoneyFormatter.formatYuan(price); // 字符串本身
        SpannableString spannableString = new SpannableString(str);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
        // The span covers only the leading ¥ sign, giving it the chosen size; the next span bolds
        // the amount from index 1 to the end.
        spannableString.setSpan(
                absoluteSizeSpan, // 样式
                0, // 起始位置
                1, // 结束位置
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 样式应用的方式
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannableString);
        setCircleIcon(imgActInMain, R.drawable.ic_route_marker_normal, R.dimen.spacing_1);
        if (entity.isSelected) {
            contentLayout.setBackgroundResource(R.drawable.bg_map_pop_selected);
        } else {
            Bitmap bitmap;
            // A custom background is used only when the entity has one and the cache, keyed by its
            // base64 form, already holds the bitmap; a cache miss falls back to the default
            // background.
            if (entity.hasRouteBg() && (bitmap = MarkerIconCache.getInstance().getIcon(base64Encode(entity.getRouteBg()))) != null) {  //自定义底图
                contentLayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else {    //默认底图
                contentLayout.setBackgroundResource(R.drawable.bg_map_pop_normal);
            }
            title.setTextColor(ContextCompat.getColor(context, R.color.gas_main_font));
        }
        // The corner badge keeps the layout's default visibility unless the entity has a corner
        // mark, in which case its cached icon is shown.
        if (entity.hasCornerMark()) {
            cornerImage.setImageBitmap(MarkerIconCache.getInstance().getIcon(base64Encode(entity.getConnerMarker())));
            cornerImage.setVisibility(View.VISIBLE);
        }
        // The recommendation label, and the orange title on unselected bubbles, appear only when
        // there is no custom background.
        if (StringUtils.isNotEmpty(entity.isRecommend()) && !entity.hasRouteBg()) {
            lowPrice.setVisibility(View.VISIBLE);
            lowPrice.setText(entity.isRecommend());
            if (!entity.isSelected) {
                title.setTextColor(ContextCompat.getColor(context, R.color.color_f76a19));
            }
        }
        return view;
    }

    private float computeMarkerZIndex(MarkerEntity entity) {
        //模式1时层级固定
        if (1 == mode) {
            return 999.0f;
        }
        // Active stations rank at 50 minus price/100, above recommended ones (30 minus price) and
        // plain ones (2) when prices are positive; a price of 680 gives 43.2.
        if (entity.isActive()) { //当前被激活
            return 50.0f - (entity.priceInfo == null ? 0 : entity.priceInfo.price) / 100f;
        } else {
            return computeDefaultZIndex(StringUtils.isNotEmpty(entity.isRecommend()), entity.getRecommendPrice() / 100f);
        }
    }

    protected MBMarkerOptions buildMarkerOptions(MarkerEntity obj) {
        MBMarkerOptions markerOptions = MBMarkerOptions.build()
                .mbLatLng(new MBLatLng(obj.lat, obj.lon))
                .bitMap(createIconBitmap(obj))
                .zIndex(computeMarkerZIndex(obj));
        return markerOptions;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void deselectMarker(IMapMarker marker) {
        setEntitySelected(marker, false);
    }

    /**
     * Does nothing if the marker's info window is already open or it has no position; the camera
     * keeps the current zoom and only moves its target.
     */
    public void moveCameraToMarker(final IMapMarker marker, final IMapMarker oldSelectMarker) {
        if (marker.isInfoWindowShown()) {
            return;
        }
        MBLatLng basePoint = marker.getPosition();
        if (basePoint == null) {
            return;
        }
        mapView.animateCamera(
                MBCameraUpdate.build()
                        .setTarget(new MBLatLng(basePoint.latitude, basePoint.longitude))
                        .setZoom(mapView.getZoomLevel()),
                new IMapView.OnCancelableCallback() {
                    public void onFinish() {
                        // Selection is applied only after the animation ends, so a cancelled move
                        // changes neither marker; only type-1 entities open an info window.
                        IMapMarker newSelectedMarker = setEntitySelected(marker, true);
                        if (newSelectedMarker != null && isTypeOneEntity(marker)) {
                            newSelectedMarker.showInfoWindow();
                        }
                        //更新旧的新的选中状态
                        if (oldSelectMarker != null && oldSelectMarker.getObject() != marker.getObject()) {
                            setEntitySelected(oldSelectMarker, false);
                        }
                    }

                    public void onCancle() {

                    }
                });
    }

    @Override
    protected void onDrawn(boolean visible) {

    }

    @Override
    protected void setMarkersVisible(boolean visible, List markers) {
        if (CollectionUtils.isEmpty(markers)) {
            return;
        }
        IMapMarker markerTemp;
        MarkerEntity entity = null;
        Iterator<IMapMarker> iter = markers.iterator();
        while (iter.hasNext()) {
            markerTemp = iter.next();
            markerTemp.setVisible(visible);
            if (markerTemp.getObject() instanceof MarkerEntity) {
                entity = (MarkerEntity) markerTemp.getObject();
            }
            //如果可见，则上报当前可见油站
            if (entity != null && visible && MapRegionUtils.isPointVisible(mapView, entity.lat, entity.lon)) {
                GasDetailTracker.reportGasItem(((ActivityProvider) context).getPageAlias(), entity);
            }
        }
    }

    @Override
    protected boolean isVisibleAtZoom(float mapZoom) {
        // Route markers ignore zoom and are shown at every level.
        return true;
    }

    @Override
    protected MBMarkerOptions buildOptions(Object item) {
        return buildMarkerOptions((MarkerEntity) item);
    }

    protected Object createMarkerTag(MarkerEntity item) {
        // The entity itself is the tag, which setEntitySelected, isTypeOneEntity and
        // setMarkersVisible read back through getObject.
        return item;
    }

    @Override
    protected Object buildTag(Object obj) {
        return createMarkerTag((MarkerEntity) obj);
    }
}
