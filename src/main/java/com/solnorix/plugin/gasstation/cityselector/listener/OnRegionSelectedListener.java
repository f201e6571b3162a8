/*
 * Callback interface for receiving the region a user picked.
 */
package com.solnorix.plugin.gasstation.cityselector.listener;

import com.solnorix.host.region.Region;

public interface OnRegionSelectedListener {

    void onRegionSelected(Region city);
}
