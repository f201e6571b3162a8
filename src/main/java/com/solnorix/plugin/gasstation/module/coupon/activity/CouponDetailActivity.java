/*
 * Shows one fuel coupon's details for a coupon id passed in the launching intent, switching
 * between a content panel and an error panel. initViews reads the id and either shows the error
 * panel or calls loadDetail, which builds one CouponDetailTask on first use and executes it. On
 * success the response flows through showEntity and buildDetail into showDetail, which fills the
 * views through viewHelper; either failure callback switches to the error panel instead. The
 * reload button, and a restored state carrying a different id, call loadDetail again, the id is
 * saved in the instance state, and onDestroy cancels the task.
 */
package com.solnorix.plugin.gasstation.module.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.base.GasBaseActivity;
import com.solnorix.plugin.gasstation.module.gasstation.task.CouponDetailTask;
import com.solnorix.plugin.gasstation.module.gasstation.view.ItemAdapter;
import com.solnorix.plugin.gasstation.module.gasstation.view.ViewHelper;
import com.solnorix.plugin.gasstation.module.gasstation.station.bean.CouponDetailEntity;
import com.solnorix.plugin.gasstation.tracking.PageParams;
import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.plugin.gasstation.widget.LabelItemView;
import com.solnorix.utils.text.StringUtil;
import com.solnorix.utils.collections.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加油优惠券详情页面.
 */
public class CouponDetailActivity extends GasBaseActivity {
    /**
     * Coupon id read from the intent extra "couponId" and possibly replaced on state restore; it
     * is sent with the request and reported in the tracking values.
     */
    private String couponId;
    /**
     * Created by createDetailTask and reused by every later load; stays null until the first load
     * with a non-empty id.
     */
    private CouponDetailTask detailTask;

    /**
     * Wraps the activity's content root and is assigned in initViews; showDetail and initData use
     * it, so it must be set before they run.
     */
    private ViewHelper viewHelper;
    /**
     * Content and error panels; showContent and hideKeyboard each make one of them visible and
     * hide the other.
     */
    private View contentView;
    private View errorView;

