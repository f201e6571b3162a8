/*
 * Wraps the promotion strip's icon, two texts and red-dot view as typed fields. bind looks up the
 * four ids in order on the given root and throws a NullPointerException naming the first absent
 * one, so a returned binding never holds a null view.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds the text-promotion strip above the station list (R.layout.view_list_top_info).
 */
public final class ListTopInfoBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvPromotion;

    @NonNull
    public final TextView tvMore;

    @NonNull
    public final View redDot;

    private ListTopInfoBinding(@NonNull View rootView, @NonNull ImageView ivIcon,
            @NonNull TextView tvPromotion, @NonNull TextView tvMore, @NonNull View redDot) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvPromotion = tvPromotion;
        this.tvMore = tvMore;
        this.redDot = redDot;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ListTopInfoBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so a break leaves id on the view that was not
        // found.
        missingId: {
            id = R.id.ivIcon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvPromotion;
            TextView tvPromotion = rootView.findViewById(id);
            if (tvPromotion == null) {
                break missingId;
            }

            id = R.id.tvMore;
            TextView tvMore = rootView.findViewById(id);
            if (tvMore == null) {
                break missingId;
            }

            id = R.id.redDot;
            // Only presence is checked here; as a plain View, redDot accepts any view class
            // carrying the id.
            View redDot = rootView.findViewById(id);
            if (redDot == null) {
                break missingId;
            }

            return new ListTopInfoBinding(rootView, ivIcon, tvPromotion, tvMore, redDot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
