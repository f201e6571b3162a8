/*
 * A Banner that uses gas_include_viewpager as its layout; the two-argument constructor passes a
 * default style of 0.
 */
package com.solnorix.plugin.gasstation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.solnorix.banner.Banner;
import com.solnorix.phantom.plugin.gasstationdriver.R;

public class GasBanner extends Banner {

    public GasBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GasBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gas_include_viewpager;
    }

}
