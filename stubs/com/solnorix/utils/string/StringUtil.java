// Replacement of the maker's utility library (com.solnorix.utils.string): string emptiness tests.
package com.solnorix.utils.string;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
