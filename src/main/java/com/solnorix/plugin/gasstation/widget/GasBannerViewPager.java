/*
 * A looping banner pager that takes a drag away from enclosing RecyclerViews once the drag looks
 * horizontal, so sideways swipes page the banner while vertical drags still scroll the list.
 * downX, downY and horizontalDragging are reset on each ACTION_DOWN and checked on every move.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.solnorix.banner.view.CBLoopViewPager;

public class GasBannerViewPager extends CBLoopViewPager {

    public GasBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean horizontalDragging = false;
    private float downX, downY;

    /**
     * Walks up through consecutive RecyclerView ancestors and stops at the first parent that is
     * not one, so a RecyclerView above a non-RecyclerView parent is not reached.
     */
    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = this;
        while (true) {
            parent = parent.getParent();
            if (parent instanceof RecyclerView) {
                parent.requestDisallowInterceptTouchEvent(disallow);
            } else {
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            horizontalDragging = false;
            downX = ev.getX();
            downY = ev.getY();
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Once the drag is locked as horizontal, it stays locked for the rest of the gesture.
            if (horizontalDragging) {
                requestParentDisallowIntercept(true);
                return super.onTouchEvent(ev);
            }

            // Horizontal means x travel is larger than y travel and more than 2 pixels; for
            // example dx 10 and dy 4 lock it, while dx 2 does not.
            boolean shouldHorizontal = Math.abs(y - downY) < Math.abs(x - downX) && Math.abs(x - downX) > 2;

            if (shouldHorizontal) {
                horizontalDragging = true;
                requestParentDisallowIntercept(true);
            } else {
                // Until the move counts as horizontal, the RecyclerView parents are allowed to
                // intercept.
                requestParentDisallowIntercept(false);
            }
        }


        return super.onTouchEvent(ev);
    }

}
