package com.solnorix.plugin.gasstation.module.gasstation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes one row view per item from a layout; bindView fills the row through getViewHelper().
 */
public abstract class ItemAdapter<T> {

    private final ViewGroup container;
    private final int layoutRes;
    private ViewHelper viewHelper;

    public ItemAdapter(ViewGroup container, int layoutRes) {
        this.container = container;
        this.layoutRes = layoutRes;
    }

    public abstract View bindView(T item, int itemCount, int position);

    /**
     * The helper of the row being bound.
     */
    protected ViewHelper getViewHelper() {
        return viewHelper;
    }

    View createView(T item, int itemCount, int position) {
        viewHelper = new ViewHelper(LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false));
        return bindView(item, itemCount, position);
    }
}
