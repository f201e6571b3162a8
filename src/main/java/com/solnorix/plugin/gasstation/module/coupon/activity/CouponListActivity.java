/*
 * Lists the driver's coupons under three status tabs, leaving loading and caching to
 * CouponListPresenter and receiving the results through the LoadListener callbacks. If OsgiManager
 * is not ready, initViews opens login and finishes. Otherwise it creates the presenter, requests
 * status 1 and wires up the tabs, whose tags carry the status values 1, 2 and 3. A tab click
 * updates the selection and switches the presenter's status, a header pull-to-refresh reloads the
 * current status, and the results switch the screen between the list and an empty view.
 */
package com.solnorix.plugin.gasstation.module.coupon.activity;

import android.view.View;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.base.GasBaseActivity;
import com.solnorix.plugin.gasstation.module.coupon.CouponCallbacks;
import com.solnorix.plugin.gasstation.module.coupon.adapter.CouponListAdapter;
import com.solnorix.plugin.gasstation.module.coupon.bean.Coupon;
import com.solnorix.plugin.gasstation.module.coupon.presenter.CouponListPresenter;
import com.solnorix.plugin.gasstation.osgi.OsgiManager;
import com.solnorix.plugin.gasstation.widget.NearBySwipeMenuListView;
import com.solnorix.plugin.gasstation.widget.TabItemView;

import java.util.List;

/**
 * 优惠券列表.
 */
public class CouponListActivity extends GasBaseActivity
        implements View.OnClickListener, CouponCallbacks.LoadListener {

    /**
     * Created in initViews only after the readiness check passes.
     */
    private CouponListPresenter presenter;
    private TabItemView unusedTab;       // 未使用 tab
    private TabItemView usedTab;         // 已使用 tab
    private TabItemView expiredTab;      // 已过期 tab
    private NearBySwipeMenuListView listView;
    private View emptyView;
    private CouponListAdapter adapter;

    @Override
    public void onClick(View v) {
        // Only the three tab ids are handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.tab_expired_coupons:
            case R.id.tab_unused_coupons:
            case R.id.tab_used_coupons:
                onTabSelected(v);
                break;
            default:
                break;
        }
    }

    /**
     * Marks only the clicked tab as selected and passes its integer tag to the presenter as the
     * requested status; the cast needs the tag that initViews sets.
     */
    private void onTabSelected(View tabItem) {
        this.unusedTab.setSelected(tabItem == unusedTab);
        this.usedTab.setSelected(tabItem == usedTab);
        this.expiredTab.setSelected(tabItem == expiredTab);
        this.presenter.switchStatus((int) tabItem.getTag());
    }

    /**
     * Pull-to-refresh handler that re-requests the currently selected status.
     */
    private void hideKeyboard() {
        this.presenter.reload();
    }

    @Override
    public void onCouponsLoaded(List<Coupon> coupons) {
        // Swaps the empty view for the list only when needed, then always ends the refresh
        // indicator.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.setItems(coupons);
        listView.completeRefresh();
    }

    @Override
    protected int getTitleResId() {
        return R.string.coupon;
    }

    @Override
    public void onLoadError() {
        // Shows the empty view in place of the list; the presenter also sends empty results here.
        if (emptyView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.completeRefresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Returns before any field is assigned, so no presenter or view is set up on this path.
        if (!OsgiManager.getInstance().isReady()) {
            GasRouter.openLogin(null);
            finish();
            return;
        }
        presenter = new CouponListPresenter(this);
        // Status 1 is the value tagged on the unused tab, which is selected below.
        presenter.switchStatus(1);

        unusedTab = this.findViewById(R.id.tab_unused_coupons);
        usedTab = this.findViewById(R.id.tab_used_coupons);
        expiredTab = this.findViewById(R.id.tab_expired_coupons);

        unusedTab.setOnClickListener(this);
        usedTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);

        // tag 为请求时使用的优惠券状态值
        unusedTab.setTag(1);
        usedTab.setTag(2);
        expiredTab.setTag(3);

        unusedTab.setSelected(true);

        this.emptyView = this.findViewById(R.id.fl_empty);

        this.listView = this.findViewById(R.id.lv_coupons);
        this.listView.setOnHeaderRefreshListener(this::hideKeyboard);
        // Only header refresh is used; loading from the footer is turned off.
        this.listView.setRefreshFooterEnable(false);
        // Starts with no items; onCouponsLoaded supplies them.
        this.adapter = new CouponListAdapter(this, null);
        this.listView.setAdapter(adapter);
    }

    @Override
    public String getPageAlias() {
        return "gas_coupon_list";
    }

}
