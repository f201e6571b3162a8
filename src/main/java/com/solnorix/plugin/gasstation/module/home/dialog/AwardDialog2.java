/*
 * Shows a full-screen award popup that displays the coupon amount, the description and a
 * configurable tip taken from the presenter. Taps on the animation view pass through a
 * GestureDetector. Its single-tap handler works out, from the view's size, a centred dialog
 * rectangle and a strip along its bottom edge. A tap on the strip confirms and a tap outside the
 * rectangle closes; either one dismisses the dialog, runs the cancel callback and records a
 * tracking event. Back press also runs the callback, every dismissal stops the animation and
 * clears its listeners, and show records a display event.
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
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.common.EventTracker;
import com.solnorix.plugin.gasstation.databinding.DialogViews;
import com.solnorix.plugin.gasstation.module.home.presenter.IndexAwardPresenter2;
import com.solnorix.plugin.gasstation.utils.Action;
import com.solnorix.plugin.gasstation.utils.LookupUtils;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

public class AwardDialog2 extends Dialog implements DialogInterface.OnDismissListener, GestureDetector.OnGestureListener,
        View.OnTouchListener {

    private GestureDetector gestureDetector;
    private DialogViews dialogViews;
    /**
     * May be null, so it is checked before every call; it runs after a tap dismissal and after a
     * back press.
     */
    private final Action cancelCallback;
    private final IndexAwardPresenter2 presenter;

    public AwardDialog2(@NonNull Context context, IndexAwardPresenter2 presenter, Action cancel) {
        super(context, com.google.android.material.R.style.ThemeOverlay_MaterialComponents);
        this.cancelCallback = cancel;
        this.presenter = presenter;
        // Must come after the presenter is assigned, because showCouponInfo reads the award info
        // from it.
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_index_award2);
        getWindow().setStatusBarColor(ResourceUtils.getColor(R.color.transparent));
        // A transparent status bar with these layout flags lets the content draw behind the status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColor(R.color.translucent)));
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        setCancelable(true);
        // Outside touches are not left to the framework; onSingleTapUp decides with its own
        // geometry test.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        dialogViews = DialogViews.bind(findViewById(R.id.diaCvRoot2));

        gestureDetector = new GestureDetector(getContext(), this);
        // Only the animation view receives touches, and each one is routed into the gesture
        // detector.
        dialogViews.animView.setOnTouchListener(this);

        showCouponInfo();
    }

    private void dismissAndCallback() {
        // Dismissing triggers onDismiss, which releases the animation before the callback runs.
        dismiss();
        if (cancelCallback != null) {
            cancelCallback.call();
        }
    }

    private void showCouponInfo() {
        // The currency sign is drawn at 19sp and the amount at 42sp in the same text view.
        SpanUtils
                .with(dialogViews.amountText)
                .append("¥")
                .setFontSize(19, true)
                .append(presenter.getAwardInfo().getCouponAmountStr())
                .setFontSize(42, true)
                .create();
        dialogViews.descText.setText(presenter.getAwardInfo().getDesc());
        dialogViews.tipText.setText(LookupUtils.getConfigString("gas_award_second_description", "请于有效期内使用"));
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelable, so the super call cancels it and onDismiss cleanup still runs.
        super.onBackPressed();
        if (cancelCallback != null) {
            cancelCallback.call();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the animation and drops its listeners so nothing keeps running or holds the view
        // after the window closes.
        dialogViews.animView.cancelAnimation();
        dialogViews.animView.removeAllAnimatorListeners();
        dialogViews.animView.removeAllUpdateListeners();
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is needed, or GestureDetector never delivers onSingleTapUp.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Example: for a 720x1280 view, width is 570, height is 448 and heightBottom is 130. That
        // gives a dialogRect of 75,416 to 645,864.
        float x = dialogViews.animView.getWidth();
        float y = dialogViews.animView.getHeight();

        // 按视图宽度换算弹窗区域与其底部区域
        float width = x / 720f * 570;
        float height = width / 1.2723215f;


        float heightBottom = width / 4.3846154f;

        Rect dialogRect = new Rect();
        dialogRect.left = (int) ((x - width) / 2);
        dialogRect.top = (int) ((y - height) / 2);
        dialogRect.right = (int) (dialogRect.left + width);
        dialogRect.bottom = (int) (dialogRect.top + height);

        Rect rectB = new Rect();
        rectB.left = dialogRect.left;
        // The strip sits on the bottom edge of dialogRect; in the example it runs from top 734 to
        // bottom 864.
        rectB.top = (int) (dialogRect.top + (height - heightBottom));
        rectB.right = (int) (rectB.left + width);
        rectB.bottom = (int) (rectB.top + heightBottom);


        boolean inDialog = LookupUtils.isInRect(dialogRect, new Point((int) e.getX(), (int) e.getY()));
        boolean inBottom = LookupUtils.isInRect(rectB, new Point((int) e.getX(), (int) e.getY()));

        // The strip lies inside dialogRect, so it must be tested first, or a confirm tap would
        // fall through to the inside case.
        if (inBottom) {
            dismissAndCallback();
            EventTracker.trackAwardDialogConfirm(presenter.getTrackInfo());
            return true;
        }

        // A tap inside the rectangle but above the strip does nothing, yet it is still consumed.
        if (!inDialog) {
            dismissAndCallback();
            EventTracker.trackAwardDialogClose(presenter.getTrackInfo());
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls and flings are not consumed, so they have no effect on the dialog.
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
        // Its result decides whether the animation view consumes the event.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // The show event is tracked only after the window has actually been shown.
        EventTracker.trackAwardDialogShow(presenter.getTrackInfo());
    }
}
