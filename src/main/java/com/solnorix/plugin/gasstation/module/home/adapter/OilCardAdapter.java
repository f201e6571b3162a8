/*
 * Shows the driver's oil card account on the home page as a single list item whose layout depends
 * on the card list. setAccount stores the account and refreshes. getItemCount then gives one item,
 * getItemViewType picks a multi-card, enterprise or personal layout, and onCreateViewHolder and
 * onBindViewHolder build and fill the matching holder. Each tap target records a tracking event
 * and a refer tag before opening a URL from GasUrls. A page-view event goes out once, on the first
 * bind of this adapter instance.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.url.GasUrls;
import com.solnorix.plugin.gasstation.oil.OilCardAccountBean;
import com.solnorix.plugin.gasstation.oil.OilCardBean;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.util.ImageUtils;
import com.solnorix.plugin.gasstation.utils.MoneyFormatter;

public class OilCardAdapter extends BaseListAdapter<OilCardAccountBean> {

    /**
     * The account being shown; null means no item. The view-type and bind code read oilCardList
     * from it and index its first entry for single-card layouts.
     */
    private OilCardAccountBean accountBean;
    /**
     * Set on the first bind and never cleared, including by setAccount, so trackPageView runs at
     * most once for each adapter instance.
     */
    private boolean statsSent;

    public OilCardAdapter(Context context) {
        super(context, null, null);
        statsSent = false;
        // Assigns the layoutHelper field that the base class uses to place this adapter's item in
        // the vlayout list.
        layoutHelper = new LinearLayoutHelper(0, 1);
    }

    /**
     * Reached from the card-count label in the multi-card layout.
     */
    private void openOilCardList(View view) {
        GasHomeTracker.trackTapEvent("oil_card_list");
        ReferHolder.saveRefer("gas_home_list", null, "oil_card_list");
        GasRouter.openUrl(context, GasUrls.oilCardListUrl(), false);
    }

    /**
     * Fills the single enterprise-card layout from the first card. Its balance-detail tap opens
     * that card's bill list.
     */
    private void bindEnterpriseCard(@NonNull EnterpriseCardHolder holder) {
        if (accountBean == null) {
            return;
        }
        OilCardBean bean = accountBean.oilCardList.get(0);
        holder.companyName.setText(bean.companyName);
        holder.balance.setText(MoneyFormatter.formatYuan(bean.availableAmount));
        holder.cardNo.setText(context.getString(R.string.gs_oil_card_no, bean.cardNo));
        holder.balanceDetail.setOnClickListener(v -> openTotalBalance(bean, v));

        // The card-type label is shown only for no-quota cards, and its enabled state follows the
        // card's enabled flag.
        holder.cardType.setEnabled(bean.isEnable());
        holder.cardType.setVisibility(bean.isNoQuotaCard() ? View.VISIBLE : View.GONE);

        // An enabled card gets the normal background and a plain balance title. A disabled card
        // gets a disabled background, an insufficient-funds title and a leading icon. Both
        // branches set all three properties, so a reused view carries nothing over from an earlier
        // bind.
        if (bean.isEnable()) {
            holder.cardContainer.setBackgroundResource(R.drawable.gs_bg_oil_card_enterprise);
            holder.balanceTitle.setText(R.string.gs_oil_balance_unit);
            holder.balanceTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.cardContainer.setBackgroundResource(R.drawable.gs_bg_oil_card_enterprise_disable);
            holder.balanceTitle.setText(R.string.gs_oil_not_sufficient_funds);
            holder.balanceTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gs_ic_oil_card_disable, 0, 0, 0);
        }
    }

    /**
     * Shows the account-level totals as given, without summing the cards.
     */
    private void bindMoreCard(@NonNull MoreCardHolder holder) {
        if (accountBean == null) {
            return;
        }
        holder.totalBalance.setText(MoneyFormatter.formatYuan(accountBean.totalAmount));
        holder.balance.setText(MoneyFormatter.formatYuan(accountBean.totalAvailableAmount));
        // Counts only enabled cards; for example, three cards with two enabled shows a count of 2.
        int enableCardCount = 0;
        for (OilCardBean card : accountBean.oilCardList) {
            if (card.isEnable()) {
                enableCardCount++;
            }
        }
        holder.oilCardCount.setText(context.getString(R.string.gs_oil_card_count, enableCardCount));
        holder.oilCardCount.setOnClickListener(this::openOilCardList);
    }

    private void bindPersonalCard(@NonNull PersonalCardHolder holder) {
        if (accountBean == null) {
            return;
        }
        // The personal layout shows the first card's total, available and frozen amounts, with
        // separate tap targets for help, bill details and frozen funds.
        OilCardBean bean = accountBean.oilCardList.get(0);
        holder.totalBalanceHelp.setOnClickListener(this::openHelp);
        holder.totalBalance.setText(MoneyFormatter.formatYuan(bean.totalAmount));
        holder.totalBalanceDetail.setOnClickListener(this::openBalanceDetail);
        holder.balance.setText(MoneyFormatter.formatYuan(bean.availableAmount));
        holder.frozenBalance.setText(MoneyFormatter.formatYuan(bean.frozenAmount));
        holder.frozenBalanceDetail.setOnClickListener(this::openFrozenBalance);

        // Like the enterprise card, each branch sets the background, the text and the compound
        // drawables. The help icon stays on the right in both cases, and only the disabled state
        // adds the left icon.
        if (bean.isEnable()) {
            holder.container.setBackgroundResource(R.drawable.gs_bg_oil_card_personal);
            holder.totalBalanceHelp.setText(R.string.gs_oil_total_balance);
            holder.totalBalanceHelp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gs_ic_oil_card_help, 0);
        } else {
            holder.container.setBackgroundResource(R.drawable.gs_bg_oil_card_personal_disable);
            holder.totalBalanceHelp.setText(R.string.gs_oil_card_not_sufficient_funds);
            holder.totalBalanceHelp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gs_ic_oil_card_disable, 0, R.drawable.gs_ic_oil_card_help, 0);
        }
    }

    /**
     * Adds the card's oilCardId and a type value of 2 as query parameters to the bill-list URL, so
     * the page opens for that one card.
     */
    private void openTotalBalance(@NonNull OilCardBean bean, View view) {
        Uri.Builder builder = Uri.parse(GasUrls.billListUrl()).buildUpon();
        builder.appendQueryParameter("oilCardId", String.valueOf(bean.oilCardId));
        builder.appendQueryParameter("type", String.valueOf(2));
        GasHomeTracker.trackTapEvent("oil_card_total_balance");
        ReferHolder.saveRefer("gas_home_list", null, "oil_card_total_balance");
        GasRouter.openUrl(context, builder.toString(), false);
    }

    private void openFrozenBalance(View view) {
        GasHomeTracker.trackTapEvent("oil_card_frozen_balance");
        ReferHolder.saveRefer("gas_home_list", null, "oil_card_frozen_balance");
        GasRouter.openUrl(context, GasUrls.freezeListUrl(), false);
    }

    /**
     * Uses the same tracking event and refer tag as openTotalBalance, but opens the bill-list URL
     * with no query parameters.
     */
    private void openBalanceDetail(View view) {
        GasHomeTracker.trackTapEvent("oil_card_total_balance");
        ReferHolder.saveRefer("gas_home_list", null, "oil_card_total_balance");
        GasRouter.openUrl(context, GasUrls.billListUrl(), false);
    }

    private void openHelp(View view) {
        GasHomeTracker.trackTapEvent("oil_card_help");
        ReferHolder.saveRefer("gas_home_list", null, "oil_card_help");
        GasRouter.openUrl(context, GasUrls.driverOilCardUrl(), false);
    }

    /**
     * Any change, including null, refreshes the whole adapter; null hides the item.
     */
    public void setAccount(OilCardAccountBean accounts) {
        this.accountBean = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The item count is 1 for any non-null account, whatever the size of its card list.
        return accountBean == null ? 0 : 1;
    }

    // 152: several cards, 151: single enterprise card, 150: single personal card
    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks for a view type only for positions below getItemCount, so this runs
        // only while accountBean is non-null. More than one card selects the multi-card type; for
        // example, two cards give 152 before the enterprise check is reached.
        if (accountBean.oilCardList.size() > 1) {
            return 152;
        }

        if (accountBean.oilCardList.get(0).isEnterprise()) {
            return 151;
        }
        return 150;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's runtime class rather than on the view type, so each holder is
        // bound by the method for its own layout.
        if (holder instanceof PersonalCardHolder) {
            bindPersonalCard((PersonalCardHolder) holder);
        } else if (holder instanceof MoreCardHolder) {
            bindMoreCard((MoreCardHolder) holder);
        } else if (holder instanceof EnterpriseCardHolder) {
            bindEnterpriseCard((EnterpriseCardHolder) holder);
        }

        // The page-view event is sent after the card is bound, on the first bind only.
        if (statsSent) {
            return;
        }
        GasHomeTracker.trackPageView();
        statsSent = true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 151:
                return new EnterpriseCardHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_main_oil_card_enterprise, parent, false));
            case 152:
                return new MoreCardHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_main_oil_card_more, parent, false));
            case 150:
            // Any unknown view type falls back to the personal layout along with 150.
            default:
                return new PersonalCardHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_main_oil_card_personal, parent, false));
        }
    }

    /**
     * Looks up its views once at construction. bottomLayout is kept but not touched by
     * bindPersonalCard.
     */
    static class PersonalCardHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        TextView totalBalanceHelp;
        TextView totalBalance;
        TextView totalBalanceDetail;

        LinearLayout bottomLayout;
        TextView balance;

        TextView frozenBalance;
        TextView frozenBalanceDetail;

        PersonalCardHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_card);

            totalBalanceHelp = itemView.findViewById(R.id.tv_total_balance_help);
            totalBalance = itemView.findViewById(R.id.tv_total_balance);
            totalBalanceDetail = itemView.findViewById(R.id.tv_total_balance_detail);

            bottomLayout = itemView.findViewById(R.id.ll_bottom);
            balance = itemView.findViewById(R.id.tv_balance);

            frozenBalance = itemView.findViewById(R.id.tv_frozen_balance);
            frozenBalanceDetail = itemView.findViewById(R.id.tv_frozen_balance_detail);

            // The background image is loaded here rather than in a bind method, because it does
            // not depend on the account data.
            ImageUtils.loadImage((ImageView) itemView.findViewById(R.id.iv_bg), R.drawable.gs_bg_banner, R.color.color_title_bar);
        }
    }

    /**
     * The multi-card layout needs only the two account totals and the enabled-card count label.
     */
    static class MoreCardHolder extends RecyclerView.ViewHolder {
        TextView totalBalance;
        TextView oilCardCount;
        TextView balance;

        MoreCardHolder(@NonNull View itemView) {
            super(itemView);
            totalBalance = itemView.findViewById(R.id.tv_total_balance);
            oilCardCount = itemView.findViewById(R.id.tv_oil_card_count);
            balance = itemView.findViewById(R.id.tv_balance);
            ImageUtils.loadImage((ImageView) itemView.findViewById(R.id.iv_bg), R.drawable.gs_bg_banner, R.color.color_title_bar);
        }
    }

    /**
     * The enterprise layout adds company name, card number and card-type views on top of the
     * balance fields.
     */
    static class EnterpriseCardHolder extends RecyclerView.ViewHolder {
        LinearLayout cardContainer;
        TextView balanceTitle;
        TextView cardType;
        TextView balance;
        TextView balanceDetail;
        TextView companyName;
        TextView cardNo;

        EnterpriseCardHolder(@NonNull View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.ll_card);
            balanceTitle = itemView.findViewById(R.id.tv_balance_title);
            cardType = itemView.findViewById(R.id.tv_card_type);
            balance = itemView.findViewById(R.id.tv_balance);
            balanceDetail = itemView.findViewById(R.id.tv_balance_detail);
            companyName = itemView.findViewById(R.id.tv_company_name);
            cardNo = itemView.findViewById(R.id.tv_card_no);
            ImageUtils.loadImage((ImageView) itemView.findViewById(R.id.iv_bg), R.drawable.gs_bg_banner, R.color.color_title_bar);
        }
    }
}
