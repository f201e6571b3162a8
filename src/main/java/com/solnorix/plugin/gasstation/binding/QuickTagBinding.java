/*
 * Inflates or binds the quick tag layout and exposes its views, including two nested guide bubble
 * bindings. The inflate overloads always inflate unattached, add the root to the parent by hand,
 * and then hand off to bind. bind checks each id in order. For the two guide containers it checks
 * only the container itself and delegates the inner views to the nested bind, which throws its own
 * error naming the missing inner id. The root must be a ConstraintLayout, as getRoot returns it
 * typed that way.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class QuickTagBinding {

    public final androidx.cardview.widget.CardView tagCard;
    public final android.widget.ImageView checkedIcon;
    public final android.widget.ImageView tagImage;
    public final GuideEndBinding guideEnd;
    public final GuideStartBinding guideStart;
    public final android.widget.LinearLayout contentLayout;
    public final android.widget.TextView extraText;
    public final android.widget.TextView part1Text;
    public final android.widget.TextView part2Text;
    public final android.widget.TextView recommendText;
    public final android.widget.TextView tagContentText;
    public final android.widget.TextView tagImageHint;
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    private QuickTagBinding(
            ConstraintLayout rootView,
            CardView tagCard,
            ImageView checkedIcon,
            ImageView tagImage,
            GuideEndBinding guideEnd,
            GuideStartBinding guideStart,
            LinearLayout contentLayout,
            TextView extraText,
            TextView part1Text,
            TextView part2Text,
            TextView recommendText,
            TextView tagContentText,
            TextView tagImageHint
    ) {
        this.rootView = rootView;
        this.tagCard = tagCard;
        this.checkedIcon = checkedIcon;
        this.tagImage = tagImage;
        this.guideEnd = guideEnd;
        this.guideStart = guideStart;
        this.contentLayout = contentLayout;
        this.extraText = extraText;
        this.part1Text = part1Text;
        this.part2Text = part2Text;
        this.recommendText = recommendText;
        this.tagContentText = tagContentText;
        this.tagImageHint = tagImageHint;
    }

    /**
     * With a null parent the inflater has no container to build layout params from, so root-level
     * layout attributes are dropped.
     */
    public static QuickTagBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static QuickTagBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while keeping attach false lets the inflater build layout params from it
        // yet return the layout root rather than the parent, so bind always receives the tag root.
        final View root = inflater.inflate(R.layout.view_quick_tag, parent, false);
        // attachToParent true with a null parent reaches addView on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a root obtained elsewhere, such as an already inflated or included view; it
     * must be a ConstraintLayout or the final cast throws ClassCastException.
     */
    public static QuickTagBinding bind(View root) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            id = R.id.cvTag;
            final CardView tagCard = root.findViewById(id);
            if (tagCard == null) {
                break missingId;
            }

            id = R.id.ivChecked;
            final ImageView checkedIcon = root.findViewById(id);
            if (checkedIcon == null) {
                break missingId;
            }

            id = R.id.ivTagImg;
            final ImageView tagImage = root.findViewById(id);
            if (tagImage == null) {
                break missingId;
            }

            id = R.id.llGuideEnd;
            // Only the container is checked here. Its inner views are resolved against this
            // container, so the end and start bubbles, which share ids, get separate view
            // instances.
            final View guideEndView = root.findViewById(id);
            if (guideEndView == null) {
                break missingId;
            }
            // A missing inner view throws from GuideEndBinding.bind, so the lookups after this
            // point never run; e.g. without a close icon inside the end bubble, the error names
            // that icon's id and llGuideStart is never looked up.
            final GuideEndBinding guideEnd = GuideEndBinding.bind(guideEndView);

            id = R.id.llGuideStart;
            final View guideStartView = root.findViewById(id);
            if (guideStartView == null) {
                break missingId;
            }
            final GuideStartBinding guideStart = GuideStartBinding.bind(guideStartView);

            id = R.id.llTagContent;
            final LinearLayout contentLayout = root.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.tvExtra;
            final TextView extraText = root.findViewById(id);
            if (extraText == null) {
                break missingId;
            }

            id = R.id.tvPart1;
            final TextView part1Text = root.findViewById(id);
            if (part1Text == null) {
                break missingId;
            }

            id = R.id.tvPart2;
            final TextView part2Text = root.findViewById(id);
            if (part2Text == null) {
                break missingId;
            }

            id = R.id.tvRecommend;
            final TextView recommendText = root.findViewById(id);
            if (recommendText == null) {
                break missingId;
            }

            id = R.id.tvTagContent;
            final TextView tagContentText = root.findViewById(id);
            if (tagContentText == null) {
                break missingId;
            }

            id = R.id.tvTagImgHint;
            final TextView tagImageHint = root.findViewById(id);
            if (tagImageHint == null) {
                break missingId;
            }

            return new QuickTagBinding((ConstraintLayout) root, tagCard, checkedIcon, tagImage,
                    guideEnd, guideStart, contentLayout, extraText, part1Text, part2Text,
                    recommendText, tagContentText, tagImageHint);
        }
        // id still holds the failed outer lookup; misses among the inner guide views never reach
        // this line.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
