/*
 * Shows one home-page header item with a Lottie skin animation, an optional countdown and an
 * optional coupon row, all read from HomeSkinPresenter. The list holds one item only while the
 * presenter has a skin. onCreateViewHolder stores the binding and clears themePic.
 * onBindViewHolder then sets the countdown visibility and the animation's aspect ratio, registers
 * or clears this adapter as the countdown listener, loads the animation and binds the coupon.
 * onTick writes into the stored binding, so it relies on binding having run after a view was
 * created.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieListener;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.AnalyticsTracker;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.databinding.HomeSkinBinding;
import com.solnorix.plugin.gasstation.module.home.bean.IndexCouponBean;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeSkinPresenter;
import com.solnorix.plugin.gasstation.support.GasTracker;
import com.solnorix.plugin.gasstation.util.TimeUtil;
import com.solnorix.plugin.gasstation.utils.NumberFormatter;
import com.solnorix.utils.LogUtil;
import com.ymm.lib.loader.ImageLoader;

/**
 * 首页皮肤及优惠券适配器
 */

public class CouponAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements HomeSkinPresenter.CountdownListener {

    private final HomeSkinPresenter presenter;
    /**
     * Binding of the single inflated view; the bind, click and tick code all read it.
     */
    private HomeSkinBinding binding;
    /**
     * URL of the animation last loaded into lottieSkin, compared on each bind so the same URL is
     * not reloaded.
     */
    private String themePic;

    public CouponAdapter(HomeSkinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return (presenter.hasSkin()) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one layout, so every position reports the same fixed type.
        return 709;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_skin, parent, false);
        binding = HomeSkinBinding.bind(view);
        // A freshly inflated view has no animation yet, so clearing this makes the next bind load
        // the skin even if the URL is unchanged.
        themePic = null;

        return new RecyclerView.ViewHolder(binding.getRoot()) {
        };
    }

    /**
     * Records the tap, opens the coupon's linkUrl with the root view's context, then records the
     * coupon status.
     */
    private void onCouponClicked(IndexCouponBean couponBean, View view) {
        AnalyticsTracker.track("gas_home_list", null, "index_coupon_tap");
        GasRouter.open(binding.getRoot().getContext(), couponBean.linkUrl);
        GasTracker.trackCouponClick(couponBean.status);
    }

    private void bindCoupon(){
        IndexCouponBean couponBean = presenter.getIndexCoupon();
        // With no coupon the row is hidden and no show event is recorded.
        if (couponBean == null) {
            binding.couponLayout.getRoot().setVisibility(View.GONE);
        } else {
            binding.couponLayout.getRoot().setVisibility(View.VISIBLE);

            ImageLoader.with(binding.getRoot().getContext()).load(couponBean.iconUrl).into(binding.couponLayout.ivIcon);
            binding.couponLayout.tvText.setText(Html.fromHtml(couponBean.text));
            binding.couponLayout.tvButton.setText(couponBean.buttonText);
            // The lambda captures this bind's coupon; each rebind replaces the listener, so a tap
            // always uses the latest coupon.
            binding.couponLayout.getRoot().setOnClickListener(v -> onCouponClicked(couponBean, v));
            // The show event is recorded on every bind, not once per coupon.
            GasTracker.trackCouponShow(couponBean.status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.lottieSkin.getLayoutParams();
        String ratio;
        // With a countdown the ratio is 720:651, otherwise 720:373, so at 720 px wide the
        // animation is 651 or 373 px tall. Clearing the listener stops ticks reaching a view whose
        // countdown is hidden.
        if(presenter.hasCountdown()) {
            binding.countdownLayout.setVisibility(View.VISIBLE);
            presenter.setCountdownListener(this);
            ratio = "720:651";
        } else {
            binding.countdownLayout.setVisibility(View.GONE);
            presenter.setCountdownListener(null);
            ratio = "720:373";
        }
        params.dimensionRatio = ratio;
        binding.lottieSkin.setLayoutParams(params);

        binding.lottieSkin.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable error) {
                LogUtil.log(error.toString());
            }
        });
        // TextUtils.equals accepts nulls, so after inflation (themePic null) the first bind always
        // loads the URL.
        if(!TextUtils.equals(themePic,presenter.getSkin().themePic)){
            themePic = presenter.getSkin().themePic;
            binding.lottieSkin.setAnimationFromUrl(themePic);
        }
        // The skin show event is recorded on every bind.
        GasTracker.trackSkinShow(presenter.getSkin().type);
        bindCoupon();
    }

    /**
     * 倒计时刷新：分别显示时、分、秒，不足两位补齐
     */
    @Override
    public void onTick(long millis) {
        binding.tvHour.setText(NumberFormatter.format(TimeUtil.getUnitValue(TimeUtil.Unit.HOUR, millis), 2));
        binding.tvMinute.setText(NumberFormatter.format(TimeUtil.getUnitValue(TimeUtil.Unit.MINUTE, millis), 2));
        binding.tvSecond.setText(NumberFormatter.format(TimeUtil.getUnitValue(TimeUtil.Unit.SEC, millis), 2));
    }

}
