// Replacement of the maker's refresh-list library (com.solnorix.refreshview.adapter): a list adapter that inflates one layout per row and fills the holder's @ViewId fields.
package com.solnorix.refreshview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnorix.refreshview.adapter.annotation.ViewId;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {
    protected final Context context;
    protected List<T> dataList;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    protected abstract int getLayoutResId();

    protected abstract Class<VH> getHolderClass();

    protected abstract void bindItem(VH holder, T item, View contentView, ViewGroup parent);

    protected abstract void bindClickListener(VH holder);

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
            bindClickListener(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.position = position;
        bindItem(holder, getItem(position), convertView, parent);
        return convertView;
    }

    private VH createHolder(View view) {
        try {
            Constructor<VH> constructor = getHolderClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            VH holder = constructor.newInstance();
            for (Class<?> c = holder.getClass(); c != BaseViewHolder.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ViewId viewId = field.getAnnotation(ViewId.class);
                    if (viewId != null) {
                        field.setAccessible(true);
                        field.set(holder, view.findViewById(viewId.id()));
                    }
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + getHolderClass(), e);
        }
    }
}
