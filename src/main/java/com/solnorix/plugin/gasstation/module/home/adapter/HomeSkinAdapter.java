/*
 * Renders an optional single-row promotional skin for a vlayout list, driven by a
 * HomeSkinPresenter. The row exists only while the presenter reports support, and binding pulls
 * the skin info and coupon from the presenter. The adapter keeps the one inflated binding, so
 * onCreateViewHolder must have run before a bind or a countdown tick touches it. On promotion days
 * it registers itself for countdown ticks that fill the hour, minute and second fields. Clicks
 * open the skin or coupon link and log tracking.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieListener;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.HomeSkinBinding;
import com.solnorix.plugin.gasstation.module.home.bean.HomeSkinInfoBean;
import com.solnorix.plugin.gasstation.module.home.bean.IndexCouponBean;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeSkinPresenter;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.util.TimeUtil;
import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.utils.LogUtil;
import com.ymm.lib.loader.ImageLoader;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class HomeSkinAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>
        implements HomeSkinPresenter.CountDownListener {

    private final HomeSkinPresenter presenter;
    /**
     * Holds the only row's binding and is null until onCreateViewHolder runs; themePic remembers
     * the animation URL already loaded into it.
     */
    private HomeSkinBinding skinBinding;
    private String themePic;

    public HomeSkinAdapter(HomeSkinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * Splits the deadline value into hour, minute and second with TimeUtil and pads each to two
     * places with TextFormatter.
     */
    @Override
    public void onTick(long deadline) {
        skinBinding.tvHour.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.HOUR, deadline), 2));
        skinBinding.tvMinute.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.MINUTE, deadline), 2));
        skinBinding.tvSecond.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.SEC, deadline), 2));
    }

    /**
     * Returns 0 before the row has been created or laid out.
     */
    public int getSkinHeight() {
        if (skinBinding == null) {
            return 0;
        }
        return skinBinding.getRootView().getHeight();
    }

    @Override
    public int getItemCount() {
        if (presenter.isSupport()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 709;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without skin info the row keeps whatever it showed from the previous bind.
        HomeSkinInfoBean infoBean = presenter.getSkinInfo();
        if (infoBean == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) skinBinding.lottieView.getLayoutParams();
        // On promotion days the countdown container is shown, this adapter receives ticks and the
        // animation uses the taller 720:651 ratio. Otherwise the container is hidden, the tick
        // listener is cleared and the ratio drops to 720:373.
        if (presenter.isPromotionDay()) {
            skinBinding.skinContainer.setVisibility(View.VISIBLE);
            presenter.setCountDownListener(this);
            layoutParams.dimensionRatio = "720:651";
        } else {
            skinBinding.skinContainer.setVisibility(View.GONE);
            presenter.setCountDownListener(null);
            layoutParams.dimensionRatio = "720:373";
        }
        skinBinding.lottieView.setOnClickListener(v -> onSkinClick(infoBean, v));
        skinBinding.lottieView.setLayoutParams(layoutParams);
        skinBinding.lottieView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                LogUtil.error(result.toString());
            }
        });
        // The animation is fetched again only when the theme URL changes, so rebinds do not
        // restart it.
        if (!TextUtils.equals(themePic, infoBean.themePic)) {
            themePic = infoBean.themePic;
            skinBinding.lottieView.setAnimationFromUrl(themePic);
        }
        GasHomeTracker.trackTopicActSkinShow(infoBean.type);
        bindCoupon();
    }

    /**
     * A skin without a jump URL ignores taps. After opening a link for either special waybill
     * type, the presenter's state is cleared.
     */
    private void onSkinClick(HomeSkinInfoBean bean, View v) {
        if (TextUtils.isEmpty(bean.jumpUrl)) {
            return;
        }
        GasRouter.openRoute(v.getContext(), bean.jumpUrl);
        GasHomeTracker.trackTopicActSkinTap(bean.type);
        if ("SPECIAL_WAYBILL_RECEIVED_PENDING_EFFECTIVE".equals(bean.type)
                || "SPECIAL_WAYBILL_RECEIVED_EFFECTIVE".equals(bean.type)) {
            presenter.clearState();
        }
    }

    private void onCouponClick(IndexCouponBean coupon, View v) {
        // The refer is saved before routing so the opened page can read where the tap came from.
        ReferHolder.saveRefer("gas_home_list", null, "index_coupon_tap");
        GasRouter.openRoute(skinBinding.getRootView().getContext(), coupon.linkUrl);
        GasHomeTracker.trackIndexCouponTap(coupon.status);
    }

    /**
     * Without a coupon the coupon area is hidden. Otherwise it loads the icon, renders the text as
     * HTML, sets the button text and logs a view on every bind.
     */
    private void bindCoupon() {
        IndexCouponBean coupon = presenter.getCoupon();
        if (coupon == null) {
            skinBinding.couponBinding.getRootView().setVisibility(View.GONE);
        } else {
            skinBinding.couponBinding.getRootView().setVisibility(View.VISIBLE);
            ImageLoader.with(skinBinding.getRootView().getContext())
                    .load(coupon.iconUrl)
                    .into(skinBinding.couponBinding.ivIcon);
            skinBinding.couponBinding.tvText.setText(Html.fromHtml(coupon.text));
            skinBinding.couponBinding.tvButton.setText(coupon.buttonText);
            skinBinding.couponBinding.getRootView().setOnClickListener(v -> onCouponClick(coupon, v));
            GasHomeTracker.trackIndexCouponView(coupon.status);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        skinBinding = HomeSkinBinding.bind(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_home_skin, parent, false));
        // A new view has no animation yet, so clearing themePic makes the next bind load it even
        // when the URL is unchanged.
        themePic = null;
        return new RecyclerView.ViewHolder(skinBinding.getRootView()) {
        };
    }
}
