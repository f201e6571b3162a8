/*
 * Grid adapter that renders regions for the city selector and hands each tap back to the owning
 * CitySelectorView, together with the current selection level. It shares one CitySelection with
 * that view, so the level and selectedRegion it reads at bind time and at click time are whatever
 * the view last set.
 */
package com.solnorix.plugin.gasstation.cityselector.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solnorix.host.region.Region;
import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.cityselector.CitySelection;
import com.solnorix.plugin.gasstation.cityselector.widget.CitySelectorView;
import com.solnorix.refreshview.adapter.BaseListAdapter;
import com.solnorix.refreshview.adapter.BaseViewHolder;
import com.solnorix.refreshview.adapter.annotation.ViewId;

import java.util.List;

public class CitySelectAdapter extends BaseListAdapter<Region, CitySelectAdapter.CityViewHolder>{

    /**
     * Shared with the selector view and never replaced after construction.
     */
    private final CitySelection selection;

    private final CitySelectorView selectorView;

    private final String allLabel;

    private final int selectedColor;

    private final ColorStateList normalTextColor;

    public CitySelectAdapter(Context context, List<Region> list, CitySelectorView selectorView, CitySelection selection) {
        super(context, list);
        this.selection = selection;
        this.selectorView = selectorView;
        allLabel = context.getString(R.string.region_all);
        selectedColor = ContextCompat.getColor(context, R.color.color_f76a19);
        normalTextColor = ContextCompat.getColorStateList(context, R.color.filter_text_color);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_grid_region_text;
    }

    @Override
    public void bindClickListener(final CityViewHolder holder) {
        // holder.position is read when the tap happens, not when the listener is bound, so the tap
        // maps to the row the recycled holder currently shows.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.position;
                // If the list has shrunk since this row was bound, the tap is dropped and the grid
                // is redrawn instead of indexing past the end.
                if (dataList.size() <= p) {
                    notifyDataSetChanged();
                    return;
                }

                Region region = dataList.get(p);
                selectorView.onSelect(selection.level, region);
            }
        });
    }

    @Override
    protected void bindItem(CityViewHolder holder, Region item, View contentView, ViewGroup parent) {

        String name = item.getName();
        //选择区级别
        if (holder.position == 0 && selection.level == 2) {
            // At level 2, row 0 is the province that getCities puts first, so it reads as the
            // all-label followed by the province name.
            name = allLabel + name;
        }
        holder.nameView.setText(name);
        Region selectedRegion = selection.selectedRegion;
        //当前item被选择, 对应级别要匹配
        if (selectedRegion != null && selectedRegion.getId() == item.getId() && selection.level == 1) {
            // Highlighting applies only on the province grid; at level 2 every row takes the
            // normal style even if its id matches selectedRegion.
            holder.nameView.setTextColor(selectedColor);
            holder.nameView.setBackgroundResource(R.drawable.bg_filter_selected);
        } else {
            holder.nameView.setTextColor(normalTextColor);
            holder.nameView.setBackgroundResource(R.drawable.filter_btn_bg);
        }
    }

    @Override
    protected Class<CityViewHolder> getHolderClass() {
        return CityViewHolder.class;
    }

    public static class CityViewHolder extends BaseViewHolder {
        @ViewId(id = R.id.tv_region_item_name)
        private TextView nameView;
    }
}
