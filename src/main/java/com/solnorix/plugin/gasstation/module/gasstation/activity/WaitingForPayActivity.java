/*
 * Keeps the user on a waiting screen with an animation and a countdown from 30 while it polls the
 * order's pay status with PayStatusTask. The query and the countdown ticks both run through one
 * CountdownHandler: message 1 runs a query and message 2 runs a tick. remainingSeconds is shared
 * by the two. Queries are rescheduled five seconds apart only while it is above zero. When it
 * reaches zero, a non-cancelable dialog lets the user restart the wait or go back to paying.
 * Status 20 routes or shows a toast, reports the order position and closes the page.
 */
package com.solnorix.plugin.gasstation.module.gasstation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.base.GasBaseActivity;
import com.solnorix.plugin.gasstation.module.gasstation.task.PayStatusTask;
import com.solnorix.plugin.gasstation.module.gasstation.manager.OrderPositionReporter;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PayStatusWithUrl;
import com.solnorix.plugin.gasstation.module.order.model.OrderListType;
import com.solnorix.plugin.gasstation.track.LocationParams;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.tracking.PaymentWaitingTracker;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.wlresources.widget.dialog.HcbDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果等待页面
 */

public class WaitingForPayActivity extends GasBaseActivity {

    private String orderNo;
    private String gasStationId;
    private TextView countdownText;
    private CountdownHandler countdownHandler;
    private int remainingSeconds;

    /**
     * Only orderNo is put in the intent, so gasStationId is null for pages opened through this
     * method.
     */
    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, WaitingForPayActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_waiting_for_pay;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_waiting_for_pay;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.countdownText = this.findViewById(R.id.tv_second);
        ImageView waitingImage = this.findViewById(R.id.iv_anim_wait);
        waitingImage.setImageResource(R.drawable.anim_wait);
        // The cast assumes anim_wait is an animation-list drawable; any other drawable type throws
        // here.
        AnimationDrawable animationDrawable = (AnimationDrawable) waitingImage.getDrawable();
        animationDrawable.start();

