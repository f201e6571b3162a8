/*
 * Renders a list of resource beans as one horizontal row of evenly weighted cards inside a vlayout
 * linear section. setResources copies the input, pads a one-element list with a placeholder,
 * stores it as the sole entry of dataList and sets the item count to one. onBindViewHolder then
 * rebuilds the row through addCards, which inflates one card per bean and styles its icon and
 * title through applyCardLayout and applyTextStyle according to cardCount. Exposure is tracked
 * when cards are built, and taps are tracked after routing, both with the bean's position and
 * totalCount.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.host.client.utils.GsonUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.app.GasRouter;
import com.solnorix.plugin.gasstation.app.ReferHolder;
import com.solnorix.plugin.gasstation.module.home.bean.ResourceBean;
import com.solnorix.plugin.gasstation.tracking.GasHomeTracker;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.solnorix.plugin.gasstation.utils.TextFormatter;
import com.solnorix.utils.string.StringUtils;
import com.ymm.lib.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class ResourceCardAdapter
		extends BaseListAdapter<List<ResourceBean>> {
	/**
	 * One background per card position; the colours repeat from the start after the fourth card.
	 */
	private static final String[] CARD_COLORS = {
			"#FFF0F0", "#FFF7EC", "#EEF6FF", "#FFF0F0"};
	/**
	 * Number of beans passed to setResources before any placeholder is added, reported with every
	 * exposure and tap; for example, one bean gives 1 even though two cards are drawn.
	 */
	private int totalCount;
	/**
	 * Number of cards actually drawn after padding, which picks the icon and title layout; with
	 * data present it is at least 2, because a single bean is padded with a placeholder.
	 */
	private int cardCount;
	/**
	 * Either 0 or 1: the whole list is drawn as a single row item, so it is 1 whenever
	 * setResources received a non-empty list.
	 */
	private int itemCount = 0;

	public ResourceCardAdapter(Context context) {
		super(context,
									 createLayoutHelper(context),
									 new ArrayList<>()
		);
	}

	/**
	 * Builds the vlayout helper for this section, with the neutral background colour resolved from
	 * the given context.
	 */
	private static LinearLayoutHelper createLayoutHelper(Context context) {
		LinearLayoutHelper layoutHelper =
				new LinearLayoutHelper();
		layoutHelper.setBgColor(
				ContextCompat.getColor(context, R.color.hcb_neutral_10)
		);
		return layoutHelper;
	}

	/**
	 * Positions the card icon; the cast requires the icon's parent to be a RelativeLayout. Passing
	 * -1 (RelativeLayout.TRUE) sets a rule and 0 clears it, so each branch sets the alignments it
	 * wants and removes the one it does not. Two cards put a larger icon in the bottom-right
	 * corner, and three or more put a smaller one at the bottom centre.
	 */
	private void applyCardLayout(View imageView) {
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) imageView.getLayoutParams();
		if (cardCount == 2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			params.width = getDimensionPixelSize(R.dimen.spacing_70);
			params.height = getDimensionPixelSize(R.dimen.spacing_45);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			params.width =
					getDimensionPixelSize(R.dimen.spacing_50);
			params.height =
					getDimensionPixelSize(R.dimen.spacing_31);
		}
	}

	/**
	 * Sizes the title from cardCount, with more cards giving narrower slots and smaller text; for
	 * example, a padded single bean (cardCount 2) gets t_14, left-aligned, with spacing_14
	 * padding.
	 */
	private void applyTextStyle(TextView tvTitle) {
		int textSize;
		int padding;

		// Titles are left-aligned only in the two-card layout.
		int gravity = Gravity.CENTER;
		if (cardCount == 2) {
			textSize = ResourceUtils
							   .getDimensionPixelOffset(R.dimen.t_14);
			gravity = Gravity.LEFT;
			padding =
					getDimensionPixelSize(R.dimen.spacing_14);
		} else {
			// Three cards use t_13 and four or more use t_12.
			textSize = (cardCount == 3)
							   ? ResourceUtils.getDimensionPixelOffset(
					R.dimen.t_13)
							   : ResourceUtils.getDimensionPixelOffset(
							R.dimen.t_12);
			padding =
					getDimensionPixelSize(R.dimen.hcb_margin_8);
		}
		// The dimension is already resolved in pixels, so the unit must be PX rather than the
		// default SP.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvTitle.setGravity(gravity);
		tvTitle.setPadding(padding, 0, padding, 0);
	}

	/**
	 * Inflates one card view per bean in the row list and appends it to the holder's container, so
	 * the container must be emptied first, as onBindViewHolder does, or cards would accumulate.
	 */
	private void addCards(CardViewHolder holder) {
		// Width 0 with weight 1 splits the row evenly.
		LinearLayout.LayoutParams itemParams =
				new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		itemParams.weight = 1.0F;
		// When itemCount is 1, setResources has stored exactly one list here.
		List<ResourceBean> items = dataList.get(0);
		for (int index = 0, size = items.size(); index < size; index++) {
			ResourceBean item = items.get(index);
			View itemView =
					View.inflate(context,
												 R.layout.item_main_resource_card,
												 null
					);
			holder.container.addView(itemView, itemParams);
			View rlCard = itemView.findViewById(R.id.rl_card);
			ImageView imageView =
					itemView.findViewById(R.id.iv_icon);
			TextView tvPrice =
					itemView.findViewById(R.id.tv_label);
			TextView tvTitle =
					itemView.findViewById(R.id.tv_title);
			// A positive localImgId marks the placeholder added by setResources; it shows only the
			// placeholder background, with no tracking and no click listener.
			if (item.localImgId > 0) {
				rlCard.setBackgroundResource(
										 R.drawable.gs_bg_banner_place);
				imageView.setVisibility(View.INVISIBLE);
				tvPrice.setVisibility(View.INVISIBLE);
				tvTitle.setVisibility(View.INVISIBLE);
			} else {
				// Beans with an empty uniqueId are reported as "0".
				String uniqueId = StringUtils.isNotEmpty(
														 item.uniqueId)
												 ? item.uniqueId
												 : "0";
				// Exposure is reported every time the row is rebuilt, and onBindViewHolder limits
				// rebuilds to changes in the serialised data.
				GasHomeTracker.trackCardActShow(uniqueId,
																																		index,
																																		totalCount,
																																		true
				);
				imageView.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(item.title);
				if (TextUtils.isEmpty(item.remark)) {
					tvPrice.setVisibility(View.INVISIBLE);
				} else {
					tvPrice.setVisibility(View.VISIBLE);
					tvPrice.setText(item.remark);
				}
				// mutate gives this card its own drawable state, so setting its colour does not
				// tint other cards loaded from the same shape resource.
				GradientDrawable background =
						(GradientDrawable) ContextCompat.getDrawable(context,
																																		 R.drawable
																																						 .shape_resource_card)
																		.mutate();
				// The colour cycles by index; for example, the sixth card (index 5) takes 5 % 4 =
				// 1, the second colour.
				background.setColor(
						Color.parseColor(CARD_COLORS[index % CARD_COLORS.length])
				);
				rlCard.setBackground(background);
				applyCardLayout(imageView);
				applyTextStyle(tvTitle);
				ImageLoader.with(imageView.getContext())
						.load(TextFormatter.emptyIfBlank(item.imgUrl))
						.into(imageView);
				// Copied into an effectively final local so the click lambda can capture the loop
				// index.
				int position = index;
				itemView.setOnClickListener(view -> {
					onCardClick(item, position, view);
				});
			}
		}
	}

	/**
	 * Records the referrer before opening the bean's linkUrl, then reports the tap with the card's
	 * position and totalCount, using "0" when uniqueId is empty.
	 */
	private void onCardClick(ResourceBean item,
																			   int position,
																			   View view
	) {
		ReferHolder.saveRefer("gas_home_list",
																 null,
																 "card_act_oil"
		);
		GasRouter.openRoute(context, item.linkUrl);
		String cardId = StringUtils.isNotEmpty(
				item.uniqueId)
								? item.uniqueId
								: "0";
		GasHomeTracker.trackCardActTap(cardId,
																						position,
																						totalCount,
																						true
		);
	}

	/**
	 * Replaces the row with the given beans. The list is copied so the placeholder never lands in
	 * the caller's list; for example, [A] gives totalCount 1, cards [A, placeholder] and cardCount
	 * 2. A null or empty list leaves dataList empty and itemCount 0, which hides the row.
	 */
	public void setResources(List<ResourceBean> resourceBeans
	) {
		dataList.clear();
		if (resourceBeans == null || resourceBeans.isEmpty()) {
			itemCount = 0;
		} else {
			totalCount = resourceBeans.size();
			List<ResourceBean> cards = new ArrayList<>(
					resourceBeans);
			// A single card is paired with a placeholder so the row keeps two slots
			if (cards.size() == 1) {
				ResourceBean placeholder =
						new ResourceBean();
				placeholder.localImgId =
						R.drawable.gs_bg_banner_place;
				cards.add(placeholder);
			}
			cardCount = cards.size();
			dataList.add(cards);
			itemCount = 1;
		}
		// A full refresh is used because the item count can switch between 0 and 1.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		return 200;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
																											  int position
	) {
		// The cast holds because onCreateViewHolder only ever creates CardViewHolder instances.
		CardViewHolder cardHolder = (CardViewHolder) holder;
		// Skip rebuilding the cards when the bound data has not changed
		if (cardHolder.itemView.getTag() != null &&
							TextUtils.equals(
									GsonUtils.toJson(
											dataList),
									(String) cardHolder.itemView.getTag()
							)) {
			return;
		}
		// The tag stores the JSON of the data just drawn so the next bind can compare against it;
		// both sides are serialised on every bind.
		cardHolder.itemView.setTag(
				GsonUtils.toJson(dataList));
		cardHolder.container.removeAllViews();
		addCards(cardHolder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
																																							int viewType
	) {
		// The inflated root becomes CardViewHolder's container, so this layout's root must be a
		// LinearLayout.
		return new CardViewHolder(
				LayoutInflater.from(context)
						.inflate(R.layout
																	 .item_main_resource_card_layout,
										parent,
										false
						)
		);
	}

	/**
	 * Exposes the row root as the LinearLayout that addCards fills with card views.
	 */
	static class CardViewHolder extends RecyclerView.ViewHolder {
		final LinearLayout container;

		public CardViewHolder(View itemView) {
			super(itemView);
			container = (LinearLayout) itemView;
		}
	}
}
