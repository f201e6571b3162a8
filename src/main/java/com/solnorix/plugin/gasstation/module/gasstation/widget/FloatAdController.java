/*
 * Shows, animates and hides a floating ad view with its image. show() is the only way to set
 * visible; it tracks the display, loads the image and installs the tap handler. hide() clears that
 * flag and the handler. setVisible(false) hides the view and resets all animation state but keeps
 * the flag, so setVisible(true) can bring the ad back. playAnimation needs both the flag and an
 * activity, so it does nothing before show(), after hide(), or after release().
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.loader.ImageLoader;
import com.ymm.lib.tracker.service.MBTracker;
import com.ymm.lib.tracker.service.tracker.ViewTracker;

/**
 * 控制浮层广告的显示和隐藏
 */
public final class FloatAdController {

    private final View adView;
    private final ImageView adImage;
    private boolean visible = false;

    private FragmentActivity activity;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Set when an out animation starts and cleared when an in animation ends or the ad is hidden by
     * setVisible(false), so a second out animation is refused until the ad has come back in.
     */
    private boolean animatingOut;

    public FloatAdController(FragmentActivity activity, View adView, ImageView imageView) {
        this.adView = adView;
        this.adImage = imageView;
        this.activity = activity;
    }

    /**
     * Once visible is false, playAnimation and setVisible(true) are ignored until show() runs
     * again.
     */
    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        adView.setVisibility(View.GONE);
        adImage.setOnClickListener(null);
    }

    /**
     * 播放弹入/弹出动画
     */
    public void playAnimation(int direction) {
        // Without the activity, AnimationUtils cannot load the animation resource, so release()
        // turns every later call into a no-op.
        if (!visible || activity == null) {
            return;
        }
        // Direction 0 plays the in animation; any other value plays the out animation.
        if (direction == 0) {
            // Requests made while an in animation is pending are dropped. The field is reset in
            // onAnimationEnd or by setVisible(false).
            if (inAnimation != null) {
                return;
            }
            inAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_float_ad_in);
            // Fill-after keeps the view at the animation's end position instead of snapping back
            // when the animation finishes.
            inAnimation.setFillAfter(true);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inAnimation = null;
                    animatingOut = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // clearAnimation cancels whatever is running, so an in request can interrupt an out
            // animation that is partway through.
            adView.clearAnimation();
            adView.startAnimation(inAnimation);
        } else {
            // Because animatingOut is cleared only by the in animation's end or by
            // setVisible(false), a second out request after a finished out animation is dropped
            // until the ad has been brought back in.
            if (outAnimation != null || animatingOut) {
                return;
            }
            outAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_float_ad_out);
            outAnimation.setFillAfter(true);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    outAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adView.clearAnimation();
            adView.startAnimation(outAnimation);
        }
    }

    /**
     * 展示浮层广告
     */
    public void show(final ResourceBean resource) {
        if (visible) {
            return;
        }

        // An empty image URL leaves the ad hidden, with no show tracking and no click handler.
        if (StringUtils.isEmpty(resource.imgUrl)) {
            return;
        }

        GasHomeTracker.trackFloatingWindowAdShow(resource.uniqueId, resource.isEnterpriseMode);
        visible = true;
        adView.setVisibility(View.VISIBLE);
        ImageLoader.with(adImage.getContext()).load(resource.imgUrl).into(adImage);
        adImage.setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                // The refer is saved before the route opens, presumably so the opened page can
                // read it; the refer value depends only on isEnterpriseMode.
                String refer = resource.isEnterpriseMode ? "floating_window_ad_oil_click" :
                        "floating_window_ad_click";
                ReferHolder.saveRefer("gas_home_list", null, refer);
                GasRouter.openRoute(v.getContext(), resource.linkUrl);
                GasHomeTracker.trackFloatingWindowAdClick(resource.uniqueId, resource.isEnterpriseMode);
                // Only this one uniqueId also sends an extra tap event with Service_Type 3.
                if ("666666".equals(resource.uniqueId)) {
                    MBTracker.create(ViewTracker.DEFAULT_MODULE)
                            .tap("gas_home_list", "Online_Service")
                            .region("Operation")
                            .param(GasTracker.commonParams(new ParamsBuilder()
                                    .put("Service_Type", 3)
                                    .build()))
                            .track();
                }
            }
        });
    }

    /**
     * 设置浮层可见性
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // If show() never ran or hide() was called, there is nothing to restore, so the view
            // stays gone.
            if (!this.visible) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
        } else {
            // Hiding also drops pending animations and the out lock, so the next playAnimation
            // starts fresh.
            adView.clearAnimation();
            inAnimation = null;
            outAnimation = null;
            animatingOut = false;
            adView.setVisibility(View.GONE);
        }
    }

    public void release() {
        activity = null;
    }
}
