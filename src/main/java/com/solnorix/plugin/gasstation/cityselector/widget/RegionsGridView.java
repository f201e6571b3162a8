/*
 * Extends GridLayout to fill itself from a ListAdapter, placing children in equal-width cells and
 * letting a child that is too wide for one cell span two. setAdapter only registers an observer;
 * each data change notification posts a relayout. A relayout removes all children and rebuilds
 * them from the adapter, using the current width, the column count and the spacing read from XML
 * attributes. Nothing is laid out until the adapter reports a change.
 */
package com.solnorix.plugin.gasstation.cityselector.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListAdapter;

import com.solnorix.plugin.gasstation.GasStationStyleables;

public class RegionsGridView extends GridLayout {
    private int horizontalSpacing;
    private int verticalSpacing;
    private ListAdapter adapter;
    private DataSetObserver dataSetObserver;

    public RegionsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Example: a width of 1000 with no padding, 4 columns and spacing 20 gives cells of (1000 -
     * 60) / 4 = 235 pixels. A child measuring 300 then gets 235 * 2 + 20 = 490 and spans two
     * columns. If only the last column of the row is free, it first wraps to a new row.
     */
    private void relayout() {
        removeAllViews();
        int parentWidth = getWidth();
        int columns = getColumnCount();
        int maxLength = parentWidth - getPaddingLeft() - getPaddingRight();
        int per_cell_width = (maxLength - horizontalSpacing * (columns - 1)) / columns;
        int row = 0;
        int column = 0;


        for (int i = 0; i < adapter.getCount(); ++i) {
            View childView = adapter.getView(i, null, this);
            // Both specs are 0, which is UNSPECIFIED, so this yields the child's natural width for
            // the one-or-two-cell decision.
            childView.measure(0, 0);
            int widthMeasured = childView.getMeasuredWidth();
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new LayoutParams();
            }

            if (widthMeasured > per_cell_width) {
                layoutParams.width = per_cell_width * 2 + horizontalSpacing * 1;
                if (column == columns - 1) {
                    column = 0;
                    row++;
                }
                layoutParams.rowSpec = spec(row);
                layoutParams.columnSpec = spec(column, 2);
                layoutParams.leftMargin = column > 0 ? horizontalSpacing : 0;
                // Together with the increment after addView, this moves a spanning child two
                // columns forward.
                column++;
            } else {
                layoutParams.width = per_cell_width;
                layoutParams.rowSpec = spec(row);
                layoutParams.columnSpec = spec(column);
                layoutParams.leftMargin = column > 0 ? horizontalSpacing : 0;
            }
            // Only rows after the first get a top margin, so vertical spacing appears between rows
            // and not above the first.
            layoutParams.topMargin = row > 0 ? verticalSpacing : 0;

            addView(childView, layoutParams);
            column++;
            if (column == columns) {
                column = 0;
                row++;
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Posted to the view's queue rather than run inside the adapter's notify call.
                post(new Runnable() {
                    @Override
                    public void run() {
                        relayout();
                    }
                });
            }
        };
        // The observer is created before this check so that setAdapter also works for views built
        // without attributes; spacing then stays 0.
        if (null == attrs) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, GasStationStyleables.Styleable.RegionsGridView);
        // Styleable indexes 0 and 1 feed the horizontal and vertical spacing, and each defaults to
        // 0 when missing.
        horizontalSpacing = (int) typedArray.getDimension(0, 0);
        verticalSpacing = (int) typedArray.getDimension(1, 0);
        typedArray.recycle();
    }

    /**
     * The height is replaced by AT_MOST with a very large size, so the grid reports its full
     * content height. The shift by 2 keeps that size inside the bits a MeasureSpec can hold.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow this view to be measured as large as it wants to be.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * The previous adapter is unregistered so that only the current one triggers relayouts.
     */
    public void setAdapter(ListAdapter adapter) {
        if (null != this.adapter) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
    }
}
