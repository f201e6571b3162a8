/*
 * Shows the mission reward popup in one of two states on a shared layout: showReceived after a
 * mission is accepted and showFinished after a task's cash reward is earned. Each show method
 * rewrites the image, texts, vertical positions and click handlers of the same views, starts an
 * endless rotation behind the image and then shows the dialog. Back and outside taps can't close
 * it, so it closes only through its handlers, which each dismiss it and record a tracking event.
 * The go-on and detail handlers also save a refer tag, with the activity's page alias as source,
 * before opening a route URL from the data.
 */
package com.solnorix.plugin.gasstation.module.home.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.ConfirmDialogBinding;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.bean.IndexAwardBean;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

/**
 * 主页任务弹框1
 */
public class IndexAwardDialog extends Dialog {
    /**
     * Needed for its page alias, which is saved as the refer source before each route opens.
     */
    private final MainActivity activity;
    private ConfirmDialogBinding binding;

    public IndexAwardDialog(@NonNull MainActivity context) {
        super(context);
        activity = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_index_award);
        // Stretches the window to the full screen width instead of the dialog default.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attr);
        // With both turned off, only the close icon or a button can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        binding = ConfirmDialogBinding.bind(findViewById(R.id.dia_cl_root));
    }

    /**
     * 关闭弹框
     */
    private void onReceiveClick(IndexAwardBean data, View view) {
        dismiss();
        // Tracks the activity code and whole-activity total, unlike the finished-state handlers,
        // which report the task's cash amount and task id.
        GasHomeTracker.trackMissionReceivedClose(data.getActivityCode(), data.getTotalAmount());
    }

    /**
     * 关闭弹框
     */
    private void onCashReceiveClick(IndexAwardBean data, IndexAwardBean.TasksDTO item, View view) {
        GasHomeTracker.trackMissionReceivedCashClose(data.getActivityCode(), item.getCashAmount(), item.getTaskId());
        dismiss();
    }

    private void startRotateAnimation() {
        // Turns the background a full circle about its own centre every 10000 ms at constant
        // speed, restarting without end; each show call starts it anew.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(10000);
        binding.ivBg.startAnimation(animation);
    }

    /**
     * 去加油
     */
    private void onGoOilClick(IndexAwardBean data, View view) {
        dismiss();
        GasHomeTracker.trackMissionReceivedGoOil(data.getActivityCode(), data.getTotalAmount());
        ReferHolder.saveRefer(activity.getPageAlias(), null, "mission_activity_received_go_oil");
        // Both go-oil handlers open the repurchase page URL; they differ only in tracking call and
        // refer tag.
        GasRouter.openRoute(view.getContext(), data.getRepurchaseIndexPageUrl());
    }

    /**
     * 明细
     */
    private void onCashDetailClick(IndexAwardBean data, IndexAwardBean.TasksDTO item, View view) {
        GasHomeTracker.trackMissionReceivedCashCheck(data.getActivityCode(), item.getCashAmount(), item.getTaskId());
        dismiss();
        ReferHolder.saveRefer(activity.getPageAlias(), null, "mission_activity_received_cash_check_cash");
        // Opens the award detail URL, the only handler that leads somewhere other than the
        // repurchase page.
        GasRouter.openRoute(view.getContext(), data.getAwardDetailPageUrl());
    }

    /**
     * 继续加油
     */
    private void onCashGoOilClick(IndexAwardBean data, IndexAwardBean.TasksDTO item, View view) {
        GasHomeTracker.trackMissionReceivedCashGoOil(data.getActivityCode(), item.getCashAmount(), item.getTaskId());
        dismiss();
        ReferHolder.saveRefer(activity.getPageAlias(), null, "mission_activity_received_cash_go_oil");
        GasRouter.openRoute(view.getContext(), data.getRepurchaseIndexPageUrl());
    }

    /**
     * Sets up the accepted-mission state and shows the dialog; every view this state uses is reset
     * here, so it works on a new or reused instance.
     */
    public void showReceived(IndexAwardBean data) {
        binding.ivImg.setImageResource(R.drawable.index_award_dialog_img);
        binding.tvTitle.setText(R.string.receive_task_succ);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) binding.tvTitle.getLayoutParams();
        titleParams.verticalBias = 0.035f;
        binding.tvTitle.setLayoutParams(titleParams);
        // tvContent
        SpanUtils.with(binding.tvContent)
                .append("累计最高").append(String.valueOf(data.getTotalAmountYuan())).setFontSize(32, true).setForegroundColor(ResourceUtils.getColor(R.color.color_text13)).setBold()
                .append("元").create();
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) binding.tvContent.getLayoutParams();
        contentParams.verticalBias = 0.21f;
        binding.tvContent.setLayoutParams(contentParams);
        // tvContent2
        binding.tvContent2.setText(R.string.make_mission_to_award);
        ConstraintLayout.LayoutParams confirmParams = (ConstraintLayout.LayoutParams) binding.ivConfirmBg.getLayoutParams();
        confirmParams.verticalBias = 0.9f;
        binding.ivConfirmBg.setLayoutParams(confirmParams);
        binding.ivConfirmBg.setOnClickListener(v -> onGoOilClick(data, v));
        binding.ivClose.setOnClickListener(v -> onReceiveClick(data, v));
        binding.tvConfirm.setText(R.string.go_to_add_oil);
        // Hidden here, so a cancel listener left by an earlier showFinished call can't be tapped.
        binding.tvCancel.setVisibility(View.GONE);
        startRotateAnimation();

        show();
    }

    /**
     * Sets up the finished-task state and shows the dialog, with the amount taken from the task
     * item's cash instead of the activity total.
     */
    public void showFinished(IndexAwardBean data, IndexAwardBean.TasksDTO item) {
        binding.ivImg.setImageResource(R.drawable.index_award_dialog_img2);
        binding.tvTitle.setText(R.string.add_gas_award);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) binding.tvTitle.getLayoutParams();
        titleParams.verticalBias = 0.03f;
        binding.tvTitle.setLayoutParams(titleParams);
        // tvContent
        SpanUtils.with(binding.tvContent)
                .append("已领").append(String.valueOf(item.getCashAmountYuan())).setFontSize(32, true).setForegroundColor(ResourceUtils.getColor(R.color.color_text13)).setBold()
                .append("元").create();
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) binding.tvContent.getLayoutParams();
        contentParams.verticalBias = 0.18f;
        binding.tvContent.setLayoutParams(contentParams);
        // tvContent2
        binding.tvContent2.setText(R.string.cong_finish_task);
        ConstraintLayout.LayoutParams confirmParams = (ConstraintLayout.LayoutParams) binding.ivConfirmBg.getLayoutParams();
        confirmParams.verticalBias = 0.78f;
        binding.ivConfirmBg.setLayoutParams(confirmParams);
        binding.ivConfirmBg.setOnClickListener(v -> onCashGoOilClick(data, item, v));
        binding.tvConfirm.setText(R.string.go_on_add_gas);
        // Shown in this state as a second button that opens the cash detail page.
        binding.tvCancel.setVisibility(View.VISIBLE);
        binding.tvCancel.setText(R.string.review_cash_btn);
        binding.tvCancel.setOnClickListener(v -> onCashDetailClick(data, item, v));
        // The close icon here reports the task's cash and id, replacing the received-state close
        // handler.
        binding.ivClose.setOnClickListener(v -> onCashReceiveClick(data, item, v));
        startRotateAnimation();

        show();
    }
}
