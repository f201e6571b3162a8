/*
 * Base delegate adapter holding a context, the layout helper returned to DelegateAdapter and an
 * optional item list; the count is the list size, or 0 when the list is null.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public abstract class HomeBaseAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public LayoutHelper layoutHelper;
    public List<T> items;

    public HomeBaseAdapter(Context ctx, LayoutHelper helper, List<T> list) {
        context = ctx;
        layoutHelper = helper;
        items = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Converts a dimension resource to whole pixels through the stored context.
     */
    protected int getDimension(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
