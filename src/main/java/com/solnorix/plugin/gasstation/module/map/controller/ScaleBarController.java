/*
 * Shows a map scale bar while the camera moves and fades it out after it stops. updateScale passes
 * the camera zoom and the map's scale per pixel to the view, and cancels any pending hide or
 * running fade. hideScale schedules the fade for one second later, and scaleShown stops repeated
 * hideScale calls from scheduling more than one hide per show.
 */
package com.solnorix.plugin.gasstation.module.map.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solnorix.phantom.plugin.amap.service.bean.MBCameraPosition;
import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.widget.ScaleView;

public class ScaleBarController {

    private IMapView mapView;
    private ScaleView scaleView;
    private final Animation fadeOutAnimation;
    private boolean scaleShown = false;

    public ScaleBarController(Context context, IMapView mapView, ScaleView scaleView) {
        this.mapView = mapView;
        this.scaleView = scaleView;
        this.fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_map_scale_invisible);
    }

    private void showScale(float zoom, double scalePerPixel) {
        if (scaleView == null) {
            return;
        }

        // Showing cancels a scheduled hide and resets the fade, clearing it from the view if it is
        // still running, so an old fade does not play over the new scale.
        scaleView.removeCallbacks(hideRunnable);
        fadeOutAnimation.reset();
        if (!fadeOutAnimation.hasEnded()) {
            scaleView.clearAnimation();
        }
        scaleShown = true;
        scaleView.setVisibility(View.VISIBLE);
        scaleView.updateScale(zoom, scalePerPixel);
    }

    public void updateScale() {
        if (mapView == null) {
            return;
        }
        MBCameraPosition cameraPosition = mapView.getCameraPosition();
        if (cameraPosition != null) {
            showScale(cameraPosition.zoom, mapView.getScalePerPixel());
        }
    }

    public void hideScale() {
        if (!scaleShown) {
            return;
        }
        if (!fadeOutAnimation.hasStarted() && fadeOutAnimation.hasEnded()) {
            return;
        }

        scaleShown = false;
        // The hide runs on an animation frame after a 1000 ms delay; an updateScale call before
        // then cancels it.
        scaleView.postOnAnimationDelayed(hideRunnable, 1000);
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            scaleView.startAnimation(fadeOutAnimation);
            // Visibility becomes INVISIBLE rather than GONE, so the bar keeps its layout space
            // while the started fade plays.
            scaleView.setVisibility(View.INVISIBLE);
        }
    };

    public void destroy() {
        if (scaleView != null) {
            scaleView.clearAnimation();
            scaleView.release();
        }
    }
}
