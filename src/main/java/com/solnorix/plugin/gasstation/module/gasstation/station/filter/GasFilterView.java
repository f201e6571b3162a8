package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The filter bar: one tab per filter, side by side in equal widths.
 */
public class GasFilterView extends RecyclerView {

    private final FiltersBarAdapter adapter = new FiltersBarAdapter();
    private final GridLayoutManager layoutManager;

    public GasFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        adapter.setListener(listener);
    }

    public void setFiltersBarData(FilterState state) {
        adapter.setFilters(state == null ? null : state.filters);
        layoutManager.setSpanCount(Math.max(1, adapter.getItemCount()));
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // The bar sits in a list row that is not always laid out again soon: its tabs are laid
        // out at once in the size it already has.
        if (getWidth() > 0) {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
