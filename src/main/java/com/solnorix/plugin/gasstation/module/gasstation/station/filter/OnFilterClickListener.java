/*
 * Callback receiving the tapped row view, its Filter, and the adapter position at tap time.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.view.View;

public interface OnFilterClickListener {
    void onFilterClicked(View view, Filter filter, int position);
}
