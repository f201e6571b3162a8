/*
 * Gives vlayout delegate adapters a shared base that keeps a Context, a LayoutHelper and a list of
 * items. DelegateAdapter gets the stored helper back when it asks for layout. Subclasses get a
 * pixel-size lookup against the context's resources, and the item count treats a null list as
 * empty.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public abstract class BaseListAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutHelper layoutHelper;
    public List<T> dataList;

    public BaseListAdapter(Context context, LayoutHelper layoutHelper, List<T> dataList) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.dataList = dataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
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
