/*
 * Shows one promotional banner at the top of the gas-station list, but only while a top-info bean
 * with a non-empty type is set; otherwise the adapter adds no rows. setInfo replaces the bean and
 * refreshes the list, and getItemCount then decides whether the card exists. Binding fills the
 * icon, the HTML promotion text, the "more" label and the red dot from the bean, then records a
 * view event. Tapping the card records a tap event, stores a refer marker and opens the bean's
 * more URL.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.binding.ListTopInfoBinding;
import com.solnorix.plugin.gasstation.module.home.bean.GasListTopInfoBean;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.ymm.lib.loader.ImageLoader;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class GasListTopInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null value means no card is shown. setInfo compares this field by reference, not by
     * contents.
     */
    @Nullable
    private GasListTopInfoBean info;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out exactly one item. The 12dp left and right margins inset the
        // card from the screen edges, with no vertical margin.
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        layoutHelper.setMargin(SizeUtils.dp2px(12.0F), 0, SizeUtils.dp2px(12.0F), 0);
        return layoutHelper;
    }

    public TopInfoViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches the item view
        // itself.
        return new TopInfoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_top_info, parent, false));
    }

    private void openMore(View view) {
        // The tap event and the refer marker are both recorded before the route opens. The URL is
        // read from the current field, so a tap after setInfo uses the newest bean.
        GasHomeTracker.trackListTopInfoTap(info);
        ReferHolder.saveRefer("gas_home_list", null, "list_top_info_tap");
        GasRouter.openRoute(view.getContext(), info.getMoreUrl());
    }

    public void onBindItemViewHolder(TopInfoViewHolder holder, int position) {
        // Binding only happens when getItemCount returned 1, and that requires info to be
        // non-null.
        assert info != null;
        ImageLoader.with(holder.binding.getRoot().getContext())
                .load(info.getIconUrl())
                .into(holder.binding.ivIcon);
        // The promotion text is parsed as HTML, so markup in it renders as styled text rather than
        // literal tags.
        holder.binding.tvPromotion.setText(Html.fromHtml(info.getPromotionText()));
        holder.binding.tvMore.setText(info.getMoreText());
        // INVISIBLE keeps the dot's space, so the label does not shift when the dot toggles.
        holder.binding.redDot.setVisibility(info.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
        // The listener is set again on every bind. It calls openMore, which reads the bean from
        // the field at tap time.
        holder.binding.getRoot().setOnClickListener(view -> {
            openMore(view);
        });
        // The view event is recorded on every bind, so each notifyDataSetChanged that rebinds the
        // card records it again.
        GasHomeTracker.trackListTopInfoView(info);
    }

    public void setInfo(@Nullable GasListTopInfoBean info) {
        // This is an identity check: passing the same instance skips the refresh, while a new
        // instance with equal contents still triggers notifyDataSetChanged.
        if (this.info == info) {
            return;
        }
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, a bean whose type is empty gives 0, which hides the card the same way a
        // null bean does.
        return info != null && !ObjectUtils.isEmpty(info.getType()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds a TopInfoViewHolder.
        onBindItemViewHolder((TopInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    static class TopInfoViewHolder extends RecyclerView.ViewHolder {

        private final ListTopInfoBinding binding;

        public TopInfoViewHolder(View itemView) {
            super(itemView);
            binding = ListTopInfoBinding.bind(itemView);
        }
    }


}
