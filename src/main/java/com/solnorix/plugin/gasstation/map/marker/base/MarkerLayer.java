/*
 * The base for a group of marker sets on one map. It keeps the BaseMarker instances it owns,
 * clears all of them together, and leaves icon loading and refreshing to subclasses.
 */
package com.solnorix.plugin.gasstation.map.marker.base;

import android.content.Context;

import com.solnorix.phantom.plugin.amap.service.interfaces.IMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class MarkerLayer {

    protected List<BaseMarker> markerList = new ArrayList<>();

    protected final IMapView mapView;
    protected final Context context;

    public MarkerLayer(IMapView mapView, Context context) {
        this.mapView = mapView;
        this.context = context;
    }

    /**
     * Each set removes its drawn markers before the list forgets the sets, so none stay on the
     * map.
     */
    public void clear() {
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).clearMarkers();
        }
        markerList.clear();
    }

    protected abstract void loadIcons(Set<String> urls);

    protected abstract void refresh();

}
