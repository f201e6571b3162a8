/*
 * Shows a one-time guide view that hides itself after a delay, records in preferences that it has
 * been shown so later show calls do nothing, and then notifies the listener passed to show.
 */
package com.solnorix.plugin.gasstation.module.map.controller;

import android.view.View;

import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.io.PreferenceHelper;

public class GuideController {

    private final View guideView;

    private OnGuideDismissListener dismissListener;

    public GuideController(View guideView) {
        this.guideView = guideView;
    }

    private void hideGuide() {
        guideView.setVisibility(View.GONE);
        markGuideShown();
    }

    private static boolean isGuideShown() {
        return PreferenceHelper.getInstance(ContextHolder.getContext())
                .getBoolean("gas_oil_guide_route_showed_v2", false);
    }

    private void markGuideShown() {
        PreferenceHelper.getInstance(ContextHolder.getContext())
                .putBoolean("gas_oil_guide_route_showed_v2", true);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void onGuideTimeout() {
        if (null != guideView) {
            hideGuide();
        }
    }

    public void show(OnGuideDismissListener listener) {
        // When the flag is already set, the listener is not stored and is never called.
        if (isGuideShown()) {
            return;
        }
        this.dismissListener = listener;
        guideView.setVisibility(View.VISIBLE);
        // 4000 ms after showing, the view is hidden and the flag is written; the timeout is the
        // only way the guide gets hidden.
        guideView.postDelayed(this::onGuideTimeout, 4000);
    }

    public interface OnGuideDismissListener {
        void onDismiss();
    }
}
