/*
 * Binds a guide layout rooted in a ConstraintLayout. bind looks up a nested ConstraintLayout, a
 * Lottie animation view and three text views by ID, then hands them to the private constructor
 * together with the root. A missing child makes bind throw a NullPointerException that carries the
 * resource name of the first ID not found.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class GuideBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clGuide;

    /**
     * rootLayout is the root view itself under a second name, not a child found by ID.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LottieAnimationView lavContent;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvGuide;

    @NonNull
    public final TextView tvMain;

    private GuideBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clGuide,
            @NonNull ConstraintLayout rootLayout, @NonNull LottieAnimationView lavContent,
            @NonNull TextView tvDesc, @NonNull TextView tvGuide, @NonNull TextView tvMain) {
        this.rootView = rootView;
        this.clGuide = clGuide;
        this.rootLayout = rootLayout;
        this.lavContent = lavContent;
        this.tvDesc = tvDesc;
        this.tvGuide = tvGuide;
        this.tvMain = tvMain;
    }

    @NonNull
    public static GuideBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This lookup runs before the root cast, so a missing clGuid child produces the
            // missing-view error even if the root is not a ConstraintLayout. A wrong root type can
            // only surface as ClassCastException once this child has been found.
            id = R.id.clGuid;
            ConstraintLayout clGuide = rootView.findViewById(id);
            if (clGuide == null) {
                break missingId;
            }

            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.lavContent;
            // The assignment enforces the LottieAnimationView type: a view with this ID but of
            // another class throws ClassCastException instead of yielding null.
            LottieAnimationView lavContent = rootView.findViewById(id);
            if (lavContent == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tvGuide;
            TextView tvGuide = rootView.findViewById(id);
            if (tvGuide == null) {
                break missingId;
            }

            id = R.id.tvMain;
            TextView tvMain = rootView.findViewById(id);
            if (tvMain == null) {
                break missingId;
            }

            return new GuideBinding((ConstraintLayout) rootView, clGuide, rootLayout, lavContent,
                    tvDesc, tvGuide, tvMain);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
