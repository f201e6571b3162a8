/*
 * Draws a map scale bar: a distance label over a bracket-shaped line whose pixel length matches a
 * rounded distance. updateScale picks a distance from a descending table by zoom, divides it by l
 * to get the bar length, formats the label, then requests layout and a redraw. onDraw measures the
 * label into textBounds and draws text and lines from the bottom edge. onMeasure sizes the view
 * from scaleLength and those bounds. release clears the paints, bounds and label.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.utils.display.DisplayUtils;

/**
 * 比例尺
 */
public final class ScaleView extends View {

    private int measuredHeight;
    /**
     * Indexed by the integer part of the zoom level, so valid zooms are 0 to 20.
     */
    private static final int[] scaleValues = {
            10000000, 5000000, 2000000, 1000000, 500000, 200000,
            100000, 50000, 30000, 20000, 10000, 5000, 2000, 1000,
            500, 200, 100, 50, 25, 10, 5
    };

    private String label = "";

    /**
     * 比例尺长度(像素).
     */
    private int scaleLength = 50;

    private Paint linePaint;

    private Paint textPaint;

    private float density = 0.0F;

    float zoomLevel = 0;

    /**
     * Starts 10 px tall so measureHeight gives a nonzero height before the first onDraw fills in
     * the real text bounds.
     */
    private Rect textBounds = new Rect(0, 0, 0, 10);

    public ScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.gas_main_font));
        linePaint.setStrokeWidth(DisplayUtils.dp2px(context, 2));
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.gas_main_font));
        textPaint.setTextSize(DisplayUtils.dp2px(context, 8));

        density = context.getResources().getDisplayMetrics().density;
    }

    private int measureHeight(int measureSpec) {
        int heightSize = 0;
        int heightMode = View.MeasureSpec.getMode(measureSpec);
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED://mode未指定
                // The 0.9 rounds up before truncation. Example: text height 10 and density 2 give
                // 10 + 5 + 6 + 0.9 = 21.9, measured as 21.
                heightSize = Math.max((int) (textBounds.height() + 5 + density * 3 + 0.9f), MeasureSpec.getSize(measureSpec));
                break;
            case MeasureSpec.AT_MOST://Parent未制定View size,根据父view确定
                heightSize = (int) (textBounds.height() + 5 + density * 3 + 0.9f);
                break;
            case MeasureSpec.EXACTLY://确切的值
                heightSize = MeasureSpec.getSize(measureSpec);
                break;
        }

        return heightSize;
    }

    public String formatDistance(int m) {
        // Integer division truncates, so 1500 m shows as 1 km.
        String km = String.valueOf(m / 1000);
        Context ctx = getContext();
        String scale;
        if (m < 1000) {
            scale = String.format(ctx.getResources().getString(R.string.lable_distance_miter), "" + m);
        } else {
            scale = String.format(ctx.getResources().getString(R.string.lable_distance), "" + km);
        }
        return scale;
    }

    public void release() {
        linePaint = null;
        textPaint = null;
        textBounds = null;
        label = null;
    }

    public void updateScale(float zoom, double l) {
        // An unchanged zoom only makes the view visible; length and label stay as they were even
        // if l changed.
        if (zoomLevel == zoom) {
            setVisibility(View.VISIBLE);
            return;
        }
        zoomLevel = zoom;
        int value = scaleValues[(int) zoom];
        int length = (int) (value / l);
        String scale = null;
        // Moves to the next smaller distance while the bar is over 150 px and zoom is below 19.
        // Example: zoom 10 with l = 10 gives 5000 / 10 = 500 px, then 2000 gives 200 px, then 1000
        // gives 100 px, so the label is 1 km. The label is formatted at the top of each pass, so
        // it always matches the final value.
        while (true) {
            scale = formatDistance(value);
            if (length > 150 && zoom < 19) {
                zoom = zoom + 1;
                length = (int) (scaleValues[(int) zoom] / l);
                value = scaleValues[(int) zoom];
            } else {
                break;
            }
        }
        scaleLength = length;
        label = scale;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(label)
                || scaleLength == 0) {
            return;
        }

        // The right tick sits 2 px past the bar, which is why onMeasure adds 2 to the width.
        float scaleLengthD = scaleLength + 2;

        textPaint.getTextBounds(label, 0, label.length(), textBounds);

        float scaleHeightD = textBounds.height() + 3;

        float boundaryLength = scaleLength;
        float al = scaleLengthD;

        float y = measuredHeight;
        float afAlt = y;
        float alf = boundaryLength;
        float y1 = y;
        float bf = scaleHeightD;
        // Centres the label over the bar, clamped so it never starts left of the view.
        float left = scaleLength / 2.0F - textBounds.width() / 2;
        if (left < 0) {
            left = 0;
        }
        y = measuredHeight - textBounds.height() + 5;
        canvas.drawText(label, left, y,
                textPaint);

        // Three segments: a left tick from the text height down to the bottom, the baseline from x
        // = 1 to scaleLength, and a right tick at scaleLength + 2.
        canvas.drawLines(new float[]{0, bf, 0, afAlt, 1, afAlt, alf, afAlt, al,
                bf, al, y1}, linePaint);

        // Asks for another measure pass so onMeasure sees the text bounds just measured.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int textWidth;
        int specModeW = View.MeasureSpec.getMode(widthMeasureSpec);
        // Without an exact width, the view is 2 px wider than the bar or the label, whichever is
        // wider, capped by an AT_MOST limit.
        if (specModeW != MeasureSpec.EXACTLY) {
            textWidth = Math.max(scaleLength, textBounds.width());
            if (specModeW == MeasureSpec.AT_MOST) {
                width = Math.min(2 + textWidth, width);
            } else {
                width = 2 + textWidth;
            }
        }

        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, measuredHeight);
    }

}
