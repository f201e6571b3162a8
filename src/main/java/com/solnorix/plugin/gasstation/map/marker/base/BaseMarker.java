/*
 * Keeps a typed list of items and the map markers drawn for them, and draws lazily. Items added by
 * replaceItems or appendItems go into both the full list and a waiting list. showMarkers turns
 * only the waiting items into markers, and only when the camera zoom passes the subclass's
 * isVisibleAtZoom test. Subclasses supply the marker options, the tags, the zoom rule, how
 * visibility is applied, and an onDrawn hook that is told whether this was the first draw. Helpers
 * build a round, shadowed icon bitmap from a drawable resource.
 */
package com.solnorix.plugin.gasstation.map.marker.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.utils.Logger;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.utils.text.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMarker<T> {

    /**
     * Every item added since the last clear, whether drawn or not; size, count and indexOf read
     * this list.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Items added but not yet turned into markers; showMarkers empties it once it has drawn them.
     */
    private final List<T> waitingItems = new ArrayList<>();
    protected final List<IMapMarker> markers = new ArrayList<>();
    protected final IMapView mapView;

    protected final Context context;

    /**
     * Stays true until the first showMarkers call that draws something, and clearMarkers does not
     * reset it, so onDrawn receives true at most once per instance.
     */
    private boolean firstShow = true;

    protected boolean markerVisible = true;

    protected LruCache<String, Bitmap> bitmapCache;

    protected BaseMarker(IMapView mapView, Context context) {
        this.mapView = mapView;
        this.context = context;

        // Capacity is one eighth of the heap limit counted in kilobytes; a 256 MB limit gives
        // 262144 / 8 = 32768.
        int memory = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        bitmapCache = new LruCache<>(memory);
    }

    protected int size() {
        return items.size();
    }

    protected int indexOf(T t) {
        return items.indexOf(t);
    }

    protected abstract void onDrawn(boolean first);

    protected abstract void setMarkersVisible(boolean visible, List<IMapMarker> markers);

    protected abstract boolean isVisibleAtZoom(float zoom);

    protected abstract MBMarkerOptions buildOptions(T t);

    protected abstract Object buildTag(T t);

    /**
     * Clearing first drops the old markers and all three lists, so the new items are queued from
     * scratch. Returns this for chaining, as in replaceItems(list).showMarkers().
     */
    public BaseMarker<T> replaceItems(List<T> items) {
        clearMarkers();
        this.waitingItems.addAll(items);
        this.items.addAll(items);
        return this;
    }

    /**
     * Nothing appears on the map until the next showMarkers call.
     */
    public void appendItems(List<T> items) {
        this.waitingItems.addAll(items);
        this.items.addAll(items);
    }

    /**
     * Hides, removes and destroys each marker that is still on the map, then empties all three
     * lists; firstShow keeps its value.
     */
    public void clearMarkers() {
        for (IMapMarker marker : markers) {
            if (!marker.isRemoved()) {
                marker.hideInfoWindow();
                marker.remove();
                marker.destroy();
            }
        }
        items.clear();
        markers.clear();
        waitingItems.clear();
    }

    protected List<IMapMarker> getMarkers() {
        return markers;
    }

    protected List<T> getItems() {
        return items;
    }

    protected List<T> getWaitingItems() {
        return waitingItems;
    }

    public int count() {
        return items.size();
    }

    protected void log(String message) {
        Logger.d("BaseMarker", message);
    }

    // Draws the pending items when the zoom level allows it, otherwise hides all markers.
    public void showMarkers() {
        log(String.format("showMarkers(), mWaitDrawDataList=%d", waitingItems.size()));
        // The zoom is read at call time, so showMarkers must be called again after the camera
        // moves for markers to show or hide.
        float zoom = mapView.getCameraPosition().zoom;
        final boolean showByZoom = isVisibleAtZoom(zoom);
        if (showByZoom) {
            if (!CollectionUtils.isEmpty(waitingItems)) {
                List<IMapMarker> iMapMarkers = new ArrayList<>();
                for (T t : waitingItems) {
                    MBMarkerOptions options = buildOptions(t);
                    // An item whose options are null gets no marker but stays in items; it is
                    // still dropped from waitingItems below, so it is not retried.
                    if (options == null) {
                        continue;
                    }
                    IMapMarker marker = mapView.addMarker(options, context);
                    // Each new marker takes the current markerVisible flag; setMarkersVisible
                    // below then decides visibility for the whole marker list.
                    marker.setVisible(markerVisible);
                    marker.setObject(buildTag(t));
                    iMapMarkers.add(marker);
                }
                markers.addAll(iMapMarkers);
                waitingItems.clear();
                // Reached only when the waiting list was not empty, and after the new markers have
                // joined the markers list.
                onDrawn(firstShow);
                if (firstShow) {
                    firstShow = false;
                }
                log(String.format("showMarkers(), 绘制%d个", iMapMarkers.size()));
            }
            log(String.format("showMarkers(), showAllMarkers()，展示%d个", markers.size()));
            setMarkersVisible(true, markers);
        } else {
            // Below the zoom rule the waiting items stay queued, and a later call at a suitable
            // zoom draws them.
            log(String.format("showMarkers(), showAllMarkers()，隐藏%d个", markers.size()));
            setMarkersVisible(false, markers);
        }
    }

    /**
     * Draws a shadow under a transparent circle as wide as the icon, then draws the icon on top at
     * the top-left. The bitmap is taller than the icon by the shadow offset so that the offset
     * shadow fits. shadowSize is a dimension resource id, not a pixel count. A 96-pixel icon with
     * an 8-pixel offset gives a 96 by 104 bitmap with the circle centred at (48, 48).
     */
    protected Bitmap createCircleIcon(@DrawableRes int bgRes, int shadowSize) {
        Bitmap markIcon = BitmapFactory.decodeResource(context.getResources(), bgRes);
        int shadowRect = context.getResources().getDimensionPixelOffset(R.dimen.spacing_2);
        int shadowOffsetY = context.getResources().getDimensionPixelOffset(shadowSize);
        int shadowColor = ContextCompat.getColor(context, R.color.color_26000000);

        int markIconWidth = markIcon.getWidth();
        int actualMarkIconWidth = markIconWidth + 0;
        final Bitmap circleBitmap = Bitmap.createBitmap(actualMarkIconWidth, markIconWidth + shadowOffsetY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        // Only the shadow shows, because the paint colour itself is transparent; the blur radius
        // comes from spacing_2.
        paint.setShadowLayer(shadowRect, 0, shadowOffsetY, shadowColor);
        float centerX = markIconWidth / 2.0f;
        float centerY = centerX;
        float radius = actualMarkIconWidth / 2.0f;
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawBitmap(markIcon, 0, 0, null);

        return circleBitmap;
    }

    protected String base64Encode(String s) {
        // Returns null for an empty string; otherwise it Base64-encodes the string's bytes in the
        // platform charset, using flags 0.
        return StringUtils.isEmpty(s) ? null : new String(Base64.encode(s.getBytes(), 0), Charset.defaultCharset());
    }

    protected void setCircleIcon(ImageView view, @DrawableRes int bgRes, int shadowSize) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setImageBitmap(createCircleIcon(bgRes, shadowSize));
    }

}
