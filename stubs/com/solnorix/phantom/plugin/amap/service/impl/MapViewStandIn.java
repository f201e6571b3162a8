// Plain stand-in for the host map plug-in's map view (com.solnorix.phantom.plugin.amap.service): draws no tiles; it keeps the
// camera, markers, polylines, polygons, circles and traffic as plain objects (read back with the getters below), projects
// with Web Mercator (256-pixel tiles), and calls the listeners the code set: camera listeners once after each burst of camera
// moves (posted on the main looper), marker/map clicks and gestures when a test calls performMarkerClick, performMapClick,
// performMapLongClick or performDrag. Info windows from the adapter are added as child views, so a test can click them.
package com.solnorix.phantom.plugin.amap.service.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBCircleOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLngBounds;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationStyle;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolygonOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolylineOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBVisibleRegion;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMBCircle;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapMarker;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapPolygon;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapPolyline;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;

import java.util.ArrayList;
import java.util.List;

public class MapViewStandIn extends FrameLayout implements IMapView {

    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 20f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MBLatLng target = new MBLatLng(39.909187, 116.397451);
    private float zoom = 10f;
    private boolean cameraNotifyPending;
    private final List<OnCancelableCallback> pendingAnimations = new ArrayList<>();

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MBLocationStyle myLocationStyle;

    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnAMapGestureListener gestureListener;

    public MapViewStandIn(Context context) {
        super(context);
    }

    // ---- read back by tests ----

    /** Markers on the map (not removed), in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The marker whose info window shows, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    // ---- user actions performed by tests ----

    /** A tap on the marker: the click listener, or (without one, or when it does not consume the tap) the info window. */
    public boolean performMarkerClick(IMapMarker marker) {
        Marker m = (Marker) marker;
        if (m.removed || !m.visible || !m.clickable) {
            return false;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(m)) {
            return true;
        }
        m.showInfoWindow();
        return true;
    }

    public void performMapClick(MBLatLng latLng) {
        Point p = toScreenLocation(latLng);
        if (gestureListener != null) {
            gestureListener.onSingleTap(p.x, p.y);
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    public void performMapLongClick(MBLatLng latLng) {
        Point p = toScreenLocation(latLng);
        if (gestureListener != null) {
            gestureListener.onLongPress(p.x, p.y);
        }
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(latLng);
        }
    }

    /** A finger drag that brings the point {@code to} to the centre; the map is stable after the camera listeners ran. */
    public void performDrag(MBLatLng to) {
        Point from = toScreenLocation(target);
        Point dest = toScreenLocation(to);
        if (gestureListener != null) {
            gestureListener.onDown(from.x, from.y);
            gestureListener.onScroll(dest.x - from.x, dest.y - from.y);
        }
        setCamera(to, zoom);
        if (gestureListener != null) {
            gestureListener.onUp(from.x * 2 - dest.x, from.y * 2 - dest.y);
            handler.post(() -> {
                if (gestureListener != null) {
                    gestureListener.onMapStable();
                }
            });
        }
    }

    // ---- IMapView ----

    @Override
    public View getMapView() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("map.zoom")) {
            target = new MBLatLng(savedInstanceState.getDouble("map.lat"), savedInstanceState.getDouble("map.lon"));
            zoom = savedInstanceState.getFloat("map.zoom");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("map.lat", target.latitude);
        outState.putDouble("map.lon", target.longitude);
        outState.putFloat("map.zoom", zoom);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        cameraNotifyPending = false;
        pendingAnimations.clear();
    }

    @Override
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    @Override
    public void setGestureScaleByMapCenter(boolean enabled) {
    }

