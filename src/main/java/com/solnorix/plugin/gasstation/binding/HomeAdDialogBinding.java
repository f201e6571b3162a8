/*
 * Gives typed access to the dialog_home_ad layout, either by inflating it here or by binding an
 * existing root. Both inflate overloads end in bind. bind finds two image views and a PercentView
 * by ID, then casts the root to RelativeLayout; a missing child raises a NullPointerException
 * naming the first absent ID.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.widget.PercentView;

public final class HomeAdDialogBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final PercentView pvContainer;

    private HomeAdDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
            @NonNull ImageView ivImage, @NonNull PercentView pvContainer) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivImage = ivImage;
        this.pvContainer = pvContainer;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static HomeAdDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no LayoutParams are generated from the root's XML
        // attributes. A container that adds the root later supplies its own defaults.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeAdDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent generate LayoutParams for the
        // root without adding it. Attachment is then done explicitly, so attachToParent set to
        // true requires a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.dialog_home_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeAdDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.pv_container;
            PercentView pvContainer = rootView.findViewById(id);
            if (pvContainer == null) {
                break missingId;
            }

            return new HomeAdDialogBinding((RelativeLayout) rootView, ivClose, ivImage,
                    pvContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
