/*
 * Looks up the views of a banner layout once and holds them as typed fields. bind walks a fixed
 * list of ids inside a labeled block. Each view that is found moves on to the next lookup, and the
 * first one missing breaks out with its id still set. That id is turned into a resource name for
 * the thrown error, so a layout mismatch fails at bind time rather than later at a null field
 * access.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.banner.Banner;
import com.solnorix.phantom.plugin.gasstationdriver.R;

public final class BannerBinding {

    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final com.solnorix.banner.Banner banner;
    public final androidx.cardview.widget.CardView bannerCard;
    public final androidx.cardview.widget.CardView resCard1;
    public final androidx.cardview.widget.CardView resCard2;
    public final androidx.cardview.widget.CardView resCard3;
    public final android.widget.ImageView resIcon1;
    public final android.widget.ImageView resIcon2;
    public final android.widget.ImageView resIcon3;
    public final android.widget.ImageView sloganIcon;
    public final View holderView;

    private BannerBinding(
            ConstraintLayout rootView,
            Banner banner,
            CardView bannerCard,
            CardView resCard1,
            CardView resCard2,
            CardView resCard3,
            ImageView resIcon1,
            ImageView resIcon2,
            ImageView resIcon3,
            ImageView sloganIcon,
            View holderView
    ) {
        this.rootView = rootView;
        this.banner = banner;
        this.bannerCard = bannerCard;
        this.resCard1 = resCard1;
        this.resCard2 = resCard2;
        this.resCard3 = resCard3;
        this.resIcon1 = resIcon1;
        this.resIcon2 = resIcon2;
        this.resIcon3 = resIcon3;
        this.sloganIcon = sloganIcon;
        this.holderView = holderView;
    }

    /**
     * The root must itself be a ConstraintLayout, since it is cast on success; any other root type
     * throws ClassCastException after all the views were found.
     */
    public static BannerBinding bind(View root) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Breaking this label skips the return, leaving id holding the lookup that failed.
        missingId:
        {
            // Lookups run in this order, so when several views are missing only the first is
            // reported; e.g. if both cvBanner and ivSlogan are absent, the error names cvBanner.
            id = R.id.bBanner;
            final Banner banner = root.findViewById(id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.cvBanner;
            final CardView bannerCard = root.findViewById(id);
            if (bannerCard == null) {
                break missingId;
            }

            id = R.id.cvRes1;
            final CardView resCard1 = root.findViewById(id);
            if (resCard1 == null) {
                break missingId;
            }

            id = R.id.cvRes2;
            final CardView resCard2 = root.findViewById(id);
            if (resCard2 == null) {
                break missingId;
            }

            id = R.id.cvRes3;
            final CardView resCard3 = root.findViewById(id);
            if (resCard3 == null) {
                break missingId;
            }

            id = R.id.ivRes1;
            final ImageView resIcon1 = root.findViewById(id);
            if (resIcon1 == null) {
                break missingId;
            }

            id = R.id.ivRes2;
            final ImageView resIcon2 = root.findViewById(id);
            if (resIcon2 == null) {
                break missingId;
            }

            id = R.id.ivRes3;
            final ImageView resIcon3 = root.findViewById(id);
            if (resIcon3 == null) {
                break missingId;
            }

            id = R.id.ivSlogan;
            final ImageView sloganIcon = root.findViewById(id);
            if (sloganIcon == null) {
                break missingId;
            }

            id = R.id.vHolder;
            // Typed as plain View, so any view class with this id is accepted.
            final View holderView = root.findViewById(id);
            if (holderView == null) {
                break missingId;
            }

            return new BannerBinding((ConstraintLayout) root, banner, bannerCard, resCard1,
                    resCard2, resCard3, resIcon1, resIcon2, resIcon3, sloganIcon, holderView);
        }
        // Converts the numeric id into its package-qualified resource name for the message; an id
        // unknown to these resources would throw Resources.NotFoundException here instead.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
