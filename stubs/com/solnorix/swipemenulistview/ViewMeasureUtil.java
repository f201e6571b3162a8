// Replacement of the maker's list widget (com.solnorix.swipemenulistview): measures a view before layout (as MeasureUtils).
package com.solnorix.swipemenulistview;

import android.view.View;

public final class ViewMeasureUtil {
    private ViewMeasureUtil() {
    }

    public static void measureView(View view) {
        MeasureUtils.measureView(view);
    }
}
