/*
 * Binds the eleven child views of one mission item and keeps the item root as a RelativeLayout.
 * bind checks the ids one by one in field order, throwing a NullPointerException with the resource
 * name of the first one missing. Only after all are found does it cast the root and build the
 * binding, and getRoot then returns that typed root.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds one task of the repurchase mission strip (R.layout.item_index_award_mission), whose
 * root is a RelativeLayout.
 */
public final class ItemIndexAwardMissionBinding {

    /**
     * Typed as RelativeLayout so getRoot needs no cast at the call site; bind performs the one
     * cast.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvCashAmount;

    @NonNull
    public final ConstraintLayout clAward;

    @NonNull
    public final ImageView ivAwardIcon;

    @NonNull
    public final TextView tvTaskDesc;

    /**
     * Typed TextView despite the button-like name, so the view under btnUserScene must be a
     * TextView or a subclass of it.
     */
    @NonNull
    public final TextView btnUserScene;

    @NonNull
    public final ImageView ivButtonGif;

    @NonNull
    public final View lineLeft;

    @NonNull
    public final View lineRight;

    @NonNull
    public final ImageView ivStatusIcon;

    @NonNull
    public final TextView tvLackCount;

    @NonNull
    public final View lackCountBadge;

    private ItemIndexAwardMissionBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView tvCashAmount,
            @NonNull ConstraintLayout clAward,
            @NonNull ImageView ivAwardIcon,
            @NonNull TextView tvTaskDesc,
            @NonNull TextView btnUserScene,
            @NonNull ImageView ivButtonGif,
            @NonNull View lineLeft,
            @NonNull View lineRight,
            @NonNull ImageView ivStatusIcon,
            @NonNull TextView tvLackCount,
            @NonNull View lackCountBadge) {
        this.rootView = rootView;
        this.tvCashAmount = tvCashAmount;
        this.clAward = clAward;
        this.ivAwardIcon = ivAwardIcon;
        this.tvTaskDesc = tvTaskDesc;
        this.btnUserScene = btnUserScene;
        this.ivButtonGif = ivButtonGif;
        this.lineLeft = lineLeft;
        this.lineRight = lineRight;
        this.ivStatusIcon = ivStatusIcon;
        this.tvLackCount = tvLackCount;
        this.lackCountBadge = lackCountBadge;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIndexAwardMissionBinding bind(@NonNull View rootView) {
        int id;
        // Assigning id before each lookup leaves it on the failing view when a null result breaks
        // out. The end of the block is reached only that way, because its last step returns.
        missingId: {
            id = R.id.tvCashAmount;
            TextView tvCashAmount = rootView.findViewById(id);
            if (tvCashAmount == null) {
                break missingId;
            }

            id = R.id.clAward;
            ConstraintLayout clAward = rootView.findViewById(id);
            if (clAward == null) {
                break missingId;
            }

            id = R.id.ivAwardIcon;
            ImageView ivAwardIcon = rootView.findViewById(id);
            if (ivAwardIcon == null) {
                break missingId;
            }

            id = R.id.tvTaskDesc;
            TextView tvTaskDesc = rootView.findViewById(id);
            if (tvTaskDesc == null) {
                break missingId;
            }

            id = R.id.btnUserScene;
            TextView btnUserScene = rootView.findViewById(id);
            if (btnUserScene == null) {
                break missingId;
            }

            id = R.id.ivButtonGif;
            ImageView ivButtonGif = rootView.findViewById(id);
            if (ivButtonGif == null) {
                break missingId;
            }

            // lineLeft, lineRight and lackCountBadge are plain Views, so any view class with those
            // ids passes; only their presence is checked.
            id = R.id.lineLeft;
            View lineLeft = rootView.findViewById(id);
            if (lineLeft == null) {
                break missingId;
            }

            id = R.id.lineRight;
            View lineRight = rootView.findViewById(id);
            if (lineRight == null) {
                break missingId;
            }

            id = R.id.ivStatusIcon;
            ImageView ivStatusIcon = rootView.findViewById(id);
            if (ivStatusIcon == null) {
                break missingId;
            }

            id = R.id.tvLackCount;
            TextView tvLackCount = rootView.findViewById(id);
            if (tvLackCount == null) {
                break missingId;
            }

            id = R.id.lackCountBadge;
            View lackCountBadge = rootView.findViewById(id);
            if (lackCountBadge == null) {
                break missingId;
            }

            // The cast comes last, so a root with a missing child reports the missing id first. A
            // complete layout whose root is not a RelativeLayout throws ClassCastException here
            // rather than the missing-id error.
            return new ItemIndexAwardMissionBinding((RelativeLayout) rootView, tvCashAmount,
                    clAward, ivAwardIcon, tvTaskDesc, btnUserScene, ivButtonGif, lineLeft,
                    lineRight, ivStatusIcon, tvLackCount, lackCountBadge);
        }
        // For example, a layout lacking tvLackCount but holding every earlier id leaves id at
        // R.id.tvLackCount, and the message ends in id/tvLackCount.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
