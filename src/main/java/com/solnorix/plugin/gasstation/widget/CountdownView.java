/*
 * Shows a time value as hours, minutes and seconds, each in its own card, with two separators, in
 * this horizontal LinearLayout. The style setters give all three cards, or all texts and
 * separators, the same color and size. setTime takes each unit from the value with TimeUtil and
 * pads it with TextFormatter to width 2.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.solnorix.plugin.gasstation.binding.CountdownViewBinding;
import com.solnorix.plugin.gasstation.util.TimeUtil;
import com.solnorix.plugin.gasstation.utils.TextFormatter;

public class CountdownView extends LinearLayout {

    private CountdownViewBinding binding;
    private boolean finished = false;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // The binding inflates with this view as parent, and it is ready before any setter can
        // run.
        binding = CountdownViewBinding.inflate(LayoutInflater.from(getContext()), this);
    }

    public void setTimeTextStyle(@ColorInt int color, float textSize) {
        binding.hourText.setTextColor(color);
        binding.minuteText.setTextColor(color);
        binding.secondText.setTextColor(color);

        binding.firstSeparator.setTextColor(color);
        binding.secondSeparator.setTextColor(color);

        // Sizes are in scaled pixels, so a textSize of 14 means 14sp.
        binding.hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        binding.minuteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        binding.secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        binding.firstSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        binding.secondSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setBlockStyle(int circleSize, @ColorInt int color) {
        // circleSize is in pixels, because it is written straight into each card's layout params,
        // which are edited in place.
        binding.firstCard.getLayoutParams().width = circleSize;
        binding.firstCard.getLayoutParams().height = circleSize;

        binding.secondCard.getLayoutParams().width = circleSize;
        binding.secondCard.getLayoutParams().height = circleSize;

        binding.thirdCard.getLayoutParams().width = circleSize;
        binding.thirdCard.getLayoutParams().height = circleSize;

        invalidate();
        binding.firstCard.setCardBackgroundColor(color);
        binding.secondCard.setCardBackgroundColor(color);
        binding.thirdCard.setCardBackgroundColor(color);
    }

    public void setTime(long time) {
        binding.hourText.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.HOUR, time), 2));
        binding.minuteText.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.MINUTE, time), 2));
        binding.secondText.setText(TextFormatter.padNumber(TimeUtil.getUnitValue(TimeUtil.Unit.SEC, time), 2));
    }
}
