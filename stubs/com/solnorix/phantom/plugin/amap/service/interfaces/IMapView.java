// Replacement of the host map SDK's map controller (com.solnorix.phantom.plugin.amap.service): the calls the plug-in makes on a map.
package com.solnorix.phantom.plugin.amap.service.interfaces;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.bean.MBCameraUpdate;
import com.solnorix.phantom.plugin.amap.service.bean.MBCircleOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBLatLng;
import com.solnorix.phantom.plugin.amap.service.bean.MBLocationStyle;
import com.solnorix.phantom.plugin.amap.service.bean.MBMarkerOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolygonOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBPolylineOptions;
import com.solnorix.phantom.plugin.amap.service.bean.MBVisibleRegion;

import java.util.List;

public interface IMapView {

    View getMapView();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void setMyLocationButtonEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setTiltGesturesEnabled(boolean enabled);

    void setZoomGesturesEnabled(boolean enabled);

    void setGestureScaleByMapCenter(boolean enabled);

    void setMyLocationStyle(MBLocationStyle style);

    void setMyLocationEnabled(boolean enabled);

    void setTrafficEnabled(boolean enabled);

    MBCameraPosition getCameraPosition();

    float getZoomLevel();

    /** Metres per screen pixel at the camera target. */
    float getScalePerPixel();

    Point toScreenLocation(MBLatLng latLng);

    MBLatLng getMBLatLngFromScreenLocation(int x, int y);

    MBVisibleRegion getVisibleRegion();

    void setZoom(float zoom);

    void moveCamera(MBCameraUpdate update);

    void animateCamera(MBCameraUpdate update);

    void animateCamera(MBCameraUpdate update, OnCancelableCallback callback);

    /** Moves the camera so that the points fit the map less the given padding (pixels). */
    void newLatLngBoundsRect(int left, int top, int right, int bottom, List<MBLatLng> points);

    IMapMarker addMarker(MBMarkerOptions options);

    IMapMarker addMarker(MBMarkerOptions options, Context context);

    IMapPolyline addPolyline(MBPolylineOptions options);

    IMapPolygon addPolygon(MBPolygonOptions options);

    IMBCircle addCircleV2(MBCircleOptions options);

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnMapLongClickListener(OnMapLongClickListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setAMapGestureListener(OnAMapGestureListener listener);

    interface InfoWindowAdapter {
        View getInfoWindow(IMapMarker marker);

        View getInfoContents(IMapMarker marker);
    }

    interface OnCameraChangeListener {
        void onCameraChange(MBCameraPosition position);

        void onCameraChangeFinish(MBCameraPosition position);
    }

    interface OnCancelableCallback {
        void onFinish();

        void onCancle();
    }

    interface OnMapClickListener {
        void onMapClick(MBLatLng latLng);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(MBLatLng latLng);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(IMapMarker marker);
    }

    interface OnAMapGestureListener {
        void onDoubleTap(float x, float y);

        void onDown(float x, float y);

        void onFling(float velocityX, float velocityY);

        void onLongPress(float x, float y);

        void onMapStable();

        void onScroll(float distanceX, float distanceY);

        void onSingleTap(float x, float y);

        void onUp(float x, float y);
    }
}
