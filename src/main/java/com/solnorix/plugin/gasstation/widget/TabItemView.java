/*
 * Draws the text as usual and then, while the dot flag is set, a filled circle over it. Showing
 * and hiding only flip the flag and redraw.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title (android:text) that can show a red dot at its top right corner.
 */
public class TabItemView extends AppCompatTextView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redDotShown;

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FA3A3A"));
    }

    public void showRedDot() {
        redDotShown = true;
        invalidate();
    }

    public void hideRedDot() {
        redDotShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDotShown) {
            // The dot has a 4dp radius and touches the top and right padding edges: at density 3
            // it is 12px, centred 12px in from each edge.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, dotPaint);
        }
    }
}
