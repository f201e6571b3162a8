// Replacement of NewbieGuide (com.app.hubert.guide, served by JitPack only): puts the guide's first page over the activity's decor view and takes it away.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

public class Controller {
    private final Builder builder;
    private final SharedPreferences preferences;
    private GuideLayout guideLayout;

    Controller(Builder builder) {
        this.builder = builder;
        this.preferences = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    /** Shown on the next frame; nothing happens when the label was shown before and not alwaysShow. */
    public void show() {
        if (builder.guidePages.isEmpty() || (!builder.alwaysShow && preferences.getBoolean(builder.label, false))) {
            return;
        }
        final ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        decor.post(() -> {
            if (guideLayout != null || builder.activity.isFinishing()) {
                return;
            }
            guideLayout = new GuideLayout(builder.activity, builder.guidePages.get(0), this);
            decor.addView(guideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            preferences.edit().putBoolean(builder.label, true).apply();
            if (builder.onGuideChangedListener != null) {
                builder.onGuideChangedListener.onShowed(this);
            }
        });
    }

    public void remove() {
        if (guideLayout == null || guideLayout.getParent() == null) {
            return;
        }
        ((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
