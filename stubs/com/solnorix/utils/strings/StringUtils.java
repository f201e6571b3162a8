// Replacement of the maker's utility library (com.solnorix.utils.strings): string emptiness test, as in com.solnorix.utils.common.
package com.solnorix.utils.strings;

public final class StringUtils extends com.solnorix.utils.common.StringUtils {

    private StringUtils() {
    }
}