        this.orderNo = this.getIntent().getStringExtra("orderNo");
        this.gasStationId = this.getIntent().getStringExtra("gasStationId");
        // Returning here leaves countdownHandler null, which is why onDestroy null-checks it.
        if (StringUtils.isEmpty(this.orderNo)) {
            this.finish();
            return;
        }
        // Must exist before hideKeyboard, whose first tick schedules message 2 on it.
        this.countdownHandler = new CountdownHandler(this);
        this.hideKeyboard();
    }

    @Override
    protected void closeActivity() {
        super.closeActivity();
        PaymentWaitingTracker.trackBackClick();
    }

    @Override
    public String getPageAlias() {
        return "gas_payment_waiting_detail";
    }

    @Override
    public Map<String, ?> getTrackValues() {
        Map<String, Object> values = new HashMap<>();
        // May be null when opened through start().
        values.put("gas_station_id", this.gasStationId);
        values.put("gas_order_id", this.orderNo);
        LocationParams.fillLocation2(values);
        return values;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PaymentWaitingTracker.trackBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initViews returned early for an empty orderNo. Clearing every message stops
        // both the ticks and the polling. Requests already in flight return early through their
        // isFinishing checks.
        if (this.countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    // restarts the 30 second countdown and polls the pay status
    private void hideKeyboard() {
        // Counts 30 down to 1 on screen. Each tick shows the value and then decrements it, so the
        // dialog appears after 29 one-second delays.
        this.remainingSeconds = 30;
        this.tickCountdown();
        this.queryPayStatus();
    }

    private void queryPayStatus() {
        // A new map is filled from the page params, so adding orderNo leaves the page params map
        // unchanged.
        HashMap<String, Object> payParams = new HashMap(PageParams.pageParamsFromPage(this));
        payParams.put("orderNo", this.orderNo);
        PayStatusTask task = new PayStatusTask(payParams) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String msg) {
                if (WaitingForPayActivity.this.isFinishing()) {
                    return;
                }
                WaitingForPayActivity.this.scheduleNextQuery();
            }

            @Override
            public void onSuccess(PayStatusWithUrl payStatusWithUrl) {
                super.onSuccess(payStatusWithUrl);
                // A null result schedules no further query, but the countdown keeps running toward
                // the dialog.
                if (payStatusWithUrl == null || WaitingForPayActivity.this.isFinishing()) {
                    return;
                }
                // Only status 20 ends the wait. Any other status polls again after five seconds.
                if (20 == payStatusWithUrl.status) {
                    if (StringUtils.isEmpty(payStatusWithUrl.url)) {
                        WaitingForPayActivity.this.showToast(R.string.pay_success);
                    } else {
                        GasRouter.openRoute(WaitingForPayActivity.this, payStatusWithUrl.url);
                    }
                    // The position report uses this page's params and is sent before finish, while
                    // the activity is still available.
                    OrderPositionReporter.getInstance().reportOrderPosition("gas_wait_pay_report",
                            WaitingForPayActivity.this.orderNo, 2, PageParams.pageParamsFromPage(WaitingForPayActivity.this));
                    WaitingForPayActivity.this.finish();
                } else {
                    WaitingForPayActivity.this.scheduleNextQuery();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (WaitingForPayActivity.this.isFinishing()) {
                    return;
                }
                WaitingForPayActivity.this.scheduleNextQuery();
            }

            @Override
            protected boolean requiresLogin() {
                return false;
            }
        };
        task.execute();

    }

    private void scheduleNextQuery() {
        // Once the countdown has reached zero, late failures or pending statuses do not restart
        // polling.
        if (this.remainingSeconds > 0) {
            // Dropping any queued query first keeps at most one query pending.
            this.countdownHandler.removeMessages(1);
            this.countdownHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }

    private void tickCountdown() {
        // Example: remainingSeconds 3 shows "3" and leaves 2, and a later tick shows "1" and
        // leaves 0, which triggers the dialog.
        this.countdownText.setText(String.valueOf(this.remainingSeconds--));
        this.checkCountdownEnd();
    }

    private void checkCountdownEnd() {
        if (this.remainingSeconds == 0) {
            // The queued query is cancelled so nothing polls behind the dialog. A request already
            // sent can still finish the page if it returns status 20.
            if (this.countdownHandler.hasMessages(1)) {
                this.countdownHandler.removeMessages(1);
            }
            HcbDialog payFailDialog = (new HcbDialog()).setTitle(R.string.dialog_title_pay_fail).setMessage(R.string.dialog_content_pay_fail).setPositiveButton(R.string.dialog_button_pay_again, (di, which) -> {
                this.onPayAgainClicked(di, which);
            }).setNegativeButton(R.string.dialog_button_try_again, (di, which) -> {
                this.onTryAgainClicked(di, which);
            }).setOnShowListener(di -> {
                WaitingForPayActivity.onDialogShown(di);
            });
            // With cancel disabled, the dialog can only be left through one of its two buttons.
            payFailDialog.setCancelable(false);
            payFailDialog.showIn(this);
        } else {
            // Each tick schedules the next one, so the countdown stops once this branch is no
            // longer reached.
            this.countdownHandler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    private static void onDialogShown(DialogInterface di) {
        PaymentWaitingTracker.trackPaymentErrorToast();
    }

    private void onTryAgainClicked(DialogInterface di, int which) {
        di.dismiss();
        PaymentWaitingTracker.trackPaymentErrorRetry();
        // This restarts the countdown from 30 and sends a query at once. No tick is pending when
        // this runs, because ticks stop at zero.
        this.hideKeyboard();
    }

    private void onPayAgainClicked(DialogInterface di, int which) {
        di.dismiss();
        PaymentWaitingTracker.trackPaymentErrorPayAgain();
        // The refer is saved before opening the order detail on the pay list type; this page then
        // closes.
        ReferHolder.saveRefer(this.getPageAlias(), null, "payment_error_toast_pay_again");
        GasRouter.openOrderDetail(this, this.orderNo, "order_waiting_pay_from_waiting_page", OrderListType.PAY.typeId);
        this.finish();
    }

    private static class CountdownHandler extends Handler {
        /**
         * A weak reference lets queued messages outlive the activity without keeping it in memory.
         */
        private final WeakReference<WaitingForPayActivity> activityRef;

        CountdownHandler(WaitingForPayActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            WaitingForPayActivity activity = this.activityRef.get();
            // Once the activity has been collected, queued messages are dropped without running.
            if (activity == null) {
                return;
            }

            switch (message.what) {
                case 1:
                    activity.queryPayStatus();
                    break;
                case 2:
                    activity.tickCountdown();
                    break;
                default:
                    super.handleMessage(message);
            }

        }
    }
}
