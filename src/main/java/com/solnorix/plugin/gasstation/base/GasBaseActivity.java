/*
 * Base screen that builds its content view from a subclass layout, wires an optional shared title
 * bar, and then hands off to subclass hooks. onCreate runs in a fixed order: window features,
 * saved-state restore, content view, back button and title lookup, then initViews and initData.
 * Because of that order, the hooks can rely on the views already existing. Pausing hides the soft
 * keyboard, toasts go through a shared helper, and the tracking hook reports a fixed module tag.
 */
package com.solnorix.plugin.gasstation.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.phantom.library.proxy.PluginInterceptActivity;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.uranus.common.mvp.BaseView;
import com.solnorix.widget.toast.ToastHelper;
import com.ymm.lib.tracker.service.tracker.model.TrackerModuleInfo;

import java.util.Map;

public abstract class GasBaseActivity extends PluginInterceptActivity
        implements ActivityProvider, BaseView {
    private TextView titleText;
    protected TextView rightActionText;

    protected abstract int getTitleResId();

    protected boolean useDirectLayout() {
        return false;
    }

    protected abstract int getLayoutResId();

    protected void handleSavedState(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Requested in onCreate before any content is set; an override returning an empty array
     * requests no features.
     */
    protected int[] getWindowFeatures() {
        return new int[]{Window.FEATURE_NO_TITLE};
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] features = getWindowFeatures();
        // This loop must run before setContentView, because Android requires requestWindowFeature
        // to be called before any content is set.
        for (int feature : features) {
            requestWindowFeature(feature);
        }

        // Only called when the activity is being recreated; a fresh launch skips this hook.
        if (savedInstanceState != null) {
            handleSavedState(savedInstanceState);
        }

        if (!useDirectLayout()) {
            // Inflating with a null parent drops the layout root's own size attributes, so the
            // content is set with explicit MATCH_PARENT params instead.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            View childView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
            setContentView(childView, params);
        } else {
            setContentView(getLayoutResId());
        }

        // The title bar views are optional; layouts without them skip the back handler and the
        // title.
        ImageView back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(this::onLeftBtnClick);
        }

        titleText = findViewById(R.id.tv_title);
        rightActionText = findViewById(R.id.tvRightAction);
        // A title id of zero or below means no title text is set.
        if (titleText != null && getTitleResId() > 0) {
            titleText.setText(getString(getTitleResId()));
        }

        initViews();
        initData();
    }

    public void onLeftBtnClick(View view) {
        closeActivity();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showToast(int resId) {
        ToastHelper.getInstance().show(resId);
    }

    @Override
    public void showToast(CharSequence msg) {
        // Null or empty messages are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.getInstance().show(msg);
        }
    }

    public Map<String, ?> getMetricTags() {
        return null;
    }

    public Map<String, ?> getTrackValues() {
        return null;
    }

    public TrackerModuleInfo getModuleInfo() {
        return TrackerModuleInfo.create("gas_7.36.0");
    }
}
