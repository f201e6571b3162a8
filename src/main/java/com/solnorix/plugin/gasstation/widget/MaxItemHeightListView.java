/*
 * A list view that caps its own height once more rows are laid out than maxItemCount: it shows the
 * first maxItemCount rows plus half of the next one, leaving that row visibly cut off.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.solnorix.plugin.gasstation.GasStationStyleables;

/**
 * 设置了最大显示条目后，如果条目数超过最大数量后，部分显示最后一条
 */
public class MaxItemHeightListView extends ListView {
    /**
     * Defaults to 5, and the constructor replaces it with the styleable integer at index 0.
     */
    int maxItemCount = 5;

    public MaxItemHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxItemHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, GasStationStyleables.Styleable.MaxItemHeightListView);
        maxItemCount = a.getInteger(0, 5);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Counts child views that are currently laid out, not adapter items; at or below the
        // limit, the height measured by super stands.
        if (getChildCount() > maxItemCount) {
            int contentHeight = 0;
            for (int i = 0; i < maxItemCount; i++) {
                contentHeight += getChildAt(i).getMeasuredHeight();
            }

            // With maxItemCount 5 and rows 100 px tall, the height becomes 5 × 100 + 100 / 2 = 550
            // px, with the width taken from the width spec's size.
            contentHeight = contentHeight + getChildAt(maxItemCount).getHeight() / 2;

            setMeasuredDimension(contentWidth, contentHeight);
        }
    }
}
