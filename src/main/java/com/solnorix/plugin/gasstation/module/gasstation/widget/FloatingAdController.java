/*
 * Shows one floating ad image from a resource bean, records show and click tracking, and slides
 * the ad in or out as the list scrolls. showAd must succeed first. It sets shown, which animateAd
 * and setAdVisible(true) both require. hideAd clears shown so that a later showAd can display the
 * ad again. Each of the enter and exit animations is kept in a field while it runs, so a repeated
 * call in the same direction is ignored until it ends. The activity is used only to load
 * animations, and once detachActivity nulls it, animateAd does nothing.
 */
package com.solnorix.plugin.gasstation.module.gasstation.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.AnalyticsTracker;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.support.GasTracker;
import com.solnorix.uranus.common.listener.SingleClickListener;
import com.solnorix.utils.text.StringUtil;
import com.ymm.lib.loader.ImageLoader;

/**
 * 注 : 该类持有activity引用，activity释放时，务必调用detachActivity()
 */
public final class FloatingAdController {

    private final View adView;
    private final ImageView adImage;
    /**
     * Not final so that detachActivity can drop it; animateAd checks it for null before loading
     * animations.
     */
    private FragmentActivity activity;
    /**
     * True from a successful showAd until hideAd, and it blocks a second showAd in between.
     */
    private boolean shown;
    private boolean exiting;
    /**
     * Both animation fields are non-null only while that animation is running; their listeners
     * clear them in onAnimationEnd.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;

    public FloatingAdController(@NonNull FragmentActivity activity,
                                @NonNull View adView, @NonNull ImageView adImage) {
        this.activity = activity;
        this.adView = adView;
        this.adImage = adImage;
    }

    public void detachActivity() {
        this.activity = null;
    }

    public void showAd(final ResourceBean resource) {
        // 悬浮广告已经展示过
        if (shown) {
            return;
        }

        // An empty image URL returns before shown is set, so a later call with a URL can still
        // show the ad.
        if (StringUtil.isEmpty(resource.imgUrl)) {
            return;
        }

        // Show tracking fires only on the call that actually makes the ad visible.
        GasTracker.trackFloatingAdShow(resource.uniqueId, resource.isEnterpriseMode);
        shown = true;
        adView.setVisibility(View.VISIBLE);
        ImageLoader.with(adImage.getContext()).load(resource.imgUrl).into(adImage);
        // The listener captures resource, so clicks use the bean from the showAd call that
        // displayed the ad.
        adImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AnalyticsTracker.trackClick("gas_home_list", null, resource.isEnterpriseMode ? "floating_window_ad_oil_click" : "floating_window_ad_click");
                GasRouter.open(v.getContext(), resource.linkUrl);
                GasTracker.trackFloatingAdClick(resource.uniqueId, resource.isEnterpriseMode);
            }
        });
    }

    /**
     * A scrollDirection of 0 plays the enter animation, and any other value plays the exit
     * animation.
     */
    public void animateAd(int scrollDirection) {
        if (!shown || activity == null) {
            return;
        }

        if (scrollDirection == 0) {
            if (enterAnimation != null) {
                return;
            }

            enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_float_ad_in);
            // Fill-after keeps the view at the animation's end position, so an exited ad stays
            // off-screen until an enter runs.
            enterAnimation.setFillAfter(true);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the field allows the next enter, and resetting exiting allows the
                    // next exit.
                    FloatingAdController.this.enterAnimation = null;
                    exiting = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Removes any animation still attached to the view so the new one starts from a clean
            // state.
            adView.clearAnimation();
            adView.startAnimation(enterAnimation);
        } else {
            if (exitAnimation != null) {
                return;
            }

            // exiting is set when an exit starts and cleared when an enter finishes or
            // setAdVisible(false) hides the ad, so repeated scrolls exit at most once between enters.
            if (exiting) {
                return;
            }

            exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_float_ad_out);
            exitAnimation.setFillAfter(true);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set when the exit actually starts, not when it is requested.
                    exiting = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // exiting stays true here, so after an exit finishes, only an enter or
                    // setAdVisible(false) allows another exit.
                    FloatingAdController.this.exitAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            adView.clearAnimation();
            adView.startAnimation(exitAnimation);
        }
    }

    public void hideAd() {
        // 未展示过悬浮广告
        if (!shown) {
            return;
        }

        shown = false;

        adView.setVisibility(View.GONE);
        // Dropping the listener stops a hidden ad from opening its link or being tracked.
        adImage.setOnClickListener(null);
    }

    /**
     * True brings back only an ad that is shown. False hides the ad but leaves shown unchanged, so
     * regaining focus restores it.
     */
    public void setAdVisible(boolean hasFocus) {
        if (hasFocus) {
            if (!shown) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the animation drops the fill-after offset, and resetting exiting lets the
            // next scroll start a fresh exit.
            adView.clearAnimation();
            exiting = false;
            adView.setVisibility(View.GONE);
        }
    }
}
