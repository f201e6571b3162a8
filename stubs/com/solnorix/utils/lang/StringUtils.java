// Replacement of the maker's utility library (com.solnorix.utils.lang): string tests.
package com.solnorix.utils.lang;

public final class StringUtils extends com.solnorix.utils.common.StringUtils {
    private StringUtils() {
    }

    /** "true" (any case) or "1". */
    public static boolean isTrue(String s) {
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
