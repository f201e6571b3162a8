// Replacement of the maker's utility library (com.solnorix.utils.common): string emptiness tests.
package com.solnorix.utils.common;

public class StringUtils {
    protected StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
