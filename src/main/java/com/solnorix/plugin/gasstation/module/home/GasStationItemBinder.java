/*
 * Fills a station card's views from a GasStationListItem using static helpers, showing or hiding
 * each part depending on whether its data is present. bindItem runs the helpers in a fixed order
 * and ends with updatePadding, which reads the visibility the shout and activity label helpers
 * have just set, so it has to stay last. The distance area is bound separately through
 * bindDistance, which depends on whether a location is known. Activity labels are built as child
 * views, one per label, with the bound list kept in the container's tag so that binding the same
 * list object again skips the rebuild.
 */
package com.solnorix.plugin.gasstation.module.home;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.databinding.ActivityLabelBinding;
import com.solnorix.plugin.gasstation.databinding.GasStationItemBinding;
import com.solnorix.plugin.gasstation.module.home.bean.GasStationListItem;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;
import com.ymm.lib.loader.ImageLoader;
import com.ymm.lib.loader.ImageRequest;

public final class GasStationItemBinder {

    public static void hideTopLabels(GasStationItemBinding binding,
                                     GasStationListItem item) {
        binding.layoutDistance.setVisibility(View.GONE);
        binding.tvDistanceExtra.setVisibility(View.GONE);
    }

    /**
     * The flag only decides the background here; it is not passed to the other helpers.
     */
    public static void bindItem(GasStationItemBinding binding, GasStationListItem item, boolean isLocationUnavail) {
        bindBackground(binding, item, isLocationUnavail);
        bindStationAttr(binding, item);
        binding.tvStationName.setText(item.gasStationName);
        bindMarketingLabel(binding, item);
        bindAddress(binding, item);
        bindPrice(binding, item);
        bindActivityLabels(binding, item);
        bindShout(binding, item);
        updatePadding(binding);
    }

    private static void updatePadding(GasStationItemBinding binding) {
        // Bottom padding is SizeUtils.dp2px(16.0F) only when both the shout row and the labels row are gone;
        // otherwise it is 0.
        int paddingButton = binding.layoutShout.getVisibility() == View.GONE && binding.layoutActivityLabels.getVisibility() == View.GONE ? SizeUtils.dp2px(16.0F) : 0;
        binding.layoutContent.setPadding(0, 0, 0, paddingButton);
    }

    /**
     * A label image takes priority over its text; if neither is set, the whole attribute area is
     * hidden.
     */
    private static void bindStationAttr(GasStationItemBinding binding, GasStationListItem item) {
        GasStationListItem.GsLabelInfo imgLabel = item.stationAttrLabel();
        if (ObjectUtils.isEmpty(imgLabel.imgUrl) && ObjectUtils.isEmpty(imgLabel.text)) {
            binding.layoutStationAttr.setVisibility(View.GONE);
        } else {
            binding.layoutStationAttr.setVisibility(View.VISIBLE);
            if (ObjectUtils.isNotEmpty(imgLabel.imgUrl)) {
                binding.tvStationAttr.setVisibility(View.GONE);
                binding.ivStationAttr.setVisibility(View.VISIBLE);
                ImageLoader.with(binding.ivStationAttr.getContext())
                        .load(imgLabel.imgUrl)
                        .into(binding.ivStationAttr);
            } else {
                binding.ivStationAttr.setVisibility(View.GONE);
                binding.tvStationAttr.setVisibility(View.VISIBLE);
                binding.tvStationAttr.setText(item.stationAttr());
            }
        }
    }

    /**
     * The extra distance text is always hidden; without a location the whole distance area is
     * hidden, otherwise the distance and the nearest marker are shown.
     */
    public static void bindDistance(GasStationItemBinding binding, GasStationListItem item, boolean isLocationUnavail) {
        binding.tvDistanceExtra.setVisibility(View.GONE);
        if (isLocationUnavail) {
            binding.layoutDistance.setVisibility(View.GONE);
        } else {
            binding.layoutDistance.setVisibility(View.VISIBLE);
            binding.tvDistance.setText(item.distance());
            binding.viewNearest.setVisibility(item.locationInfo.nearestDistance ? View.VISIBLE : View.GONE);
        }
    }

    private static void bindMarketingLabel(GasStationItemBinding binding, GasStationListItem item) {
        if (ObjectUtils.isEmpty(item.marketingLabel())) {
            binding.ivMarketingLabel.setVisibility(View.GONE);
        } else {
            binding.ivMarketingLabel.setVisibility(View.VISIBLE);
            ImageLoader.with(binding.ivMarketingLabel.getContext())
                    .load(item.marketingLabel())
                    .into(binding.ivMarketingLabel);
        }
    }

    private static void bindBackground(GasStationItemBinding binding, GasStationListItem item, boolean isLocationUnavail) {
        // The year-card background is used only when the flag is true and homeCardEnum is
        // "YEAR_CARD"; every other card gets a plain white background.
        if (isLocationUnavail && TextUtils.equals(item.homeCardEnum, "YEAR_CARD")) {
            binding.layoutContent.setBackgroundResource(R.drawable.shape_year_sta);
        } else {
            binding.layoutContent.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        }
    }

