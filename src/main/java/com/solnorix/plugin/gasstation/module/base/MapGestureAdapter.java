/*
 * Gives an empty body to every callback of IMapView.OnAMapGestureListener, so a subclass can
 * override just the gesture events it needs and leave the rest doing nothing.
 */
package com.solnorix.plugin.gasstation.module.base;

import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;

public class MapGestureAdapter implements IMapView.OnAMapGestureListener {

    @Override
    public void onScroll(float v, float v1) {

    }

    @Override
    public void onDown(float v, float v1) {

    }

    @Override
    public void onUp(float v, float v1) {

    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onSingleTap(float v, float v1) {

    }

    @Override
    public void onMapStable() {

    }
}
