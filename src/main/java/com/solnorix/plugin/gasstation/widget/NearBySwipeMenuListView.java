/*
 * A SwipeMenuListView that only adds the two-argument constructor used for XML inflation and has
 * no behaviour of its own.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solnorix.swipemenulistview.SwipeMenuListView;

public class NearBySwipeMenuListView extends SwipeMenuListView {

    public NearBySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
