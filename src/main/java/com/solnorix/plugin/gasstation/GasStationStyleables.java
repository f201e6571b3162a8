package com.solnorix.plugin.gasstation;

import com.solnorix.phantom.plugin.gasstationdriver.R;

/**
 * The attribute sets of the plug-in's own views (res/values/attrs.xml). The views read the
 * attributes by index, in the order the sets declare them.
 */
public final class GasStationStyleables {

    private GasStationStyleables() {
    }

    public static final class Styleable {
        public static final int[] RegionsGridView = R.styleable.RegionsGridView;
        public static final int[] WrapLinearLayout = R.styleable.WrapLinearLayout;
        public static final int[] PercentView = R.styleable.PercentView;
        public static final int[] LabelItemView = R.styleable.LabelItemView;
        public static final int[] MaxItemHeightListView = R.styleable.MaxItemHeightListView;

        private Styleable() {
        }
    }
}
