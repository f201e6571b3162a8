// Replacement of the maker's utility library (com.solnorix.utils.ui): status bar height.
package com.solnorix.utils.ui;

import android.content.Context;

import com.solnorix.utils.display.DisplayUtil;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusBarHeight(context);
    }
}
