/*
 * Wraps the three views of an activity label as typed fields. inflate builds the layout and passes
 * its root to bind; bind can also be called on an existing view. bind throws a
 * NullPointerException naming the first id it cannot find, so no field of a returned binding is
 * null.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds one image/text activity label of a station card (R.layout.activity_label). The
 * container carries the label's GradientDrawable background.
 */
public final class ActivityLabelBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View container;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final TextView tvExtText;

    private ActivityLabelBinding(@NonNull View rootView, @NonNull View container,
            @NonNull ImageView ivImage, @NonNull TextView tvExtText) {
        this.rootView = rootView;
        this.container = container;
        this.ivImage = ivImage;
        this.tvExtText = tvExtText;
    }

    @NonNull
    public View getRootView() {
        return rootView;
    }

    @NonNull
    public static ActivityLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the root below lets parent supply the root's
        // layout params while inflate returns the root itself. attachToParent true needs a
        // non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLabelBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id on the missing view's id. For
        // example, a layout without ivImage reports a resource name ending in id/ivImage.
        missingId: {
            id = R.id.container;
            View container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.ivImage;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.tvExtText;
            TextView tvExtText = rootView.findViewById(id);
            if (tvExtText == null) {
                break missingId;
            }

            return new ActivityLabelBinding(rootView, container, ivImage, tvExtText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
