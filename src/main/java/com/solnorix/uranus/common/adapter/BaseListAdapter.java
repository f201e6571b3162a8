/*
 * Base for list adapters that hold a typed List and a LayoutInflater built from the given Context;
 * subclasses still implement getView and use inflater to build rows.
 */
package com.solnorix.uranus.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 自定义列表基类
 * 
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context                context;
    protected List<T>                items;

    protected LayoutInflater         inflater; // 带样式的layout

    public BaseListAdapter(Context context, List<T> items) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Calls notifyDataSetChanged so attached views redraw; a null list is allowed and shows zero
     * rows.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 使用泛型避免到处做类型强制转换
     */
    @Override
    public T getItem(int position) {
        // Only a null list is guarded; a position outside the list still throws from List.get.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
