/*
 * Collects four children of a LinearLayout-rooted layout: a HorizontalScrollView, an inner
 * LinearLayout, a GasFilterView and another LinearLayout. bind resolves them by ID in a fixed
 * order and casts the root last. It throws a NullPointerException with the resource name of the
 * first missing ID. getRootView returns the root.
 */
package com.solnorix.plugin.gasstation.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.module.gasstation.station.filter.GasFilterView;

public final class QuickFilterBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HorizontalScrollView hsQuickContainer;

    @NonNull
    public final LinearLayout llQuick;

    /**
     * filterView is bound from the gs_v_filter ID, so searching the layout for the field name will
     * not find it.
     */
    @NonNull
    public final GasFilterView filterView;

    @NonNull
    public final LinearLayout llTagContainer;

    private QuickFilterBinding(@NonNull LinearLayout rootView,
            @NonNull HorizontalScrollView hsQuickContainer, @NonNull LinearLayout llQuick,
            @NonNull GasFilterView filterView, @NonNull LinearLayout llTagContainer) {
        this.rootView = rootView;
        this.hsQuickContainer = hsQuickContainer;
        this.llQuick = llQuick;
        this.filterView = filterView;
        this.llTagContainer = llTagContainer;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static QuickFilterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.gs_hs_quick_container;
            HorizontalScrollView hsQuickContainer = rootView.findViewById(id);
            if (hsQuickContainer == null) {
                break missingId;
            }

            id = R.id.gs_ll_quick;
            LinearLayout llQuick = rootView.findViewById(id);
            if (llQuick == null) {
                break missingId;
            }

            id = R.id.gs_v_filter;
            // GasFilterView is a view class from this project's filter package. Because
            // findViewById is generic, this assignment throws ClassCastException if the ID names a
            // view of another type.
            GasFilterView filterView = rootView.findViewById(id);
            if (filterView == null) {
                break missingId;
            }

            id = R.id.llTagContainer;
            LinearLayout llTagContainer = rootView.findViewById(id);
            if (llTagContainer == null) {
                break missingId;
            }

            // The root is cast after the lookups, so a wrong root type is reported only when every
            // child exists.
            return new QuickFilterBinding((LinearLayout) rootView, hsQuickContainer, llQuick,
                    filterView, llTagContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
