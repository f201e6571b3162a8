// Replacement of the maker's utility library (com.solnorix.utils.text): string emptiness test.
package com.solnorix.utils.text;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }
}
