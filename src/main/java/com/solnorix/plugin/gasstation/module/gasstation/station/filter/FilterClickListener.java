/*
 * Defines the callback run when a filter view is clicked, with that filter's position.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.view.View;

public interface FilterClickListener {

    void onFilterClicked(View view, Filter filter, int filterPosition);
}
