/*
 * Shows the signed-in user's gas orders as four swipeable tabs (all, to pay, to evaluate, refund),
 * each backed by its own list fragment. initViews sends users who are not logged in to login and
 * closes the page; otherwise it starts a red-dot count request. The pages and adapter are only
 * built once that request ends, with any outcome, and the answer picks the first page. Tab clicks
 * only move the ViewPager. The page-change listener then moves the tab highlight and records
 * currentPage, which onActivityResult uses to pass results to the visible fragment.
 */
package com.solnorix.plugin.gasstation.module.order.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.base.GasBaseActivity;
import com.solnorix.plugin.gasstation.module.gasstation.task.RedDotCountTask;
import com.solnorix.plugin.gasstation.module.gasstation.bean.RedDotCount;
import com.solnorix.plugin.gasstation.module.order.fragment.GasOrderListFragment;
import com.solnorix.plugin.gasstation.module.order.model.OrderListType;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamUtils;
import com.solnorix.plugin.gasstation.widget.TabItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GasOrderListActivity extends GasBaseActivity {
    private TabItemView tabAll;
    private TabItemView tabPay;
    private TabItemView tabEvaluate;
    private TabItemView tabRefund;
    private TabItemView selectedTab;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Index of the page last reported by the listener; it picks which fragment receives forwarded
     * activity results.
     */
    private int currentPage;
    // 用于跟踪埋点的固定参数
    private Map<String, String> trackParams;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager
            .OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before the tab update so currentPage already matches the page the user sees.
            currentPage = position;
            onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Moves the pager and also updates the tab highlight directly, so the highlight does not rely
     * on the listener firing for the first page.
     */
    private void showPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
        onPageChanged(pageIndex);
    }

    /**
     * Deselects the previous tab before selecting the new one, so only one tab is highlighted at a
     * time.
     */
    private void selectTab(TabItemView currentSelectedTab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }

        currentSelectedTab.setSelected(true);
        selectedTab = currentSelectedTab;
    }

    /**
     * Positions follow the fragment order in setupPages (0 all, 1 pay, 2 evaluate, 3 refund); any
     * other position changes nothing.
     */
    private void onPageChanged(int position) {
        switch (position) {
            case 0:
                selectTab(tabAll);
                break;
            case 1:
                selectTab(tabPay);
                break;
            case 2:
                // Opening the evaluate page clears the red dot that loadRedDots may have shown on
                // that tab.
                tabEvaluate.hideRedDot();
                selectTab(tabEvaluate);
                break;
            case 3:
                selectTab(tabRefund);
                break;
        }
    }

    private void setupInvoiceAction() {
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText("开发票");
        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GasTracker.trackTap("gas_order_list", "invoice_action_tap");
                // 记录来源页面的 Refer
                ReferHolder.saveRefer("gas_order_list", null, "invoice_action_tap");
                GasRouter.openRoute(GasOrderListActivity.this, GasUrls.invoiceListUrl());
            }
        });
    }

    /**
     * The page set-up waits for this request, so the pager stays empty until it returns; success,
     * error and failure all lead to updateRedDots.
     */
    private void loadRedDots() {
        new RedDotCountTask(this) {
            private void updateRedDots(RedDotCount redDotCount) {
                // If the activity closed while the request was running, the views are left
                // untouched.
                if (isFinishing()) {
                    return;
                }

                setupPages();

                // With no count (error or failure), the first page opens and no red dot is shown.
                if (redDotCount == null) {
                    showPage(0); // 显示默认的页面
                    return;
                }

                if (redDotCount.paymentSuccessCount > 0) {
                    tabEvaluate.showRedDot();
                }

                // Example: paymentWaitCount 2 opens page 1 (to pay); paymentWaitCount 0 opens page
                // 0 (all). A paymentSuccessCount above 0 only marks the evaluate tab, and does not
                // change the page.
                showPage(redDotCount.paymentWaitCount > 0 ? 1 : 0);
            }

            @Override
            public void onError(WlqqTaskResult.Status status, String result) {
                super.onError(status, result);
                updateRedDots(null);
            }

            @Override
            public void onSucceed(RedDotCount redDotCount) {
                super.onSucceed(redDotCount);
                updateRedDots(redDotCount);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                updateRedDots(null);
            }
        }.execute();
    }

    /**
     * A fresh fragment list and adapter are built on each call; the list order fixes which tab
     * index each order filter belongs to.
     */
    private void setupPages() {
        fragments = new ArrayList<>();

        fragments.add(GasOrderListFragment.newInstance());
        fragments.add(GasOrderListFragment.newInstance(OrderListType.PAY.typeId));
        fragments.add(GasOrderListFragment.newInstance(OrderListType.EVALUATE.typeId));
        // The refund page combines three order types into one list.
        fragments.add(GasOrderListFragment.newInstance(OrderListType.REFUND_APPLIED.typeId,
                OrderListType.REFUND_PART.typeId, OrderListType.REFUND_COMPLETE.typeId));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        // Added after the adapter is set, so page changes update the tabs and currentPage from
        // this point on.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected int getTitleResId() {
        return R.string.my_order;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gas_order_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Tracking parameters are read before the login check, so getTrackValues has them even
        // when the page closes at once.
        this.trackParams = ParamUtils.fromIntentExtras(getIntent());

        // Without login the tabs and pager are never looked up; initData and onDestroy check for
        // this case.
        if (!OsgiManager.getInstance().isLoggedIn()) {
            GasRouter.openLogin(null);
            finish();
            return;
        }

        tabAll = findViewById(R.id.tv_order_all);
        tabPay = findViewById(R.id.tv_order_pay);
        tabEvaluate = findViewById(R.id.tv_order_evaluate);
        tabRefund = findViewById(R.id.tv_order_refund);
        viewPager = findViewById(R.id.vp_order);

        loadRedDots();

        setupInvoiceAction();
    }

    @Override
    protected void initData() {
        super.initData();
        // 未登录时 initViews 已关闭页面，标签未初始化
        if (isFinishing()) {
            return;
        }
        // Each click only sets the pager item; the highlight follows through pageChangeListener.
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tabPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tabEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        tabRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
    }

    @Override
    public String getPageAlias() {
        return "gas_order_list";
    }

    @Override
    public Map<String, ?> getTrackValues() {
        return GasTracker.commonParams(trackParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment on the current page, so a page opened from a list
        // row reports back to that list.
        fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // 未登录时页面直接关闭，viewPager 未初始化
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }
}