    /**
     * Launches the page with the id stored under "couponId", the same key initViews reads back.
     */
    public static void start(Context context, String couponId) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("couponId", couponId);
        context.startActivity(intent);
    }

    /**
     * Bound to the reload button in initData; retries the request with the current id.
     */
    private void onReloadClick(View view) {
        loadDetail();
    }

    /**
     * Skips rendering when the data is null or the activity is already finishing, so a late
     * response does not fill a closing page; otherwise it switches to the content panel before
     * filling it.
     */
    private void showDetail(DetailInfo detailInfo) {
        if (detailInfo != null && !this.isFinishing()) {
            showContent();
            viewHelper.setText(R.id.tv_coupon_name, detailInfo.couponName);
            viewHelper.setText(R.id.tv_coupon_description, detailInfo.couponDesc);
            viewHelper.setText(R.id.tv_save_amount, detailInfo.saveAmount);
            ViewGroup container = (ViewGroup) viewHelper.findView(R.id.ll_items_container);
            // Each DetailItem row is bound through a DetailItemHolder built on the same container
            // that is being filled.
            viewHelper.bindItems(R.id.ll_items_container, detailInfo.items,
                    new DetailItemHolder(container), null);
            String buttonText = detailInfo.buttonText;
            // An empty button label falls back to the go_use string. The click listener captures
            // this detailInfo, so a later showDetail call replaces it with a listener for the
            // newer data.
            if (StringUtil.isEmpty(buttonText)) {
                buttonText = getString(R.string.go_use);
            }
            TextView btnGoUse = (TextView) viewHelper.findView(R.id.btn_go_use);
            btnGoUse.setText(buttonText);
            btnGoUse.setOnClickListener((view) -> onGoUseClick(detailInfo, view));
        }

    }

    /**
     * Routes to the URL from the response; the button label has no effect on where it leads.
     */
    private void onGoUseClick(DetailInfo detailInfo, View view) {
        GasRouter.openRoute(this, detailInfo.buttonUrl);
    }

    /**
     * View model produced by buildDetail: display-ready text plus the button's route and label.
     */
    static class DetailInfo {
        public String couponName;
        public String couponDesc;
        public String saveAmount;
        public List<DetailItem> items;

        public String buttonUrl;
        public String buttonText;
    }

    /**
     * One label/value row shown in the items container.
     */
    static class DetailItem {
        public String key;
        public String value;

        DetailItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Inflates item_coupon_detail for each row.
     */
    static class DetailItemHolder extends ItemAdapter<DetailItem> {
        public DetailItemHolder(ViewGroup container) {
            super(container, R.layout.item_coupon_detail);
        }

        @Override
        public View bindView(DetailItem item, int itemCount, int position) {
            ViewHelper viewHelper = getViewHelper();
            LabelItemView labelView = (LabelItemView) viewHelper.findView(R.id.labelView);
            // A row missing either its key or its value is hidden. The divider shows on every row
            // but the last: with itemCount 3, positions 0 and 1 get a divider and position 2 does
            // not.
            if (StringUtil.isEmpty(item.key) || StringUtil.isEmpty(item.value)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setLabelText(item.key);
                labelView.setValueText(item.value);
                labelView.setDividerVisible(position < itemCount - 1);
            }
            return viewHelper.rootView;
        }
    }


    /**
     * Ignores a null response body, leaving the panels as they were.
     */
    private void showEntity(CouponDetailEntity entity) {
        if (entity != null) {
            showDetail(buildDetail(entity));
        }
    }

    /**
     * Converts the response entity; a null entity yields a DetailInfo with every field null.
     */
    private DetailInfo buildDetail(CouponDetailEntity entity) {
        DetailInfo detailInfo = new DetailInfo();
        if (entity == null) {
            return detailInfo;
        }
        detailInfo.couponName = entity.couponName;
        // full and price are both passed through TextFormatter.formatFen before display.
        detailInfo.couponDesc = getString(R.string.coupon_can_use_when_amount, TextFormatter.formatFen(entity.full));
        detailInfo.saveAmount = TextFormatter.formatFen(entity.price);

        // A null or empty details list becomes an empty list, so items is never null when it is
        // passed to bindItems.
        if (CollectionUtil.isEmpty(entity.details)) {
            detailInfo.items = new ArrayList<>(0);
        } else {
            detailInfo.items = new ArrayList<>(entity.details.size());
            for (CouponDetailEntity.DescItem descItem : entity.details) {
                detailInfo.items.add(new DetailItem(descItem.key, descItem.value));
            }
        }

        detailInfo.buttonUrl = entity.buttonUrl;
        detailInfo.buttonText = entity.buttonText;
        return detailInfo;
    }

    /**
     * Shows the error panel, which holds the reload button, and hides the content.
     */
    private void hideKeyboard() {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void showContent() {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the request at most once; later calls return early and loadDetail executes the
     * existing object again. The page params are copied into a new map before couponId is added,
     * so the map returned by PageParams is left unchanged.
     */
    private void createDetailTask() {
        if (detailTask != null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(PageParams.pageParamsFromPage(this));
        params.put("couponId", couponId);

        detailTask = new CouponDetailTask(params) {
            @Override
            public void onFailure(WlqqTaskResult.Status status, String msg) {
                super.onFailure(status, msg);
                showToast(msg + "," + status.name());
                hideKeyboard();
            }

            @Override
            public void onSuccess(CouponDetailEntity data) {
                super.onSuccess(data);
                showEntity(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                hideKeyboard();
            }
        };
    }

    /**
     * Guards every entry point (initial load, reload button, restore): an empty id shows the
     * coupon_invalid toast and sends no request.
     */
    private void loadDetail() {
        if (StringUtil.isEmpty(couponId)) {
            showToast(R.string.coupon_invalid);
            return;
        }
        createDetailTask();
        detailTask.execute();
    }

    @Override
    protected int getTitleResId() {
        return R.string.coupon;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coupon_detail;
    }

    /**
     * The panels and viewHelper are looked up before the id check because both branches below
     * depend on them: hideKeyboard touches the panels, and a response reaches showDetail through
     * viewHelper.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.contentView = findViewById(R.id.ll_content);
        this.errorView = findViewById(R.id.ll_error);

        this.viewHelper = new ViewHelper(findViewById(android.R.id.content));

        couponId = getIntent().getStringExtra("couponId");
        if (TextUtils.isEmpty(couponId)) {
            showToast(R.string.coupon_invalid);
            hideKeyboard();
        } else {
            loadDetail();
        }
    }

    /**
     * Relies on viewHelper already being assigned in initViews.
     */
    @Override
    public void initData() {
        super.initData();
        viewHelper.findView(R.id.btn_reload).setOnClickListener(this::onReloadClick);
    }

    @Override
    public String getPageAlias() {
        return "gas_coupon_detail";
    }

    /**
     * Reports the current id under "gas_coupon_id"; the value is null when the intent had no
     * extra.
     */
    @Override
    public Map<String, ?> getTrackValues() {
        Map<String, String> values = new HashMap<>();
        values.put("gas_coupon_id", couponId);
        return values;
    }

    /**
     * Cancels the task if one was ever created; it stays null when the id was empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.detailTask != null) {
            this.detailTask.cancel();
        }
    }

    /**
     * Reloads only when the saved id is non-empty and differs from the current one; with an intent
     * id "A" and a saved id "A" it returns early, so the request from initViews is not repeated.
     */
    @Override
    public void onRestoreInstanceState(Bundle restoredBundle) {
        super.onRestoreInstanceState(restoredBundle);
        String restoredId = restoredBundle.getString("couponId");
        if (TextUtils.isEmpty(restoredId) || restoredId.equals(couponId)) {
            return;
        }
        couponId = restoredId;
        loadDetail();
    }

    /**
     * Saves the id under the same key that onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("couponId", couponId);
    }
}
