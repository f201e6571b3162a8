/*
 * Builds a full-width modal alert with a title, scrollable content, a confirm button, an optional
 * cancel button and a close icon, all set through chained setters that each return the dialog. The
 * static create methods choose one of two layouts by Style, and the private constructor inflates
 * that layout and makes this class the single click listener of the three controls. On a click,
 * onClick reports a tracking event to both tracing singletons, dismisses the dialog, then runs the
 * callback bound to that control if one is set. Callbacks are read only when a click arrives, so
 * they can be set at any time before it.
 */
package com.solnorix.plugin.gasstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.VoidCallback;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.plugin.reporter.CommonTraceV2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * alert对话框，包含标题、内容、确认、取消和关闭按钮
 */
public class DriverDialog extends Dialog implements View.OnClickListener {

    /**
     * Defaults to Style.V1, which selects the dialog_driver layout.
     */
    public static DriverDialog create(Context context) {
        return create(context, Style.V1);
    }

    public static DriverDialog create(Context context, Style style) {
        return new DriverDialog(context, style);
    }

    public enum Style {
        V1, V2
    }

    /**
     * Private, so instances come only from create; initViews runs here, so every setter can rely
     * on the view fields already being bound.
     */
    private DriverDialog(Context context, Style style) {
        super(context);
        this.style = style;
        initViews();
    }

    /**
     * Final because it picks the layout exactly once, in initViews.
     */
    private final Style style;
    private TextView titleView;
    private View closeView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private Group cancelGroup;
    private VoidCallback closeCallback;
    private VoidCallback confirmCallback;
    private VoidCallback cancelCallback;

    private void initViews() {
        // Any style other than V2 falls back to the V1 layout; the window width is then set to
        // MATCH_PARENT after setContentView, stretching the dialog across the screen.
        setContentView(style == Style.V2 ? R.layout.dialog_driver_v2 : R.layout.dialog_driver);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        titleView = findViewById(R.id.dd_tv_title);
        contentView = findViewById(R.id.dd_tv_content);
        confirmView = findViewById(R.id.dd_tv_confirm);
        cancelView = findViewById(R.id.dd_tv_cancel);
        cancelGroup = findViewById(R.id.dd_g_cancel);
        closeView = findViewById(R.id.dd_iv_close);
        // Lets long content scroll inside the text view instead of the dialog growing with it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public DriverDialog setCloseCallback(VoidCallback closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    public DriverDialog setTitleText(CharSequence text) {
        // Null or empty text hides the title with GONE so it takes no space; any other text shows
        // it.
        if (text != null && text.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public DriverDialog setConfirmButton(CharSequence text, VoidCallback callback) {
        // A null text keeps the label from the layout, and a null callback still lets the button
        // dismiss the dialog.
        if (text != null) {
            confirmView.setText(text);
        }
        this.confirmCallback = callback;
        return this;
    }

    public DriverDialog setCloseButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so hiding it does not shift the rest
        // of the layout.
        closeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public DriverDialog setCancelButton(boolean visible, CharSequence text, VoidCallback callback) {
        // Visibility is applied to the whole group, so every view grouped with the cancel text is
        // shown or hidden with it.
        cancelGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (text != null) {
            cancelView.setText(text);
        }
        this.cancelCallback = callback;
        return this;
    }

    public DriverDialog setContentText(CharSequence text) {
        if (text != null && text.length() > 0) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(text);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    public DriverDialog setOutsideTouchCancelable(boolean outsideTouchCancelable) {
        setCanceledOnTouchOutside(outsideTouchCancelable);
        return this;
    }

    // 点击事件埋点的切点
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        // Builds the shared click join point once per class load; onClick depends on
        // clickStaticPart being set before any click.
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // Every click on any of the three controls is reported to both trackers first, so it is
        // recorded even when no callback is set.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        CommonTraceV2.getInstance().trackClick(joinPoint);
        CommonTrace.getInstance().trackClick(joinPoint);
        // The dialog is dismissed before the callback runs; when the callback is null the method
        // just returns after dismissing.
        if (v == closeView) {
            dismiss();
            if (closeCallback == null) return;
            closeCallback.call();
        } else if (v == cancelView) {
            dismiss();
            if (cancelCallback == null) return;
            cancelCallback.call();
        } else if (v == confirmView) {
            dismiss();
            if (confirmCallback == null) return;
            confirmCallback.call();
        }
    }

    private static void initJoinPoints() {
        // Describes onClick (public, one View parameter named v, returning void) as a
        // method-execution signature; makeJP combines it with each click's target and view
        // argument.
        Factory factory = new Factory("DriverDialog.java", DriverDialog.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solnorix.plugin.gasstation.widget.DriverDialog", "android.view.View", "v", "", "void"), 59);
    }

}
