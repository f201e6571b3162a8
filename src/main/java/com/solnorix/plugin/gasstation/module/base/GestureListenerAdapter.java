/*
 * Gives empty bodies to all eight map gesture callbacks, so a subclass overrides only the gestures
 * it needs.
 */
package com.solnorix.plugin.gasstation.module.base;

import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;

public class GestureListenerAdapter implements IMapView.OnAMapGestureListener {
    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onScroll(float x, float y) {

    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onUp(float x, float y) {

    }

    @Override
    public void onFling(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {

    }
}
