/*
 * Draws city markers on the map, each showing a city name and its lowest price, only at zoom
 * levels from 7 up to but not including 8. BaseMarker drives the flow: it calls buildOptions for
 * each MapCityBean, buildTag to attach a LabeledValue keyed by city id, and isVisibleAtZoom with
 * setMarkersVisible to toggle the markers. The constructor registers handleCameraChange under key
 * 5 in CameraListenerRegistry, so each camera change re-runs showMarkers until unregisterListener
 * removes that key. Rendered icons are kept in bitmapCache, so an unchanged city reuses its
 * bitmap.
 */
package com.solnorix.plugin.gasstation.map.marker.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLngBounds;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.bean.LabeledValue;
import com.solnorix.plugin.gasstation.module.map.bean.MapCityBean;
import com.solnorix.plugin.gasstation.module.map.listener.CameraListenerRegistry;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.List;

public class HomeCityMarker extends BaseMarker<MapCityBean> {

    public HomeCityMarker(IMapView mapView, Context context) {
        super(mapView, context);
        // Key 5 is the same number buildTag stores as the label type, and it is the key
        // unregisterListener removes.
        CameraListenerRegistry.getInstance().register(5, this::handleCameraChange);
    }

    @Override
    protected MBMarkerOptions buildOptions(MapCityBean city) {
        final MBMarkerOptions options = MBMarkerOptions.build();
        options.mbLatLng(new MBLatLng(city.lat, city.lon));

        // getCityIcon returns null when the view cannot be turned into a bitmap, and that null is
        // passed into the options as it is.
        options.bitMap(getCityIcon(city));
        options.zIndex(2f);
        return options;
    }

    /**
     * Nothing follows a draw here, whereas HomeGasMarker posts an event after an immediate draw.
     */
    @Override
    protected void onDrawn(boolean isDrawImmediately) {

    }

    @Override
    protected void setMarkersVisible(boolean visible, List<IMapMarker> markers) {
        if (CollectionUtils.isEmpty(markers)) {
            return;
        }
        for (IMapMarker marker : markers) {
            marker.setVisible(visible);
        }
    }

    @Override
    protected boolean isVisibleAtZoom(float zoom) {
        // This is a half-open band: zoom 7.0 and 7.9 show cities but 8.0 does not, which is
        // exactly where HomeGasMarker's zoom >= 8 takes over.
        return zoom < 8 && zoom >= 7;
    }

    @Override
    protected Object buildTag(MapCityBean city) {
        // The tag name is the city id as text and the type is 5; isInBounds later reads the city
        // back from its value.
        return new LabeledValue<>(String.valueOf(city.cityId), 5, city);
    }

    @Override
    protected void log(String log) {
        LogUtil.log("LbsFindGs.HomeCityMarker", log);
    }

    /**
     * A marker with no tag, or a tag without a city, counts as outside, so it never stops the
     * empty-area event from being posted.
     */
    private boolean isInBounds(IMapMarker marker, MBLatLngBounds bounds) {
        LabeledValue labeledValue = (LabeledValue) marker.getObject();
        if (labeledValue == null) {
            return false;
        }

        MapCityBean city = (MapCityBean) labeledValue.value;
        if (city == null) {
            return false;
        }

        return bounds.contains(new MBLatLng(city.lat, city.lon));
    }

    private void handleCameraChange(MBCameraPosition position) {
        showMarkers();
    }

    private Bitmap getCityIcon(MapCityBean city) {
        // The cache is checked first. On a miss the layout is inflated, filled and rendered, and
        // only a non-null bitmap is stored, so a failed render is tried again on the next call.
        final String iconKey = buildIconKey(city);
        final Bitmap bitmapDescriptor = (Bitmap) bitmapCache.get(base64Encode(iconKey));
        if (bitmapDescriptor != null) {
            return bitmapDescriptor;
        }

        final View customView = createMarkerView(city);
        Bitmap bitmap = DistanceUtil.viewToBitmap(context, customView);
        if (bitmap == null) {
            LogUtil.log("LbsFindGs.HomeCityMarker", "getCityIcon bitmapDescriptor == null");
        } else {
            bitmapCache.put(base64Encode(iconKey), bitmap);
        }

        return bitmap;
    }

    private String buildIconKey(MapCityBean city) {
        // Plain concatenation with no separator: name "A", station id 12 and price 350 give
        // "A12350". Position is not part of the key, so cities with equal values share one cached
        // icon.
        return city.cityName + city.gasStationId + city.price;
    }

    private View createMarkerView(MapCityBean city) {
        // The view is inflated with a null parent because it is only rendered to a bitmap, never
        // attached to a view hierarchy.
        View markerView = LayoutInflater.from(context).inflate(R.layout.gas_view_marker_location,
                null);
        TextView cityName = markerView.findViewById(R.id.tv_gas_marker_popup_city);
        TextView price = markerView.findViewById(R.id.tv_gas_marker_popup_price);
        cityName.setText(city.cityName);
        // The price goes through MoneyFormatter.formatYuanTrimmed before it is inserted into the
        // gs_city_low_price_1s format string.
        price.setText(context.getString(R.string.gs_city_low_price_1s, MoneyFormatter.formatYuanTrimmed(city.price)));
        return markerView;
    }

    /**
     * @param position 地图Camera发生变化
     */
    public void onCameraPositionChange(MBCameraPosition position) {
        LogUtil.log("LbsFindGs.HomeCityMarker", "onCameraPositionChange()");
        // The check runs only inside the city zoom band; outside it nothing is checked and nothing
        // is posted.
        if (isVisibleAtZoom(position.zoom)) {
            LogUtil.log("LbsFindGs.HomeCityMarker", "onCameraPositionChange() 显示城市点");

            MBLatLngBounds bounds = null;
            if (mapView.getVisibleRegion() == null) {
                bounds = null;
            } else {
                bounds = mapView.getVisibleRegion().latLngBounds;
            }

            // When there is no visible region or no bounds, the check is skipped entirely and no
            // event is posted.
            if (bounds == null) {
                return;
            }
            boolean isHasCity = false;
            // The loop stops at the first marker inside the bounds. With no markers at all the
            // flag stays false, so event 1018 is posted.
            for (IMapMarker marker : getMarkers()) {
                isHasCity = isInBounds(marker, bounds);
                if (isHasCity) {
                    LogUtil.log("LbsFindGs.HomeCityMarker", "onCameraPositionChange() 当前范围中有城市");
                    break;
                }
            }

            if (!isHasCity) {
                LogUtil.log("LbsFindGs.HomeCityMarker", "onCameraPositionChange() 当前范围没有城市");
                // Event 1018 is posted with an empty payload when the view holds none of this
                // layer's cities.
                RxBus.getInstance().post(1018, "");
            }
        }
    }

    public void unregisterListener() {
        // This removes the key-5 registration made in the constructor; after it, camera moves no
        // longer re-run showMarkers for these markers.
        CameraListenerRegistry.getInstance().remove(5);
    }
}
