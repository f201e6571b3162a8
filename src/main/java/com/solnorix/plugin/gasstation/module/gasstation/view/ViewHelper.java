package com.solnorix.plugin.gasstation.module.gasstation.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Finds and fills the views under one root.
 */
public class ViewHelper {

    public final View rootView;

    public ViewHelper(View rootView) {
        this.rootView = rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    /**
     * Replaces the children of the container with one row per item; a non-null listener gets the
     * row clicks.
     */
    public <T> void bindItems(int containerId, List<T> items, ItemAdapter<T> adapter, View.OnClickListener onItemClick) {
        ViewGroup container = (ViewGroup) findView(containerId);
        container.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            View row = adapter.createView(items.get(i), items.size(), i);
            if (onItemClick != null) {
                row.setOnClickListener(onItemClick);
            }
            container.addView(row);
        }
    }
}
