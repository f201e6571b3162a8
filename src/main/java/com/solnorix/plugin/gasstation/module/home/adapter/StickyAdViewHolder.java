/*
 * Holds the sticky ad row's root view, which StickyAdAdapter fills through its binding field.
 */
package com.solnorix.plugin.gasstation.module.home.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StickyAdViewHolder extends RecyclerView.ViewHolder {
	public StickyAdViewHolder(View view) {
		super(view);
	}
}
