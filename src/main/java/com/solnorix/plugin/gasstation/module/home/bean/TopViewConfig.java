/*
 * Serializable header styling: a background image, a title bar style and two color strings.
 * getAppBarBottomColor parses bottomColor, and getV2AppBarBg builds a top-to-bottom gradient from
 * topColor to bottomColor. Both fall back to defaultColor when parsing fails. isDarkMode is true
 * only for the "dark" style.
 */
package com.solnorix.plugin.gasstation.module.home.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ArrayUtils;

import java.io.Serializable;

public class TopViewConfig implements Serializable {

    public static final String STYLE_LIGHT = "light";
    public static final String STYLE_DARK = "dark";

    private String bgImg = "";

    private String titleBarStyle;

    private String topColor;
    private String bottomColor;
    private static final int defaultColor = 0xfff31a3e;

    public int getAppBarBottomColor() {
        // Any parse failure of bottomColor, including null or "", returns defaultColor instead of
        // throwing.
        try {
            return Color.parseColor(bottomColor);
        } catch (Throwable throwable) {
            return defaultColor;
        }
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getTopColor() {
        return topColor;
    }

    public Drawable getV2AppBarBg() {
        // Both colors are parsed before the drawable is built. If either one fails, the result is
        // a flat defaultColor gradient even if the other was valid: topColor "#000000" with a null
        // bottomColor gives the flat default.
        try {
            int top = Color.parseColor(topColor);
            int bottom = Color.parseColor(bottomColor);
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, ArrayUtils.newIntArray(top, bottom));
        } catch (Throwable throwable) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, ArrayUtils.newIntArray(defaultColor, defaultColor));
        }
    }

    /**
     * Null, "light" or any other value returns false.
     */
    public boolean isDarkMode() {
        return TextUtils.equals(titleBarStyle, STYLE_DARK);
    }
}
