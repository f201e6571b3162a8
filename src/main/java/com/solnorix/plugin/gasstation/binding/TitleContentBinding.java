/*
 * Binds a LinearLayout-rooted layout with two text views found by egsl_-prefixed IDs. bind throws
 * a NullPointerException naming the first missing ID. Otherwise it builds the binding, and
 * getRootView returns the root.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class TitleContentBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    private TitleContentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static TitleContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Content is looked up before the title, so if both are absent the error names
            // egsl_tv_content.
            id = R.id.egsl_tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.egsl_tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The LinearLayout cast is checked only after both lookups succeed.
            return new TitleContentBinding((LinearLayout) rootView, tvContent, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
