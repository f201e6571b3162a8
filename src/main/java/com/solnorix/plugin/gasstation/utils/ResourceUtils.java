/*
 * Static shortcuts that resolve dimensions, strings, colors and drawables against the
 * ContextHolder context.
 */
package com.solnorix.plugin.gasstation.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.solnorix.utils.ContextHolder;

public final class ResourceUtils {

    public static int getDimensionPixelOffset(int resid) {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        return ContextHolder.getContext().getResources().getDimensionPixelOffset(resid);
    }

    public static String getString(final int resid, final Object... formatArgs) {
        return ContextHolder.getContext().getString(resid, formatArgs);
    }

    public static String getStringById(int resid) {
        // Plain lookup with no format arguments, unlike getString above.
        return ContextHolder.getContext().getResources().getString(resid);
    }

    public static int getColor(int id) {
        // ContextCompat resolves the color through the context, so on API 23 and up the context's
        // theme is applied.
        return ContextCompat.getColor(ContextHolder.getContext(), id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(ContextHolder.getContext(), id);
    }
}
