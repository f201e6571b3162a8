/*
 * Shows the fixed gs_item_space layout as a list row for a HistoryTagBean; nothing from the bean
 * is displayed and the row has no click handling.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.HistoryTagBean;
import com.solnorix.widget.multitype.ItemViewBinder;

public class SpaceViewBinder extends ItemViewBinder {
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        SpaceViewHolder viewHolder = (SpaceViewHolder) holder;
        // The cast runs even though bindItem ignores the bean, so a bean of another type throws
        // ClassCastException.
        HistoryTagBean item = (HistoryTagBean) bean;
        bindItem(viewHolder, item);
    }

    protected SpaceViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SpaceViewHolder(inflater.inflate(R.layout.gs_item_space, parent, false));
    }

    /**
     * This is an empty hook that a subclass can override to use the tag.
     */
    protected void bindItem(SpaceViewHolder holder, HistoryTagBean tag) {
    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }

    }
}
