/*
 * Gives typed access to the nine views of the sticky ad card and its root. inflate creates the
 * layout and passes the root to bind, or bind is called on a view that already holds it. bind
 * checks the ids in field order and throws a NullPointerException with the resource name of the
 * first one missing, so every field of a returned binding is set.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.widget.CountdownView;

/**
 * Binds the sticky ad card above the filter bar (R.layout.sticky_ad): a red packet or a
 * discount subscription.
 */
public final class StickyAdBinding {

    @NonNull
    private final View rootView;

    /**
     * A plain View, so any view class under adBackground is accepted; callers needing more than
     * View methods must cast.
     */
    @NonNull
    public final View adBackground;

    @NonNull
    public final ImageView ivAdImage;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvAction;

    /**
     * Shown only for a red packet in PROCESSING, with its countdown.
     */
    @NonNull
    public final LinearLayout llProcessing;

    @NonNull
    public final TextView tvProcessingStatus;

    @NonNull
    public final TextView tvProcessingSuffix;

    @NonNull
    public final CountdownView countDownView;

    @NonNull
    public final TextView tvDisableDays;

    private StickyAdBinding(@NonNull View rootView,
            @NonNull View adBackground,
            @NonNull ImageView ivAdImage,
            @NonNull TextView tvStatus,
            @NonNull TextView tvAction,
            @NonNull LinearLayout llProcessing,
            @NonNull TextView tvProcessingStatus,
            @NonNull TextView tvProcessingSuffix,
            @NonNull CountdownView countDownView,
            @NonNull TextView tvDisableDays) {
        this.rootView = rootView;
        this.adBackground = adBackground;
        this.ivAdImage = ivAdImage;
        this.tvStatus = tvStatus;
        this.tvAction = tvAction;
        this.llProcessing = llProcessing;
        this.tvProcessingStatus = tvProcessingStatus;
        this.tvProcessingSuffix = tvProcessingSuffix;
        this.countDownView = countDownView;
        this.tvDisableDays = tvDisableDays;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static StickyAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the inflated root, not parent, is returned and given to bind,
        // while a non-null parent still supplies its layout params. The root is added by hand
        // below when attachToParent is true, which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.sticky_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StickyAdBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first. A null result breaks out with id on that view, and the error
        // code after the block runs only through such a break.
        missingId: {
            id = R.id.adBackground;
            View adBackground = rootView.findViewById(id);
            if (adBackground == null) {
                break missingId;
            }

            id = R.id.ivAdImage;
            ImageView ivAdImage = rootView.findViewById(id);
            if (ivAdImage == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tvAction;
            TextView tvAction = rootView.findViewById(id);
            if (tvAction == null) {
                break missingId;
            }

            id = R.id.llProcessing;
            // Must be a LinearLayout or a subclass; a view of another class with this id throws
            // ClassCastException here rather than the missing-id error.
            LinearLayout llProcessing = rootView.findViewById(id);
            if (llProcessing == null) {
                break missingId;
            }

            id = R.id.tvProcessingStatus;
            TextView tvProcessingStatus = rootView.findViewById(id);
            if (tvProcessingStatus == null) {
                break missingId;
            }

            id = R.id.tvProcessingSuffix;
            TextView tvProcessingSuffix = rootView.findViewById(id);
            if (tvProcessingSuffix == null) {
                break missingId;
            }

            id = R.id.countDownView;
            // The id is countDownView with a capital D, unlike countdownView in the mission card
            // layout.
            CountdownView countDownView = rootView.findViewById(id);
            if (countDownView == null) {
                break missingId;
            }

            id = R.id.tvDisableDays;
            TextView tvDisableDays = rootView.findViewById(id);
            if (tvDisableDays == null) {
                break missingId;
            }

            return new StickyAdBinding(rootView, adBackground, ivAdImage, tvStatus, tvAction,
                    llProcessing, tvProcessingStatus, tvProcessingSuffix, countDownView,
                    tvDisableDays);
        }
        // getResourceName gives the full package:type/entry name, so a layout missing
        // tvDisableDays yields a message ending in id/tvDisableDays.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
