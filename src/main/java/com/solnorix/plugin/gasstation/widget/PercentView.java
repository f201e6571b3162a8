/*
 * A FrameLayout sized as a fraction of its parent's measured width and height, with both fractions
 * read from the PercentView styleable. A fraction above 1 is clamped to 1, a dimension without a
 * positive fraction keeps the spec it was given, and with neither set the view measures normally.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnorix.plugin.gasstation.GasStationStyleables;

/**
 * 百分比View，宽度和高度都是参照父View
 */
public class PercentView extends FrameLayout {
    private float widthPercent;
    private float heightPercent;

    public PercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray array = context.obtainStyledAttributes(attrs, GasStationStyleables.Styleable.PercentView);
        // Base values of 1 return the raw fraction, and the default of 0 marks a missing attribute
        // as unset; index 1 gives the width and index 0 the height.
        widthPercent = array.getFraction(1, 1, 1, 0f);
        heightPercent = array.getFraction(0, 1, 1, 0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widthPercent = this.widthPercent;
        float heightPercent = this.heightPercent;

        // 两个值都不大于0的话，表示都未设置，保持原有测量
        if (widthPercent <= 0 && heightPercent <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (widthPercent > 0) {
            float percent = widthPercent > 1 ? 1 : widthPercent;
            // Reads the parent's measured width at the moment this view is measured, and needs the
            // parent to be a ViewGroup; for example 0.5 of a 1080 px parent gives an EXACTLY spec
            // of 540.
            int measureSize = (int) (percent * ((ViewGroup) getParent()).getMeasuredWidth());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureSize, MeasureSpec.EXACTLY);
        }
        if (heightPercent > 0) {
            float percent = heightPercent > 1 ? 1 : heightPercent;
            int measureSize = (int) (percent * ((ViewGroup) getParent()).getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
