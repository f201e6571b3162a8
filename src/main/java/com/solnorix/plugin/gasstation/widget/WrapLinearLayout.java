/*
 * Lays out children left to right and wraps to a new row whenever the next child would pass the
 * measured width. onMeasure measures every child, picks its own width from the spec mode, then
 * groups the children into Row objects stored in rows. onLayout reads those rows, so a layout pass
 * relies on a prior measure. At most maxRow rows are built, and each row is aligned by the gravity
 * code or, when justified, stretched so its children fill the spare width.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasStationStyleables;
import com.solnorix.utils.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 子View超出宽度时自动换行的布局
 */
public class WrapLinearLayout extends ViewGroup {

    private LayoutAttributes attributes;
    private List<Row> rows;
    private int maxRow;

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = new LayoutAttributes(context, attrs, defStyleAttr);
        maxRow = Integer.MAX_VALUE;
    }

    public boolean isSpread() {
        return attributes.justified;
    }

    public int getGrivate() {
        return attributes.gravity;
    }

    public int getRow() {
        return CollectionUtils.isEmpty(rows) ? 0 : rows.size();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int actualTop = getPaddingTop();

        for (int m = 0; m < rows.size(); m++) {

            if (m == maxRow) {
                break;
            }

            int actualLeft = getPaddingLeft();
            Row row = rows.get(m);
            // row.width already includes both paddings, so this is the free space left in the row.
            // Example: measured width 300, padding 10 on each side, and children 100 and 80 with
            // spacing 8 give row.width 208 and spareWidth 92.
            int spareWidth = getMeasuredWidth() - row.width;

            for (int i = 0; i < row.views.size(); i++) {

                View view = row.views.get(i);

                if (isSpread()) {
                    // Justified: each view is laid out wider than its measured width by spareWidth
                    // / n. In the example each view gets 46 extra, so the views span 10 to 156 and
                    // 164 to 290, ending at the right padding. actualLeft is an int, so the float
                    // step is truncated each time.
                    view.layout(actualLeft, actualTop,
                            actualLeft + view.getMeasuredWidth() + spareWidth / row.views.size(),
                            actualTop + view.getMeasuredHeight());
                    actualLeft += view.getMeasuredWidth() +
                            attributes.horizontalSpacing + (float) spareWidth / row.views.size();
                } else {
                    int left;
                    // 0: 靠右, 2: 居中, 其他: 靠左
                    switch (getGrivate()) {
                        case 0:
                            // Gravity 0 shifts the whole row by the spare width: in the example
                            // the views start at 102 and 210 and end at 290. Null attrs also give
                            // gravity 0.
                            left = actualLeft + spareWidth;
                            break;
                        case 2:
                            left = actualLeft + spareWidth / 2;
                            break;
                        default:
                            left = actualLeft;
                            break;
                    }
                    view.layout(left, actualTop,
                            left + view.getMeasuredWidth(),
                            actualTop + view.getMeasuredHeight());
                    actualLeft += view.getMeasuredWidth() + attributes.horizontalSpacing;
                }
            }
            // Rows advance by their tallest child, and shorter views stay aligned to the row's
            // top.
            actualTop += row.height + attributes.verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int actualWidth = 0;
        int actualHeight = 0;

        float expectedTotalWidth;

        int count = getChildCount();

        // Children are measured against this view's own specs before any width decision, because
        // every branch below reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {

            actualWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {

            // AT_MOST: the width of all children on one line, including spacing and padding,
            // capped at the spec size. When the cap does not apply, the row pass below keeps every
            // child in one row.
            int calculatedWidth = 0;

            for (int i = 0; i < count; i++) {

                if (i != 0) {
                    calculatedWidth += attributes.horizontalSpacing;
                }
                calculatedWidth += getChildAt(i).getMeasuredWidth();
            }

            calculatedWidth += getPaddingLeft() + getPaddingRight();
            actualWidth = calculatedWidth > widthSpecSize ? widthSpecSize : calculatedWidth;
        } else {
            // UNSPECIFIED: the same one-line width with no cap, so the row pass builds a single
            // row.
            int calculatedWidth = 0;

            for (int i = 0; i < count; i++) {

                if (i != 0) {
                    calculatedWidth += attributes.horizontalSpacing;
                }
                calculatedWidth += getChildAt(i).getMeasuredWidth();
            }

            calculatedWidth += getPaddingLeft() + getPaddingRight();
            actualWidth = calculatedWidth;
        }

        Row row = new Row();
        rows = new ArrayList<>();

        for (int i = 0; i < count; i++) {

            // Once maxRow rows exist, the remaining children get no row, are not counted in the
            // height and are not positioned by onLayout.
            if (rows.size() >= maxRow) {

                break;
            }

            // Adds a spacing term even for a row's first child, though addView adds none there. A
            // first child therefore needs one extra spacing of room; for later children the test
            // equals the row width after adding.
            expectedTotalWidth = row.width +
                    getChildAt(i).getMeasuredWidth() + attributes.horizontalSpacing;

            if (expectedTotalWidth > actualWidth) {

                // A child wider than the available width still gets a row of its own rather than
                // being dropped.
                if (row.views.isEmpty()) {

                    row.addView(getChildAt(i));

                    rows.add(row);

                    row = new Row();
                    continue;
                } else {
                    rows.add(row);

                    row = new Row();
                }
            }
            row.addView(getChildAt(i));
        }

        if (!row.views.isEmpty() && !rows.contains(row) && rows.size() < maxRow) {

            rows.add(row);
        }

        // Height is both paddings plus the row heights, with vertical spacing only between rows.
        int calculatedHeight = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < rows.size(); i++) {

            if (i != 0) {

                calculatedHeight += attributes.verticalSpacing;
            }
            calculatedHeight += rows.get(i).height;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST) {

            actualHeight = calculatedHeight > heightSpecSize ?
                    heightSpecSize : calculatedHeight;
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {

            actualHeight = heightSpecSize;
        } else {

            actualHeight = calculatedHeight;
        }

        setMeasuredDimension(actualWidth, actualHeight);
    }

    public void setMaxRow(int maxRow) {

        // Values below 1 are ignored and the previous limit stays. A new limit takes effect when
        // onMeasure next builds rows, since no relayout is requested here.
        if (maxRow < 1) {
            return;
        }
        this.maxRow = maxRow;
    }

    /**
     * Attributes are read by index from the styleable array: 0 is gravity, 1 is horizontal
     * spacing, 2 is justified, 3 is vertical spacing. Attributes missing from the XML come from
     * WarpLinearLayoutDefault. Null attrs give zero spacing, no justification and gravity 0.
     */
    private static final class LayoutAttributes {

        private final float horizontalSpacing;
        private final float verticalSpacing;
        private final boolean justified;
        private final int gravity;

        LayoutAttributes(Context context, AttributeSet attributes, int defStyleAttr) {

            if (attributes == null) {
                horizontalSpacing = 0;
                verticalSpacing = 0;
                justified = false;
                gravity = 0;
            } else {

                TypedArray array = context.obtainStyledAttributes(
                        attributes, GasStationStyleables.Styleable.WrapLinearLayout,
                        defStyleAttr, R.style.WarpLinearLayoutDefault);
                gravity = array.getInt(0, 0);
                horizontalSpacing = array.getDimension(1, 0);
                verticalSpacing = array.getDimension(3, 0);
                justified = array.getBoolean(2, false);
                array.recycle();
            }
        }
    }

    private final class Row {

        /**
         * 表示一行的View集合.
         */
        private final List<View> views = new ArrayList<>();
        /**
         * 表示一行的View的宽度.
         */
        private int width = getPaddingLeft() + getPaddingRight();
        /**
         * 表示一行的View高度.
         */
        private int height = 0;

        /**
         * Spacing is added only between views, and the row height tracks the tallest view. width
         * is an int, so a fractional spacing is truncated on each add.
         */
        private void addView(View view) {

            if (!views.isEmpty()) {

                width += attributes.horizontalSpacing;
            }
            height = height > view.getMeasuredHeight() ?
                    height : view.getMeasuredHeight();
            width += view.getMeasuredWidth();
            views.add(view);
        }
    }
}
