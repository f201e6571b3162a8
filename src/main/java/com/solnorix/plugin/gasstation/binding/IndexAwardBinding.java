/*
 * Holds typed references to the eleven views of the mission card plus the layout root. bind
 * searches the root for each id in field order and stops at the first one it cannot find, throwing
 * a NullPointerException with that id's resource name. Otherwise it returns a binding whose fields
 * are all set. getRoot returns the view that was passed to bind.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.widget.CountdownView;

/**
 * Binds the repurchase mission card (R.layout.view_index_award). cvRoot and ivReceiveNow keep
 * the ids cv_root and iv_receive_now that IndexAwardAdapter.onClick compares.
 */
public final class IndexAwardBinding {

    /**
     * The view passed to bind. Because findViewById also matches the view it is called on, cvRoot
     * is this same object when the layout root itself carries cv_root.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final CardView cvRoot;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvSummary;

    @NonNull
    public final TextView tvCompletedCount;

    @NonNull
    public final ViewGroup joinedLayout;

    @NonNull
    public final CountdownView countdownView;

    @NonNull
    public final TextView tvDisableDays;

    @NonNull
    public final ViewGroup notJoinedLayout;

    @NonNull
    public final ImageView ivReceiveNow;

    @NonNull
    public final RecyclerView rvAwardList;

    private IndexAwardBinding(@NonNull View rootView,
            @NonNull CardView cvRoot,
            @NonNull ImageView ivBackground,
            @NonNull TextView tvTitle,
            @NonNull TextView tvSummary,
            @NonNull TextView tvCompletedCount,
            @NonNull ViewGroup joinedLayout,
            @NonNull CountdownView countdownView,
            @NonNull TextView tvDisableDays,
            @NonNull ViewGroup notJoinedLayout,
            @NonNull ImageView ivReceiveNow,
            @NonNull RecyclerView rvAwardList) {
        this.rootView = rootView;
        this.cvRoot = cvRoot;
        this.ivBackground = ivBackground;
        this.tvTitle = tvTitle;
        this.tvSummary = tvSummary;
        this.tvCompletedCount = tvCompletedCount;
        this.joinedLayout = joinedLayout;
        this.countdownView = countdownView;
        this.tvDisableDays = tvDisableDays;
        this.notJoinedLayout = notJoinedLayout;
        this.ivReceiveNow = ivReceiveNow;
        this.rvAwardList = rvAwardList;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IndexAwardBinding bind(@NonNull View rootView) {
        int id;
        // Every step sets id before its lookup. A null result breaks out of the block with id left
        // on that view, which is the only way control reaches the error below.
        missingId: {
            id = R.id.cv_root;
            // The variable's type decides the cast, so a view found under cv_root that is not a
            // CardView throws ClassCastException here instead of the missing-id error.
            CardView cvRoot = rootView.findViewById(id);
            if (cvRoot == null) {
                break missingId;
            }

            id = R.id.ivBackground;
            ImageView ivBackground = rootView.findViewById(id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvSummary;
            TextView tvSummary = rootView.findViewById(id);
            if (tvSummary == null) {
                break missingId;
            }

            id = R.id.tvCompletedCount;
            TextView tvCompletedCount = rootView.findViewById(id);
            if (tvCompletedCount == null) {
                break missingId;
            }

            id = R.id.joinedLayout;
            // joinedLayout and notJoinedLayout are typed ViewGroup, so a view of any layout class
            // satisfies them, but a plain View with either id does not.
            ViewGroup joinedLayout = rootView.findViewById(id);
            if (joinedLayout == null) {
                break missingId;
            }

            id = R.id.countdownView;
            // Needs a CountdownView under this id; an ordinary view with the id fails the cast.
            CountdownView countdownView = rootView.findViewById(id);
            if (countdownView == null) {
                break missingId;
            }

            id = R.id.tvDisableDays;
            TextView tvDisableDays = rootView.findViewById(id);
            if (tvDisableDays == null) {
                break missingId;
            }

            id = R.id.notJoinedLayout;
            ViewGroup notJoinedLayout = rootView.findViewById(id);
            if (notJoinedLayout == null) {
                break missingId;
            }

            id = R.id.iv_receive_now;
            ImageView ivReceiveNow = rootView.findViewById(id);
            if (ivReceiveNow == null) {
                break missingId;
            }

            id = R.id.rvAwardList;
            RecyclerView rvAwardList = rootView.findViewById(id);
            if (rvAwardList == null) {
                break missingId;
            }

            return new IndexAwardBinding(rootView, cvRoot, ivBackground, tvTitle, tvSummary,
                    tvCompletedCount, joinedLayout, countdownView, tvDisableDays,
                    notJoinedLayout, ivReceiveNow, rvAwardList);
        }
        // getResourceName returns the full package:type/entry form, so a layout without
        // rvAwardList yields a message ending in id/rvAwardList. An id unknown to these resources
        // makes the call throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
