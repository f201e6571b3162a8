/*
 * Draws a loading spinner of rounded spokes around the center, one per entry in colors, each
 * painted with the next color in a fading list. onMeasure fixes a square size, derives the spoke
 * geometry from it and clears the cached rectangles, which the draw helpers rebuild on the next
 * draw. Each onDraw paints all spokes, turning the canvas between them, advances colorIndex and
 * asks for another draw 200 ms later, so the brightest spoke steps around the circle.
 */
package com.solnorix.wlresources.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {

    /**
     * Opaque white, then white with falling alpha; the length sets both the spoke count and the
     * angle between spokes.
     */
    private int[] colors = {
            Color.WHITE,
            Color.argb(0xe6, 0xff, 0xff, 0xff),
            Color.argb(0xcd, 0xff, 0xff, 0xff),
            Color.argb(0xb3, 0xff, 0xff, 0xff),
            Color.argb(0x9a, 0xff, 0xff, 0xff),
            Color.argb(0x80, 0xff, 0xff, 0xff),
            Color.argb(0x66, 0xff, 0xff, 0xff),
            Color.argb(0x4d, 0xff, 0xff, 0xff)
    };

    private int colorIndex;
    private Paint paint;
    private RectF barRect, topArcRect, bottomArcRect;
    private int width, height, barWidth, halfBarWidth, radius;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private int dpToPx(float dp) {
        // Uses the system display density, not the density of the view's context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawBar(Canvas canvas) {
        if (barRect == null) {
            // Spoke geometry is computed on the first draw after each measure, from the measured sizes. Each
            // spoke is a bar of width barWidth capped by two half circles. It runs from the top
            // edge down to radius, a quarter of the view's size.
            barRect = new RectF((width - barWidth) >> 1, halfBarWidth, (width + barWidth) >> 1, radius - halfBarWidth);
        }
        canvas.drawRect(barRect, paint);
    }

    private void drawTopArc(Canvas canvas) {
        if (topArcRect == null) {
            topArcRect = new RectF((width - barWidth) >> 1, 0, (width + barWidth) >> 1, halfBarWidth << 1);
        }
        // A start of 180 with a sweep of 180 draws the upper half of the cap's circle; the bottom
        // cap starts at 0 for the lower half.
        canvas.drawArc(topArcRect, 180, 180, true, paint);
    }

    private void drawBottomArc(Canvas canvas) {
        if (bottomArcRect == null) {
            bottomArcRect = new RectF((width - barWidth) >> 1, radius - (halfBarWidth << 1), (width + barWidth) >> 1, radius);
        }
        canvas.drawArc(bottomArcRect, 0, 180, true, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            // Spoke i gets colors[(colorIndex + i) % n]; with 8 colors and colorIndex 1, spoke 7,
            // 45 degrees clockwise from the top, is white, so the white spoke moves clockwise one
            // step per frame.
            paint.setColor(colors[(colorIndex + i) % colors.length]);

            drawTopArc(canvas);
            drawBar(canvas);
            drawBottomArc(canvas);

            // The turns add up to a full circle after n spokes, so the canvas ends where it began
            // without save and restore.
            canvas.rotate(-360F / colors.length, width >> 1, height >> 1);
        }
        // The modulo keeps the index within the current color count, even after setColors installs
        // a shorter array.
        colorIndex = ++colorIndex % colors.length;

        // Schedules the next frame, so the view redraws every 200 ms for as long as it keeps being
        // drawn.
        postInvalidateDelayed(200L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int size;

        // If either side is AT_MOST, as with wrap_content, the view is 28 dp square; otherwise the
        // smaller given size makes it square.
        if (wMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.AT_MOST) {
            size = dpToPx(28);
        } else {
            size = Math.min(wSize, hSize);
        }
        radius = (width = height = size) >> 2;
        // For a 112 px view: radius 28, barWidth 56 / 7 = 8 and halfBarWidth 4, so the top cap
        // spans x 52..60 and y 0..8, the bar y 4..24, and the bottom cap y 20..28.
        barWidth = (radius << 1) / 7;
        halfBarWidth = barWidth >> 1;
        // Clearing the cached rectangles makes the draw helpers rebuild them for the new size.
        barRect = topArcRect = bottomArcRect = null;

        setMeasuredDimension(width, height);
    }

    public void setColors(int... colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("Colors can not be null or empty!");
        }

        // The values are copied, so later changes to the caller's array do not affect drawing; the
        // new colors appear from the next scheduled frame.
        this.colors = new int[colors.length];
        System.arraycopy(colors, 0, this.colors, 0, colors.length);
    }
}
