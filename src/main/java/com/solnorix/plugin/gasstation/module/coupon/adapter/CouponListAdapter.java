/*
 * Renders each coupon as a list row and wires its buttons to navigation. getView inflates a row
 * only when no recycled view is given and caches its child views in a holder kept as the view's
 * tag; bindView then fills every field from the coupon. Because rows are reused, bindView sets
 * visibility, text, color and icon on each path so values from an earlier coupon do not remain.
 * Clicks go to three helpers that open the coupon detail screen, a route URL, or the main screen.
 */
package com.solnorix.plugin.gasstation.module.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.module.coupon.activity.CouponDetailActivity;
import com.solnorix.plugin.gasstation.module.coupon.bean.Coupon;
import com.solnorix.plugin.gasstation.module.home.activity.MainActivity;
import com.solnorix.uranus.common.adapter.BaseListAdapter;
import com.solnorix.utils.common.StringUtils;
import com.solnorix.utils.date.DateHelper;

import java.util.List;

/**
 * Description:
 * 优惠券列表适配器
 */

public class CouponListAdapter extends BaseListAdapter<Coupon> {

    public CouponListAdapter(Context context, List<Coupon> coupons) {
        super(context, coupons);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        private TextView nameView;
        private TextView endTimeView;
        private TextView useDescView;
        private TextView useRuleView;
        private TextView valueView;
        private TextView unitView;
        private ImageView sceneIcon;
        private Button useButton;
        private RelativeLayout amountLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = view.findViewById(R.id.tv_coupon_name);
            viewHolder.endTimeView = view.findViewById(R.id.tv_end_time);
            viewHolder.useDescView = view.findViewById(R.id.tv_use_desc);
            viewHolder.useRuleView = view.findViewById(R.id.tv_use_rule);
            viewHolder.valueView = view.findViewById(R.id.tv_coupon_value);
            viewHolder.unitView = view.findViewById(R.id.tv_coupon_unit);
            viewHolder.sceneIcon = view.findViewById(R.id.im_scene);
            viewHolder.useButton = view.findViewById(R.id.btn_use);
            viewHolder.amountLayout = view.findViewById(R.id.rl_amount);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        // Read from the tag on both paths, so new and reused rows are bound the same way.
        viewHolder = (ViewHolder) view.getTag();
        bindView(viewHolder, getItem(position));
        return view;
    }

    /**
     * 绑定优惠列表视图与数据
     */
    private void bindView(final ViewHolder holder, final Coupon coupon) {
        // Skips binding when the view carries no holder tag.
        if (holder == null) {
            return;
        }
        holder.nameView.setText(coupon.name);
        // Use scene 20 shows a begin–end range formatted yyyy-MM-dd; every other scene shows only
        // the end date as yyyy.MM.dd, e.g. scene 10 gets just the end date.
        String endTimeStr = coupon.useScene == 20 ?
                context.getString(R.string.coupon_valid_time_scope, DateHelper.format(coupon.beginTime,
                        "yyyy-MM-dd"),
                        DateHelper.format(coupon.endTime, "yyyy-MM-dd"))
                : context.getString(R.string.coupon_end_time, DateHelper.format(coupon.endTime, "yyyy.MM.dd"));
        holder.endTimeView.setText(endTimeStr);
        if (StringUtils.isEmpty(coupon.couponDesc)) {
            holder.useDescView.setVisibility(View.GONE);
        } else {
            holder.useDescView.setVisibility(View.VISIBLE);
            holder.useDescView.setText(coupon.couponDesc);
        }
        if (StringUtils.isNotEmpty(coupon.displayAmount)) {
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.valueView.setText(coupon.displayAmount);
        } else {
            // INVISIBLE rather than GONE keeps the amount area's space in the row layout.
            holder.amountLayout.setVisibility(View.INVISIBLE);
        }
        // Set on every bind so a reused button acts on the current coupon.
        holder.useButton.setOnClickListener(v -> openCouponJump(coupon, v));
        // A platform link needs both text and URL; otherwise scene 20 shows the use-rule text
        // linking to the detail screen, and other scenes hide this view.
        if (StringUtils.isNotEmpty(coupon.platformCouponJumpText) && StringUtils.isNotEmpty(coupon.platformCouponJumpUrl)) {
            holder.useRuleView.setText(coupon.platformCouponJumpText);
            holder.useRuleView.setOnClickListener(v -> openPlatformCouponUrl(coupon, v));
            holder.useRuleView.setVisibility(View.VISIBLE);
        } else {
            if (coupon.useScene != 20) {
                holder.useRuleView.setVisibility(View.GONE);
            } else {
                holder.useRuleView.setOnClickListener(v -> openCouponDetail(coupon, v));
                holder.useRuleView.setText(R.string.coupon_use_rule);
                holder.useRuleView.setVisibility(View.VISIBLE);
            }
        }
        // Only status 1 counts as usable: the use button shows and value and unit take color ac4;
        // any other status hides the button and uses ac7.
        boolean enable = 1 == coupon.status;
        holder.useButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        holder.valueView.setTextColor(context.getResources().getColor(enable ? R.color.ac4 : R.color.ac7));
        holder.unitView.setTextColor(context.getResources().getColor(!enable ? R.color.ac7 : R.color.ac4));

        // Scenes 10 and 20 share one icon pair and 1000 has another, each with a grey variant when
        // not usable; resource 0 for other scenes clears any icon left from a reused row.
        if (10 == coupon.useScene || 20 == coupon.useScene) {
            holder.sceneIcon.setImageResource(enable ? R.drawable.icon_coupons_oil : R.drawable.icon_coupons_oil_grey);
        } else if (1000 == coupon.useScene) {
            holder.sceneIcon.setImageResource(enable ? R.drawable.icon_baitiao_oil : R.drawable.icon_baitiao_oil_grey);
        } else {
            holder.sceneIcon.setImageResource(0);
        }
    }

    private void openCouponDetail(Coupon coupon, View v) {
        CouponDetailActivity.start(context, coupon.couponId);
    }

    private void openPlatformCouponUrl(Coupon coupon, View v) {
        GasRouter.openRoute(context, coupon.platformCouponJumpUrl);
    }

    /**
     * A non-empty jumpUrl is opened through GasRouter; without one, MainActivity is started with
     * routerType "locateList".
     */
    private void openCouponJump(Coupon coupon, View v) {
        if (StringUtils.isNotEmpty(coupon.jumpUrl)) {
            GasRouter.openRoute(context, coupon.jumpUrl);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("routerType", "locateList");
            context.startActivity(intent);
        }
    }

}
