/*
 * Wraps the overlay's message text and authorize button. bind searches the given view for both
 * ids, tvMessage first, and throws a NullPointerException with the resource name of the first
 * missing id. getRootView returns the view passed in.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds the location authorization overlay of the home screen (bound from R.id.cvRoot).
 */
public final class RootBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final View btnAuthorize;

    private RootBinding(@NonNull View rootView, @NonNull TextView tvMessage, @NonNull View btnAuthorize) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
        this.btnAuthorize = btnAuthorize;
    }

    @NonNull
    public View getRootView() {
        return rootView;
    }

    @NonNull
    public static RootBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tvMessage;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.btnAuthorize;
            // Typed as a plain View, so any view class carrying this id is accepted, and callers
            // get only View methods without a cast.
            View btnAuthorize = rootView.findViewById(id);
            if (btnAuthorize == null) {
                break missingId;
            }

            return new RootBinding(rootView, tvMessage, btnAuthorize);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
