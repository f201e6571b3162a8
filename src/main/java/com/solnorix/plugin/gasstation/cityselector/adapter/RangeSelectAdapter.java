/*
 * Grid adapter for FilterRegion options that reports each tap to a CityGridController and
 * highlights the option matching a selection fixed at construction. It uses the same item layout
 * and styles as the city grid, so both grids look alike.
 */
package com.solnorix.plugin.gasstation.cityselector.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.cityselector.model.FilterRegion;
import com.solnorix.plugin.gasstation.cityselector.widget.CityGridController;
import com.solnorix.refreshview.adapter.BaseListAdapter;
import com.solnorix.refreshview.adapter.BaseViewHolder;
import com.solnorix.refreshview.adapter.annotation.ViewId;

import java.util.List;

/**
 * 范围选择的adapter.
 */

public class RangeSelectAdapter extends BaseListAdapter<FilterRegion, RangeSelectAdapter.RangeViewHolder>{

    /**
     * Final for the adapter's lifetime, so showing a different selection takes a new adapter.
     */
    private final FilterRegion selectedRegion;

    private final CityGridController listener;

    private final int selectedColor;

    private final ColorStateList normalTextColor;

    public RangeSelectAdapter(Context context, List<FilterRegion> list,
                              CityGridController listener, FilterRegion selectedRegion) {
        super(context, list);
        this.selectedRegion = selectedRegion;
        this.listener = listener;
        selectedColor = context.getResources().getColor(R.color.color_f76a19);
        normalTextColor = context.getResources().getColorStateList(R.color.filter_text_color);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_grid_region_text;
    }

    @Override
    public void bindClickListener(final RangeViewHolder holder) {
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read when tapped; if the list has shrunk since binding, the tap is
                // dropped and the grid is redrawn.
                int p = holder.position;
                if (dataList.size() <= p) {
                    notifyDataSetChanged();
                    return;
                }

                FilterRegion item = dataList.get(p);
                // The controller receives the FilterRegion object itself, including its
                // choiceCode.
                listener.onRangeSelected(item);
            }
        });
    }

    @Override
    protected void bindItem(RangeViewHolder holder, FilterRegion item, View contentView, ViewGroup parent) {
        String name = item.getName();
        holder.nameView.setText(name);

        //当前item被选择
        if (selectedRegion != null && name.equals(selectedRegion.getName())) {
            // Options are matched by name, not by id, and equals is called on the item's name, so
            // item names must be non-null; two options with the same name are both highlighted.
            holder.nameView.setTextColor(selectedColor);
            holder.nameView.setBackgroundResource(R.drawable.bg_filter_selected);
        } else {
            holder.nameView.setTextColor(normalTextColor);
            holder.nameView.setBackgroundResource(R.drawable.filter_btn_bg);
        }
    }

    @Override
    protected Class<RangeViewHolder> getHolderClass() {
        return RangeViewHolder.class;
    }

    public static class RangeViewHolder extends BaseViewHolder {
        @ViewId(id = R.id.tv_region_item_name)
        private TextView nameView;
    }
}
