/*
 * Holds one quick-filter tag as the server sends it, and turns its three colour strings into
 * Android colour ints, each with its own fixed fallback.
 */
package com.solnorix.plugin.gasstation.module.gasstation.station.filter;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A quick filter tag of the home list. Colours come from the server as "#RRGGBB" strings.
 */
public class FilterQuick {
    public String code;
    public String name;
    public boolean isCheck;
    public boolean isVisible;
    public boolean isNeedGuide;
    public String tagImgUrl;
    public String selectedImgUrl;
    public String bgColor;
    public String borderColor;
    public String textColor;
    public String extraInfo;

    public int getBgColor() {
        return parse(bgColor, Color.parseColor("#F0F0F0"));
    }

    public int getBorderColor() {
        return parse(borderColor, Color.TRANSPARENT);
    }

    public int getTextColor() {
        return parse(textColor, Color.parseColor("#666666"));
    }

    public String getDisplayExtraInfo() {
        return extraInfo;
    }

    public void clearExtraInfo() {
        extraInfo = null;
    }

    private static int parse(String color, int fallback) {
        try {
            // A null or empty string, or one that Color.parseColor rejects (such as "F0F0F0"
            // without the '#', or "#12"), returns the fallback instead of throwing.
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
