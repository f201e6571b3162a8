// Replacement of the maker's utility library (com.solnorix.utils.strings): string emptiness test.
package com.solnorix.utils.strings;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }
}
