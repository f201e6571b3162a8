/*
 * GridView that reports a height tall enough for all its rows instead of a scrollable window.
 */
package com.solnorix.plugin.gasstation.cityselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 适应wrap_content的GridView
 */

public class RangeGridView extends GridView{
    public RangeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid measure every row; the shift keeps the size
        // within the bits MeasureSpec leaves beside the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  //Integer.MAX_VALUE >> 2, i.e. 536870911
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
