/*
 * A vertical row that inflates item_coupon_label into itself and shows a label, a value and a
 * divider, each of which can be set from XML attributes or from the public setters. init reads the
 * LabelItemView styleable: the string at index 0 fills the label, the string at index 2 fills the
 * value, and the boolean at index 1 sets the divider's visibility.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.phantom.plugin.gasstationdriver.R;
import com.solnorix.plugin.gasstation.GasStationStyleables;

public final class LabelItemView extends LinearLayout {

    private TextView labelView;
    private TextView valueView;
    private View dividerView;

    public LabelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_coupon_label, this, true);
        labelView = view.findViewById(R.id.tv_label);
        valueView = view.findViewById(R.id.tv_value);
        dividerView = view.findViewById(R.id.split);
        TypedArray array = context.obtainStyledAttributes(attrs, GasStationStyleables.Styleable.LabelItemView);
        String label = array.getString(0);
        // A missing attribute reads as null, which leaves the layout's own text in place.
        if (label != null) {
            setLabelText(label);
        }
        String value = array.getString(2);
        if (value != null) {
            setValueText(value);
        }
        // The divider is shown when the attribute is absent.
        boolean visible = array.getBoolean(1, true);
        setDividerVisible(visible);
        // The array is recycled once every value has been read, and it must not be used after
        // this.
        array.recycle();
    }

    public void setDividerVisible(boolean visible) {
        // GONE removes the divider's space as well as hiding it.
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLabelText(String label) {
        labelView.setText(label);
    }

    public void setValueText(String value) {
        valueView.setText(value);
    }
}