    /**
     * Joins road info and address with " | " only when both exist, e.g. road "R1" and address "A2"
     * give "R1 | A2", only "A2" gives "A2", and neither hides the line.
     */
    private static void bindAddress(GasStationItemBinding binding, GasStationListItem item) {
        StringBuilder addressBuilder = new StringBuilder();
        if (ObjectUtils.isNotEmpty(item.roadInfo())) {
            addressBuilder.append(item.roadInfo());
        }
        if (ObjectUtils.isNotEmpty(item.address)) {
            if (ObjectUtils.isNotEmpty(item.roadInfo())) {
                addressBuilder.append(" | ");
            }
            addressBuilder.append(item.address);
        }
        if (ObjectUtils.isEmpty(addressBuilder)) {
            binding.tvAddress.setVisibility(View.GONE);
        } else {
            binding.tvAddress.setText(addressBuilder);
            binding.tvAddress.setVisibility(View.VISIBLE);
        }
    }

    private static void bindPrice(GasStationItemBinding binding, GasStationListItem item) {
        binding.tvPrice.setText(item.price());
        binding.tvPriceDesc.setText(item.priceDesc());
        binding.tvBenchmarkPrice.setText(item.benchmarPrice());
        // The strike-through flag is OR-ed into the existing paint flags, so other flags are kept
        // and binding again has no further effect.
        binding.tvBenchmarkPrice.setPaintFlags(binding.tvBenchmarkPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private static void bindActivityLabels(GasStationItemBinding binding, GasStationListItem item) {
        // Compares list identity, not contents: a recycled row is rebuilt only when it receives a
        // different list object.
        if (binding.layoutActivityLabels.getTag() == item.activityLabelInfos) {
            return;
        }
        if (ObjectUtils.isEmpty(item.activityLabelInfos)) {
            binding.layoutActivityLabels.setVisibility(View.GONE);
        } else {
            binding.layoutActivityLabels.setVisibility(View.VISIBLE);
            // Old children are cleared first because the holder may have been showing another
            // item's labels.
            binding.layoutActivityLabels.removeAllViews();
            for (GasStationListItem.ActivityLabel info : item.activityLabelInfos) {
                View subView = createActivityLabelView(info, binding.layoutActivityLabels.getContext(), binding.layoutActivityLabels);
                if (subView != null) {
                    binding.layoutActivityLabels.addView(subView);
                }
            }
        }
        binding.layoutActivityLabels.setTag(item.activityLabelInfos);
    }

    /**
     * Returns null when a label has nothing to show, and the caller skips it; IMG and IMG_TEXT use
     * the image-and-text layout, and every other type uses a plain text tag.
     */
    private static View createActivityLabelView(GasStationListItem.ActivityLabel labelInfo, Context context, ViewGroup parent) {
        if (TextUtils.equals(labelInfo.type, "IMG") || TextUtils.equals(labelInfo.type, "IMG_TEXT")) {
            if (ObjectUtils.isEmpty(labelInfo.url) && ObjectUtils.isEmpty(labelInfo.extText)) {
                return null;
            }
            ActivityLabelBinding binding = ActivityLabelBinding.inflate(LayoutInflater.from(context), parent, false);
            // mutate() gives this label its own drawable state, so changing the stroke and fill
            // does not affect other views that use the same background resource.
            GradientDrawable backgroundDrawable = (GradientDrawable) binding.layoutLabel.getBackground().mutate();
            backgroundDrawable.setStroke(SizeUtils.dp2px(0.5f),
                    labelInfo.borderColor());
            backgroundDrawable.setColor(labelInfo.extBgColor());

            if (ObjectUtils.isEmpty(labelInfo.url)) {
                binding.ivLabel.setVisibility(View.GONE);
            } else {
                binding.ivLabel.setVisibility(View.VISIBLE);
                ImageRequest.Builder requestBuilder = ImageLoader.with(context)
                        .load(labelInfo.url);
                // The grey placeholder is used when the image is all there is to show; with text
                // next to it, no placeholder is drawn.
                if (TextUtils.equals(labelInfo.type, "IMG") || ObjectUtils.isEmpty(labelInfo.extText)) {
                    requestBuilder.placeHolder(R.drawable.shape_holder_grey);
                } else {
                    requestBuilder.placeHolder(0);
                }
                requestBuilder.into(binding.ivLabel);
            }

            if (ObjectUtils.isEmpty(labelInfo.extText)) {
                binding.tvLabel.setVisibility(View.GONE);
            } else {
                binding.tvLabel.setVisibility(View.VISIBLE);
                binding.tvLabel.setText(labelInfo.extText);
                binding.tvLabel.setTextColor(labelInfo.extTextColor());
            }

            return binding.getRoot();
        } else {
            if (ObjectUtils.isEmpty(labelInfo.text)) {
                return null;
            }
            // "TEXT_SIMPLE_RECTANGLE" picks the first tag layout; any other text type uses the
            // second.
            TextView view = (TextView) LayoutInflater.from(context)
                    .inflate(TextUtils.equals(labelInfo.type, "TEXT_SIMPLE_RECTANGLE") ?
                                    R.layout.view_gs_item_act_tag :
                                    R.layout.view_gs_item_act_tag2,
                            parent,
                            false);
            view.setText(labelInfo.text);
            return view;
        }
    }

    private static void bindShout(GasStationItemBinding binding, GasStationListItem item) {
        if (ObjectUtils.isEmpty(item.shout)) {
            binding.layoutShout.setVisibility(View.GONE);
        } else {
            binding.layoutShout.setVisibility(View.VISIBLE);
            binding.tvShout.setText(item.shout);
        }
    }
}
