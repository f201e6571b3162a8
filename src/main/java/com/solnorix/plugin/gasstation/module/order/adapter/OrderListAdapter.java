/*
 * Binds gas order rows into a ListView: each row shows time, product, station, amount, extra info,
 * a status coloured by order status, and one button per server-supplied button entry. setItems
 * replaces the list and appendItems adds to it; both refresh the view. A row click opens the order
 * detail. A button click either opens the button's route or, for a to-pay button, goes through
 * showPayOrDetail. That method opens a web page for enterprise oil-card orders, or runs a pre-pay
 * request whose jump URL is opened for a result. Known pre-pay error codes are shown in dialogs.
 */
package com.solnorix.plugin.gasstation.module.order.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.host.client.http.wlqq.WlqqTaskResult;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.OrderItemBinding;
import com.solnorix.plugin.gasstation.module.gasstation.bean.PrePayInfo;
import com.solnorix.plugin.gasstation.module.order.bean.GasOrderListBeanV2;
import com.solnorix.plugin.gasstation.module.order.request.PrePayRequest;
import com.solnorix.plugin.gasstation.tracking.GasTracker;
import com.solnorix.plugin.gasstation.tracking.ParamsBuilder;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.webview.activity.GasTransparentWebActivity;
import com.solnorix.plugin.gasstation.widget.OrderExceptionDialog;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.wlresources.widget.dialog.HcbDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private final Activity mActivity;
    /**
     * Backing list for all rows; it is owned by the adapter and only filled through updateItems.
     */
    protected final List<GasOrderListBeanV2> mItems;

    public OrderListAdapter(Activity activity) {
        mActivity = activity;
        mItems = new ArrayList<>();
    }

    private View createButtonView(final GasOrderListBeanV2 order,
            final GasOrderListBeanV2.ButtonBean button) {
        final TextView textView = new TextView(mActivity, null, 0,
                R.style.OrderListItemButton);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(Dimension.SP, 12);
        textView.setText(button.name);
        // Only to-pay and to-evaluate buttons get the primary background; every other type uses
        // the alternate one.
        boolean isHighlight = TextUtils.equals(button.type, GasOrderListBeanV2.ButtonType.TO_PAY.name())
                || TextUtils.equals(button.type, GasOrderListBeanV2.ButtonType.TO_EVALUATE.name());
        textView.setBackgroundResource(isHighlight
                ? R.drawable.hcb_button_common_background
                : R.drawable.hcb_button_common_alt_background);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay buttons go through a pre-pay server check instead of opening the button URL;
                // every other type routes to button.url as sent by the server.
                if (TextUtils.equals(button.type, GasOrderListBeanV2.ButtonType.TO_PAY.name())) {
                    // 如果是去支付，则需要后台校验
                    showPayOrDetail(mActivity, order);
                } else {
                    ReferHolder.saveRefer("gas_order_list", null,
                            "order_item_btn");
                    // 处理后端返回的协议
                    GasRouter.openRoute(mActivity, button.url);
                }
                // The tap is tracked for every button type, after the navigation has been started.
                GasTracker.trackTap("gas_order_list", "order_item_btn",
                        new ParamsBuilder()
                                .put("buttonType", button.type)
                                .put("orderNo", order.orderNo)
                                .put("gasStationId", order.gasStationId)
                                .put("oilCode", order.oilCode)
                                .put("orderStatus", order.orderStatus)
                                .build());
            }

        });
        return textView;
    }

    private void bindStatus(TextView textView, GasOrderListBeanV2 order) {
        textView.setText(order.orderStatusDes);
        // An orderStatus of exactly 10 gets the warning colour; any other status uses the neutral
        // colour.
        textView.setTextColor(ResourceUtils.getColor(order.orderStatus
                == 10
                ? R.color.hcb_state_warn : R.color.hcb_neutral_1));
    }

    private void bindItem(@NonNull OrderItemBinding binding,
            @NonNull GasOrderListBeanV2 order) {
        binding.tvTime.setText(order.formatCreateTime());
        binding.tvProduct.setText(order.oilCodeDes);
        binding.tvGasName.setText(order.gasStationName);
        binding.tvOrderAmount.setText(order.formatPayAmount());
        binding.tvOrderExtra.setText(order.formatExtraInfo());
        //订单状态赋值
        bindStatus(binding.tvStatus, order);
        //创建按钮
        bindButtons(binding, order);
    }

    private static void onItemClick(GasOrderListBeanV2 order, View view) {
        ReferHolder.saveRefer("gas_order_list", null, "order_item");
        GasRouter.openOrderDetail(view.getContext(), order.orderNo,
                "order_waiting_pay_from_order_list", order.orderStatus);
        GasTracker.trackTap("gas_order_list", "order_item",
                order.getTrackViewParams());
    }

    /**
     * When append is false the list is cleared first, so a null or empty result clears the rows;
     * when append is true a null or empty result leaves the rows as they are. The view is
     * refreshed in both cases.
     */
    private void updateItems(List<GasOrderListBeanV2> items, boolean append) {
        if (!append) {
            mItems.clear();
        }
        if (!CollectionUtils.isEmpty(items)) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 展示支付或者订单详情界面
     */
    private static void showPayOrDetail(final Activity activity,
            final GasOrderListBeanV2 order) {
        // Enterprise oil-card orders skip the pre-pay request and open the order details page in a
        // transparent web view. The station id, order number and buyer company name are passed as
        // query parameters.
        if (order.isEnterpriseOilCardPay()) {
            final Uri.Builder builder = Uri.parse(GasUrls.orderDetailsUrl()).buildUpon();
            builder.appendQueryParameter("gasStationId", String.valueOf(order.gasStationId));
            builder.appendQueryParameter("orderNo", String.valueOf(order.orderNo));
            builder.appendQueryParameter("companyName", order.buyerCompanyName);
            GasTransparentWebActivity.start(activity, builder.toString());
        } else {
            // The second argument tells the request whether the order is paid by oil card.
            new PrePayRequest(order.orderNo, order.isOilCardPay()) {
                @Override
                public void onSucceed(PrePayInfo info) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    String payUrl = info.jumpUrl;
                    // A success with no jump URL ends with nothing shown to the user.
                    if (ObjectUtils.isEmpty(payUrl)) {
                        return;
                    }
                    ReferHolder.saveRefer("gas_order_list", null,
                            "order_item_btn");
                    // Opened for a result with request code 10000, so the result comes back
                    // through the hosting activity's onActivityResult.
                    GasRouter.openForResult(activity, payUrl, 10000);
                }

                @Override
                public void onError(WlqqTaskResult.Status status, String result) {
                    super.onError(status, result);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Each of these two error codes gets its own dialog. The second code only gets
                    // one when errorMsg is not empty; all other failures use the default handling.
                    if ("21900238".equals(errorCode)) {
                        // Dialogs need a live activity, so nothing is shown once it is finishing
                        // or destroyed.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        new HcbDialog()
                                .setTitle(errorMsg)
                                .setCanceledOnTouchOutside(false)
                                .setNeutralButton(R.string.confirm,
                                        (dialogInterface, i) -> openIdentityCode(activity,
                                                dialogInterface, i))
                                .showIn((FragmentActivity) activity);
                    } else if ("25780249".equals(errorCode) && StringUtils.isNotEmpty(errorMsg)) {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        new OrderExceptionDialog(activity, errorMsg).show();
                    } else {
                        super.onFailure(errorCode, errorMsg);
                    }
                }
            }.execute();
        }
    }

    /**
     * Called from the dialog's confirm button; it opens the identity code route with a source
     * query of gas.
     */
    private static void openIdentityCode(Activity activity,
            DialogInterface dialogInterface, int i) {

        String wlqqUrl = "wlqq://gas/identity_code";
        String url = wlqqUrl + "?_source_=gas";
        GasRouter.openRoute(activity, url);
    }

    /**
     * 创建订单按钮，如果订单按钮列表没有按钮，就不展示
     */
    private void bindButtons(OrderItemBinding holder, GasOrderListBeanV2 order) {
        // The tag holds the button list that was last rendered into this row and is compared by
        // reference. A recycled row bound to the same list object keeps its buttons, while a new
        // list object with equal content is rebuilt.
        if (holder.flButtons.getTag() == order.buttonList) {
            return;
        }

        holder.flButtons.removeAllViews();

        // An empty button list leaves the container with no buttons.
        for (GasOrderListBeanV2.ButtonBean button : order.buttonList) {
            final View child = createButtonView(order, button);
            holder.flButtons.addView(child);
        }
        holder.flButtons.setTag(order.buttonList);
    }

    public void clear() {
        mItems.clear();
    }

    public void setItems(List<GasOrderListBeanV2> result) {
        updateItems(result, false);
    }

    public void appendItems(List<GasOrderListBeanV2> result) {
        updateItems(result, true);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // Recycled rows are reused, and only new rows are inflated.
        if (view == null) {
            view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.gs_order_list_order_item_v2, viewGroup, false);
        }
        final OrderItemBinding holder = OrderItemBinding.bind(view);

        final GasOrderListBeanV2 order = mItems.get(index);
        bindItem(holder, order);

        // The listener is set again on every bind, so a recycled row opens the order it now shows.
        view.setOnClickListener(v -> onItemClick(order, v));
        return view;
    }
}
