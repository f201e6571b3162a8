/*
 * An item decoration that reserves space for one-pixel lines between RecyclerView items and paints
 * them, in one direction per instance. VERTICAL puts a line under items, and for grids and linear
 * lists it skips the last row. HORIZONTAL puts a line to the right of items, and it skips the last
 * in a grid row or a linear list. getItemOffsets reserves the space, and onDraw paints the divider
 * colour into it at each child's decorated edge. Grid, linear and other layout managers are each
 * handled separately.
 */
package com.solnorix.wlresources.widget.bottomsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.wlresources.R;

class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Rect bounds = new Rect();
    private Drawable divider;
    private int dividerSize;
    private int orientation;

    public DividerDecoration(Context context, @RecyclerView.Orientation int orientation) {
        divider = new ColorDrawable(context.getResources().getColor(R.color.hcb_divider_1));
        // In pixels; used for both the offset and the painted line width.
        dividerSize = 1;
        setOrientation(orientation);
    }

    public void setOrientation(@RecyclerView.Orientation int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int count = manager.getItemCount();
        int position = manager.getPosition(view);
        if (manager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) manager).getSpanCount();
            if (orientation == RecyclerView.VERTICAL) {
                // limit is the size of the last row: count % span, or a full span when it divides
                // evenly; e.g. 7 items, 3 columns gives 1, so position 5 gets a bottom line (5 + 1
                // < 7) and position 6 does not.
                int limit = count % span;
                if (limit == 0) {
                    limit = span;
                }
                if (position + limit < count) {
                    outRect.set(0, 0, 0, dividerSize);
                } else {
                    outRect.setEmpty();
                }
                return;
            } else {
                // The last item of each row gets no right offset; e.g. with 3 columns, positions
                // 2, 5 and 8.
                if ((position + 1) % span == 0) {
                    outRect.setEmpty();
                    return;
                }
            }
        } else if (manager instanceof LinearLayoutManager) {
            // The last item never gets a line; other vertical items get a bottom offset, and
            // horizontal ones fall through to the right offset below.
            if (position == count - 1) {
                outRect.setEmpty();
                return;
            } else if (orientation == RecyclerView.VERTICAL) {
                outRect.set(0, 0, 0, dividerSize);
                return;
            }
        } else if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
            return;
        }
        // Reached for horizontal grids off a row end, horizontal linear lists and horizontal other
        // managers.
        outRect.set(0, 0, dividerSize, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        // Bottom offsets (VERTICAL) are drawn as horizontal lines, and right offsets (HORIZONTAL)
        // as vertical lines.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        final int top;
        final int bottom;
        // With clipToPadding the lines span only the padded area and the canvas is clipped to it;
        // otherwise they run the full height.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(left, top, right, bottom);
        } else {
            left = 0;
            right = parent.getWidth();
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final int span = ((GridLayoutManager) manager).getSpanCount();
            for (int i = 0; i < childCount; ++i) {
                // Skips the child that ends a row, counting from the first attached child rather
                // than the adapter position.
                if ((i + 1) % span == 0) {
                    continue;
                }
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // Adding translationX keeps the line attached to a child that is being animated.
                final int itemRight = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                // The line fills the rightmost dividerSize pixels of the decorated bounds, the
                // space getItemOffsets reserved.
                final int itemLeft = itemRight - dividerSize;
                divider.setBounds(itemLeft, top, itemRight, bottom);
                divider.draw(c);
            }
        } else if (manager instanceof LinearLayoutManager) {
            // Stops one child early so the last attached child has no line.
            for (int i = 0; i < childCount - 1; ++i) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int itemRight = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                final int itemLeft = itemRight - dividerSize;
                divider.setBounds(itemLeft, top, itemRight, bottom);
                divider.draw(c);
            }
        } else {
            for (int i = 0; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                final int itemRight = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                final int itemLeft = itemRight - dividerSize;
                divider.setBounds(itemLeft, top, itemRight, bottom);
                divider.draw(c);
            }
        }
        c.restore();
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        final int childCount = parent.getChildCount();
        int span = 0;
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            span = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof LinearLayoutManager) {
            span = 1;
        }
        // Skips the last span children, the bottom row; span stays 0 for other managers, so every
        // child gets a line.
        for (int i = 0; i < childCount - span; ++i) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int itemBottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            // The line fills the bottom dividerSize pixels of the decorated bounds, shifted by
            // translationY.
            final int itemTop = itemBottom - dividerSize;
            divider.setBounds(left, itemTop, right, itemBottom);
            divider.draw(c);
        }
        c.restore();
    }
}
