/*
 * An adapter for a list of gas orders: it holds the orders in memory, creates or reuses one row
 * per order through a ViewHolder, and fills each row's text, status colour and action buttons. The
 * order status decides which buttons appear. Status 10 shows cancel and pay, 20 shows refund and
 * evaluate, and 25 depends on the evaluation state; any other status hides both action buttons.
 * Each tap records analytics through AnalyticsTracker and OrderEventTracker. It then opens a page
 * through GasRouter: the order detail, feedback, evaluation or invoice page. The pay button
 * instead starts the pay flow, where enterprise oil-card orders open a web page and other orders
 * run OrderPayTask, then open the jump URL it returns.
 */
package com.solnorix.plugin.gasstation.module.order.list;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.AnalyticsTracker;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PrePayInfo;
import com.solnorix.plugin.gasstation.module.order.bean.GasOrderListBean;
import com.solnorix.plugin.gasstation.module.order.task.OrderPayTask;
import com.solnorix.plugin.gasstation.support.OrderEventTracker;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.webview.activity.GasTransparentWebActivity;
import com.solnorix.plugin.gasstation.widget.PaymentTipDialog;
import com.solnorix.uranus.common.click.ViewClickListener;
import com.solnorix.utils.collections.CollectionUtil;
import com.solnorix.utils.text.TextUtil;
import com.solnorix.wlresources.widget.dialog.HcbDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows. The pay flow gets its Activity from the tapped view's context,
     * not from this field.
     */
    private final Activity activity;
    /**
     * Backing store for getCount and getItem, which index it directly, so row positions follow
     * insertion order.
     */
    protected final List<GasOrderListBean> orders;

    public OrderListAdapter(Activity activity) {
        this.activity = activity;
        orders = new ArrayList<>();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the list view is not told until a
     * later set, append or notify call.
     */
    public void clearOrders() {
        orders.clear();
    }

    /**
     * Adds after the existing orders; the list is still notified even when nothing is added.
     */
    public void appendOrders(List<GasOrderListBean> data) {
        updateOrders(data, false);
    }

    /**
     * Replaces the contents; passing empty data leaves the list empty and notifies it.
     */
    public void setOrders(List<GasOrderListBean> data) {
        updateOrders(data, true);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes orders directly, so a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycling path: a new row stores its holder in the view tag, and a reused row reads it
        // back. This relies on every recycled view having been inflated here.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.gs_order_list_order_item, viewGroup,
                    false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GasOrderListBean order = orders.get(i);

        // bindItem resets both action buttons each time, because a recycled row still carries the
        // previous order's buttons and listeners.
        holder.bindItem(order);

        // The listener is replaced on each bind, so a recycled row opens the order it now shows
        // and not the one it showed before.
        view.setOnClickListener((v) -> onItemClick(order, v));
        return view;
    }

    private void updateOrders(List<GasOrderListBean> data, boolean clear) {
        if (clear) {
            this.orders.clear();
        }
        // addAll is skipped when CollectionUtil reports the data empty. The notify still runs, so
        // a replace with no new data refreshes the list to empty.
        if (!CollectionUtil.isEmpty(data)) {
            this.orders.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * A tap on the whole row opens the order detail with the order's current status.
     */
    private static void onItemClick(GasOrderListBean order, View v) {
        AnalyticsTracker.track("gas_order_list", null, "order_item");
        openOrder(v.getContext(), order.orderNo, order.orderStatus);
        OrderEventTracker.trackClick();
    }

    /**
     * Appends orderNo as a query parameter and keeps the base URL's existing parameters. For
     * example, a base ending in ?a=1 with order N1 becomes ...?a=1&orderNo=N1.
     */
    private static String buildOrderUrl(String url, String orderNo) {
        return Uri.parse(url).buildUpon().appendQueryParameter("orderNo", orderNo).build().toString();
    }

    /**
     * The first and additional evaluation pages differ only in base URL; both get the same orderNo
     * parameter.
     */
    private static String buildEvaluateUrl(String orderNo) {
        return buildOrderUrl(GasUrls.evaluateFirstUrl(), orderNo);
    }

    private static String buildAppendEvaluateUrl(String orderNo) {
        return buildOrderUrl(GasUrls.evaluateSecondUrl(), orderNo);
    }

    private static void openProblemPage(Context context, GasOrderListBean order) {
        // The feedback page receives the order number and the numeric status as text; for example,
        // status 20 gives orderStatus=20.
        Uri uri = Uri.parse(GasUrls.feedbackUrl()).buildUpon()
                .appendQueryParameter("orderNo", order.orderNo)
                .appendQueryParameter("orderStatus", String.valueOf(order.orderStatus))
                .build();
        AnalyticsTracker.track("gas_order_list", null, "order_item_problem");
        GasRouter.openUrl(context, uri.toString(), false);
    }

    /**
     * Row taps, cancel taps and all refund taps reach this method. Every one of them goes to the
     * order detail with the same fixed source tag, whatever the action was.
     */
    private static void openOrder(Context context, String orderNo, int orderStatus) {
        GasRouter.openOrder(context, orderNo, "order_waiting_pay_from_order_list", orderStatus);
    }

    private static void openPayFlow(Activity activity, GasOrderListBean order) {
        // Enterprise oil-card orders skip the pay task and go straight to a transparent web page
        // carrying the station id, order number and company name.
        if (order.isEnterpriseOilCardPay()) {
            Uri uri = Uri.parse(GasUrls.revisionUrl()).buildUpon()
                    .appendQueryParameter("gasStationId", String.valueOf(order.gasStationId))
                    .appendQueryParameter("orderNo", String.valueOf(order.orderNo))
                    .appendQueryParameter("companyName", order.buyerCompanyName)
                    .build();
            GasTransparentWebActivity.start(activity, uri.toString());
        } else {
            // The task is built with the order number and whether the order is oil-card paid.
            // execute() starts it, and the overrides below handle its outcome.
            new OrderPayTask(order.orderNo, order.isOilCardPay()) {
                @Override
                public void onFailure(String code, String message) {
                    // the identity code has to be set up before paying
                    if ("21900238".equals(code)) {
                        // No dialog is shown once the activity is finishing or destroyed, since it
                        // can no longer host one.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // The dialog cannot be cancelled, so it closes only through the confirm
                        // button, which opens the identity-code route. show() casts the activity
                        // to FragmentActivity, so a plain Activity here would throw
                        // ClassCastException.
                        new HcbDialog()
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                    GasRouter.open(activity, "wlqq://gas/identity_code?_source_=gas");
                                })
                                .show((FragmentActivity) activity);
                    } else if ("25780249".equals(code)
                            && TextUtil.isNotEmpty(message)) {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        new PaymentTipDialog(activity, message).show();
                    } else {
                        // Every other failure code is handled by OrderPayTask's own default
                        // behaviour.
                        super.onFailure(code, message);
                    }
                }

                @Override
                public void onSucceed(PrePayInfo info) {
                    // Only isFinishing is checked here. After that, an empty jump URL ends the
                    // callback silently, with no tracking and no navigation.
                    if (activity.isFinishing()) {
                        return;
                    }
                    String payUrl = info.jumpUrl;
                    if (ObjectUtils.isEmpty(payUrl)) {
                        return;
                    }
                    AnalyticsTracker.track("gas_order_list", null, "order_item_topay");
                    // The pay page is opened for a result, with the tracking event recorded just
                    // before it.
                    GasRouter.openForResult(activity, payUrl, 10000);
                }

                @Override
                public void onError(WlqqTaskResult.Status s, String message) {
                    super.onError(s, message);
                }
            }.execute();
        }
    }

    /**
     * Looks up each row's child views once at inflation; the holder is kept in the row's tag for
     * reuse.
     */
    static class ViewHolder {
        TextView timeView;
        TextView productView;
        TextView statusView;
        TextView gasNameView;
        TextView amountView;
        TextView extraView;
        TextView centerButton;
        TextView rightButton;
        TextView encounterButton;
        TextView billingButton;

        public ViewHolder(View view) {
            timeView = view.findViewById(R.id.tv_time);
            productView = view.findViewById(R.id.tv_product);
            statusView = view.findViewById(R.id.tv_status);
            gasNameView = view.findViewById(R.id.tv_gas_name);
            amountView = view.findViewById(R.id.tv_order_amount);
            extraView = view.findViewById(R.id.tv_order_extra);
            rightButton = view.findViewById(R.id.btn_right);
            centerButton = view.findViewById(R.id.btn_center);
            encounterButton = view.findViewById(R.id.btn_encounter_problem);
            billingButton = view.findViewById(R.id.btnApplyBilling);
        }

        public void bindItem(GasOrderListBean orderItem) {
            // The text fields come first. Both action buttons are then hidden, so that
            // bindStatusActions only has to show the ones the status needs. Invoice binding runs
            // last.
            timeView.setText(orderItem.formatCreateTime());
            productView.setText(orderItem.oilCodeDes);
            statusView.setText(orderItem.orderStatusDes);
            gasNameView.setText(orderItem.gasStationName);
            amountView.setText(orderItem.formatPayAmount());
            extraView.setText(orderItem.formatExtraInfo());
            centerButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            bindStatusActions(orderItem);
            bindInvoice(orderItem);
        }

        private void bindInvoice(GasOrderListBean orderItem) {
            // The billing button shows only when isShowInvoice is set. Its background and click
            // listener are set whether or not it is visible.
            billingButton.setVisibility(orderItem.isShowInvoice
                    ? View.VISIBLE
                    : View.GONE);
            billingButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
            billingButton.setOnClickListener(view -> onReceiptClick(orderItem, view));
        }

        private void onReceiptClick(GasOrderListBean orderItem, View v) {
            OrderEventTracker.trackReceipt(orderItem.orderNo);
            AnalyticsTracker.track("gas_order_list", null, "order_item_receipt");
            // Opens the order's invoice URL, using the billing button's context.
            GasRouter.open(billingButton.getContext(), orderItem.invoiceCaseUrl);
        }

        private void bindStatusActions(GasOrderListBean orderItem) {
            setStatusColor(orderItem.orderStatus);
            bindActionButtons(orderItem);
        }

        private void setStatusColor(int orderStatus) {
            // unpaid orders are highlighted
            statusView.setTextColor(
                    orderStatus == 10
                            ? ResourceUtils.getColor(R.color.hcb_state_warn)
                            : ResourceUtils.getColor(R.color.hcb_neutral_1));
        }

        private void bindActionButtons(GasOrderListBean orderItem) {
            switch (orderItem.orderStatus) {
                // unpaid: cancel and pay
                case 10: {
                    bindCancelAndPay(orderItem);
                    break;
                }
                // refund and evaluate
                case 20: {
                    bindRefundAndEvaluate(orderItem);
                    break;
                }
                // evaluate or refund, depending on the evaluation state
                case 25: {
                    bindEvaluateOrRefund(orderItem);
                    break;

                }
                // Unknown statuses hide both buttons again, matching the reset already done in
                // bindItem.
                default: {
                    centerButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                }
            }
            // The problem-button listener is set for every status. Its visibility is never changed
            // here, so the layout decides whether it shows.
            encounterButton.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    openProblemPage(v.getContext(), orderItem);
                    OrderEventTracker.trackEncounter();
                }
            });
        }

        /**
         * Cancel goes in the center slot and pay in the right slot with the primary style. Cancel
         * only opens the order detail; it sends no cancel request from the list.
         */
        private void bindCancelAndPay(GasOrderListBean order) {
            centerButton.setVisibility(View.VISIBLE);
            centerButton.setText(R.string.gs_action_cancel_order);
            centerButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
            centerButton.setOnClickListener((v) -> onCancelClick(order, v));

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.gs_action_pay);
            rightButton.setBackgroundResource(R.drawable.hcb_button_common_background);
            rightButton.setTextColor(ContextCompat.getColor(rightButton.getContext(), R.color.gs_btn_common));
            rightButton.setOnClickListener((v) -> onPayClick(order, v));
        }

        /**
         * For status 20, evaluate always opens the first-evaluation page, whatever evaluateStatus
         * holds.
         */
        private void bindRefundAndEvaluate(GasOrderListBean order) {
            centerButton.setVisibility(View.VISIBLE);
            centerButton.setText(R.string.gs_action_refund);
            centerButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
            centerButton.setOnClickListener((v) -> onRefundTap(order, v));

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.gs_action_evaluate);
            rightButton.setBackgroundResource(R.drawable.hcb_button_common_background);
            rightButton.setTextColor(ContextCompat.getColor(rightButton.getContext(), R.color.gs_btn_common));
            rightButton.setOnClickListener((v) -> onViewEvaluate(order, v));
        }

        private void bindEvaluateOrRefund(GasOrderListBean order) {
            // 10: first evaluation, 20: additional evaluation
            if (order.evaluateStatus == 10 || order.evaluateStatus == 20) {
                rightButton.setVisibility(View.VISIBLE);
                if (order.evaluateStatus == 10) {
                    rightButton.setText(R.string.gs_action_evaluate);
                    rightButton.setBackgroundResource(R.drawable.hcb_button_common_background);
                    rightButton.setTextColor(ContextCompat.getColor(rightButton.getContext(), R.color.gs_btn_common));
                } else {
                    rightButton.setText(R.string.gs_action_additional_evaluate);
                    rightButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
                    rightButton.setTextColor(ContextCompat.getColor(rightButton.getContext(), R.color.hcb_neutral_1));
                }
                rightButton.setOnClickListener((v) -> onEvaluateClick(order, v));

                centerButton.setVisibility(View.VISIBLE);
                centerButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
                centerButton.setText(R.string.gs_action_refund);
                centerButton.setOnClickListener((v) -> onRefundOther(order, v));
            } else {
                centerButton.setVisibility(View.GONE);

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setBackgroundResource(R.drawable.hcb_button_common_alt_background);
                rightButton.setTextColor(ContextCompat.getColor(rightButton.getContext(), R.color.hcb_neutral_1));
                rightButton.setText(R.string.gs_action_refund);
                rightButton.setOnClickListener((v) -> onRefundClick(order, v));
            }
        }

        /**
         * evaluateStatus 10 picks the first-evaluation URL, and any other value picks the
         * additional one. The chosen tag goes to both trackers.
         */
        private static void onEvaluateClick(GasOrderListBean order, View v) {
            String tag;
            String url;
            if (order.evaluateStatus == 10) {
                tag = "order_item_evaluate";
                AnalyticsTracker.track("gas_order_list", null, tag);
                url = buildEvaluateUrl(order.orderNo);
            } else {
                tag = "order_item_append_evaluation";
                AnalyticsTracker.track("gas_order_list", null, tag);
                url = buildAppendEvaluateUrl(order.orderNo);
            }
            GasRouter.openUrl(v.getContext(), url, false);
            OrderEventTracker.trackClick(tag);
        }

        private static void onCancelClick(GasOrderListBean order, View v) {
            AnalyticsTracker.track("gas_order_list", null, "order_item_cancel");
            openOrder(v.getContext(), order.orderNo, order.orderStatus);
            OrderEventTracker.trackClick("order_item_cancel");
        }

        /**
         * The pay flow shows dialogs and opens pages for a result, so it needs an Activity. If the
         * row's context is not an Activity, this throws before the flow starts or any click is
         * tracked.
         */
        private static void onPayClick(GasOrderListBean order, View v) {
            Context context = v.getContext();
            if (!(context instanceof Activity)) {
                throw new RuntimeException("Only can be invoked in Activity !");
            }
            openPayFlow((Activity) context, order);
            OrderEventTracker.trackClick("order_item_topay");
        }

        /**
         * Refund used by the status-25 row when no evaluation is pending. Like the other two
         * refund handlers, it tracks the same event and opens the order detail.
         */
        private static void onRefundClick(GasOrderListBean order, View v) {
            AnalyticsTracker.track("gas_order_list", null, "order_item_refund");
            openOrder(v.getContext(), order.orderNo, order.orderStatus);
            OrderEventTracker.trackClick("order_item_refund");
        }

        /**
         * Refund used by the status-20 row; it behaves the same as onRefundClick.
         */
        private static void onRefundTap(GasOrderListBean order, View v) {
            AnalyticsTracker.track("gas_order_list", null, "order_item_refund");
            openOrder(v.getContext(), order.orderNo, order.orderStatus);
            OrderEventTracker.trackClick("order_item_refund");
        }

        /**
         * Refund used by the status-25 row when an evaluation is pending; it behaves the same as
         * onRefundClick.
         */
        private static void onRefundOther(GasOrderListBean order, View v) {
            AnalyticsTracker.track("gas_order_list", null, "order_item_refund");
            openOrder(v.getContext(), order.orderNo, order.orderStatus);
            OrderEventTracker.trackClick("order_item_refund");
        }

        /**
         * Used only by the status-20 row, and always opens the first-evaluation page, unlike
         * onEvaluateClick, which checks evaluateStatus.
         */
        private static void onViewEvaluate(GasOrderListBean order, View v) {
            AnalyticsTracker.track("gas_order_list", null, "order_item_evaluate");
            GasRouter.openUrl(v.getContext(), buildEvaluateUrl(order.orderNo), false);
            OrderEventTracker.trackClick("order_item_evaluate");
        }
    }
}
