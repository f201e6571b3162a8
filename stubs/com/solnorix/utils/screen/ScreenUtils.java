// Replacement of the maker's utility library (com.solnorix.utils.screen): dp to pixels.
package com.solnorix.utils.screen;

import android.content.Context;

import com.solnorix.utils.display.DensityUtil;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
