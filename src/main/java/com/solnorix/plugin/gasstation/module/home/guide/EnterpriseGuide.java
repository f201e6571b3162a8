/*
 * Shows a one-time guide overlay on the home page and stores in preferences that it has been
 * completed. When pageType is 1, a single "new" page is shown. Any other value steps through four
 * pages, guide1 to guide4, and each next button hides the current page and reveals the following
 * one. The last button hides the whole overlay and sets the preference key chosen for this
 * pageType. isAllGuideShown() needs both keys to be set. The status bar height is added as top
 * padding or extra height so content clears the status bar.
 */
package com.solnorix.plugin.gasstation.module.home.guide;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.UiUtils;
import com.solnorix.uranus.common.listener.PreventOverFastClickListener;
import com.solnorix.utils.ContextHolder;
import com.solnorix.utils.io.PreferenceHelper;
import com.solnorix.utils.ui.StatusBarUtils;

public class EnterpriseGuide {

    private final String shownKey;
    private final View rootView;
    private final View newGuideView;
    private final View guide1;
    private final View guide2;
    private final View guide3;
    private final View guide4;
    private final int pageType;
    private final int statusBarHeight;

    public EnterpriseGuide(View rootView, int pageType) {
        this.rootView = rootView;
        newGuideView = rootView.findViewById(R.id.cl_enterprise_guide_new);
        guide1 = rootView.findViewById(R.id.cl_enterprise_guide_1);
        guide2 = rootView.findViewById(R.id.cl_enterprise_guide_2);
        guide3 = rootView.findViewById(R.id.cl_enterprise_guide_3);
        guide4 = rootView.findViewById(R.id.cl_enterprise_guide_4);
        // pageType 1 uses the "switch" key and every other value uses the "new" key, so each
        // variant is remembered separately.
        shownKey = 1 == pageType ? "gas_home_enterprise_guide_page_switch_showed"
                : "gas_home_enterprise_guide_page_new_showed";
        this.pageType = pageType;
        Context context = rootView.getContext();
        // This is 0 where the status bar is not supported, so the later padding and height
        // additions have no effect there.
        statusBarHeight = UiUtils.isStatusBarSupported() ? StatusBarUtils.getStatusBarHeight(context) : 0;
        bindNextButtons();
    }


    /**
     * The branch is chosen by the pageType given to the constructor. The heights in the else
     * branch use this argument instead: 1 gives dimen_153 height and dimen_143 margin, and other
     * values give dimen_143 and dimen_133.
     */
    public void show(int pageType) {
        if (isCurrentGuideShown()) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Returns without change once the preference is set, so a finished guide never reappears
        // for this key.
        if (1 == this.pageType) {
            newGuideView.setVisibility(View.VISIBLE);
            newGuideView.setPadding(0, statusBarHeight, 0, 0);
        } else {
            guide1.setVisibility(View.VISIBLE);
            Context context = rootView.getContext();
            View layoutId = rootView.findViewById(R.id.fl_enterprise_oil_card);
            View imageView = rootView.findViewById(R.id.iv_enterprise_up_down_1);
            View titleBar = rootView.findViewById(R.id.view_enterprise_guide_titlebar);
            titleBar.getLayoutParams().height = context.getResources().
                    getDimensionPixelSize(R.dimen.dimen_54) + statusBarHeight;

            layoutId.getLayoutParams().height = context.getResources().
                    getDimensionPixelSize(pageType == 1 ? R.dimen.dimen_153 : R.dimen.dimen_143);

            ((ConstraintLayout.LayoutParams) imageView.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelSize(pageType == 1 ? R.dimen.dimen_143 : R.dimen.dimen_133);
        }
    }

    public boolean isCurrentGuideShown() {
        return PreferenceHelper.getInstance(ContextHolder.getContext()).getBoolean(shownKey, false);
    }

    /**
     * 绑定下一步的点击事件
     *
     * @param rootView 展示的view
     * @param id       事件的id
     * @param nextView 下一个view
     * @param finish   是否结束了
     */
    private void bindNextButton(final View rootView,
                                @IdRes int id,
                                final View nextView,
                                final boolean finish) {
        // The rootView parameter here is one guide page, while EnterpriseGuide.this.rootView is
        // the whole overlay; the handler needs both.
        rootView.findViewById(id).setOnClickListener(new PreventOverFastClickListener() {
            @Override
            public void onFastClick(View v) {
                if (finish) {
                    EnterpriseGuide.this.rootView.setVisibility(View.GONE);
                    saveGuideShown();
                } else {
                    rootView.setVisibility(View.GONE);
                    nextView.setVisibility(View.VISIBLE);
                    // The last page gets extra height on an inner view instead of top padding;
                    // every other next page is padded by the status bar height.
                    if (nextView.equals(guide4)) {
                        Context context = EnterpriseGuide.this.rootView.getContext();
                        View view = EnterpriseGuide.this.rootView.findViewById(R.id.view_enterprise_4);
                        view.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dimen_95)
                                + statusBarHeight;
                    } else {
                        nextView.setPadding(0, statusBarHeight, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * True only when both guide variants have been finished.
     */
    public static boolean isAllGuideShown() {
        return PreferenceHelper.getInstance(ContextHolder.getContext()).getBoolean(
                "gas_home_enterprise_guide_page_switch_showed", false) &&
                PreferenceHelper.getInstance(ContextHolder.getContext()).getBoolean(
                        "gas_home_enterprise_guide_page_new_showed", false);
    }

    private void bindNextButtons() {
        // nextView is null only where finish is true, so the else branch never dereferences null.
        bindNextButton(newGuideView, R.id.btn_enterprise_next_new, null, true);
        bindNextButton(guide1, R.id.btn_enterprise_next_1, guide2, false);
        bindNextButton(guide2, R.id.btn_enterprise_next_2, guide3, false);
        bindNextButton(guide3, R.id.btn_enterprise_next_3, guide4, false);
        bindNextButton(guide4, R.id.btn_enterprise_next_4, null, true);
    }

    private void saveGuideShown() {
        PreferenceHelper.getInstance(ContextHolder.getContext()).putBoolean(shownKey, true);
    }
}
