/*
 * Shows the static gs_item_empty layout as a list row for a HistoryExtraBean; no data is bound and
 * the row has no click handling.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.HistoryExtraBean;
import com.solnorix.widget.multitype.ItemViewBinder;

public class EmptyViewBinder extends ItemViewBinder {
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
        // The cast still runs even though bindItem ignores the bean, so a bean that is not a
        // HistoryExtraBean throws ClassCastException.
        HistoryExtraBean item = (HistoryExtraBean) bean;
        bindItem(viewHolder, item);
    }

    protected EmptyViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EmptyViewHolder(inflater.inflate(R.layout.gs_item_empty, parent, false));
    }

    /**
     * This is an empty hook that a subclass can override to fill the layout from the bean.
     */
    protected void bindItem(EmptyViewHolder holder, HistoryExtraBean item) {
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
