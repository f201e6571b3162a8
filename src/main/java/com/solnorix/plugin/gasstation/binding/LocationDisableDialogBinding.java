/*
 * Gives typed access to the dialog_location_disable layout, whose ConstraintLayout root holds an
 * image view and four text views. The inflate overloads create the view tree and pass it to bind.
 * bind looks up the five children by ID and throws a NullPointerException naming the first missing
 * ID. Otherwise it builds the binding, and getRootView returns the root.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class LocationDisableDialogBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivGuide;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private LocationDisableDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivGuide, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
            @NonNull TextView tvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivGuide = ivGuide;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static LocationDisableDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add getRootView to a
        // window or container itself to show it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocationDisableDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false in this call, so the root gets its LayoutParams from parent
        // while adding stays under attachToParent's control. Setting that flag with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.dialog_location_disable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocationDisableDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivGuide;
            ImageView ivGuide = rootView.findViewById(id);
            if (ivGuide == null) {
                break missingId;
            }

            // The field name and the resource ID are spelled differently here; the lookup uses the
            // ID exactly as the layout declares it.
            id = R.id.tvCancle;
            TextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast only after all five lookups succeed, so a missing child is reported
            // before a wrong root type would be.
            return new LocationDisableDialogBinding((ConstraintLayout) rootView, ivGuide, tvCancel,
                    tvConfirm, tvContent, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
