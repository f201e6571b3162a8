/*
 * Draws gas-station markers for zoom 8 and above. Each marker is a rendered bubble with price,
 * station name, an optional corner image and an optional background, and a separate selected-style
 * marker sits on top of the station whose code was chosen. The constructor starts the layer hidden
 * and registers two callbacks under markerType, camera changes in CameraListenerRegistry and
 * selected codes in GasCodeListenerRegistry, which unregisterListeners removes. On a zoom change
 * inside the gas band, refreshVisibleMarkers drops stations outside the view before showMarkers
 * runs. setMarkersVisible then sorts by price, flags the three cheapest, redraws markers whose
 * flag changed and swaps in the selected marker.
 */
package com.solnorix.plugin.gasstation.map.marker.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.base.ActivityProvider;
import com.solnorix.plugin.gasstation.map.marker.base.BaseMarker;
import com.solnorix.plugin.gasstation.map.marker.bean.LabeledValue;
import com.solnorix.plugin.gasstation.module.map.MapRegionUtils;
import com.solnorix.plugin.gasstation.module.map.bean.MapGsBean;
import com.solnorix.plugin.gasstation.module.map.listener.CameraListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.listener.GasCodeListenerRegistry;
import com.solnorix.plugin.gasstation.module.map.controller.MarkerIconCache;
import com.solnorix.plugin.gasstation.track.GasMapTracker;
import com.solnorix.plugin.gasstation.util.DistanceUtil;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;
import com.solnorix.plugin.gasstation.utils.observer.RxBus;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeGasMarker extends BaseMarker<MapGsBean> {

    /**
     * This value is both the registry key and the tag type for this layer; selected-style icons
     * use 999 instead when they are built.
     */
    private final int markerType;

    /**
     * The last zoom seen by onCameraPositionChange. It starts at 0, so the first camera event
     * counts as a change unless its zoom is exactly 0.
     */
    private float currentZoom;

    /**
     * An extra marker drawn over the selected station in the 999 style. It is null when there is
     * none, and removeSelectedMarker removes it and sets it back to null.
     */
    private IMapMarker selectedMarker;

    /**
     * The station code received through GasCodeListenerRegistry. Null or empty means nothing is
     * selected; setMarkersVisible compares it with each tag name.
     */
    private String selectedCode;

    public HomeGasMarker(IMapView mapView, Context context, int markerType) {
        super(mapView, context);
        // The layer stays hidden until a camera change brings it into the gas zoom band.
        markerVisible = false;
        this.markerType = markerType;
        initMarkers();
    }

    @Override
    protected MBMarkerOptions buildOptions(MapGsBean gasStation) {
        final MBMarkerOptions options = MBMarkerOptions.build();
        options.mbLatLng(new MBLatLng(gasStation.lat, gasStation.lon));

        // getMarkerIcon may return null when rendering fails, and that null is passed into the
        // options as it is.
        options.bitMap(getMarkerIcon(gasStation));
        options.zIndex(2f);

        return options;
    }

    @Override
    protected void onDrawn(boolean isDrawImmediately) {
        // Event 1017 is posted only when the draw happened immediately.
        if (isDrawImmediately) {
            RxBus.getInstance().post(1017, "");
        }
    }

    @Override
    protected void setMarkersVisible(boolean visible, List<IMapMarker> markers) {
        if (CollectionUtils.isEmpty(markers)) {
            return;
        }

        if (visible) {
            // Sorting reorders the list passed in, so index i becomes the price rank, with 0 as
            // the cheapest.
            sortByPrice(markers);
            int size = markers.size();
            List<IMapMarker> markerList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                IMapMarker marker = markers.get(i);
                LabeledValue labeledValue = (LabeledValue) marker.getObject();
                MapGsBean item = (MapGsBean) labeledValue.value;

                // Cheaper markers get a slightly higher z. With 3 markers, i=0 gives about
                // 2.000003 and i=2 about 2.000001. Stations with an activity add 0.1, which puts
                // them above every plain station.
                float zIndex = 2f + (float) (size - i) * 0.000001f;
                if (item.hasActivity()) {
                    zIndex += 0.1f;
                }

                // The options start from the marker's current position and get a bitmap in either
                // branch, so addSelectedMarker can take its location from them.
                MBMarkerOptions options = MBMarkerOptions.build().mbLatLng(marker.getPosition());
                // the three cheapest stations are flagged as low price
                boolean lowPrice = i <= 2;
                // A changed low-price flag changes the icon key. The old marker is therefore
                // removed and a new one is added with a freshly rendered icon and a rebuilt tag,
                // and that new marker is the one kept in the list.
                if (item.lowPriceFlag != lowPrice) {
                    marker.remove();
                    item.lowPriceFlag = lowPrice;
                    options.bitMap(getMarkerIcon(item));
                    marker = mapView.addMarker(options, context);
                    marker.setObject(buildTag(item));
                } else {
                    // When the flag is unchanged, the marker's current bitmap is set again as it
                    // is.
                    options.bitMap(marker.getOptions().bitmap);
                    marker.setIcon(options);
                }
                marker.setZIndex(zIndex);

                // The station whose code matches selectedCode hides its normal marker and shows
                // the selected one instead, creating that marker on first use.
                if (StringUtils.isNotEmpty(selectedCode) && selectedCode.equals(labeledValue.name)) {
                    if (selectedMarker == null) {
                        addSelectedMarker(options, item);
                    } else {
                        selectedMarker.setVisible(true);
                    }
                    marker.setVisible(false);
                } else {
                    marker.setVisible(true);
                }

                // markerList holds the markers as they are now, including replaced ones, so the
                // stored list does not keep markers that were removed.
                markerList.add(marker);
                // Each shown station is reported to GasMapTracker; this cast requires the context
                // to be an ActivityProvider.
                GasMapTracker.reportGasItem(((ActivityProvider) context).getPageAlias(),
                        item);
            }
            // The stored marker list is rebuilt from markerList in price order.
            getMarkers().clear();
            getMarkers().addAll(markerList);
        } else {
            // Hiding the layer also hides the selected marker, unless that marker was already
            // removed.
            for (IMapMarker marker : markers) {
                marker.setVisible(false);
            }
            if (selectedMarker != null && !selectedMarker.isRemoved()) {
                selectedMarker.setVisible(false);
            }

        }
    }

    @Override
    protected boolean isVisibleAtZoom(float zoom) {
        // Gas markers take over at zoom 8, the point where the city layer's band ends.
        return zoom >= 8;
    }

    @Override
    protected Object buildTag(MapGsBean gasStation) {
        // The tag name is the station code, which setMarkersVisible matches against selectedCode.
        return new LabeledValue<>(gasStation.gasStationCode, markerType, gasStation);
    }

    @Override
    protected void log(String log) {
        // Every log line also carries currentZoom and markerType.
        LogUtil.logFormat("LbsFindGs.HomeGasMarker", "%s,地图缩放等级=%f，当前地图等级=%d", log, currentZoom, markerType);
    }

    @Override
    public void appendItems(List<MapGsBean> items) {
        // Pruning off-screen items first means the duplicate check below compares only against
        // stations still in view, so a station that left the view can be added again.
        refreshVisibleMarkers();
        final List<MapGsBean> dataList = getItems();
        // newHomes is a copy, so removals made inside the nested loop do not disturb the loop over
        // items.
        List<MapGsBean> newHomes = new ArrayList<>(items);
        LogUtil.logFormat("LbsFindGs.HomeGasMarker", "去重前数据 size=%d", newHomes.size());
        if (!CollectionUtils.isEmpty(dataList)) {
            for (MapGsBean newHome : items) {
                for (MapGsBean originHome : dataList) {
                    // Existing codes A and B with new codes A and C leave only C to be appended.
                    if (newHome.gasStationCode.equals(originHome.gasStationCode)) {
                        newHomes.remove(newHome);
                        break;
                    }
                }
            }
        }
        LogUtil.logFormat("LbsFindGs.HomeGasMarker", "去重前数据 size=%d", newHomes.size());
        super.appendItems(newHomes);
    }

    /**
     * Any change to corner mark, background url, whether those images are loaded yet, type, code,
     * price or lowPriceFlag yields a new key and a new rendering. Type 999 keeps the selected style apart.
     */
    private String buildIconKey(MapGsBean gasStation, int markerType) {
        final StringBuilder builder = new StringBuilder();
        if (gasStation.hasCornerMark()) {
            builder.append(gasStation.gsLabel.cornerMarkV2.url);
            // The flag records whether the image is cached yet, so a bubble rendered with the
            // plain fallback background is not served from bitmapCache again once the image is
            // available.
            builder.append(MarkerIconCache.getInstance().getBitmap(base64Encode(gasStation.gsLabel.cornerMarkV2.url)) != null);
        }
        if (gasStation.hasMapBg()) {
            builder.append(gasStation.gsLabel.mapBgImgV2.url);
            builder.append(MarkerIconCache.getInstance().getBitmap(base64Encode(gasStation.gsLabel.mapBgImgV2.url)) != null);
        }
        builder.append(markerType);
        builder.append(gasStation.gasStationCode);
        // When price info is missing, the price is simply left out of the key.
        if (gasStation.priceInfo != null) {
            builder.append(gasStation.priceInfo.price);
        }
        builder.append(gasStation.lowPriceFlag);
        return builder.toString();
    }

    private void registerListener(int markerType) {
        CameraListenerRegistry.getInstance().register(markerType, this::onCameraPositionChange);
    }

    private void onCameraPositionChange(MBCameraPosition position) {
        // The selection is checked on every camera event, including ones with the same zoom, so
        // panning the selected station off screen still clears it.
        updateSelectedMarker(position.zoom);
        // When the zoom is exactly equal to the last one, the method returns here without pruning
        // or re-showing markers.
        if (currentZoom == position.zoom) {
            return;
        } else {
            currentZoom = position.zoom;
        }
        // Pruning runs only inside the gas zoom band; below 8, showMarkers runs with the lists
        // unchanged.
        if (isVisibleAtZoom(currentZoom)) {
            refreshVisibleMarkers();
        }

        showMarkers();
    }

    private void addSelectedMarker(MBMarkerOptions options, MapGsBean gasStation) {
        // The selected marker reuses the normal marker's position with the 999-style icon, cannot
        // be clicked and is raised to the top.
        final MBMarkerOptions marker = MBMarkerOptions.build().bitMap(getSelectMarkerIcon(gasStation))
                .mbLatLng(options.mbLatLng);
        selectedMarker = mapView.addMarker(marker);
        selectedMarker.setVisible(true);
        selectedMarker.setObject(buildTag(gasStation));
        selectedMarker.setClickable(false);
        selectedMarker.setToTop();
    }

    private boolean isInBounds(double lat, double lon) {
        return MapRegionUtils.isPointVisible(mapView, lat, lon);
    }

    private View createMarkerView(MapGsBean gsBean, int markerType) {
        int layoutId;
        Resources resources;
        int textSizeId;
        // 999 stands for the selected marker style
        boolean isActivitySelect = markerType == 999;
        // Both branches read the same Resources; only the layout and the text size of the currency
        // sign differ.
        if (isActivitySelect) {
            layoutId = R.layout.gas_view_marker_act_select;
            resources = context.getResources();
            textSizeId = R.dimen.t_11;
        } else {
            layoutId = R.layout.gas_view_marker_act;
            resources = context.getResources();
            textSizeId = R.dimen.hcb_font_caption_3;
        }
        int textSize = resources.getDimensionPixelSize(textSizeId);
        final View markerView = LayoutInflater.from(context).inflate(layoutId, null);
        final LinearLayout popUpContent = markerView.findViewById(R.id.ll_gas_marker_popup_content);
        final TextView name = markerView.findViewById(R.id.tv_gas_marker_popup_content);
        final TextView address = markerView.findViewById(R.id.tv_gas_marker_popup_name);
        final ImageView activity = markerView.findViewById(R.id.iv_gas_marker_popup_activity);
        final TextView price = markerView.findViewById(R.id.tv_low_price);

        address.setText(gsBean.gasStationName);
        // A missing price is shown as the formatted value of 0.
        long gsPrice = gsBean.priceInfo == null ? 0 : gsBean.priceInfo.price;
        final SpannableString priceString = new SpannableString("¥" + MoneyFormatter.formatYuanTrimmed(gsPrice));
        // The span from 0 to 1 sizes only the leading ¥ sign, and everything from index 1 on is
        // bold.
        priceString.setSpan(new AbsoluteSizeSpan(textSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new StyleSpan(Typeface.BOLD), 1, priceString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(priceString);
        if (isActivitySelect) {
            popUpContent.setBackgroundResource(R.drawable.bg_map_pop_selected);
        } else {
            if (gsBean.hasMapBg()) {
                // Falls back to the normal background until the image is in MarkerIconCache.
                Bitmap b = MarkerIconCache.getInstance().getBitmap(base64Encode(gsBean.gsLabel.mapBgImgV2.url));
                if (b != null) {
                    popUpContent.setBackground(new BitmapDrawable(context.getResources(), b));
                } else {
                    popUpContent.setBackgroundResource(R.drawable.bg_map_pop_normal);
                }
            } else {
                popUpContent.setBackgroundResource(R.drawable.bg_map_pop_normal);
            }
            name.setTextColor(ContextCompat.getColor(context, R.color.gas_main_font));
        }
        if (gsBean.hasCornerMark()) {
            // The corner image comes straight from MarkerIconCache. Because its load state is part
            // of the icon key, the icon is rendered again once that image is cached.
            activity.setImageBitmap(MarkerIconCache.getInstance().getBitmap(base64Encode(gsBean.gsLabel.cornerMarkV2.url)));
            activity.setVisibility(View.VISIBLE);
        }
        // The low-price tag appears only for flagged stations without an activity; in the normal
        // style the price text is also recoloured.
        if (gsBean.lowPriceFlag && !gsBean.hasActivity()) {
            price.setVisibility(View.VISIBLE);
            if (!isActivitySelect) {
                name.setTextColor(ContextCompat.getColor(context, R.color.color_f76a19));
            }
        }
        return markerView;
    }

    private void updateSelectedMarker(float zoom) {
        // The method acts only when a code is set and its marker is still on the map.
        if (StringUtils.isEmpty(selectedCode)
                || (selectedMarker == null) || selectedMarker.isRemoved()) {
            return;
        }
        if (!isInBounds(selectedMarker.getPosition().latitude,
                selectedMarker.getPosition().longitude) ||
                !isVisibleAtZoom(zoom)) {
            // If the marker has left the view or the zoom has dropped below 8, the selection is
            // cleared and event 1019 is posted.
            removeSelectedMarker();
            // Clearing the code stops setMarkersVisible from hiding that station's normal marker.
            selectedCode = "";
            RxBus.getInstance().post(1019, "");
        }
    }

    private void registerSelectListener(int markerType) {
        GasCodeListenerRegistry.getInstance().register(markerType, this::setSelectedCode);
    }

    private void setSelectedCode(String selectedCode) {
        // The current selected marker is removed unless the same non-empty code arrives again, in
        // which case it is kept; showMarkers then applies the new selection.
        if (StringUtils.isEmpty(this.selectedCode)
                || !this.selectedCode.equals(selectedCode)) {
            removeSelectedMarker();
        }
        this.selectedCode = selectedCode;
        showMarkers();
    }

    private void sortByPrice(List<IMapMarker> markers) {
        if (CollectionUtils.isEmpty(markers)) {
            return;
        }

        // Prices sort in ascending order, and a missing price counts as 0, so stations without
        // price info sort first and get the low-price flag.
        Collections.sort(markers, new Comparator<IMapMarker>() {
            @Override
            public int compare(IMapMarker marker1, IMapMarker marker2) {
                MapGsBean gasStation1 = ((LabeledValue<MapGsBean>) marker1.getObject()).value;
                MapGsBean gasStation2 = ((LabeledValue<MapGsBean>) marker2.getObject()).value;
                long price1 = gasStation1.priceInfo == null ? 0 : gasStation1.priceInfo.price;
                long price2 = gasStation2.priceInfo == null ? 0 : gasStation2.priceInfo.price;
                return (int) (price1 - price2);
            }
        });
    }

    private Bitmap getMarkerIcon(MapGsBean gasStation) {
        // On a cache miss the view is rendered with this layer's markerType, and a failed render
        // is not cached, so it is tried again next time.
        final String iconKey = buildIconKey(gasStation, markerType);
        final Bitmap Bitmap = (Bitmap) bitmapCache.get(base64Encode(iconKey));
        if (Bitmap != null) {
            return Bitmap;
        }

        final View customView = createMarkerView(gasStation, markerType);
        Bitmap bitmap = DistanceUtil.viewToBitmap(context, customView);
        if (bitmap == null) {
            LogUtil.log("LbsFindGs.HomeGasMarker", "getMarkerIcon bitmapDescriptor == null");
        } else {
            bitmapCache.put(base64Encode(iconKey), bitmap);
        }

        return bitmap;
    }

    private void refreshVisibleMarkers() {
        // Three lists are rebuilt. Waiting items inside the view stay waiting and also count as
        // data; drawn markers inside the view stay, and their station is added to data.
        final List<MapGsBean> dataList = getItems();
        final List<IMapMarker> markerList = getMarkers();
        final List<MapGsBean> waitDrawDataList = getWaitingItems();
        LogUtil.logFormat("LbsFindGs.HomeGasMarker", "原有数据 dataList=%d个, markerList=%d个，waitDrawDataList=%d个",
                dataList.size(), markerList.size(), waitDrawDataList.size());
        final List<MapGsBean> newDataList = new ArrayList<>();
        final List<MapGsBean> newWaitDrawDataList = new ArrayList<>();
        // With 2 waiting items (1 in view) and 3 markers (2 in view), the result is 3 data items,
        // 1 waiting item and 2 markers.
        for (MapGsBean waitGs : waitDrawDataList) {
            if (isInBounds(waitGs.lat, waitGs.lon)) {
                newDataList.add(waitGs);
                newWaitDrawDataList.add(waitGs);
            }
        }
        final List<IMapMarker> newMarkerList = new ArrayList<>();
        for (IMapMarker marker : markers) {
            final LabeledValue<MapGsBean> value = (LabeledValue<MapGsBean>) marker.getObject();
            final MapGsBean gsBean = value.value;
            if (gsBean != null && isInBounds(gsBean.lat, gsBean.lon)) {
                newDataList.add(gsBean);
                newMarkerList.add(marker);
            } else {
                // A marker outside the view, or one without a station, has its info window hidden
                // and is removed from the map unless it was already removed.
                if (!marker.isRemoved()) {
                    marker.hideInfoWindow();
                    marker.remove();
                }
            }
        }
        // The lists are cleared and refilled rather than replaced, so the list objects returned by
        // getItems, getMarkers and getWaitingItems are the ones updated.
        dataList.clear();
        dataList.addAll(newDataList);
        waitDrawDataList.clear();
        waitDrawDataList.addAll(newWaitDrawDataList);
        markerList.clear();
        markerList.addAll(newMarkerList);
        LogUtil.logFormat("LbsFindGs.HomeGasMarker", "判断点是否在屏幕内数据 dataList=%d个, markerList=%d个，waitDrawDataList=%d个",
                dataList.size(), markerList.size(), waitDrawDataList.size());
    }

    private void initMarkers() {
        registerListener(markerType);
        registerSelectListener(markerType);
    }

    private void removeSelectedMarker() {
        // Nothing happens when there is no selected marker or it is already removed; otherwise it
        // is removed, destroyed and set to null, so the next selection creates a fresh one.
        if (selectedMarker == null) {
            return;
        }
        if (selectedMarker.isRemoved()) {
            return;
        }
        selectedMarker.remove();
        selectedMarker.destroy();
        selectedMarker = null;
    }

    public void unregisterListeners() {
        // Both callbacks registered under markerType in the constructor are removed here.
        CameraListenerRegistry.getInstance().remove(markerType);
        GasCodeListenerRegistry.getInstance().remove(markerType);
    }

    public Bitmap getSelectMarkerIcon(MapGsBean gasStation) {
        // Using key type 999 keeps selected icons in bitmapCache apart from the normal icon of the
        // same station.
        final String iconKey = buildIconKey(gasStation, 999);
        final Bitmap Bitmap = (Bitmap) bitmapCache.get(base64Encode(iconKey));
        if (Bitmap != null) {
            return Bitmap;
        }

        final View customView = createMarkerView(gasStation, 999);
        Bitmap bitmap = DistanceUtil.viewToBitmap(context, customView);
        if (bitmap == null) {
            LogUtil.log("LbsFindGs.HomeGasMarker", "getSelectMarkerIcon bitmapDescriptor == null");
        } else {
            bitmapCache.put(base64Encode(iconKey), bitmap);
        }

        return bitmap;
    }

    @Override
    public void clearMarkers() {
        super.clearMarkers();
        // The selected marker is added to the map separately from the base markers, so it has to
        // be removed here as well.
        removeSelectedMarker();
    }
}
