/*
 * A centered vertical error panel that shows an icon and a message for one of two failure kinds
 * and offers a retry button. setExceptionType stores the kind, makes the view visible and swaps in
 * the matching drawable and string. The retry button reports a tracking event, drops clicks that
 * AppStateHelper says to ignore, and passes the stored kind to the registered OnRetryListener.
 * Nothing in this class hides the view again.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.util.AppStateHelper;
import com.solnorix.plugin.reporter.CommonTrace;
import com.solnorix.plugin.reporter.CommonTraceV2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 页面异常View，有多种类型
 */

public class PageExceptionView extends LinearLayout {

    /**
     * 页面异常类型
     */
    public enum ExceptionType {
        /**
         * 加载失败
         */
        LOAD_FAILED,

        /**
         * 网络异常
         */
        NET_ERROR;
    }

    private ImageView iconView;
    private TextView labelView;
    /**
     * Stays null until setExceptionType is called, and the retry listener receives whatever value
     * it holds at click time.
     */
    private ExceptionType exceptionType;

    /**
     * 异常页面监听器
     */
    public interface OnRetryListener {
        /**
         * 重试加载
         */
        void onRetry(ExceptionType exceptionType);
    }

    private OnRetryListener retryCallback;

    /**
     * 页面异常View
     */
    public PageExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before the views are looked up, because bindViews finds its children
     * in the inflated layout.
     */
    public PageExceptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        setupLayout();
        bindViews();
    }


    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.gs_common_page_exception, this, true);
    }

    private void setupLayout() {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    private void bindViews() {
        iconView = findViewById(R.id.iv_exception_icon);
        labelView = findViewById(R.id.tv_exception_label);
        findViewById(R.id.tv_exception_btn).setOnClickListener(new View.OnClickListener() {

            // 点击事件埋点的切点
            private final JoinPoint.StaticPart clickStaticPart;

            {
                // Each panel creates its own listener, so this join point describing the
                // listener's onClick is built once per panel.
                Factory factory = new Factory("PageExceptionView.java", getClass());
                clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solnorix.plugin.gasstation.widget.PageExceptionView$1", "android.view.View", "v", "", "void"), 59);
            }

            @Override
            public void onClick(View v) {
                // Tracking runs before the ignore check, so clicks that are then ignored are still
                // recorded.
                JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
                CommonTraceV2.getInstance().trackClick(joinPoint);
                CommonTrace.getInstance().trackClick(joinPoint);
                if (AppStateHelper.shouldIgnoreClick(v.getContext())) return;
                // Without a listener the click does nothing; if no type was set yet, the listener
                // is given null.
                if (retryCallback != null) {
                    retryCallback.onRetry(exceptionType);
                }
            }
        });
    }

    /**
     * 更新页面异常View
     */
    private void updateExceptionView() {
        // exceptionType must be non-null here, since switching on null throws a
        // NullPointerException.
        switch (exceptionType) {
            case LOAD_FAILED:
                iconView.setImageResource(R.drawable.gs_common_page_load_failed);
                labelView.setText(R.string.gs_page_load_failed);
                break;
            case NET_ERROR:
                iconView.setImageResource(R.drawable.gs_common_page_net_error);
                labelView.setText(R.string.gs_page_net_error);
                break;
        }
    }

    /**
     * 设置异常类型
     */
    public void setExceptionType(ExceptionType exceptionType) {
        this.exceptionType = exceptionType;
        // The view is made visible on every call, before its icon and text are updated.
        setVisibility(VISIBLE);
        updateExceptionView();
    }

    /**
     * 页面重试事件监听
     *
     * @param callBack 页面重试监听器
     */
    public void setPageExceptionCallBack(OnRetryListener callBack) {
        this.retryCallback = callBack;
    }

}
