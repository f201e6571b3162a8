/*
 * Shows at most one award card in a vlayout list and switches it between a waiting state and a
 * processing state with a countdown. Creating the holder inflates the binding and keeps it in a
 * field that binding, countdown updates and height queries all read, so those calls rely on a
 * holder having been created first. In the processing state the adapter registers itself with the
 * award presenter as tick listener and turns each received value into countdown text. In the
 * waiting state, or when there is no award info, it unregisters. Each click and exposure is
 * reported to the tracker.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.databinding.IndexAward2Binding;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean2;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeContract;
import com.solnorix.plugin.gasstation.module.home.presenter.IndexAwardPresenter2;
import com.solnorix.plugin.gasstation.support.GasTracker;
import com.solnorix.plugin.gasstation.utils.ColorUtil;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.ValueChangeListener;
import com.ymm.lib.loader.ImageLoader;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class IndexAward2Adapter extends DelegateAdapter.Adapter<IndexAward2Adapter.Award2ViewHolder> implements View.OnAttachStateChangeListener, ValueChangeListener {
    private final HomeContract.Presenter homePresenter;
    private final IndexAwardPresenter2 awardPresenter;
    /**
     * Binding of the most recently created holder; it stays null until createItemHolder runs.
     */
    private IndexAward2Binding binding;
    /**
     * One shared pulse animation, built once in the constructor and started on the button each
     * time it attaches.
     */
    private ScaleAnimation mAnimation;

    public IndexAward2Adapter(HomeContract.Presenter homePresenter, IndexAwardPresenter2 awardPresenter) {
        this.homePresenter = homePresenter;
        this.awardPresenter = awardPresenter;
        initAnimation();
    }

    // Layout helper for this single-item section, with a white background
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        StickyLayoutHelper layoutHelper = new StickyLayoutHelper();
        layoutHelper.setBgColor(ResourceUtils.getColor(R.color.white));
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same fixed type, since the section never holds more than one
        // item.
        return 712;
    }

    @Override
    public Award2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(Award2ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public Award2ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The parent's context is cast to Activity to get its inflater, so this adapter only works
        // inside an Activity-hosted list.
        binding = IndexAward2Binding.inflate(((Activity) parent.getContext()).getLayoutInflater(), parent, false);

        // 调整高度
        float height = parent.getWidth() / 7.5524473F - SizeUtils.dp2px(12.0F);
        // Height follows parent width. For example, 1080 / 7.5524473 ≈ 143.0, minus SizeUtils.dp2px(12.0F),
        // then truncated to int.
        binding.getRoot().getLayoutParams().height = (int) height;

        // Registering here makes the button restart its pulse whenever it is attached to a window
        // again, for example after scrolling back into view.
        binding.tvButton.addOnAttachStateChangeListener(this);
        return new Award2ViewHolder(binding.getRoot());
    }

    public void bindItem(Award2ViewHolder holder, int position) {

        IndexAwardBean2 awardInfo = awardPresenter.getAwardInfo();

        ImageLoader.with(binding.getRoot().getContext()).load(awardInfo.getImgUrl()).into(binding.ivImage);
        binding.tvButton.setText(awardInfo.getButtonText());

        // TextUtils.equals accepts a null status, so any status other than WAIT, null included,
        // takes the processing branch.
        if (TextUtils.equals(awardInfo.getStatus(), "WAIT")) {

            binding.tvWaitStatus.setVisibility(View.VISIBLE);
            binding.tvWaitStatus.setText(Html.fromHtml(awardInfo.getWaitStatusText()));

            binding.processingGroup.setVisibility(View.GONE);

            binding.getRoot().setOnClickListener(view -> onWaitClick(awardInfo, view));

            // Unregister so that countdown values stop reaching this card while it shows the
            // waiting text.
            awardPresenter.setTickListener(null);

            GasTracker.trackExposure(awardInfo.getStrategyId());
        } else {
            binding.tvWaitStatus.setVisibility(View.GONE);

            binding.processingGroup.setVisibility(View.VISIBLE);
            binding.tvProcessingStatus.setText(Html.fromHtml(awardInfo.getProcessingStatusText()));
            binding.tvProcessingSuffix.setText(Html.fromHtml(awardInfo.getProcessingStatusSuffixText()));

            binding.getRoot().setOnClickListener(view -> onProcessingClick(awardInfo, view));

            // Register this adapter so that its onValueChanged can receive the countdown values.
            awardPresenter.setTickListener(this);
            binding.countdownView.setBlockStyle(SizeUtils.dp2px(16.0F), -9021);
            binding.countdownView.setTextStyle(-513498, 11.0F);

            GasTracker.trackProcessingExposure(awardInfo.getStrategyId());
        }
    }

    private void onWaitClick(IndexAwardBean2 awardInfo, View view) {
        // Joining is requested with both arguments null; the clicked view is not used.
        awardPresenter.joinActivity(null, null);
        GasTracker.trackClick(awardInfo.getStrategyId());
    }

    private void onProcessingClick(IndexAwardBean2 awardInfo, View view) {
        homePresenter.openAwardPage();
        GasTracker.trackProcessingClick(awardInfo.getStrategyId());
    }

    private void initAnimation() {
        // Scales from 1.0 to 1.2 about the view's centre, and in reverse, taking 500 ms each way
        // and repeating without end.
        mAnimation = new ScaleAnimation(1F, 1.2F, 1F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(500);
        mAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        mAnimation.setRepeatMode(ScaleAnimation.REVERSE);
    }

    public void updateCountdown(Long millis) {
        // One day is 86,400,000 ms. For example, 90,000,000 ms gives 1 day, so the label is filled
        // in, while 80,000,000 ms gives 0 and the label is cleared.
        long days = millis / (24 * 3600 * 1000);
        if (days > 0) {
            binding.tvDisableDays.setText(ColorUtil.getString(R.string.index_award_disable_f, days));
        } else {
            binding.tvDisableDays.setText("");
        }
        binding.countdownView.setTime(millis);
    }

    @Override
    public void onValueChanged(Object o) {
        // The value must be a Long; it is cast and handed to updateCountdown.
        updateCountdown((Long) o);
    }

    @Override
    public int getItemCount() {
        // With no award info the section has zero items, and the tick listener is cleared so that
        // no countdown update targets a card that is not shown.
        boolean hasData = awardPresenter.getAwardInfo() != null;
        if (!hasData) {
            awardPresenter.setTickListener(null);
        }
        return hasData ? 1 : 0;
    }

    public int getContentHeight() {
        if (binding == null) {
            return 0;
        }
        // This is also 0 after inflation until the root has been laid out.
        return binding.getRoot().getHeight();
    }

    public static class Award2ViewHolder extends RecyclerView.ViewHolder {

        public Award2ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onViewAttachedToWindow(View v) {
        v.startAnimation(mAnimation);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
