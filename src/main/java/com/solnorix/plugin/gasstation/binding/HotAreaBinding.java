/*
 * Wraps a FrameLayout-rooted layout and exposes a scroll view, two image views and a plain view as
 * fields. bind casts the root first, then resolves the four children in order. It throws a
 * NullPointerException with the resource name of the first child not found. getRootLayout returns
 * the cast root.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class HotAreaBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * frameLayout and the value returned by getRootLayout are the same root object.
     */
    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView ivButton;

    @NonNull
    public final ImageView ivContent;

    @NonNull
    public final ScrollView svContent;

    /**
     * Declared as a plain View, so a widget of any class carrying the vHotArea ID satisfies the
     * lookup.
     */
    @NonNull
    public final View vHotArea;

    private HotAreaBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayout,
            @NonNull ImageView ivButton, @NonNull ImageView ivContent, @NonNull ScrollView svContent,
            @NonNull View vHotArea) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.ivButton = ivButton;
        this.ivContent = ivContent;
        this.svContent = svContent;
        this.vHotArea = vHotArea;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static HotAreaBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Because the cast comes before the lookups, a non-FrameLayout root fails with
            // ClassCastException before any missing child can be reported.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = R.id.ivButton;
            ImageView ivButton = rootView.findViewById(id);
            if (ivButton == null) {
                break missingId;
            }

            id = R.id.ivContent;
            ImageView ivContent = rootView.findViewById(id);
            if (ivContent == null) {
                break missingId;
            }

            id = R.id.svContent;
            ScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.vHotArea;
            View vHotArea = rootView.findViewById(id);
            if (vHotArea == null) {
                break missingId;
            }

            return new HotAreaBinding((FrameLayout) rootView, frameLayout, ivButton, ivContent,
                    svContent, vHotArea);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
