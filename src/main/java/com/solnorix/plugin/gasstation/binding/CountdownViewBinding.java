/*
 * Gives typed access to the eight views of a countdown: three digit texts, two separator texts and
 * three cards. The layout is merged into its parent, so the binding keeps no root of its own and
 * all lookups run on the parent. They are checked one by one in field order, and the first missing
 * id ends bind with a NullPointerException.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds the hour/minute/second blocks of widget.CountdownView. The layout
 * (R.layout.countdown_view) is a merge layout, so it is always inflated into its parent.
 */
public final class CountdownViewBinding {

    @NonNull
    public final TextView hourText;

    @NonNull
    public final TextView minuteText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView firstSeparator;

    @NonNull
    public final TextView secondSeparator;

    @NonNull
    public final CardView firstCard;

    @NonNull
    public final CardView secondCard;

    @NonNull
    public final CardView thirdCard;

    private CountdownViewBinding(@NonNull TextView hourText, @NonNull TextView minuteText,
            @NonNull TextView secondText, @NonNull TextView firstSeparator,
            @NonNull TextView secondSeparator, @NonNull CardView firstCard,
            @NonNull CardView secondCard, @NonNull CardView thirdCard) {
        this.hourText = hourText;
        this.minuteText = minuteText;
        this.secondText = secondText;
        this.firstSeparator = firstSeparator;
        this.secondSeparator = secondSeparator;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.thirdCard = thirdCard;
    }

    @NonNull
    public static CountdownViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument inflate attaches to parent, which a merge layout requires, and its
        // children become direct children of parent. So parent must be non-null and must not
        // already hold other views with these ids, because findViewById returns the first match it
        // meets.
        inflater.inflate(R.layout.countdown_view, parent);
        // bind gets parent, not a separate inflated root, because a merge layout has no root view
        // of its own to bind.
        return bind(parent);
    }

    @NonNull
    public static CountdownViewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the same error code. id always holds
        // the id of the lookup that failed, since each step assigns it first.
        missingId: {
            id = R.id.hourText;
            // The target type comes from the variable, so a view with this id that is not a
            // TextView fails with ClassCastException rather than the missing-id error.
            TextView hourText = rootView.findViewById(id);
            if (hourText == null) {
                break missingId;
            }

            id = R.id.minuteText;
            TextView minuteText = rootView.findViewById(id);
            if (minuteText == null) {
                break missingId;
            }

            id = R.id.secondText;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.firstSeparator;
            TextView firstSeparator = rootView.findViewById(id);
            if (firstSeparator == null) {
                break missingId;
            }

            id = R.id.secondSeparator;
            TextView secondSeparator = rootView.findViewById(id);
            if (secondSeparator == null) {
                break missingId;
            }

            id = R.id.firstCard;
            CardView firstCard = rootView.findViewById(id);
            if (firstCard == null) {
                break missingId;
            }

            id = R.id.secondCard;
            CardView secondCard = rootView.findViewById(id);
            if (secondCard == null) {
                break missingId;
            }

            id = R.id.thirdCard;
            CardView thirdCard = rootView.findViewById(id);
            if (thirdCard == null) {
                break missingId;
            }

            return new CountdownViewBinding(hourText, minuteText, secondText, firstSeparator,
                    secondSeparator, firstCard, secondCard, thirdCard);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
