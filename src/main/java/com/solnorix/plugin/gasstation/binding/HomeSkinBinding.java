/*
 * Collects the views of the home skin header into one object, including a nested binding for the
 * coupon strip. bind looks up the header views in order on the given root, then hands the coupon
 * view to CouponBinding.bind, which searches only inside that view. Either level throws a
 * NullPointerException with the full resource name of the first id it cannot find, so a returned
 * binding has every field set.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * Binds the home skin header (R.layout.view_home_skin): the Lottie banner, the promotion-day
 * countdown and the included coupon strip.
 */
public final class HomeSkinBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final LottieAnimationView lottieView;

    /**
     * Holds the countdown; shown only on promotion days.
     */
    @NonNull
    public final View skinContainer;

    @NonNull
    public final TextView tvHour;

    @NonNull
    public final TextView tvMinute;

    @NonNull
    public final TextView tvSecond;

    /**
     * Built from the view found under couponBinding, so its root is that included view rather than
     * the header root.
     */
    @NonNull
    public final CouponBinding couponBinding;

    private HomeSkinBinding(@NonNull View rootView, @NonNull LottieAnimationView lottieView,
            @NonNull View skinContainer, @NonNull TextView tvHour, @NonNull TextView tvMinute,
            @NonNull TextView tvSecond, @NonNull CouponBinding couponBinding) {
        this.rootView = rootView;
        this.lottieView = lottieView;
        this.skinContainer = skinContainer;
        this.tvHour = tvHour;
        this.tvMinute = tvMinute;
        this.tvSecond = tvSecond;
        this.couponBinding = couponBinding;
    }

    @NonNull
    public View getRootView() {
        return rootView;
    }

    @NonNull
    public static HomeSkinBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so when a lookup returns null and breaks out,
        // id still names that view. The block's end is reached only through a break, because its
        // last step returns.
        missingId: {
            id = R.id.lottieView;
            LottieAnimationView lottieView = rootView.findViewById(id);
            if (lottieView == null) {
                break missingId;
            }

            id = R.id.skinContainer;
            View skinContainer = rootView.findViewById(id);
            if (skinContainer == null) {
                break missingId;
            }

            id = R.id.tvHour;
            TextView tvHour = rootView.findViewById(id);
            if (tvHour == null) {
                break missingId;
            }

            id = R.id.tvMinute;
            TextView tvMinute = rootView.findViewById(id);
            if (tvMinute == null) {
                break missingId;
            }

            id = R.id.tvSecond;
            TextView tvSecond = rootView.findViewById(id);
            if (tvSecond == null) {
                break missingId;
            }

            id = R.id.couponBinding;
            // Typed as a plain View because only the coupon's own id is needed here; its children
            // are resolved by CouponBinding.bind.
            View coupon = rootView.findViewById(id);
            if (coupon == null) {
                break missingId;
            }

            // CouponBinding.bind runs only after all header views are found, so with both tvHour
            // and the coupon's tvText missing, the error names tvHour. A missing coupon child
            // throws from inside CouponBinding.bind.
            return new HomeSkinBinding(rootView, lottieView, skinContainer, tvHour, tvMinute,
                    tvSecond, CouponBinding.bind(coupon));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The coupon strip included in the skin header.
     */
    public static final class CouponBinding {

        @NonNull
        private final View rootView;

        @NonNull
        public final ImageView ivIcon;

        @NonNull
        public final TextView tvText;

        @NonNull
        public final TextView tvButton;

        private CouponBinding(@NonNull View rootView, @NonNull ImageView ivIcon,
                @NonNull TextView tvText, @NonNull TextView tvButton) {
            this.rootView = rootView;
            this.ivIcon = ivIcon;
            this.tvText = tvText;
            this.tvButton = tvButton;
        }

        @NonNull
        public View getRootView() {
            return rootView;
        }

        /**
         * Searches only within the coupon view, so the ivIcon, tvText and tvButton ids must sit
         * inside the included layout. The same missing-id pattern reports the first of the three
         * that is absent.
         */
        @NonNull
        public static CouponBinding bind(@NonNull View rootView) {
            int id;
            missingId: {
                id = R.id.ivIcon;
                ImageView ivIcon = rootView.findViewById(id);
                if (ivIcon == null) {
                    break missingId;
                }

                id = R.id.tvText;
                TextView tvText = rootView.findViewById(id);
                if (tvText == null) {
                    break missingId;
                }

                id = R.id.tvButton;
                TextView tvButton = rootView.findViewById(id);
                if (tvButton == null) {
                    break missingId;
                }

                return new CouponBinding(rootView, ivIcon, tvText, tvButton);
            }
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }
}