    @Override
    public void setMyLocationStyle(MBLocationStyle style) {
        myLocationStyle = style;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    @Override
    public MBCameraPosition getCameraPosition() {
        return new MBCameraPosition(target, zoom);
    }

    @Override
    public float getZoomLevel() {
        return zoom;
    }

    @Override
    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(target.latitude)) * 2 * Math.PI * 6378137 / worldSize(zoom));
    }

    @Override
    public Point toScreenLocation(MBLatLng latLng) {
        double size = worldSize(zoom);
        return new Point((int) Math.round(worldX(latLng.longitude) * size - worldX(target.longitude) * size + width() / 2.0),
                (int) Math.round(worldY(latLng.latitude) * size - worldY(target.latitude) * size + height() / 2.0));
    }

    @Override
    public MBLatLng getMBLatLngFromScreenLocation(int x, int y) {
        double size = worldSize(zoom);
        return fromWorld(worldX(target.longitude) + (x - width() / 2.0) / size,
                worldY(target.latitude) + (y - height() / 2.0) / size);
    }

    @Override
    public MBVisibleRegion getVisibleRegion() {
        MBLatLng sw = getMBLatLngFromScreenLocation(0, height());
        MBLatLng ne = getMBLatLngFromScreenLocation(width(), 0);
        return new MBVisibleRegion(new MBLatLngBounds(sw, ne));
    }

    @Override
    public void setZoom(float zoom) {
        setCamera(target, zoom);
    }

    @Override
    public void moveCamera(MBCameraUpdate update) {
        setCamera(update.target == null ? target : update.target, update.zoom == null ? zoom : update.zoom);
    }

    @Override
    public void animateCamera(MBCameraUpdate update) {
        moveCamera(update);
    }

    @Override
    public void animateCamera(MBCameraUpdate update, OnCancelableCallback callback) {
        if (callback != null) {
            pendingAnimations.add(callback);
        }
        moveCamera(update);
    }

    @Override
    public void newLatLngBoundsRect(int left, int top, int right, int bottom, List<MBLatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        double minX = 1, maxX = 0, minY = 1, maxY = 0;
        for (MBLatLng p : points) {
            minX = Math.min(minX, worldX(p.longitude));
            maxX = Math.max(maxX, worldX(p.longitude));
            minY = Math.min(minY, worldY(p.latitude));
            maxY = Math.max(maxY, worldY(p.latitude));
        }
        double w = Math.max(1, width() - left - right);
        double h = Math.max(1, height() - top - bottom);
        double fit = Math.min(w / Math.max(maxX - minX, 1e-12), h / Math.max(maxY - minY, 1e-12));
        float newZoom = clampZoom((float) (Math.log(fit / 256) / Math.log(2)));
        double size = worldSize(newZoom);
        // The bounds' centre goes to the centre of the padded area.
        setCamera(fromWorld((minX + maxX) / 2 + (right - left) / 2.0 / size, (minY + maxY) / 2 + (bottom - top) / 2.0 / size), newZoom);
    }

    @Override
    public IMapMarker addMarker(MBMarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    @Override
    public IMapMarker addMarker(MBMarkerOptions options, Context context) {
        return addMarker(options);
    }

    @Override
    public IMapPolyline addPolyline(MBPolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    @Override
    public IMapPolygon addPolygon(MBPolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    @Override
    public IMBCircle addCircleV2(MBCircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    @Override
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Override
    public void setAMapGestureListener(OnAMapGestureListener listener) {
        gestureListener = listener;
    }

    // ---- camera and projection ----

    private void setCamera(MBLatLng newTarget, float newZoom) {
        target = new MBLatLng(newTarget.latitude, newTarget.longitude);
        zoom = clampZoom(newZoom);
        if (cameraNotifyPending) {
            return;
        }
        cameraNotifyPending = true;
        handler.post(() -> {
            cameraNotifyPending = false;
            MBCameraPosition position = getCameraPosition();
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
            List<OnCancelableCallback> finished = new ArrayList<>(pendingAnimations);
            pendingAnimations.clear();
            for (OnCancelableCallback callback : finished) {
                callback.onFinish();
            }
        });
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private int width() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Mercator x in [0, 1]. */
    private static double worldX(double lon) {
        return (lon + 180) / 360;
    }

    /** Mercator y in [0, 1], north at 0. */
    private static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static MBLatLng fromWorld(double x, double y) {
        return new MBLatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    // ---- overlays ----

    public class Marker implements IMapMarker {
        private final MBMarkerOptions options = new MBMarkerOptions();
        private Object object;
        private boolean visible = true;
        private boolean clickable = true;
        private boolean removed;

        Marker(MBMarkerOptions from) {
            options.mbLatLng(from.mbLatLng).bitMap(from.bitmap).anchor(from.anchor).zIndex(from.zIndex);
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isClickable() {
            return clickable;
        }

        @Override
        public MBLatLng getPosition() {
            return options.mbLatLng;
        }

        /** A copy of the marker's options (position, icon, anchor, zIndex). */
        @Override
        public MBMarkerOptions getOptions() {
            return MBMarkerOptions.build().mbLatLng(options.mbLatLng).bitMap(options.bitmap).anchor(options.anchor)
                    .zIndex(options.zIndex);
        }

        @Override
        public void setIcon(MBMarkerOptions icon) {
            options.bitMap(icon.bitmap);
        }

        @Override
        public Object getObject() {
            return object;
        }

        @Override
        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public float getZIndex() {
            return options.zIndex;
        }

        @Override
        public void setZIndex(float zIndex) {
            options.zIndex(zIndex);
        }

        @Override
        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
            if (!visible) {
                hideInfoWindow();
            }
        }

        @Override
        public void setToTop() {
            float top = options.zIndex;
            for (Marker other : markers) {
                top = Math.max(top, other.options.zIndex);
            }
            options.zIndex(top + 1);
        }

        @Override
        public void showInfoWindow() {
            if (removed || infoWindowAdapter == null) {
                return;
            }
            View view = infoWindowAdapter.getInfoWindow(this);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(this);
            }
            if (view == null) {
                return;
            }
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            infoWindow = view;
            infoWindowMarker = this;
        }

        @Override
        public void hideInfoWindow() {
            if (infoWindowMarker == this) {
                removeView(infoWindow);
                infoWindow = null;
                infoWindowMarker = null;
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return infoWindowMarker == this;
        }

        @Override
        public void remove() {
            hideInfoWindow();
            removed = true;
            markers.remove(this);
        }

        @Override
        public void destroy() {
            remove();
        }

        @Override
        public boolean isRemoved() {
            return removed;
        }
    }

    public class Polyline implements IMapPolyline {
        private final MBPolylineOptions options;
        private final List<MBLatLng> points;
        private boolean visible = true;

        Polyline(MBPolylineOptions options) {
            this.options = options;
            this.points = options.points == null ? new ArrayList<>() : new ArrayList<>(options.points);
        }

        public MBPolylineOptions getOptions() {
            return options;
        }

        public boolean isVisible() {
            return visible;
        }

        @Override
        public List<MBLatLng> getPoints() {
            return new ArrayList<>(points);
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void remove() {
            polylines.remove(this);
        }
    }

    public class Polygon implements IMapPolygon {
        private final MBPolygonOptions options;
        private boolean visible = true;

        Polygon(MBPolygonOptions options) {
            this.options = options;
        }

        public MBPolygonOptions getOptions() {
            return options;
        }

        public boolean isVisible() {
            return visible;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void remove() {
            polygons.remove(this);
        }
    }

    public class Circle implements IMBCircle {
        private final MBCircleOptions options;

        Circle(MBCircleOptions from) {
            options = MBCircleOptions.build().fillColor(from.fillColor).strokeWidth(from.strokeWidth).zIndex(from.zIndex)
                    .centerTarget(from.center).radius(from.radius);
        }

        /** A copy of the options at the time the circle was added. */
        public MBCircleOptions getOptions() {
            return options;
        }

        @Override
        public void remove() {
            circles.remove(this);
        }
    }
}
