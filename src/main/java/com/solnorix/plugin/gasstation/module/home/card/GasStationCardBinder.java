/*
 * Fills a gas-station card's views from one GasStationListItem. bindItem runs a fixed sequence of
 * section binders, and each one sets its views to VISIBLE or GONE depending on whether its data is
 * empty, so a reused binding has every section reset. Images load through ImageLoader, and
 * activity labels are inflated as new child views on each bind. The route and distance area is
 * handled only by the separate public bindDistance and hideOptionalViews methods, not by bindItem.
 */
package com.solnorix.plugin.gasstation.module.home.card;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.binding.ActivityLabelBinding;
import com.solnorix.plugin.gasstation.binding.StationInfoBinding;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.utils.text.StringUtils;
import com.ymm.lib.commonbusiness.merge.ui.remoteui.render.RichTextUtil;
import com.ymm.lib.loader.ImageLoader;
import com.ymm.lib.loader.ImageRequest;

/**
 * 描述:站点卡片绑定
 */
public final class GasStationCardBinder {

    /**
     * Returns null when the label has nothing to show, and the caller skips nulls. IMG and
     * IMG_TEXT use the image layout and need a url or extText; every other type becomes a text
     * chip and needs text.
     */
    private static View createActivityLabelView(
            GasStationListItem.ActivityLabel label, Context ctx, ViewGroup parent) {
        if (TextUtils.equals(label.type, "IMG")
                || TextUtils.equals(label.type, "IMG_TEXT")) {
            if (ObjectUtils.isEmpty(label.url) && ObjectUtils.isEmpty(label.extText)) {
                return null;
            }
            ActivityLabelBinding binding = ActivityLabelBinding.inflate(LayoutInflater.from(ctx), parent, false);
            // mutate() lets the stroke and colour be changed on this label's background without
            // altering the drawable state that other inflated labels share. The cast requires the
            // container background to be a GradientDrawable.
            GradientDrawable background = (GradientDrawable) binding.container.getBackground().mutate();
            background.setStroke(SizeUtils.dp2px(0.5f), label.borderColor());
            background.setColor(label.extBgColor());
            if (ObjectUtils.isEmpty(label.url)) {
                binding.ivImage.setVisibility(View.GONE);
            } else {
                binding.ivImage.setVisibility(View.VISIBLE);
                ImageRequest.Builder builder = ImageLoader.with(ctx).load(label.url);
                // An IMG label, or any label without extText, gets the grey placeholder. For
                // example, an IMG_TEXT label with both a url and extText takes the else branch and
                // passes 0 instead.
                if (TextUtils.equals(label.type, "IMG")
                        || ObjectUtils.isEmpty(label.extText)) {
                    builder.placeHolder(R.drawable.shape_holder_grey);
                } else {
                    builder.placeHolder(0);
                }
                builder.into(binding.ivImage);
            }
            if (ObjectUtils.isEmpty(label.extText)) {
                binding.tvExtText.setVisibility(View.GONE);
            } else {
                binding.tvExtText.setVisibility(View.VISIBLE);
                binding.tvExtText.setText(label.extText);
                binding.tvExtText.setTextColor(label.extTextColor());
            }
            return binding.getRootView();
        } else {
            if (ObjectUtils.isEmpty(label.text)) {
                return null;
            }
            TextView tv;
            // Only TEXT_SIMPLE_RECTANGLE uses view_gs_item_act_tag; any other text type, including
            // an unknown one, falls through to view_gs_item_act_tag2.
            if (TextUtils.equals(label.type, "TEXT_SIMPLE_RECTANGLE")) {
                tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.view_gs_item_act_tag, parent, false);
            } else {
                tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.view_gs_item_act_tag2, parent, false);
            }
            tv.setText(label.text);
            return tv;
        }
    }

    /**
     * Reads shoutGroup's visibility, so it must run after bindShout. The result is 16dp of bottom
     * padding when the shout row is gone and 0 when it is visible.
     */
    private static void updateBottomPadding(StationInfoBinding binding) {
        int bottomPadding;
        if (binding.shoutGroup.getVisibility() == View.GONE) {
            bottomPadding = SizeUtils.dp2px(16.0f);
        } else {
            bottomPadding = 0;
        }
        binding.gslihContent.setPadding(0, 0, 0, bottomPadding);
    }

    /**
     * Gives the same visible result as bindDistance with hideDistance set to true.
     */
    public static void hideOptionalViews(StationInfoBinding binding, GasStationListItem item) {
        binding.routeInfo.setVisibility(View.GONE);
        binding.gslihDistance.setVisibility(View.GONE);
    }

    /**
     * The order matters only for the padding: updateBottomPadding depends on bindShout having
     * already set the shout row's visibility.
     */
    public static void bindItem(StationInfoBinding binding, GasStationListItem data, boolean simpleItem) {
        setCardBackground(binding, data, simpleItem);
        bindStationAttr(binding, data);
        binding.tvStationName.setText(data.gasStationName);
        bindMarketingLabel(binding, data);
        bindAddress(binding, data);
        bindPrice(binding, data);
        bindThirdVersionLabel(binding, data);
        bindActivityLabels(binding, data);
        bindShout(binding, data);
        updateBottomPadding(binding);
        bindPriceNotice(binding, data);
    }

    private static void bindStationAttr(StationInfoBinding binding, GasStationListItem data) {
        // When both the image url and the text are present, the image wins and the text view is
        // hidden. The text branch shows data.stationAttr(), not label.text, and label.text only
        // decides whether the tag appears.
        GasStationListItem.GsLabelInfo label = data.stationAttrLabel();
        if (ObjectUtils.isEmpty(label.imgUrl)
                && ObjectUtils.isEmpty(label.text)) {
            binding.attrTagLayout.setVisibility(View.GONE);
            return;
        }
        binding.attrTagLayout.setVisibility(View.VISIBLE);
        if (ObjectUtils.isNotEmpty(label.imgUrl)) {
            binding.tvStationAttr.setVisibility(View.GONE);
            binding.ivTagImg.setVisibility(View.VISIBLE);
            ImageLoader.with(binding.ivTagImg.getContext()).load(label.imgUrl)
                    .into(binding.ivTagImg);
        } else {
            binding.ivTagImg.setVisibility(View.GONE);
            binding.tvStationAttr.setVisibility(View.VISIBLE);
            binding.tvStationAttr.setText(data.stationAttr());
        }
    }

    /**
     * gslihDistance is always hidden here, and the distance is shown on the route button instead.
     * When the area is not hidden, locationInfo is dereferenced, so it must be non-null.
     */
    public static void bindDistance(StationInfoBinding binding, GasStationListItem data, boolean hideDistance) {
        binding.gslihDistance.setVisibility(View.GONE);
        if (hideDistance) {
            binding.routeInfo.setVisibility(View.GONE);
            return;
        }

        binding.routeInfo.setVisibility(View.VISIBLE);
        binding.tvRouteBtn.setText(data.distance());
        // The shortest tag appears only when nearestDistance is set.
        binding.ivShortestTag.setVisibility(data.locationInfo.nearestDistance ? View.VISIBLE : View.GONE);
    }

    private static void bindMarketingLabel(StationInfoBinding binding, GasStationListItem data) {
        if (ObjectUtils.isEmpty(data.marketingLabel())) {
            binding.ivOperation.setVisibility(View.GONE);
        } else {
            binding.ivOperation.setVisibility(View.VISIBLE);
            ImageLoader.with(binding.ivOperation.getContext()).load(data.marketingLabel()).into(binding.ivOperation);
        }
    }

    /**
     * Only simple items get a special background, and thirdVersion is checked first. An item that
     * is both third-version and YEAR_CARD gets shape_third_sta; a non-simple item always gets
     * shape_normal_sta.
     */
    private static void setCardBackground(StationInfoBinding binding, GasStationListItem data, boolean simpleItem) {
        if (simpleItem && data.thirdVersion) {
            binding.gslihContent.setBackgroundResource(R.drawable.shape_third_sta);
        } else if (simpleItem && TextUtils.equals(data.homeCardEnum, "YEAR_CARD")) {
            binding.gslihContent.setBackgroundResource(R.drawable.shape_year_sta);
        } else {
            binding.gslihContent.setBackgroundResource(R.drawable.shape_normal_sta);
        }
    }

    /**
     * The separator is added only when both parts exist. For example, road "A" and address "B"
     * give "A | B", road only gives "A", and neither part hides the view.
     */
    private static void bindAddress(StationInfoBinding binding, GasStationListItem data) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ObjectUtils.isNotEmpty(data.roadInfo())) {
            stringBuilder.append(data.roadInfo());
        }
        if (ObjectUtils.isNotEmpty(data.address)) {
            if (ObjectUtils.isNotEmpty(data.roadInfo())) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append(data.address);
        }
        if (ObjectUtils.isEmpty(stringBuilder)) {
            binding.tvRoadInfoAndAddr.setVisibility(View.GONE);
        } else {
            binding.tvRoadInfoAndAddr.setText(stringBuilder);
            binding.tvRoadInfoAndAddr.setVisibility(View.VISIBLE);
        }
    }

    private static void bindPrice(StationInfoBinding binding, GasStationListItem data) {
        binding.tvPrice.setText(data.price());
        binding.tvPriceDesc.setText(data.priceDesc());
        if (StringUtils.isNotEmpty(data.benchmarPrice())) {
            binding.tvBenchmarkPrice.setVisibility(View.VISIBLE);
            binding.tvBenchmarkPrice.setText(data.benchmarPrice());
            // The strike-through flag is OR-ed in, so the other paint flags on the view are kept.
            binding.tvBenchmarkPrice.setPaintFlags(binding.tvBenchmarkPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            binding.tvBenchmarkPrice.setVisibility(View.GONE);
        }
    }

    /**
     * The whole label block hides when thirdVersionLabelInfo is empty. The title and subtitle go
     * through RichTextUtil.rich, and the subtitle also hides on its own when extText is empty.
     */
    private static void bindThirdVersionLabel(StationInfoBinding binding, GasStationListItem data) {
        // 显示第三版本标签
        if (ObjectUtils.isEmpty(data.thirdVersionLabelInfo)) {
            binding.llThirdGsLabel.setVisibility(View.GONE);
        } else {
            binding.llThirdGsLabel.setVisibility(View.VISIBLE);
            ImageLoader.with(binding.getRootView().getContext()).load(data.thirdVersionLabelInfo.url).into(binding.ivLeft);
            binding.tvLabelTitle.setText(RichTextUtil.rich(data.thirdVersionLabelInfo.text));
            if (TextUtils.isEmpty(data.thirdVersionLabelInfo.extText)) {
                binding.tvLabelSubtitle.setVisibility(View.GONE);
            } else {
                binding.tvLabelSubtitle.setVisibility(View.VISIBLE);
                binding.tvLabelSubtitle.setText(RichTextUtil.rich(data.thirdVersionLabelInfo.extText));
            }
        }
    }

    private static void bindActivityLabels(StationInfoBinding binding, GasStationListItem data) {
        if (ObjectUtils.isEmpty(data.activityLabelInfos)) {
            binding.wllLabelContainer.setVisibility(View.GONE);
        } else {
            binding.wllLabelContainer.setVisibility(View.VISIBLE);
            // Old labels are removed before the new ones are added, so a reused card does not pile
            // up labels from earlier binds. Labels for which createActivityLabelView returns null
            // are skipped.
            binding.wllLabelContainer.removeAllViews();
            for (GasStationListItem.ActivityLabel item : data.activityLabelInfos) {
                View view = createActivityLabelView(item, binding.wllLabelContainer.getContext(), binding.wllLabelContainer);
                if (view != null) {
                    binding.wllLabelContainer.addView(view);
                }
            }
        }
    }

    private static void bindShout(StationInfoBinding binding, GasStationListItem data) {
        // This visibility also sets the card's bottom padding through updateBottomPadding.
        if (ObjectUtils.isEmpty(data.shout)) {
            binding.shoutGroup.setVisibility(View.GONE);
        } else {
            binding.shoutGroup.setVisibility(View.VISIBLE);
            binding.tvShout.setText(data.shout);
        }
    }

    private static void bindPriceNotice(StationInfoBinding binding, GasStationListItem data) {
        // The tips row shows only for non-empty text and hides otherwise.
        if (StringUtils.isNotEmpty(data.priceNoticeTips())) {
            binding.tvPriceChangeTips.setVisibility(View.VISIBLE);
            binding.tvPriceChangeTips.setText(data.priceNoticeTips());
        } else {
            binding.tvPriceChangeTips.setVisibility(View.GONE);
        }
    }
}
