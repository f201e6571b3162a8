/*
 * Supplies a row that only shows the fixed gs_item_history_text layout and forwards any tap on it
 * to the View.OnClickListener given at construction. Nothing from the CleanHistoryBean is
 * displayed, and bindItem is an empty hook that a subclass can fill.
 */
package com.solnorix.plugin.gasstation.module.routehistory.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.routehistory.bean.CleanHistoryBean;
import com.solnorix.widget.multitype.ItemViewBinder;

public class CleanHistoryViewBinder extends ItemViewBinder {
    private final View.OnClickListener clickListener;

    public CleanHistoryViewBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object bean) {
        CleanHistoryViewHolder viewHolder = (CleanHistoryViewHolder) holder;
        // The cast checks that the bean is a CleanHistoryBean, and a bean of any other type throws
        // ClassCastException.
        CleanHistoryBean item = (CleanHistoryBean) bean;
        bindItem(viewHolder, item);
    }

    protected CleanHistoryViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CleanHistoryViewHolder(inflater.inflate(R.layout.gs_item_history_text, parent, false));
    }

    protected void bindItem(CleanHistoryViewHolder holder, CleanHistoryBean item) {
    }

    class CleanHistoryViewHolder extends RecyclerView.ViewHolder {
        public CleanHistoryViewHolder(View itemView) {
            super(itemView);
            // Every holder shares the one listener passed to the constructor. That listener
            // receives the tapped row view, not the bean.
            itemView.setOnClickListener(clickListener);
        }
    }
}
