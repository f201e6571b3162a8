/*
 * Drives the home title bar. It sizes the bar to sit below the status bar and routes the scan and
 * member taps to the home view with tracking events. It also switches text color, icon tint,
 * drawables and status-bar icon color between a white and a dark style. The style requested by
 * setLightMode holds only near the top of the page: onScrollAlpha fades the bar background in past
 * 250 px of scroll and forces the dark style once it is about half opaque. lightMode holds the
 * requested style and lightState the one on screen, so repeated calls with the same value do no
 * work.
 */
package com.solnorix.plugin.gasstation.module.home.view;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.plugin.gasstation.module.home.presenter.HomeContract;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.LegacyResources;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.utils.Logger;
import com.solnorix.utils.ui.StatusBarUtils;

/**
 * 标题栏
 */
public class TitleBarController {
    private final MainActivity activity;
    private final HomeContract.HomeView presenterView;
    private final View titleBar;
    private final TextView scanText;
    private final TextView memberText;
    private final TextView titleText;
    private final ImageView backIcon;
    private final View badgeView;

    /**
     * Requested style for the unscrolled page; true means white text and icons.
     */
    private boolean lightMode = false;//是否亮度标识，默认是暗色
    /**
     * Style currently on screen; applyLightTheme compares against it to skip redundant work.
     */
    private boolean lightState;//当前标题栏显示样式

    public TitleBarController(MainActivity activity) {
        this.activity = activity;
        presenterView = this.activity;
        titleBar = this.activity.findViewById(R.id.ll_title_bar);
        backIcon = this.activity.findViewById(R.id.iv_back);
        scanText = this.activity.findViewById(R.id.tv_scan);
        memberText = this.activity.findViewById(R.id.tv_member_lv);
        titleText = this.activity.findViewById(R.id.tv_title);
        badgeView = this.activity.findViewById(R.id.v_badge);

        //状态栏高度
        int statusBarHeight = 0;
        // The top spacer takes the status bar height, 0 when unsupported, and the bar grows by the
        // same amount: a 48 px bar dimension with a 24 px status bar gives 72 px.
        if (UiUtils.isStatusBarSupported()) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this.activity);
        }
        Logger.debug("TAG", "statusBarHeight=" + statusBarHeight);
        View vBarTopSpace = this.activity.findViewById(R.id.v_bar_top_space);
        vBarTopSpace.getLayoutParams().height = statusBarHeight;
        titleBar.getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(R.dimen.home_title_bar) + statusBarHeight;

        bindClicks();
        // Both flags start false, so this call returns at once and the views keep their layout
        // styling.
        setLightMode(false);
    }

    private void bindClicks() {
        scanText.setOnClickListener(this::onScanClick);
        memberText.setOnClickListener(this::onMemberClick);
    }

    private void onMemberClick(View view) {
        presenterView.showSplash();
        GasHomeTracker.trackTapEvent("gas_member");
    }

    private void onScanClick(View view) {
        presenterView.refreshList();
        GasHomeTracker.trackTapEvent("scan");
    }

    private void applyLightTheme(boolean isLight) {
        if (isLight == lightState) {
            return;
        }
        // The status-bar icon change is posted to the main looper, so it runs after this method
        // returns, while the text and icon changes apply immediately.
        new Handler(Looper.getMainLooper()).post(() -> {
            setStatusBarDark(isLight);
        });
        int textColor;
        if (isLight) {
            textColor = R.color.white;
            backIcon.setImageTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.white)));
            scanText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gs_scan_white, 0, 0);
            memberText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gs_ic_my_white, 0, 0);
        } else {
            textColor = R.color.gas_main_font;
            backIcon.setImageTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.gas_main_font)));
            scanText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gs_scan, 0, 0);
            memberText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gs_ic_my, 0, 0);
        }
        int textColorValue = LegacyResources.getColor(textColor);
        scanText.setTextColor(textColorValue);
        memberText.setTextColor(textColorValue);
        titleText.setTextColor(textColorValue);

        lightState = isLight;
    }

    private void setStatusBarDark(boolean mode) {
        Window window = activity.getWindow();
        // The flag is inverted: a light title bar with white content gets light status-bar icons,
        // and a dark one gets dark icons.
        UiUtils.setStatusBarDarkIcons(window, !mode);
    }

    /**
     * 设置角标可见性
     */
    public void setTitleBarVisibility(int visibility) {
        // Only the badge view changes; the title bar itself stays as it is.
        badgeView.setVisibility(visibility);
    }

    public void setLightMode(boolean isLight) {
        if (isLight == this.lightMode) {
            return;
        }
        this.lightMode = isLight;
        // Applied at once even when the page is scrolled; the next onScrollAlpha call re-applies
        // the scroll-based choice.
        applyLightTheme(isLight);
    }

    public void onScrollAlpha(int scrollY) {
        final int scrollHeight = 250;
        if (scrollY <= scrollHeight) {
            applyLightTheme(lightMode);
            // mutate keeps the alpha change from reaching other views that share the same
            // background drawable.
            titleBar.getBackground().mutate().setAlpha(0);
        } else {
            // Alpha climbs 4 per pixel past 250: scrollY 280 gives 120 and keeps the requested
            // style, 282 gives 128 and forces the dark style, and from 314 it is capped at 255.
            int alpha = 4 * (scrollY - scrollHeight);
            alpha = Math.min(alpha, 255);
            titleBar.getBackground().mutate().setAlpha(alpha);
            if (alpha >= 127) {
                applyLightTheme(false);
            } else {
                applyLightTheme(lightMode);
            }

        }
    }
}
