/*
 * Resolves colors and formatted strings from the ContextHolder context; getColor uses the
 * one-argument Resources.getColor, so no theme is applied, unlike ResourceUtils.getColor.
 */
package com.solnorix.plugin.gasstation.utils;

import com.solnorix.utils.ContextHolder;

public class LegacyResources {
    public static int getColor(int id) {
        return ContextHolder.getContext().getResources().getColor(id);
    }

    public static String getString(final int resid, final Object... formatArgs) {
        return ContextHolder.getContext().getString(resid, formatArgs);
    }
}
