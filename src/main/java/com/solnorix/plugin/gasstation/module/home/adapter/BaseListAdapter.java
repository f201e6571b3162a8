package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base for layout-helper adapters over a List<T>. The list is held by reference, and null counts
 * as empty.
 */
public abstract class BaseListAdapter<T> extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    public List<T> dataList;

    public BaseListAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<T> dataList) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.dataList = dataList;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    protected int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
