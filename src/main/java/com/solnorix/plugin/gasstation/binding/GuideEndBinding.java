/*
 * Binds the views of a guide bubble layout whose root is a LinearLayout holding a card, a shape
 * frame, a close icon and a text. bind looks up each id in order and, on the first miss, throws
 * with that id's resource name.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class GuideEndBinding {

    public final androidx.cardview.widget.CardView bubbleCard;
    public final android.widget.FrameLayout shapeFrame;
    public final android.widget.ImageView closeIcon;
    public final android.widget.TextView guideText;
    private final android.widget.LinearLayout rootView;

    private GuideEndBinding(
            LinearLayout rootView,
            CardView bubbleCard,
            FrameLayout shapeFrame,
            ImageView closeIcon,
            TextView guideText
    ) {
        this.rootView = rootView;
        this.bubbleCard = bubbleCard;
        this.shapeFrame = shapeFrame;
        this.closeIcon = closeIcon;
        this.guideText = guideText;
    }

    /**
     * Ids are searched only inside root's subtree, so the same ids can be bound separately under
     * different parents. A root that is not a LinearLayout throws ClassCastException once every
     * lookup succeeds.
     */
    public static GuideEndBinding bind(View root) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId:
        {
            id = R.id.cvGuideBubble;
            final CardView bubbleCard = root.findViewById(id);
            if (bubbleCard == null) {
                break missingId;
            }

            id = R.id.flShape;
            final FrameLayout shapeFrame = root.findViewById(id);
            if (shapeFrame == null) {
                break missingId;
            }

            id = R.id.ivClose;
            final ImageView closeIcon = root.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.tvGuide;
            final TextView guideText = root.findViewById(id);
            if (guideText == null) {
                break missingId;
            }

            return new GuideEndBinding((LinearLayout) root, bubbleCard, shapeFrame, closeIcon,
                    guideText);
        }
        // id here is the one from the failed lookup, so the message names exactly that view.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the root passed to bind, already cast.
     */
    public LinearLayout getRootView() {
        return rootView;
    }
}
