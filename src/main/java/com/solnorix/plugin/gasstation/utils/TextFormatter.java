/*
 * Text helpers: join items with arrow separators tinted #BBBBBB, format fen amounts, pad or cap
 * numbers to a fixed width, and map empty strings to "".
 */
package com.solnorix.plugin.gasstation.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solnorix.utils.text.StringUtils;

import java.util.List;
import java.util.Locale;

public final class TextFormatter {

    public static CharSequence joinWithArrows(List<String> items) {
        // null gives null; a single item comes back as a plain String with no span; an empty list
        // gives an empty SpannableString.
        if (items == null) {
            return null;
        }
        if (items.size() == 1) {
            return items.get(0);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                // The separator is exactly 3 characters (space, arrow, space); the span offsets
                // below depend on that length.
                sb.append(" ➟ ");
            }
            sb.append(items.get(i));
        }

        SpannableString ss = new SpannableString(sb.toString());
        int index = 0;
        for (int i = 0; i < items.size() - 1; i++) {
            // index marks the end of item i in the joined text: for ["ab","c","d"] the first span
            // covers 2 to 5 and the second covers 6 to 9.
            index += items.get(i).length();
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#BBBBBB")),
                    index, index + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // skip the separator just colored
            index += 3;
        }
        return ss;
    }

    public static String formatFen(long fen) {
        // 1234 gives "12.34" and 5 gives "0.05"; Locale.ENGLISH keeps the decimal point whatever
        // the device locale is.
        return String.format(Locale.ENGLISH, "%d.%02d", fen / 100, fen % 100);
    }

    public static String padNumber(long value, int width) {
        // Digits are counted from the decimal string, so a minus sign counts as one.
        int digits = String.valueOf(value).length();
        StringBuilder result = new StringBuilder();
        if (digits < width) {
            // For example, 42 at width 5 gives "00042".
            for (int i = 0; i < width - digits; i++) {
                result.append("0");
            }
            result.append(value);
            return result.toString();
        } else if (digits > width) {
            // A value too long to fit is capped as all nines: 123456 at width 4 gives "9999".
            for (int i = 0; i < width; i++) {
                result.append("9");
            }
            return result.toString();
        } else {
            return String.valueOf(value);
        }
    }

    public static String emptyIfBlank(String value) {
        // Returns "" whenever StringUtils.isEmpty is true, otherwise the value unchanged.
        return StringUtils.isEmpty(value) ? "" : value;
    }
}
