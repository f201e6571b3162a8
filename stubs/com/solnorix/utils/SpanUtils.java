// Replacement of the maker's utility library (com.solnorix.utils): colours a range of a text.
package com.solnorix.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {
    private SpanUtils() {
    }

    public static CharSequence highlight(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        end = Math.min(end, text.length());
        if (start >= 0 && start < end) {
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
