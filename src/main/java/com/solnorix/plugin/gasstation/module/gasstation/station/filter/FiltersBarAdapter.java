/*
 * Renders a list of Filter entries as tappable bar cells: onBindViewHolder picks each cell's
 * background from its position, shows the filter's display text, and switches text colour and
 * arrow icon on isArrowUp(). Taps are forwarded to the single OnFilterClickListener set with
 * setListener, if any. setFilters replaces the backing list but does not notify, so callers must
 * trigger a rebind.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.utils.ResourceUtils;

import java.util.Collections;
import java.util.List;

public class FiltersBarAdapter extends RecyclerView.Adapter<FiltersBarAdapter.FilterViewHolder> {

    private OnFilterClickListener mListener;
    private List<Filter> mFilters = Collections.emptyList();

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mFilterLayout;
        private final TextView mNameText;
        private final ImageView mArrowIcon;

        FilterViewHolder(View itemView) {
            super(itemView);

            mFilterLayout = itemView.findViewById(R.id.rl_filter_item);
            mNameText = itemView.findViewById(R.id.tv_name);
            mArrowIcon = itemView.findViewById(R.id.iv_arrow);
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gas_list_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, int position) {
        final Filter filter = mFilters.get(position);
        // Position 0 is checked first, so with three filters cell 0 gets the top-left radius, cell
        // 2 the top-right, and cell 1 the plain background; a lone filter gets only the top-left
        // radius.
        if (position == 0) {
            holder.mFilterLayout.setBackgroundResource(R.drawable.bg_list_top_left_radius_12);
        } else if (position == getItemCount() - 1) {
            holder.mFilterLayout.setBackgroundResource(R.drawable.bg_list_top_right_radius_12);
        } else {
            holder.mFilterLayout.setBackgroundResource(R.drawable.bg_list);
        }
        holder.mNameText.setText(filter.display);
        if (filter.isArrowUp()) {
            holder.mNameText.setTextColor(ResourceUtils.getColor(R.color.color_f76a19));
            holder.mArrowIcon.setImageResource(R.drawable.gs_ic_arrow_up);
        } else {
            holder.mNameText.setTextColor(ResourceUtils.getColor(R.color.gas_main_font));
            holder.mArrowIcon.setImageResource(R.drawable.gs_detail_oil_choose_down_arrow);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onFilterClicked(holder.itemView, filter, holder.getAdapterPosition());
            }
        });
    }

    public void setListener(OnFilterClickListener listener) {
        mListener = listener;
    }

    public void setFilters(List<Filter> filters) {
        // The list reference is kept as given, and null becomes an empty list so getItemCount
        // returns 0.
        mFilters = filters == null ? Collections.<Filter>emptyList() : filters;
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

}
