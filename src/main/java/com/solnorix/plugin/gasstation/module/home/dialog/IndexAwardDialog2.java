/*
 * Shows a coupon award popup over a full-screen animated view, filled from the presenter's
 * received award. Taps on the animation are fed through a GestureDetector, and onSingleTapUp
 * hit-tests them against a guide card and its button computed from the view size; the guide link
 * opens the usage page. Closing through the button, the mask, the guide link or back runs the
 * optional callback, and every dismissal stops the animation and clears its listeners. Showing
 * records a view event with the presenter's strategy id.
 */
package com.solnorix.plugin.gasstation.module.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.google.android.material.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.GuideBinding;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeStickyAdPresenter;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.plugin.gasstation.utils.VoidCallback;

public class IndexAwardDialog2 extends Dialog implements DialogInterface.OnDismissListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Optional; null-checked before each call.
     */
    private final VoidCallback callback;
    private GuideBinding binding;
    private GestureDetector gestureDetector;
    private final HomeStickyAdPresenter presenter;

    public IndexAwardDialog2(@NonNull Context context, HomeStickyAdPresenter presenter, VoidCallback callback) {
        super(context, R.style.ThemeOverlay_MaterialComponents);
        this.callback = callback;
        this.presenter = presenter;
        initView();
    }

    private void initView() {
        setContentView(com.solnorix.phantom.plugin.gasstationdriver.R.layout.dialog_index_award2);
        getWindow().setStatusBarColor(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(com.solnorix.phantom.plugin.gasstationdriver.R.color.translucent)));
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        // Back is allowed and handled in onBackPressed; outside taps are ignored, and taps on the
        // animation are hit-tested instead.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The dialog is its own dismiss listener, so every way of closing stops the animation.
        setOnDismissListener(this);
        binding = GuideBinding.bind(findViewById(com.solnorix.phantom.plugin.gasstationdriver.R.id.diaCvRoot2));

        gestureDetector = new GestureDetector(getContext(), this);
        // Touches on the animation go to the gesture detector, whose callbacks are this dialog's
        // own methods.
        binding.lavContent.setOnTouchListener(this);
        binding.clGuide.setOnClickListener(v -> {
            // The refer tag is the value returned by the tracker call, so the tap is tracked and
            // its tag saved before the route opens.
            ReferHolder.saveRefer("gas_home_list", null, GasHomeTracker.trackAwardGuideTap(presenter.getStrategyId()));
            GasRouter.openRoute(getContext(), presenter.getAwardReceived().getUseExplainUrl());
            dismissAndCallback();
        });
        bindCouponData();
    }

    private void dismissAndCallback() {
        dismiss();
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Currency sign at 50dp and amount at 100dp; the description and guide texts are set as given.
     */
    private void bindCouponData() {
        SpanUtils
                .with(binding.tvMain)
                .append("¥").setFontSize(50, true).append(presenter.getAwardReceived().getCouponAmountStr()).setFontSize(100, true)
                .create();
        binding.tvDesc.setText(presenter.getAwardReceived().getDesc());
        binding.tvGuide.setText(presenter.getAwardReceived().getUseExplainText());
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelable, so super cancels and closes it; the callback then runs
        // afterwards.
        super.onBackPressed();
        if (callback != null) {
            callback.call();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        binding.lavContent.cancelAnimation();
        binding.lavContent.removeAllAnimatorListeners();
        binding.lavContent.removeAllUpdateListeners();
    }

    /**
     * Returning true claims the gesture at touch-down; otherwise the rest of the gesture would not
     * reach the detector and onSingleTapUp would never fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Hit-tests a tap against rectangles scaled from the view width. With width 1080, ratio is
     * 1.5, the guide is 855 wide and about 1347 tall, centred then moved 50 px down, and the
     * button is 781.5 by about 172.5. A tap on the button closes with a button event, one outside
     * the guide closes as a mask tap, and one on the guide but off the button does nothing.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float width = binding.lavContent.getWidth();
        float height = binding.lavContent.getHeight();
        float ratio = width / 720f;
        float guideWidth = 570 * ratio;
        float guideHeight = guideWidth / 0.63474387f;
        float btnWidth = ratio * 521;
        float btnHeight = btnWidth / 4.5304346f;
        Rect guideRect = new Rect();
        guideRect.left = (int) ((width - guideWidth) / 2f);
        guideRect.top = (int) (((height - guideHeight) / 2f) + 50f);
        guideRect.right = (int) (guideRect.left + guideWidth);
        guideRect.bottom = (int) (guideRect.top + guideHeight);
        Rect btnRect = new Rect();
        btnRect.left = (int) ((width - btnWidth) / 2f);
        // Top is chosen so the button's bottom meets the guide's bottom edge.
        btnRect.top = (int) (guideRect.top + (guideHeight - btnHeight));
        btnRect.right = (int) (btnRect.left + btnWidth);
        btnRect.bottom = (int) (btnRect.top + btnHeight);

        boolean isInGuide = UiUtils.contains(guideRect, new Point((int) e.getX(), (int) e.getY()));
        boolean isInBtn = UiUtils.contains(btnRect, new Point((int) e.getX(), (int) e.getY()));
        if (isInBtn) {
            dismissAndCallback();
            GasHomeTracker.trackAwardPopTap(presenter.getStrategyId());
        } else {
            if (!isInGuide) {
                dismissAndCallback();
                GasHomeTracker.trackAwardPopMaskCloseTap(presenter.getStrategyId());
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls and flings are not consumed; only single taps act.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // Tracked after super.show, so each call to show records one view event.
        GasHomeTracker.trackAwardReceivedPopView(presenter.getStrategyId());
    }
}
